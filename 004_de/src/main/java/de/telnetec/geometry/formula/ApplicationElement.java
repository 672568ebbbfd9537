/*
 * Wraps the application object as a script value, so option, property, attribute and listener
 * calls made on the value go straight to that object. Each Globals.Extension method forwards its
 * call to the wrapped Application unchanged. The owner formula is only handed on to copies.
 * ApplicationFormula builds a new one on each evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.math.Expression;

import java.util.Vector;

final class ApplicationElement
  extends FormulaValue
  implements Globals.Extension, Expression
{
  private Application application;
  private ApplicationFormula owner;
  
  public ApplicationElement(ApplicationFormula owner, Application application)
  {
    this.owner = owner;
    this.application = application;
  }
  
  /**
   * The copy shares the same owner and Application, so changes made through either copy act on the
   * same object.
   */
  public final Expression copy()
  {
    return new ApplicationElement(this.owner, this.application);
  }
  
  public final void removeGeometryListener(GeometryListener listener)
  {
    this.application.removeGeometryListener(listener);
  }
  
  public final Object getOptionValue(Globals.OptionKey key, GeometryFormatter formatter)
    throws Globals.OptionException
  {
    return this.application.getOptionValue(key, formatter);
  }
  
  public final Vector getOptionKeys()
  {
    return this.application.getOptionKeys();
  }
  
  public final Globals.Extension[] getExtensions()
  {
    return this.application.getExtensions();
  }
  
  public final void addGeometryListener(GeometryListener listener)
  {
    this.application.addGeometryListener(listener);
  }
  
  public final void setOptionValue(Globals.OptionKey key, Globals.BooleanValue value)
    throws Globals.PropertyException, Globals.OptionException
  {
    this.application.setOptionValue(key, value);
  }
  
  public final void setProperty(String name, String value)
  {
    this.application.setProperty(name, value);
  }
  
  public final void setAttribute(AttributeValue attribute, AttributeValue value)
  {
    this.application.setAttribute(attribute, value);
  }
  
  /**
   * Type code 15, the same code the document, view and visage wrappers in this package return.
   */
  public final int getType()
  {
    return 15;
  }
  
  /**
   * A fixed label that does not depend on the application's state.
   */
  public final String asString()
  {
    return "CinderellaApplication";
  }
}
