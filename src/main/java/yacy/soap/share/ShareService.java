/*
 * Declares the remote calls of the peer's file share: listing a folder as a DOM Document, creating
 * a folder, deleting an entry, changing an entry's comment and index flag, and uploading into a
 * folder. Each call may throw RemoteException.
 */
package yacy.soap.share;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The peer's "share" SOAP service.
 */
public interface ShareService extends Remote {

    public Document getDirList(String folder) throws RemoteException;

    public void createDirectory(String parentPath, String name) throws RemoteException;

    public void delete(String directory, String name) throws RemoteException;

    public void changeComment(String directory, String name, String comment, boolean index) throws RemoteException;

    public void uploadFile(String directory, boolean index, String comment) throws RemoteException;
}
