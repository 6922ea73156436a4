/*
 * Declares the peer's admin SOAP operations; AdminSoapBindingStub sends each as the operation of
 * the same name, with the arguments in declared order.
 */
package yacy.soap.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The peer's "admin" SOAP service.
 */
public interface AdminService extends Remote {

    public String getConfigProperty(String name) throws RemoteException;

    public Document getTransferProperties() throws RemoteException;

    /**
     * The four flags travel by position, so their order here must match the service's.
     */
    public void setTransferProperties(boolean distribute, boolean distributeWhileCrawling, boolean receive, boolean receiveBlockBlacklist) throws RemoteException;

    public Document getServerLog(long sequence) throws RemoteException;

    public void setPeerName(String name) throws RemoteException;

    public void setPeerPort(int port) throws RemoteException;

    public void shutdownPeer() throws RemoteException;
}
