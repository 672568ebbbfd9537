package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

import org.apache.log4j.Logger;

/**
 * opens a port of a given type (e.g. EuclideanPort).
 *
 **/

public class OpenPort extends Action {
	
	private static final Logger cat=Logger.getLogger("de.telnetec.actions.OpenPort"); 
	
	private static final String[] LEGAL_PARAMETERS=
        new String[]{"EuclideanPort", "HyperbolicPort", "SphericalPort", "TextPort"};
	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}
    public Class getArgumentType() {
        return java.lang.String.class;
    }
    
	private String arg;
	
	Class portType;

	/** set the type of port to be opened */
	public void setArgument(Object arg) {
		try {
		    // The argument is a simple class name in de.telnetec.ports, e.g. "EuclideanPort".
		    // For an unknown name, portType and arg keep their previous values.
		    portType=Class.forName("de.telnetec.ports."+arg);
			this.arg=(String)arg;
		} catch (ClassNotFoundException e) {
			cat.error("error in string:"+arg, e);
		}
	}
	
	public void doIt(ViewPort myPort, boolean shiftdown) {
        ViewPort newport;
		try {
		    // The port class needs a public no-argument constructor. Any failure, including no
		    // argument ever set, is only logged at debug level, and no frame opens.
		    newport = (ViewPort)portType.newInstance();
		} catch (Exception exc) {
			cat.debug("Cannot find " + portType );
		    return;
		}

		// This is a hook overridden by OpenPolarPort. It runs before the frame is opened.
		setPolar(newport); // OpenPolarPort
        
        Application.getApplication().openFrame(newport, dispatcher);
        newport.setDefaultTransformation();
	}

	void setPolar(ViewPort newport) {
    }
    
    /** 
     *  return the key that identifies this action
     */
    public String getKey() {
        // The key uses the fully qualified name, e.g. openPort.de.cinderella.ports.EuclideanPort,
        // so portType must already be set.
        return "openPort."+portType.getName();
    }

	public String getInstanceString() {
		return getClass().getName()+"("+arg+")";
	}

}
