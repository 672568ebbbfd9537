// Stand-in for the redstone XML-RPC client library (redstone.xmlrpc.XmlRpcException): a call that
// could not be made or whose answer could not be read.
package redstone.xmlrpc;

public class XmlRpcException extends RuntimeException {

    public XmlRpcException(String message) {
        super(message);
    }

    public XmlRpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
