/*
 * Implements CrawlService through the ServiceStub base: each method makes one invoke call of the
 * same-named operation in the urn:crawl namespace, casting the state answer to Document and
 * dropping the result of the void methods.
 */
package yacy.soap.crawl;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.ServiceStub;

/**
 * Calls the peer's "crawl" service at the endpoint it is made for.
 */
public class CrawlSoapBindingStub extends ServiceStub implements CrawlService {

    public CrawlSoapBindingStub(String endpointAddress) throws ServiceException {
        super(endpointAddress, "crawl");
    }

    public Document getCrawlPauseResumeState() throws RemoteException {
        return (Document) invoke("getCrawlPauseResumeState", new Object[] {});
    }

    public void pauseCrawling() throws RemoteException {
        invoke("pauseCrawling", new Object[] {});
    }

    public void resumeCrawling() throws RemoteException {
        invoke("resumeCrawling", new Object[] {});
    }

    public void pauseResumeCrawling(boolean localCrawl, boolean remoteTriggeredCrawl, boolean globalCrawlTrigger) throws RemoteException {
        // The three flags are autoboxed and sent in parameter order.
        invoke("pauseResumeCrawling", new Object[] {localCrawl, remoteTriggeredCrawl, globalCrawlTrigger});
    }
}
