/*
 * An attribute for a double value with a lower and an upper bound: created values are wrapped as
 * DoubleValue, and stored values are read back from an AttributeHolder as Double.
 */
package de.telnetec.inspector;

import de.telnetec.ports.Port;

public class DoubleRange extends Attribute {

  /**
   * The bounds are kept exactly as passed to the constructor and are only read by the getters and
   * describe.
   */
  private double min, max;

  public DoubleRange(int section, int importance, int order, String name, double min, double max) {
    this(section, importance, order, name, min, max, false);
  }
  
  public DoubleRange(int section, int importance, int order, String name, double min,
                     double max, boolean expert) {
    super(section, importance, order, name, expert);
    this.min = min;
    this.max = max;
    }
  
  @Override
  public void accept(AttributeVisitor visitor,String id) {
    visitor.visit(this);
  }
  
  public double getMin() {
    return min;
  }
  
  public double getMax() {
    return max;
  }
  
  @Override
  public AttributeValue createValue(Object value) {
    return new DoubleValue((Double)value);
  }

  public Double evaluate(AttributeHolder holder) {
    try {
      // The holder's stored value is cast, so a non-Double value fails with ClassCastException and
      // a null value is returned as null; a checked EvaluationException becomes an unchecked
      // RuntimeException.
      return (Double)holder.getValue(this);
    } catch (EvaluationException e) {
      throw new RuntimeException("Internal Error 56");
    }
  }
  
  @Override
  public boolean validate(Port border, AttributeValue value, AttributeHolder holder) {
    return false;
  }
  
  @Override
  public String describe() {
    // Uses Java's double formatting, e.g. min 0 and max 1 give DoubleRange[0.0,1.0].
    return "DoubleRange["+min+","+max+"]";
  }
  
  public boolean isFixed() {
    return false;
  }
}
