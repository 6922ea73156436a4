/*
 * Declares the peer's remote status calls: network, status and queue information as DOM Documents,
 * and the peer's hash as a String.
 */
package yacy.soap.status;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The peer's "status" SOAP service.
 */
public interface StatusService extends Remote {

    public Document network() throws RemoteException;

    public String getPeerHash() throws RemoteException;

    public Document getStatus() throws RemoteException;

    public Document getQueueStatus(int indexing, int loader, int localCrawler, int remoteCrawler) throws RemoteException;
}
