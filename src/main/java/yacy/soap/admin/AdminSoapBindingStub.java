/*
 * Implements AdminService by turning each method into one invoke call of the ServiceStub base,
 * which sends the operation in the urn:admin namespace to the endpoint given at construction.
 * Primitive arguments are autoboxed into the argument array, returned values are cast to the
 * declared type, and the void methods drop whatever the call returns.
 */
package yacy.soap.admin;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.ServiceStub;

/**
 * Calls the peer's "admin" service at the endpoint it is made for.
 */
public class AdminSoapBindingStub extends ServiceStub implements AdminService {

    public AdminSoapBindingStub(String endpointAddress) throws ServiceException {
        // A malformed address makes the base constructor throw ServiceException.
        super(endpointAddress, "admin");
    }

    public String getConfigProperty(String name) throws RemoteException {
        return (String) invoke("getConfigProperty", new Object[] {name});
    }

    public Document getTransferProperties() throws RemoteException {
        return (Document) invoke("getTransferProperties", new Object[] {});
    }

    public void setTransferProperties(boolean distribute, boolean distributeWhileCrawling, boolean receive, boolean receiveBlockBlacklist) throws RemoteException {
        // The array order is the order the service takes the flags in.
        invoke("setTransferProperties", new Object[] {distribute, distributeWhileCrawling, receive, receiveBlockBlacklist});
    }

    public Document getServerLog(long sequence) throws RemoteException {
        return (Document) invoke("getServerLog", new Object[] {sequence});
    }

    public void setPeerName(String name) throws RemoteException {
        invoke("setPeerName", new Object[] {name});
    }

    public void setPeerPort(int port) throws RemoteException {
        invoke("setPeerPort", new Object[] {port});
    }

    public void shutdownPeer() throws RemoteException {
        invoke("shutdownPeer", new Object[] {});
    }
}
