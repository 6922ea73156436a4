package yacy.soap.share;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the stub of the peer's "share" service.
 */
public class ShareServiceServiceLocator {

    private String shareEndpointAddress = null;

    public void setshareEndpointAddress(String address) {
        shareEndpointAddress = address;
    }

    public ShareService getshare() throws ServiceException {
        return new ShareSoapBindingStub(shareEndpointAddress);
    }
}
