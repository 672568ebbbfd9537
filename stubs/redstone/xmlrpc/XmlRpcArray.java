// Stand-in for the redstone XML-RPC client library (redstone.xmlrpc.XmlRpcArray): an XML-RPC
// <array> as a list.
package redstone.xmlrpc;

import java.util.ArrayList;

public class XmlRpcArray extends ArrayList<Object> {
}
