/*
 * Declares the peer's remote search call, urlInfo, which returns its answer as a DOM Document.
 */
package yacy.soap.search;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The peer's "search" SOAP service.
 */
public interface SearchService extends Remote {

    public Document urlInfo(String url, int mode) throws RemoteException;
}
