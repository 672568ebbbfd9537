/*
 * Answers ResourceSource queries from an applet: strings are applet parameters, the preferred size
 * is its current size, and the URL is its code base.
 */
package de.telnetec.controls;

import java.applet.Applet;
import java.awt.Dimension;
import java.net.URL;

public class AppletEnvironment implements ResourceSource{

	private Applet applet;
	
	public AppletEnvironment(Applet forApplet){
		applet = forApplet;
	}
	
	public String getString(String key){
		return applet.getParameter(key);
	}
	
	public Dimension getPreferredSize(){
		return applet.getSize();
	}
	
	public URL getURL(){
		return applet.getCodeBase();
	}
}
