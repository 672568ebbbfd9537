/*
 * Wraps a Port as a script value. Listener, option, property and attribute calls go to the port.
 * The value itself is opaque: always defined, non-numeric and false, equal to nothing, and it
 * reduces to blank. DocumentFormula builds one per evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.ports.Port;

import java.util.Vector;

final class DocumentElement
  extends FormulaValue
  implements Globals.Extension, Expression
{
  private Port document;
  private DocumentFormula owner;
  
  public DocumentElement(DocumentFormula owner, Port document)
  {
    this.owner = owner;
    this.document = document;
  }
  
  /**
   * Has no list form, so callers that convert values to lists get null.
   */
  public final TupleList toList()
  {
    return null;
  }
  
  /**
   * Reducing drops the wrapper and gives the blank value.
   */
  public final Expression reduce()
  {
    return BlankFormula.INSTANCE;
  }
  
  public final Expression copy()
  {
    return new DocumentElement(this.owner, this.document);
  }
  
  /**
   * Always defined, even though it reduces to blank, so undefined checks let it through.
   */
  public final boolean isUndefined()
  {
    return false;
  }
  
  public final void removeGeometryListener(GeometryListener listener)
  {
    this.document.removeGeometryListener(listener);
  }
  
  public final Object getOptionValue(Globals.OptionKey key, GeometryFormatter formatter)
    throws Globals.OptionException
  {
    return this.document.getOptionValue(key, formatter);
  }
  
  public final Vector getOptionKeys()
  {
    return this.document.getOptionKeys();
  }
  
  public final Globals.Extension[] getExtensions()
  {
    return this.document.getExtensions();
  }
  
  public final void addGeometryListener(GeometryListener listener)
  {
    this.document.addGeometryListener(listener);
  }
  
  public final void setOptionValue(Globals.OptionKey key, Globals.BooleanValue value)
    throws Globals.PropertyException, Globals.OptionException
  {
    this.document.setOptionValue(key, value);
  }
  
  public final void setProperty(String name, String value)
  {
    this.document.setProperty(name, value);
  }
  
  public final void setAttribute(AttributeValue attribute, AttributeValue value)
  {
    this.document.setAttribute(attribute, value);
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
   * Returns false even for itself or for another wrapper of the same port.
   */
  public final boolean equalsValue(Expression other)
  {
    return false;
  }
  
  /**
   * Shown as the port's title, asked for with a null argument.
   */
  public final String asString()
  {
    return this.document.getTitle((String)null);
  }
}
