package yacy.soap;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.utils.JavaUtils;

/**
 * The part all service stubs share: each call goes out with what was set on the stub (SOAP
 * headers, properties such as the HTTP version, request headers and gzip, the timeout) and with
 * the attachments added to it.
 */
public abstract class ServiceStub extends Stub {

    /**
     * The namespace of the operations, one per service.
     */
    private final String namespace;

    protected ServiceStub(String endpointAddress, String serviceName) throws ServiceException {
        try {
            cachedEndpoint = new URL(endpointAddress);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        service = new Service();
        namespace = "urn:" + serviceName;
    }

    /**
     * Calls the operation with the arguments, in the order the service takes them.
     * @return The result of the operation, null for none.
     */
    protected Object invoke(String operation, Object[] args) throws RemoteException {
        Call call;
        try {
            call = _createCall();
        } catch (ServiceException e) {
            throw new AxisFault("Could not create the call", e);
        }
        call.setTargetEndpointAddress(cachedEndpoint);
        call.setOperationName(new QName(namespace, operation));
        if (cachedTimeout != null) {
            call.setTimeout(cachedTimeout);
        }
        for (Map.Entry<Object, Object> property : cachedProperties.entrySet()) {
            call.setProperty((String) property.getKey(), property.getValue());
        }
        setRequestHeaders(call);
        setAttachments(call);
        Object result = call.invoke(args);
        extractAttachments(call);
        return result;
    }

    /**
     * Calls an operation that answers an array of texts.
     */
    protected String[] invokeForStrings(String operation, Object[] args) throws RemoteException {
        return (String[]) JavaUtils.convert(invoke(operation, args), String[].class);
    }
}
