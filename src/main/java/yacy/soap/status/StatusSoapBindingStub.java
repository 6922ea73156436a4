/*
 * Implements StatusService on top of ServiceStub. Each method passes its remote method name and an
 * argument array to invoke and casts the result to the declared return type; the array is empty
 * for the three calls without parameters.
 */
package yacy.soap.status;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.ServiceStub;

/**
 * Calls the peer's "status" service at the endpoint it is made for.
 */
public class StatusSoapBindingStub extends ServiceStub implements StatusService {

    public StatusSoapBindingStub(String endpointAddress) throws ServiceException {
        super(endpointAddress, "status");
    }

    public Document network() throws RemoteException {
        return (Document) invoke("network", new Object[] {});
    }

    public String getPeerHash() throws RemoteException {
        return (String) invoke("getPeerHash", new Object[] {});
    }

    public Document getStatus() throws RemoteException {
        return (Document) invoke("getStatus", new Object[] {});
    }

    public Document getQueueStatus(int indexing, int loader, int localCrawler, int remoteCrawler) throws RemoteException {
        // The four int counts are autoboxed into the array in their declared order.
        return (Document) invoke("getQueueStatus", new Object[] {indexing, loader, localCrawler, remoteCrawler});
    }
}
