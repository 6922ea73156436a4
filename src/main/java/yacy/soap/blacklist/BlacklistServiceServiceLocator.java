package yacy.soap.blacklist;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the stub of the peer's "blacklist" service.
 */
public class BlacklistServiceServiceLocator {

    private String blacklistEndpointAddress = null;

    public void setblacklistEndpointAddress(String address) {
        blacklistEndpointAddress = address;
    }

    public BlacklistService getblacklist() throws ServiceException {
        return new BlacklistSoapBindingStub(blacklistEndpointAddress);
    }
}
