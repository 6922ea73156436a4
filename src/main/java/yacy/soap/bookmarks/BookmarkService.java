/*
 * Declares the peer's bookmarks SOAP operations; BookmarkSoapBindingStub sends each as the
 * operation of the same name with the arguments in declared order.
 */
package yacy.soap.bookmarks;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The peer's "bookmarks" SOAP service.
 */
public interface BookmarkService extends Remote {

    public Document getBookmarkTagList() throws RemoteException;

    public Document getBookmarkList(String tag, String date) throws RemoteException;

    public String addBookmark(String url, String title, String description, String[] tags, boolean isPublic) throws RemoteException;

    /**
     * Takes the same values as addBookmark, led by a hash.
     */
    public String editBookmark(String hash, String url, String title, String description, String[] tags, boolean isPublic) throws RemoteException;

    public void deleteBookmark(String url) throws RemoteException;

    /**
     * Sends all URLs in one call.
     */
    public void deleteBookmarks(String[] urls) throws RemoteException;

    public void renameTag(String oldTag, String newTag) throws RemoteException;
}
