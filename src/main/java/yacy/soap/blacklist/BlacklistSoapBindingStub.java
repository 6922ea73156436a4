/*
 * Implements BlacklistService through the ServiceStub base: each method makes one invoke call of
 * the same-named operation in the urn:blacklist namespace at the endpoint given at construction.
 * Document results are cast, the type list goes through invokeForStrings, and void methods drop
 * the result.
 */
package yacy.soap.blacklist;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.ServiceStub;

/**
 * Calls the peer's "blacklist" service at the endpoint it is made for.
 */
public class BlacklistSoapBindingStub extends ServiceStub implements BlacklistService {

    public BlacklistSoapBindingStub(String endpointAddress) throws ServiceException {
        super(endpointAddress, "blacklist");
    }

    public String[] getBlacklistTypes() throws RemoteException {
        // Converts the answer to String[] with JavaUtils.convert rather than a plain cast.
        return invokeForStrings("getBlacklistTypes", new Object[] {});
    }

    public Document getBlacklistList() throws RemoteException {
        return (Document) invoke("getBlacklistList", new Object[] {});
    }

    public void createBlacklist(String name, boolean shared, String[] activeTypes) throws RemoteException {
        // activeTypes is one element of the argument array, so the service gets three arguments,
        // the last one an array.
        invoke("createBlacklist", new Object[] {name, shared, activeTypes});
    }

    public void deleteBlacklist(String name) throws RemoteException {
        invoke("deleteBlacklist", new Object[] {name});
    }

    public void activateBlacklist(String name, String[] activeTypes) throws RemoteException {
        // Same wrapping: two arguments, the name and then the types array.
        invoke("activateBlacklist", new Object[] {name, activeTypes});
    }

    public void shareBlacklist(String name) throws RemoteException {
        invoke("shareBlacklist", new Object[] {name});
    }

    public void unshareBlacklist(String name) throws RemoteException {
        invoke("unshareBlacklist", new Object[] {name});
    }

    public void addBlacklistItem(String listName, String item) throws RemoteException {
        invoke("addBlacklistItem", new Object[] {listName, item});
    }

    public void removeBlacklistItem(String listName, String item) throws RemoteException {
        invoke("removeBlacklistItem", new Object[] {listName, item});
    }
}
