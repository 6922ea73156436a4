/*
 * Declares the peer's messages SOAP operations; MessageSoapBindingStub sends each as the operation
 * of the same name with the arguments in declared order.
 */
package yacy.soap.messages;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The peer's "messages" SOAP service.
 */
public interface MessageService extends Remote {

    public String[] getMessageIDs() throws RemoteException;

    public Document getMessage(String id) throws RemoteException;

    public void deleteMessage(String id) throws RemoteException;

    public void deleteMessages(String[] ids) throws RemoteException;

    public void sendMessage(String recipientHash, String subject, String message) throws RemoteException;
}
