/*
 * Holds the pieces of an applet element (attributes, param name/value pairs and raw body text) and
 * writes them back out as applet markup. Callers fill it through addAttribute, setParam and
 * appendBody, and toHtml then joins the opening tag, one param tag per entry, the body and the
 * closing tag. isCinderellaApplet accepts the element only when its code attribute names one fixed
 * class and its viewport param names a loadable class assignable to View. createPort instantiates
 * that viewport class by reflection and hands it this container. getDimension reads the width and
 * height params and falls back to 400 by 300.
 */
package app.editor;

import de.telnetec.Application;
import de.telnetec.controls.ApsaraContent;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.Dimension;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/** html container, created out of &lt;applet&gt; tag */
public class AppletContainer implements ApsaraContent {
  private static final Logger logger = Logger.getLogger("de.telnetec.parser.AppletContainer");

  /**
   * Hashtable keeps no insertion order, so params come out in enumeration order, and a null name
   * or value makes put throw NullPointerException.
   */
  private Hashtable params = new Hashtable();
  private StringBuffer body = new StringBuffer(100);

  /**
   * Only non-empty keys and values reach this table, because addAttribute filters them.
   */
  private Hashtable attributes = new Hashtable();
  private URL url;

  public AppletContainer(URL url) {
    this.url = url;
  }

  public void setParam(String name, String value) {
    params.put(name, value);
  }

  /**
   * Returns this Tag translated BACK into the html format.
   */
  public String toHtml() {
    // The order is opening tag, line separator, param tags (each ending with its own separator),
    // unparsed body, closing tag and a final separator.
    return buildAppletTag() + ComponentFactory.lineSeparator + buildParams(params) + body.toString() + "</applet>" + ComponentFactory.lineSeparator;
  }

  // make applet tag
  private String buildAppletTag() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<applet ");
    Enumeration keys = attributes.keys();
    // A separator goes before every attribute except the first, so with two attributes the second
    // starts on a new line, and with none the result is just the opening text followed by '>'.
    boolean lineBreakNeeded = false;
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      if (lineBreakNeeded)
        buffer.append(ComponentFactory.lineSeparator);
      buffer.append(key);
      buffer.append('=');
      buffer.append(quote((String) attributes.get(key)));
      lineBreakNeeded = true;
    }
    buffer.append('>');
    return buffer.toString();
  }

  private String quote(String text) {
    return "\"" + text + "\"";
  }

  // make param tags
  private String buildParams(Hashtable params) {
    StringBuffer buffer = new StringBuffer();

    Enumeration keys = params.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      buffer.append("<param name=\"");
      buffer.append(key);
      buffer.append("\" value=\"");
      buffer.append(params.get(key));
      buffer.append("\" />");
      buffer.append(ComponentFactory.lineSeparator);
    }
    return buffer.toString();
  }

  @Override
  public String toString() {
    return "AppletContainer" + ComponentFactory.lineSeparator + toHtml();
  }

  // for the unparsed content...
  public void appendBody(String text) {
    body.append(text);
  }

  public void addAttribute(String key, String value) {
    // A null or empty key or value is dropped without notice.
    if (isNotEmpty(key) && isNotEmpty(value)) {
      attributes.put(key, value);
    }
  }

  private boolean isNotEmpty(String s) {
    return s != null && !s.equals("");
  }

  public boolean isCinderellaApplet() {
    String code = getCode();
    String portTag = getViewport();
    
    // Both checks must pass: the code attribute must equal the fixed class name, and the viewport
    // param must name a class assignable to View.
    if (code == null || !code.equals("de.telnetec.CindyApplet"))
      return false;

    if (portTag == null || !isPortClass(portTag))
      return false;
    
    return true;
  }
  
  private String getViewport() {
    return (String)params.get("viewport");
  }
  
  private String getCode() {
    return (String)attributes.get("code");
  }

  private boolean isPortClass(String className) {
    logger.debug("is Cinderella port?  " + className);
    try {
      // Class.forName loads and initializes the named class, and an unknown name counts as not a
      // port.
      Class c = Class.forName(className);
      return View.class.isAssignableFrom(c);
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  public Dimension getDimension() {
    Dimension dim;
    try {
      // Integer.valueOf throws NumberFormatException for a null or non-numeric string, so a
      // missing or bad width or height (for example width "500", height "abc") replaces both
      // values with 400 by 300.
      dim = new Dimension(
          Integer.valueOf((String) params.get("width")).intValue(),
          Integer.valueOf((String) params.get("height")).intValue());
    } catch (NumberFormatException e) {
      dim = new Dimension(400, 300);
    }
    return dim;
  }

  public View createPort(Application application, Dispatcher parent) {
    View port = null;
    try {
      // If any of the three caught exceptions occurs, it is logged and the method returns null
      // without calling initialize.
      port = (View) Class.forName(getViewport()).newInstance();
    } catch (InstantiationException e) {
      logger.error("error: ", e);
    } catch (IllegalAccessException e) {
      logger.error("error: ", e);
    } catch (ClassNotFoundException e) {
      logger.error("error: ", e);
    }

    if (port != null) {
      // The view is initialized with this container, so it can read the params and URL kept here.
      port.initialize(this, parent);
    }
    return port;
  }


  public URL getUrl() {
    return url;
  }


  public String getParam(String key) {
    return (String) params.get(key);
  }
}
