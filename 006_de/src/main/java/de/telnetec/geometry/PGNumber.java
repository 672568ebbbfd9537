package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;

import org.apache.log4j.Logger;

/*******************************************************************************
 * Element holding a complex number value.
 *******************************************************************************/

public class PGNumber extends PGElement {

  private static final Logger logger 		= Logger.getLogger ( PGNumber.class.getName() 	);	
 	public Complex value = new Complex();

  public PGNumber(Dispatcher D) {
    super(D);
    new Complex();
  }

  @Override
  public final void save(PGStore out) {
    super.save(out);
    out.register(value);
  }

  @Override
  public final void load(PGStore in) {
    super.load(in);
    in.unregister(value);
  }

  @Override
  public final boolean updateEdge() {
    boolean r = value.isAlmostReal();
    // p is set only when n was true before this call and r is now false, and only if C.getAlpha() is
    // positive; n then keeps r for the next call.
    p = n && !r && (C.getAlpha() > 0);
    n = r;
    return r;
  }

  @Override
  public final boolean equalsValue(PGElement e) {
    logger.debug(e);
    logger.debug(this);
    
    // Requires exactly the same class, so a subclass instance never matches.
    boolean r = e.getClass() == getClass() 
    	&& ((PGNumber) e).value.almostEquals(value);
    logger.debug(r ? "True" : "False");
    
    return r;
  }

  @Override
  public final boolean isSameAs(PGElement e) {
    // Never the same as any element, not even itself.
    return false;
  }

  @Override
  public String getTypeName() {
    return "z";//$NON-NLS-1$
  }

  @Override
  public String getValueText(GeometryContext sc) {
    StringBuffer sb = new StringBuffer(30);
    GeometryContext.format(sb, value);
    return sb.toString();
  }

  @Override
  public final int getAttributeIndex(String name) {
    // "val" maps to index 1, which applyFormula handles.
    if (name.equals("val")) {//$NON-NLS-1$
      return 1;
    }
    else {
      return super.getAttributeIndex(name);
    }
  }

  @Override
  public final void applyFormula(int index, de.telnetec.geometry.formula.ScriptValue evaluator) {
    switch (index) {
    case 1: {
      Complex c = (Complex) (evaluator.result = evaluator.createComplex());
      c.b(value);
      break;
    }
    default: {
      super.applyFormula(index, evaluator);
      break;
    }
    }
  }

  @Override
  public de.telnetec.ports.ElementPortBase accept(de.telnetec.ports.ElementDrawerFactory drawerFactory) {
    return drawerFactory.drawerFor(this);
  }

  @Override
  public final MathValue getValueCopy() {
    // A null value is replaced by a new Complex. A separate copy of the field is returned.
    if (value == null) {
      value = new Complex();
    }
    Complex copy = new Complex();
    value.b(copy);
    return copy;
  }

  @Override
  public final boolean isNumber() {
    return true;
  }
}
