package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import org.apache.log4j.Logger;

/**
 * opens a new port in Dispatcher.
 */
@Application
public class OpenPort extends CindyAction {

    private static final Logger log = Logger.getLogger(OpenPort.class.getName());

    /**
     * legal port names.
     */
    final static private String[] portNames = {"EuclideanPort",
        "HyperbolicPort", "SphericalPort", "TextPort"
    };

    private String portName;

    /**
     * class of the port to open
     */
    Class portClass;

    public OpenPort() {
    }

    /**
     * gets all legal port names; needed by parsers to
     * set legal parameter-names.
     */
    @de.telnetec.proguard.Load
    public static String[] legalParameters() {
        return portNames;
    }

    /**
     * @return the class of the argument
     */
    @Override
    public final Class getArgumentClass() {
        return String.class;
    }

    /**
     * sets the port class by its name
     * 
     * @param p name of the port class.
     */
    @Override
    public final void setArgument(Object p) {
        try {
            // The argument is a simple class name in de.telnetec.ports, e.g. "EuclideanPort". If
            // no such class exists, portClass and portName keep their previous values.
            portClass = Class
                .forName("de.telnetec.ports." + p);
            portName = (String) p;
        } catch (ClassNotFoundException e) {
            log.error("error in string:" + p, e);
        }
    }

    @Override
    public final void perform(ViewPort d, boolean shifted) {
        ViewPort o;
        try {
            // A new port every time. It needs a public no-argument constructor, and on failure
            // nothing opens and only a debug line is logged.
            o = (ViewPort) portClass.newInstance();
        } catch (Exception ex) {
            log.debug("Cannot find " + portClass);
            return;
        }
        // Order: the subclass adjusts the port, then the window opens, then onStart runs.
        prepare(o);
        de.telnetec.Application.getInstance().openPortWindow(o, dispatcher);
        o.onStart();
    }

    /**
     * Hook for subclasses to adjust the new port before its window opens. It does nothing here.
     */
    void prepare(ViewPort vp) {
    }

    @Override
    public String getClassName() {
        // portClass must be set first. Gives e.g. "openPort.de.cinderella.ports.EuclideanPort".
        return "openPort." + portClass.getName();
    }

    @Override
    public final String getSignature() {
        return getClass().getName() + "(" + portName + ")";
    }

}
