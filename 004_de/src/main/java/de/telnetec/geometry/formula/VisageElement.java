/*
 * Wraps the context's GraphAlgorithm as a script value. Listener, option, property and attribute
 * calls go to the algorithm. The value itself is always defined, non-numeric, false and unequal to
 * everything, and it reduces to blank. VisageFormula builds one per evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.Vector;

final class VisageElement
  extends FormulaValue
  implements Globals.Extension, Expression
{
  private GraphAlgorithm visage;
  private VisageFormula owner;
  
  public VisageElement(VisageFormula owner, GraphAlgorithm visage)
  {
    this.owner = owner;
    this.visage = visage;
  }
  
  /**
   * Reducing gives blank, so the wrapper does not survive reduction.
   */
  public final Expression reduce()
  {
    return BlankFormula.INSTANCE;
  }
  
  public final Expression copy()
  {
    return new VisageElement(this.owner, this.visage);
  }
  
  /**
   * Reported as defined even when the wrapped algorithm is null; asString is the only method here
   * that checks for null.
   */
  public final boolean isUndefined()
  {
    return false;
  }
  
  public final void removeGeometryListener(GeometryListener listener)
  {
    this.visage.removeGeometryListener(listener);
  }
  
  public final Object getOptionValue(Globals.OptionKey key, GeometryFormatter formatter)
    throws Globals.OptionException
  {
    return this.visage.getOptionValue(key, formatter);
  }
  
  public final Vector getOptionKeys()
  {
    return this.visage.getOptionKeys();
  }
  
  public final Globals.Extension[] getExtensions()
  {
    return this.visage.getExtensions();
  }
  
  public final void addGeometryListener(GeometryListener listener)
  {
    this.visage.addGeometryListener(listener);
  }
  
  public final void setOptionValue(Globals.OptionKey key, Globals.BooleanValue value)
    throws Globals.PropertyException, Globals.OptionException
  {
    this.visage.setOptionValue(key, value);
  }
  
  public final void setProperty(String name, String value)
  {
    this.visage.setProperty(name, value);
  }
  
  public final void setAttribute(AttributeValue attribute, AttributeValue value)
  {
    this.visage.setAttribute(attribute, value);
  }
  
  public final int getType()
  {
    return 15;
  }
  
  public final boolean isNumeric()
  {
    return false;
  }
  
  public final boolean isTrue()
  {
    return false;
  }
  
  /**
   * False even when compared with itself or with another wrapper of the same algorithm.
   */
  public final boolean equalsValue(Expression other)
  {
    return false;
  }
  
  public final String asString()
  {
    // A null algorithm shows as the empty string; otherwise the algorithm's toString text is used.
    return this.visage != null ? this.visage.toString() : "";
  }
}
