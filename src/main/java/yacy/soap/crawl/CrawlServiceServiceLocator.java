package yacy.soap.crawl;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the stub of the peer's "crawl" service.
 */
public class CrawlServiceServiceLocator {

    private String crawlEndpointAddress = null;

    public void setcrawlEndpointAddress(String address) {
        crawlEndpointAddress = address;
    }

    public CrawlService getcrawl() throws ServiceException {
        return new CrawlSoapBindingStub(crawlEndpointAddress);
    }
}
