/*
 * Declares the peer's crawl SOAP operations; CrawlSoapBindingStub sends each as the operation of
 * the same name with the arguments in declared order.
 */
package yacy.soap.crawl;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The peer's "crawl" SOAP service.
 */
public interface CrawlService extends Remote {

    public Document getCrawlPauseResumeState() throws RemoteException;

    public void pauseCrawling() throws RemoteException;

    public void resumeCrawling() throws RemoteException;

    public void pauseResumeCrawling(boolean localCrawl, boolean remoteTriggeredCrawl, boolean globalCrawlTrigger) throws RemoteException;
}
