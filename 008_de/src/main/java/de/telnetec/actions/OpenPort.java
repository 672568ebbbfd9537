/*
 * Opens a new view whose class is chosen by name. setValue resolves the class, and perform creates
 * an instance with its no-argument constructor. It then lets subclasses adjust the view in
 * configure, opens a frame for it with the dispatcher, and only then initializes it.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.View;

import org.apache.log4j.Logger;

/**
 * Create a new port.
 */
public class OpenPort extends Action {

  private static final Logger LOG = Logger.getLogger("de.telnetec.actions.OpenPort");

  private static final String[] portNames = { "EuclideanPort", "HyperbolicPort", "SphericalPort", "TextPort" };

  private String portName;

  Class portClass;
  
  public static String[] legalParameters() {
    return portNames;
  }

  @Override
  public Class getValueClass() {
    return String.class;
  }

  @Override
  public void setValue(Object object) {
    try {
      // The parameter is a simple class name in de.telnetec.ports, e.g. "TextPort". If it is not
      // found, portClass and portName keep their old values.
      portClass = Class.forName("de.telnetec.ports." + object);
      portName = (String) object;
    } catch (ClassNotFoundException ex) {
      LOG.error("error in string:" + object, ex);
    }
  }

  @Override
  public void perform(View port, boolean restarting) {
    View newPort = null;
    try {
      newPort = (View) portClass.newInstance();
    } catch (Exception ex) {
      LOG.debug("Cannot find " + portClass );
      return;
    }
    configure(newPort);
    Application.getInstance().openPortFrame(newPort, dispatcher);
    newPort.initialize();
  }

  void configure(View port) {
  }

  @Override
  public String getId() {
    // For example, after setValue("TextPort") this is openPort.de.telnetec.ports.TextPort.
    return "openPort."+portClass.getName();
  }

  @Override
  public String getDescription() {
    return getClass().getName()+"("+portName+")";
  }
}
