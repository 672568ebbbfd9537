/*
 * Click target for a toolbox button. The constructor looks up the click mode registered under a
 * command string and keeps that mode's component as one handler, which then serves as mode
 * component, mouse listener and motion listener. It offers no options, extensions or listeners:
 * option reads and writes always throw, and the other setters do nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.GeometryListener;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;

final class ElementHandler
  implements Globals.ClickTarget
{
  private Globals.ClickModeHandler handler;
  
  public ElementHandler(ToolboxFormula toolbox, String command)
  {
    Globals.ClickModeOption option;
    JComponent component;
    // The mode's component is cast without a check, so it must be a ClickModeHandler or
    // construction throws ClassCastException.
    this.handler = ((Globals.ClickModeHandler)(component = (option = toolbox.context.getPorts().clickModes.lookup(command)).getComponent()));
  }
  
  public final Globals.ModeComponent getModeComponent()
  {
    return this.handler;
  }
  
  public final MouseListener getMouseListener()
  {
    return this.handler;
  }
  
  public final MouseMotionListener getMouseMotionListener()
  {
    return this.handler;
  }
  
  public final void detach() {}
  
  public final Vector getOptionKeys()
  {
    return null;
  }
  
  public final void setAttribute(AttributeValue attribute, AttributeValue value) {}
  
  public final void setProperty(String name, String value) {}
  
  public final void setOptionValue(Globals.OptionKey key, Globals.BooleanValue value)
    throws Globals.OptionException
  {
    key.getId();
    // Every option key is rejected; the exception carries this target, the key and the value that
    // was being set.
    throw new Globals.OptionException(this, key, value);
  }
  
  public final Object getOptionValue(Globals.OptionKey key, GeometryFormatter formatter)
    throws Globals.OptionException
  {
    key.getId();
    throw new Globals.OptionException(this, key, null);
  }
  
  public final Globals.Extension[] getExtensions()
  {
    return NO_EXTENSIONS;
  }
  
  public final void removeGeometryListener(GeometryListener listener) {}
  
  public final void addGeometryListener(GeometryListener listener) {}
}
