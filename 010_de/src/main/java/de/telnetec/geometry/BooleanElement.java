/*
 * Wraps one Bool as an element that is not geometry, writing it after the parent's data and
 * exposing it through numbered properties.
 */
package de.telnetec.geometry;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.ports.GeometryWrapperFactory;
import de.telnetec.ports.Port;
import de.telnetec.ports.VisitResult;

/**
 * A PG element of the type Boolean (not geometry).
 */
public class BooleanElement extends PGElement {

  public Bool value = new Bool();
  

	public boolean isGeometry() {
		return false;
	}
  
  public BooleanElement(Port c2) {
    super(c2);
  }
  
  public void readFrom(ElementStream si) {
    super.readFrom(si);
    si.read(value);
  }
  
  public void writeTo(ElementStream so) {
    super.writeTo(so);
    so.write(value);
  }
  
  Bool pendingValue = new Bool();

  
  /**
   * The names "b" and "val" both reach the same value, through indexes 9 and 1; any other name
   * goes to the parent.
   */
  public int getPropertyIndex(String attributeName) {
    if (attributeName.equals("b")) return 9; 
    if (attributeName.equals("val")) return 1;
    return super.getPropertyIndex(attributeName);
  }

  
 
  /**
   * Hands back a new Bool object built from value rather than the field itself.
   */
  public MathValue getProperty(int n) {
    switch (n) {
      case 9:
      case 1: return new Bool(value);

    }
    return super.getProperty(n);
  }
  
  public void setProperty(int n, MathValue v, EvalContext c) {
    switch (n) {
      case 9:
      case 1: {
        // A value whose type code is not 1 is dropped without notice, and the call still returns
        // without reaching the parent.
        if (v.getType() == 1) value.set(((Bool)v).get());
        return;
      }

    }
    super.setProperty(n, v, c);
  }
  
  public VisitResult accept(GeometryWrapperFactory visitor) {
  	return visitor.wrap(this);
  }

	public boolean isTrue() {
  	return value.truth;
  }

}
