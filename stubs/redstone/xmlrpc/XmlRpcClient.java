// Stand-in for the redstone XML-RPC client library (redstone.xmlrpc.XmlRpcClient): a small
// XML-RPC client that posts a methodCall over HTTP and reads the methodResponse.
package redstone.xmlrpc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlRpcClient {

    private static final String DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss";

    private URL url;
    private boolean streamMessages;

    /**
     * streamMessages is kept for the library's signature; the request is always built in memory.
     */
    public XmlRpcClient(String url, boolean streamMessages) throws MalformedURLException {
        this.url = new URL(url);
        this.streamMessages = streamMessages;
    }

    /**
     * Calls method with the given arguments and returns the decoded result: String, Integer,
     * Boolean, Double, Date, byte[], XmlRpcStruct or XmlRpcArray.
     */
    public Object invoke(String method, Object[] arguments) throws XmlRpcException, XmlRpcFault {
        StringBuffer call = new StringBuffer();
        call.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodCall><methodName>");
        call.append(escape(method));
        call.append("</methodName><params>");
        for (int i = 0; i < arguments.length; i++) {
            call.append("<param>");
            writeValue(call, arguments[i]);
            call.append("</param>");
        }
        call.append("</params></methodCall>\n");
        byte[] request = call.toString().getBytes(StandardCharsets.UTF_8);

        byte[] response;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new XmlRpcException("HTTP status " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            response = bytes.toByteArray();
        } catch (IOException e) {
            throw new XmlRpcException("could not call " + method + " at " + url, e);
        }
        return readResponse(response);
    }

    private Object readResponse(byte[] response) throws XmlRpcFault {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response));
            root = document.getDocumentElement();
        } catch (Exception e) {
            throw new XmlRpcException("unreadable answer from " + url, e);
        }
        if (!"methodResponse".equals(root.getTagName()))
            throw new XmlRpcException("no methodResponse from " + url);

        Element fault = child(root, "fault");
        if (fault != null) {
            Object value = readValue(child(fault, "value"));
            int code = 0;
            String text = "";
            if (value instanceof XmlRpcStruct) {
                Object c = ((XmlRpcStruct) value).get("faultCode");
                Object s = ((XmlRpcStruct) value).get("faultString");
                if (c instanceof Number) code = ((Number) c).intValue();
                if (s != null) text = s.toString();
            }
            throw new XmlRpcFault(code, text);
        }
        Element params = child(root, "params");
        Element param = params == null ? null : child(params, "param");
        if (param == null)
            return null;
        return readValue(child(param, "value"));
    }

    private Object readValue(Element value) {
        if (value == null)
            throw new XmlRpcException("missing value in answer from " + url);
        Element typed = firstElement(value);
        // A value without a type element is a string.
        if (typed == null)
            return value.getTextContent();
        String type = typed.getTagName();
        String text = typed.getTextContent().trim();
        try {
            if (type.equals("string"))
                return typed.getTextContent();
            if (type.equals("i4") || type.equals("int"))
                return Integer.valueOf(text);
            if (type.equals("i8"))
                return Long.valueOf(text);
            if (type.equals("boolean"))
                return Boolean.valueOf(text.equals("1") || text.equalsIgnoreCase("true"));
            if (type.equals("double"))
                return Double.valueOf(text);
            if (type.equals("dateTime.iso8601"))
                return new SimpleDateFormat(DATE_FORMAT).parse(text);
            if (type.equals("base64"))
                return Base64.getMimeDecoder().decode(text);
            if (type.equals("nil"))
                return null;
        } catch (NumberFormatException e) {
            throw new XmlRpcException("bad " + type + " value: " + text, e);
        } catch (ParseException e) {
            throw new XmlRpcException("bad " + type + " value: " + text, e);
        }
        if (type.equals("struct")) {
            XmlRpcStruct struct = new XmlRpcStruct();
            for (Node n = typed.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals("member")) {
                    Element name = child((Element) n, "name");
                    struct.put(name == null ? "" : name.getTextContent().trim(),
                            readValue(child((Element) n, "value")));
                }
            }
            return struct;
        }
        if (type.equals("array")) {
            XmlRpcArray array = new XmlRpcArray();
            Element data = child(typed, "data");
            if (data != null) {
                for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && ((Element) n).getTagName().equals("value"))
                        array.add(readValue((Element) n));
                }
            }
            return array;
        }
        throw new XmlRpcException("unknown value type " + type + " in answer from " + url);
    }

    private void writeValue(StringBuffer out, Object value) {
        out.append("<value>");
        if (value == null) {
            throw new XmlRpcException("XML-RPC has no null value");
        } else if (value instanceof String) {
            out.append("<string>").append(escape((String) value)).append("</string>");
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.append("<i4>").append(value).append("</i4>");
        } else if (value instanceof Long) {
            out.append("<i8>").append(value).append("</i8>");
        } else if (value instanceof Boolean) {
            out.append("<boolean>").append(((Boolean) value).booleanValue() ? "1" : "0").append("</boolean>");
        } else if (value instanceof Number) {
            out.append("<double>").append(((Number) value).doubleValue()).append("</double>");
        } else if (value instanceof Date) {
            out.append("<dateTime.iso8601>").append(new SimpleDateFormat(DATE_FORMAT).format((Date) value))
                    .append("</dateTime.iso8601>");
        } else if (value instanceof byte[]) {
            out.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) value)).append("</base64>");
        } else if (value instanceof Map) {
            out.append("<struct>");
            Iterator entries = ((Map) value).entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                out.append("<member><name>").append(escape(String.valueOf(entry.getKey()))).append("</name>");
                writeValue(out, entry.getValue());
                out.append("</member>");
            }
            out.append("</struct>");
        } else if (value instanceof Collection || value instanceof Object[]) {
            Iterator items = value instanceof Collection ? ((Collection) value).iterator()
                    : java.util.Arrays.asList((Object[]) value).iterator();
            out.append("<array><data>");
            while (items.hasNext()) {
                writeValue(out, items.next());
            }
            out.append("</data></array>");
        } else {
            out.append("<string>").append(escape(value.toString())).append("</string>");
        }
        out.append("</value>");
    }

    private static String escape(String s) {
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '&': out.append("&amp;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name))
                return (Element) n;
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element)
                return (Element) n;
        }
        return null;
    }
}
