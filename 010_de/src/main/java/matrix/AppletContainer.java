/*
 * Holds the attributes, parameters and raw inner HTML of an applet tag and renders them with
 * toHtml, while the same tables answer the AppletInfo queries for size, code base and parameters.
 * The code attribute and the viewport parameter decide whether the applet counts as a Cinderella
 * applet. createPort then loads the viewport class by reflection, creates an ActionContext from it
 * and initializes it with this container and the given parent.
 */
package matrix;

import de.telnetec.Application;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class AppletContainer implements de.telnetec.controls.AppletInfo {
    private static final Logger log = Logger.getLogger("de.telnetec.parser.AppletContainer");
    /**
     * Parameter names and values; each entry becomes one param tag and can be read back through
     * getParameter.
     */
    private Hashtable<String, String> params;
    /**
     * Raw HTML written after the param tags and before the closing tag, unchanged.
     */
    private StringBuilder content;
    /**
     * Holds only entries whose key and value are both non-empty, because every write goes through
     * setAttribute.
     */
    private Hashtable<String, String> attributes;

    public AppletContainer(String codePath) {
        this.params = new Hashtable<String, String>();
        this.content = new StringBuilder(100);
        this.attributes = new Hashtable<String, String>();
        this.setAttribute("codebase", codePath);
    }

    public void setParam(String key, String value) {
        this.params.put(key, value);
    }

    /**
     * Output order is the open tag, one param line per parameter, the content, then the closing
     * tag. For example, codebase "x" and parameter a=1 give <applet codebase="x">, then <param
     * name="a" value="1"/>, then </applet>, each followed by NEWLINE.
     */
    public String toHtml() {
        return this.openTag() + de.telnetec.toolkit.TextUtil.NEWLINE + this.paramTags(this.params) + this.content + "</applet>" + de.telnetec.toolkit.TextUtil.NEWLINE;
    }

    private String openTag() {
        StringBuilder tag = new StringBuilder();
        tag.append("<applet");
        // Hashtable enumeration does not follow insertion order, so the order of attributes in the
        // tag is not fixed.
        Enumeration<String> keys = this.attributes.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            tag.append(' ').append(key).append('=').append(this.quote(this.attributes.get(key)));
        }
        tag.append('>');
        return tag.toString();
    }

    /**
     * Only wraps the text in double quotes; its characters are inserted as they are.
     */
    private String quote(String text) {
        return '\"' + text + '\"';
    }

    private String paramTags(Hashtable<String, String> params) {
        StringBuilder html = new StringBuilder();
        Enumeration<String> keys = params.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            // Names and values are written as stored.
            html.append("<param name=\"").append(key).append("\" value=\"").append(params.get(key)).append("\"/>");
            html.append(de.telnetec.toolkit.TextUtil.NEWLINE);
        }
        return html.toString();
    }

    @Override
    public String toString() {
        return "AppletContainer" + de.telnetec.toolkit.TextUtil.NEWLINE + this.toHtml();
    }

    public void appendHtml(String more) {
        this.content.append(more);
    }

    public void setAttribute(String key, String value) {
        // A null or empty key or value is ignored. setAttribute("width", "") therefore leaves an
        // earlier width in place.
        if (this.isNonEmpty(key) && this.isNonEmpty(value)) {
            this.attributes.put(key, value);
        }
    }

    private boolean isNonEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public boolean isCinderellaApplet() {
        String code = this.getCode();
        String port = this.getViewport();
        // Needs the code attribute "de.telnetec.CindyApplet" and a viewport param naming a
        // loadable ActionContext class.
        return code != null && code.equals("de.telnetec.CindyApplet") && port != null && this.isCinderellaPort(port);
    }

    private String getViewport() {
        return this.params.get("viewport");
    }

    private String getCode() {
        return this.attributes.get("code");
    }

    private boolean isCinderellaPort(String classname) {
        log.debug("is Cinderella port?  " + classname);
        try {
            // Class.forName also initializes the class. A class that cannot be found counts as not
            // a port, and any other error from loading propagates.
            Class<?> klass = Class.forName(classname);
            return de.telnetec.ports.ActionContext.class.isAssignableFrom(klass);
        }
        catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public Dimension getSize() {
        try {
            // A missing or non-numeric width or height attribute gives 400 by 300; parseInt(null) also
            // throws NumberFormatException.
            return new Dimension(Integer.parseInt(this.attributes.get("width")), Integer.valueOf(this.attributes.get("height")));
        }
        catch (NumberFormatException e) {
            return new Dimension(400, 300);
        }
    }

    /**
     * The viewport parameter names the class, and newInstance needs a no-argument constructor.
     * Instantiation, access and class-not-found failures are logged and give null, so callers must
     * check the result.
     */
    public de.telnetec.ports.ActionContext createPort(Application application, de.telnetec.ports.Port parent) {
        de.telnetec.ports.ActionContext port = null;
        try {
            port = (de.telnetec.ports.ActionContext) Class.forName(this.getViewport()).newInstance();
            // The parent field is assigned before init runs.
            port.parent = parent;
            port.init(this, parent);
        }
        catch (InstantiationException e) {
            log.error("error: ", e);
        }
        catch (IllegalAccessException e) {
            log.error("error: ", e);
        }
        catch (ClassNotFoundException e) {
            log.error("error: ", e);
        }
        return port;
    }

    @Override
    public URL getCodeBase() {
        try {
            // Reads the codebase attribute from the constructor or from setAttribute. A malformed
            // value prints the stack trace and gives null.
            return new URL(this.attributes.get("codebase"));
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getParameter(String key) {
        return this.params.get(key);
    }

    /**
     * The parameter key is "kernelID", spelled exactly so.
     */
    public String getKernelId() {
        return this.getParameter("kernelID");
    }

    /**
     * String.valueOf never gives an empty string, so both attributes are always stored and getSize
     * reads them back.
     */
    public void setSize(int width, int height) {
        this.setAttribute("width", String.valueOf(width));
        this.setAttribute("height", String.valueOf(height));
    }

    /**
     * The value is stored in double format, so 2 becomes "2.0".
     */
    public void setNumberParam(String name, double value) {
        this.setParam(name, String.valueOf(value));
    }

    /**
     * Stored as "true" or "false".
     */
    public void setFlagParam(String name, boolean flag) {
        this.setParam(name, String.valueOf(flag));
    }
}
