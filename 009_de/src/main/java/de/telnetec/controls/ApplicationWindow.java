/*
 * Holds the parts of one application window: its view ports, its dispatcher and its toolkit
 * window. Each stays null until its setter is called. ToolbarFactory.createToolbar reads the
 * dispatcher from here and, for a magic.port entry, the ports.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ToolWindow;

import org.apache.log4j.Logger;

public class ApplicationWindow {

  private static final Logger log = Logger.getLogger("de.telnetec.controls.ApplicationFrame");

  private ViewPort ports = null;
  private Dispatcher dispatcher = null;
  private ToolWindow toolkitComponent = null;
  private String name;

  public ViewPort getPorts() {
    return ports;
  }

  public Dispatcher getDispatcher() {
    return dispatcher;
  }

  public void setDispatcher(Dispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  public void setPorts(ViewPort ports) {
    this.ports = ports;
  }

  public void setToolkitComponent(ToolWindow toolkitComponent) {
    this.toolkitComponent = toolkitComponent;
  }

  public ToolWindow getToolkitComponent() {
    return toolkitComponent;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Lists the dispatcher, toolkit window and ports in that order. The name is left out, and unset
   * parts print as null.
   */
  public String toString() {
    return "ApplicationWindow[" + dispatcher + "," + toolkitComponent + "," + ports + "]";
  }
}
