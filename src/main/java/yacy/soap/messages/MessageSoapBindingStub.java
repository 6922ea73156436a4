/*
 * Implements MessageService through the ServiceStub base: each method makes one invoke call of the
 * same-named operation in the urn:messages namespace, with the ID list passing through
 * invokeForStrings and the message answer cast to Document.
 */
package yacy.soap.messages;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;

import yacy.soap.ServiceStub;

/**
 * Calls the peer's "messages" service at the endpoint it is made for.
 */
public class MessageSoapBindingStub extends ServiceStub implements MessageService {

    public MessageSoapBindingStub(String endpointAddress) throws ServiceException {
        super(endpointAddress, "messages");
    }

    public String[] getMessageIDs() throws RemoteException {
        return invokeForStrings("getMessageIDs", new Object[] {});
    }

    public Document getMessage(String id) throws RemoteException {
        return (Document) invoke("getMessage", new Object[] {id});
    }

    public void deleteMessage(String id) throws RemoteException {
        invoke("deleteMessage", new Object[] {id});
    }

    public void deleteMessages(String[] ids) throws RemoteException {
        // ids is wrapped so the whole array is one argument; passed bare, its elements would
        // become separate arguments.
        invoke("deleteMessages", new Object[] {ids});
    }

    public void sendMessage(String recipientHash, String subject, String message) throws RemoteException {
        invoke("sendMessage", new Object[] {recipientHash, subject, message});
    }
}
