/*
 * Implements ShareService by handing each call to the inherited invoke, with the remote method's
 * name and its arguments packed in order into an Object array. The constructor binds the stub to
 * an endpoint under the service name share.
 */
package yacy.soap.share;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.ServiceStub;

/**
 * Calls the peer's "share" service at the endpoint it is made for.
 */
public class ShareSoapBindingStub extends ServiceStub implements ShareService {

    public ShareSoapBindingStub(String endpointAddress) throws ServiceException {
        super(endpointAddress, "share");
    }

    public Document getDirList(String folder) throws RemoteException {
        // The cast throws ClassCastException if invoke returns something other than a Document.
        return (Document) invoke("getDirList", new Object[] {folder});
    }

    public void createDirectory(String parentPath, String name) throws RemoteException {
        invoke("createDirectory", new Object[] {parentPath, name});
    }

    public void delete(String directory, String name) throws RemoteException {
        invoke("delete", new Object[] {directory, name});
    }

    public void changeComment(String directory, String name, String comment, boolean index) throws RemoteException {
        // The boolean index is autoboxed into the array, and the argument order must match the
        // remote method's parameter order because the array carries them only by position.
        invoke("changeComment", new Object[] {directory, name, comment, index});
    }

    public void uploadFile(String directory, boolean index, String comment) throws RemoteException {
        invoke("uploadFile", new Object[] {directory, index, comment});
    }
}
