/*
 * Wraps the context's CindyController as a script value. Listener, option, property and attribute
 * calls go to the controller, and the controller's name is the value's text. Unlike the document
 * and visage wrappers, it leaves reduction, definedness and truth to FormulaValue.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.math.Expression;
import de.telnetec.ports.CindyController;

import java.util.Vector;

final class ViewElement
  extends FormulaValue
  implements Globals.Extension, Expression
{
  private CindyController view;
  private ViewFormula owner;
  
  public ViewElement(ViewFormula owner, CindyController view)
  {
    this.owner = owner;
    this.view = view;
  }
  
  /**
   * The copy shares the owner and controller, so it refers to the same view.
   */
  public final Expression copy()
  {
    return new ViewElement(this.owner, this.view);
  }
  
  public final void removeGeometryListener(GeometryListener listener)
  {
    this.view.removeGeometryListener(listener);
  }
  
  public final Object getOptionValue(Globals.OptionKey key, GeometryFormatter formatter)
    throws Globals.OptionException
  {
    return this.view.getOptionValue(key, formatter);
  }
  
  public final Vector getOptionKeys()
  {
    return this.view.getOptionKeys();
  }
  
  public final Globals.Extension[] getExtensions()
  {
    return this.view.getExtensions();
  }
  
  public final void addGeometryListener(GeometryListener listener)
  {
    this.view.addGeometryListener(listener);
  }
  
  public final void setOptionValue(Globals.OptionKey key, Globals.BooleanValue value)
    throws Globals.PropertyException, Globals.OptionException
  {
    this.view.setOptionValue(key, value);
  }
  
  public final void setProperty(String name, String value)
  {
    this.view.setProperty(name, value);
  }
  
  public final void setAttribute(AttributeValue attribute, AttributeValue value)
  {
    this.view.setAttribute(attribute, value);
  }
  
  public final int getType()
  {
    // Type code 15, like the other wrappers here.
    return 15;
  }
  
  public final String asString()
  {
    // The controller's own name, not a fixed label.
    return this.view.getName();
  }
}
