// Stand-in for the redstone XML-RPC client library (redstone.xmlrpc.XmlRpcFault): a fault answer
// from the server, with its faultCode and faultString.
package redstone.xmlrpc;

public class XmlRpcFault extends Exception {

    public final int errorCode;

    public XmlRpcFault(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
