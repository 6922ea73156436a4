package yacy.soap.messages;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the stub of the peer's "messages" service.
 */
public class MessageServiceServiceLocator {

    private String messagesEndpointAddress = null;

    public void setmessagesEndpointAddress(String address) {
        messagesEndpointAddress = address;
    }

    public MessageService getmessages() throws ServiceException {
        return new MessageSoapBindingStub(messagesEndpointAddress);
    }
}
