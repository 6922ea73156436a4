/*
 * Declares the peer's blacklist SOAP operations; BlacklistSoapBindingStub sends each as the
 * operation of the same name with the arguments in declared order.
 */
package yacy.soap.blacklist;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The peer's "blacklist" SOAP service.
 */
public interface BlacklistService extends Remote {

    public String[] getBlacklistTypes() throws RemoteException;

    public Document getBlacklistList() throws RemoteException;

    /**
     * activeTypes travels as one array argument next to the name and the shared flag.
     */
    public void createBlacklist(String name, boolean shared, String[] activeTypes) throws RemoteException;

    public void deleteBlacklist(String name) throws RemoteException;

    /**
     * Like createBlacklist without the shared flag.
     */
    public void activateBlacklist(String name, String[] activeTypes) throws RemoteException;

    public void shareBlacklist(String name) throws RemoteException;

    public void unshareBlacklist(String name) throws RemoteException;

    public void addBlacklistItem(String listName, String item) throws RemoteException;

    public void removeBlacklistItem(String listName, String item) throws RemoteException;
}
