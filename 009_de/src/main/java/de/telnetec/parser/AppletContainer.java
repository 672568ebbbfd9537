/*
 * Collects one applet tag's attributes, its param name/value pairs and its body text, and writes
 * them back out as HTML through toHtml. isCindyApplet checks two things: that the code attribute
 * is de.telnetec.CindyApplet, and that the viewport param names a loadable ViewPort class.
 * createViewPort then instantiates that class and passes it this container through loadSettings,
 * so the port can read params with getString and the document base with getURL.
 */
package de.telnetec.parser;

import de.telnetec.Main;
import de.telnetec.controls.ResourceSource;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.GuiFactory;

import java.awt.Dimension;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class AppletContainer implements ResourceSource{

    private static final org.apache.log4j.Logger log=
	org.apache.log4j.Logger.getLogger("de.telnetec.parser.AppletContainer");
    /**
     * Param values by param name; getString, getViewport and getPreferredSize all read from here.
     */
    private Hashtable params= new Hashtable();
    private StringBuffer body;
    /**
     * Tag attributes by name, holding only pairs where both strings are non-null and non-empty.
     */
    private Hashtable attributes= new Hashtable();
    private URL documentBase; 

    public AppletContainer(URL documentBase){
	this.body = new StringBuffer(100);
	this.documentBase = documentBase;	    
    }


    public void addParam(String name, String value){
	params.put(name,value);
    }
    
    public String toHtml(){
	return buildAppletTag()+GuiFactory.lineSeparator+
	    buildParams(params)+body.toString()+"</applet>"+GuiFactory.lineSeparator;

    }

    private String buildAppletTag(){
	StringBuffer builder=new StringBuffer();
	builder.append("<applet ");
	Enumeration attributeKeys =attributes.keys();
	// first becomes true once an attribute has been written, so a line separator goes before every
	// attribute but the first. With code and width set the result looks like <applet code="X", a
	// newline, then width="400">, in whatever order the Hashtable enumerates them.
	boolean first=false;
	while(attributeKeys.hasMoreElements()){
	    String key=(String)attributeKeys.nextElement();
	    if(first){
		builder.append(GuiFactory.lineSeparator);
	    }
	    first=true;

	    builder.append(key);
	    builder.append('=');
	    builder.append(quote((String)attributes.get(key)));
	}
	builder.append('>');

	return builder.toString();	
    }

    private String quote(String s){
	return "\""+s+"\"";
    }

    /**
     * Emits one param line per entry, with the name unquoted and the value in double quotes;
     * Hashtable enumeration order, not insertion order, decides the sequence.
     */
    private String buildParams(Hashtable params){
	StringBuffer builder = new StringBuffer();
	Enumeration keys = params.keys();
	while(keys.hasMoreElements()){
	    String key=(String)keys.nextElement();
	    builder.append("<param name=");
	    builder.append(key);
	    builder.append(" value=\"");
	    builder.append(params.get(key));
	    builder.append("\">");
	    builder.append(GuiFactory.lineSeparator);

	}    
	return builder.toString();

    }



    public String toString(){
	return "AppletContainer"+GuiFactory.lineSeparator+
	    toHtml();
    }

    public void  appendBody(String s){
	body.append(s);
    }

    public void setAttribute(String name, String value){
	if(isNonEmpty(name) && isNonEmpty(value)){
	    attributes.put(name,value);
	}
    }

    private boolean isNonEmpty(String name){
	return name != null && !name.equals("");	
    }

    public boolean isCindyApplet(){
	String code=getCode();
	String viewport = getViewport();
	return code!=null && code.equals("de.telnetec.CindyApplet") && viewport!=null && isPortClass(viewport);	      
    }

    private String getViewport(){
	return (String) params.get("viewport");
    }

    private String getCode(){
	return (String) attributes.get("code");
    }

    private boolean isPortClass(String s){
	log.debug("is Cinderella port?  "+s);

	try{
	    Class otherClass = ViewPort.class;

	    Class portClass=Class.forName(s);
	    
	    return otherClass.isAssignableFrom(portClass);
	}catch(ClassNotFoundException e){
	    // we never heard of that class
	    return false;
	}


    }    
    
    public Dimension getPreferredSize(){
	Dimension result;
	// A missing width or height makes Integer.valueOf throw NumberFormatException just as a
	// non-numeric one does, so width "400" with height "abc" or absent yields the 400x300 default
	// for both dimensions.
	try{	
	    result = new Dimension(Integer.valueOf((String)params.get("width")).intValue(),
		Integer.valueOf((String)params.get("height")).intValue());
	}catch(NumberFormatException e){	    
	    result=new Dimension(400,300);
	}
	return result;
    }

    public ViewPort createViewPort(Main main){
	ViewPort port = null;
	try{
	    port = (ViewPort) Class.forName(getViewport()).newInstance();
	}catch(InstantiationException e){
	    log.error("error: ",e);
	}catch(IllegalAccessException e){
	    log.error("error: ",e);
	}catch(ClassNotFoundException e){
	    log.error("error: ",e);
	}
	// loadSettings runs only after a successful reflective instantiation; on any of the three
	// caught failures the error is logged and null is returned.
	if(port!=null){
	    port.loadSettings(this);

	}	
    
	return port;	    
    }

    /**
     * @return URL for document root
     */
    public URL getURL(){
	return documentBase;
    }

    /**
     * @return the value of the named param
     */
    public String getString(String name){
	return (String) params.get(name);
    }

}
