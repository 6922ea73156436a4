package yacy.soap.search;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the stub of the peer's "search" service.
 */
public class SearchServiceServiceLocator {

    private String searchEndpointAddress = null;

    public void setsearchEndpointAddress(String address) {
        searchEndpointAddress = address;
    }

    public SearchService getsearch() throws ServiceException {
        return new SearchSoapBindingStub(searchEndpointAddress);
    }
}
