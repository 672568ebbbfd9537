/*
 * Holds one applet element read from an HTML page: its tag attributes, its param name/value pairs,
 * any text inside it and the page's code base. toHTML writes these back out as applet markup, and
 * the same data answers ParameterProvider lookups. isCindyPort and createPort use the code
 * attribute and the viewport parameter to decide whether the element holds a ViewPort and to build
 * it reflectively, initialising it from this container.
 */
package de.telnetec.parser;

import de.telnetec.Application;
import de.telnetec.controls.ParameterProvider;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.UI;

import java.awt.Dimension;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * a rather nasty class that has an HTML element, an applet, with parameters.
 * Constructed while loading a file and only coarsly parsed.
 **/
public class AppletContainer implements ParameterProvider {

  private static final Logger cat = Logger.getLogger(AppletContainer.class.getName());
  
  /**
   * Maps param names to values, both strings; keys come out in Hashtable order, so the written
   * params have no fixed order.
   */
  private Hashtable parameters;

  private StringBuffer containedText;
  /**
   * Attributes of the applet tag itself, such as code; addTag keeps out null or empty names and
   * values.
   */
  private Hashtable additionalTags;
  private URL codebase;
  
  public AppletContainer(URL codebase) {
    parameters = new Hashtable();
    containedText = new StringBuffer(100);  // should be enough for a start
    additionalTags = new Hashtable();
    this.codebase = codebase;
  }

  public void addParameter(String name, String value) {
    parameters.put(name,value);
  }

  public String toHTML() {
    return appletTag()+UI.linesep+toHTML(parameters)+containedText.toString()
      +"</applet>"+UI.linesep;
  }

  private String appletTag() {
    StringBuffer sb = new StringBuffer();
    sb.append("<applet ");

    Enumeration keys = additionalTags.keys();
    boolean second = false;
    while(keys.hasMoreElements()) {
      String s = (String)keys.nextElement();
      // Attributes after the first are separated by a line separator, which HTML treats as
      // whitespace.
      if(second) { sb.append(UI.linesep); }      
      sb.append(s);
      sb.append('=');
      sb.append(quote((String)additionalTags.get(s)));
      second = true;
    }
    sb.append('>');
    return sb.toString();
  }

  private String quote(String text) {
    return "\""+text+"\"";
  }
  
  private String toHTML(Hashtable parameters) {
    StringBuffer sb = new StringBuffer();
    for(Enumeration e = parameters.keys(); e.hasMoreElements(); ) {
      String s = (String)e.nextElement();
      sb.append("<param name=");
      sb.append(quote(s));
      sb.append(" value=\""); // todo: quoting maybe required here, meanwhile, lets keep this quick and dirty
      sb.append(parameters.get(s));
      sb.append("\">");
      sb.append(UI.linesep);
    }
    return sb.toString();
  }

  public String toString() {
    return "AppletContainer"+UI.linesep+toHTML();
  }

  public void appendText(String text) {
    containedText.append(text);       // better HTMLTokenizer?
  }

  /**
   * add a tag to the applet. 
   */
  public void addTag(String name, String value) {
    if(notNull(name)&&notNull(value)) {
      additionalTags.put(name,value);
    }
  }

  private boolean notNull(String name) {
    return name!=null && !name.equals("");
  }

  /**
   * No API for that, yet. This is quick and dirty.
   * Rethink this!
   */
  public boolean isCindyPort() {
    String code = getCode();
    String portClass = getPortClass();
    // True only when the code attribute names de.telnetec.CindyApplet and the viewport parameter
    // names a class that loads and is a ViewPort or a subtype of it.
    return code != null 
      && code.equals("de.telnetec.CindyApplet") 
      && portClass != null
      && isCinderellaPort(portClass);
  }

  private String getPortClass() {
    return (String)parameters.get("viewport");
  }
  
  private String getCode() {
    return (String)additionalTags.get("code");
  }

  private boolean isCinderellaPort(String s) {
    cat.debug("is Cinderella port?  "+s);
    try {
      // A class name that cannot be found counts as not a port.
      return ViewPort.class.isAssignableFrom(Class.forName(s));
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  public Dimension getSize() {
    Dimension dimension;
    // A missing or non-numeric width or height makes Integer.valueOf throw NumberFormatException,
    // so both fall back to 400x300.
    try {
      dimension = new Dimension(Integer.valueOf((String)parameters.get("width")).intValue(),
                                Integer.valueOf((String)parameters.get("height")).intValue());
    } catch (NumberFormatException e) {
      dimension = new Dimension(400,300);
    }
    return dimension;
  }

  public ViewPort createPort(Application application, Dispatcher dispatcher) {
    ViewPort vp = null;

    try {

      // Needs a public no-argument constructor; any reflective failure is logged and leaves vp
      // null, so the caller receives null.
      vp = (ViewPort)Class.forName(getPortClass()).newInstance();
      
    } catch(InstantiationException e) {
      cat.error("error: ", e);
    } catch(IllegalAccessException e) {
      cat.error("error: ", e);
    } catch(ClassNotFoundException e) {
      cat.error("error: ", e);
    }

    if(vp != null) {
      // The port is first initialised with the dispatcher, then reads its settings from this
      // container.
      vp.init(dispatcher);
      vp.initFromHTML(this, dispatcher);
    }

    return vp;
  }

  public URL getCodeBase() {
    return codebase;
  }

  public String getParameter(String s) {
    return (String)parameters.get(s);
  }

}
