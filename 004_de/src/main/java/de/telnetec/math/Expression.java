/*
 * The common contract for formula values: classification as scalar or list, ordering, text and
 * LaTeX output, matrix and geometry views, copying, and a numeric default value.
 */
package de.telnetec.math;

import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.formula.TupleList;

public interface Expression extends Countable {
  public boolean isScalar();
  public boolean isList();
  public boolean isLessThan(Expression value);
  public String toString2();
  public String format(GeometryFormatter gf);
  
  public TupleList asMatrix();
  
  public Expression toGeometry();

  Expression copy();
  
  public boolean isNull();
  
  public void fillVec(Vec out);
  
  public boolean isNotEmpty();
  
  public String toLatex();
  
  public boolean isValid();
  
  public double getDefaultValue();
  
}
