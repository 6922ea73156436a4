package yacy.soap.status;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the stub of the peer's "status" service.
 */
public class StatusServiceServiceLocator {

    private String statusEndpointAddress = null;

    public void setstatusEndpointAddress(String address) {
        statusEndpointAddress = address;
    }

    public StatusService getstatus() throws ServiceException {
        return new StatusSoapBindingStub(statusEndpointAddress);
    }
}
