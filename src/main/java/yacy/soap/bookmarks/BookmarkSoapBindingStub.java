/*
 * Implements BookmarkService through the ServiceStub base: each method makes one invoke call of
 * the same-named operation in the urn:bookmarks namespace. Results are cast to Document or String
 * as declared, so an answer of another type throws ClassCastException, and void methods drop the
 * result.
 */
package yacy.soap.bookmarks;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.ServiceStub;

/**
 * Calls the peer's "bookmarks" service at the endpoint it is made for.
 */
public class BookmarkSoapBindingStub extends ServiceStub implements BookmarkService {

    public BookmarkSoapBindingStub(String endpointAddress) throws ServiceException {
        super(endpointAddress, "bookmarks");
    }

    public Document getBookmarkTagList() throws RemoteException {
        return (Document) invoke("getBookmarkTagList", new Object[] {});
    }

    public Document getBookmarkList(String tag, String date) throws RemoteException {
        return (Document) invoke("getBookmarkList", new Object[] {tag, date});
    }

    public String addBookmark(String url, String title, String description, String[] tags, boolean isPublic) throws RemoteException {
        // The boolean is autoboxed and the tags array stays one argument among five.
        return (String) invoke("addBookmark", new Object[] {url, title, description, tags, isPublic});
    }

    public String editBookmark(String hash, String url, String title, String description, String[] tags, boolean isPublic) throws RemoteException {
        return (String) invoke("editBookmark", new Object[] {hash, url, title, description, tags, isPublic});
    }

    public void deleteBookmark(String url) throws RemoteException {
        invoke("deleteBookmark", new Object[] {url});
    }

    public void deleteBookmarks(String[] urls) throws RemoteException {
        // urls is wrapped in a new array; passed bare, the String[] would itself be taken as the
        // argument list, one argument per URL.
        invoke("deleteBookmarks", new Object[] {urls});
    }

    public void renameTag(String oldTag, String newTag) throws RemoteException {
        invoke("renameTag", new Object[] {oldTag, newTag});
    }
}
