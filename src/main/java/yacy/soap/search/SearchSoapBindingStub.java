package yacy.soap.search;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.ServiceStub;

/**
 * Calls the peer's "search" service at the endpoint it is made for.
 */
public class SearchSoapBindingStub extends ServiceStub implements SearchService {

    public SearchSoapBindingStub(String endpointAddress) throws ServiceException {
        super(endpointAddress, "search");
    }

    public Document urlInfo(String url, int mode) throws RemoteException {
        return (Document) invoke("urlInfo", new Object[] {url, mode});
    }
}
