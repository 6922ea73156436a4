package yacy.soap.admin;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the stub of the peer's "admin" service.
 */
public class AdminServiceServiceLocator {

    private String adminEndpointAddress = null;

    public void setadminEndpointAddress(String address) {
        adminEndpointAddress = address;
    }

    public AdminService getadmin() throws ServiceException {
        return new AdminSoapBindingStub(adminEndpointAddress);
    }
}
