// Stand-in for the redstone XML-RPC client library (redstone.xmlrpc.XmlRpcStruct): an XML-RPC
// <struct> as a map from member names to values.
package redstone.xmlrpc;

import java.util.HashMap;

public class XmlRpcStruct extends HashMap<String, Object> {
}
