/*
 * Samples a locus object into a list of planar points. generateLocusForScript fills the
 * preallocated data buffer and returns a count. Each homogeneous point is then turned into a
 * complex x, y pair. The delta and maxpoints modifiers adjust sampling before generation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGLocus;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpLocusData extends Term {

  public OpLocusData(CindyScriptCompiler dispatcher) {
    super(dispatcher);
    // All 1000 slots are allocated up front so the locus code can fill them in place.
    for (int i = 0; i < data.length; i++) {
      data[i] = new Vec(0.0, 0, 0);
    }
  }

  Vec[] data = new Vec[1000];

  Vec tmpv = new Vec(0.0, 0, 0);

  Vec2 val = new Vec2();
  Complex tmp = new Complex();
  double delta = .02;
  int maxpts=1000;

  public FormulaValue evaluate() {
	  
    if (argus[0].isNull())
      return Nada.INSTANCE;

    FormulaValue el = argus[0].evaluate();
    Construction cons = csc.getConstruction();

    // Input that is not a locus returns this empty list rather than calling typeMismatchIfNoNada.
    CEnum vVal = createListVal();
   
    // type 11: geometric object
    if ((el.getType() == PGELEMENT)
        && (el instanceof PGLocus)) {
		preHandleModifiers();

		int n = ((PGLocus) el).generateLocusForScript(maxpts, delta, data, cons);

      for (int i = 0; i < n; i++) {
        tmpv.assign(data[i]);
        tmp.assign(tmpv.zr, tmpv.zi);
        // Points whose z is almost zero are dropped instead of being divided by.
        if (!tmp.isAlmostZero()) {
          tmp.assign(tmpv.xr, tmpv.xi);
          tmp.div(tmpv.zr, tmpv.zi);
          val.xr = tmp.real();
          val.xi = tmp.imag();
          // Computes x/z and -y/z, so (2, 4, 2) gives (1, -2), with the sign of y flipped.
          tmp.assign(-tmpv.yr, -tmpv.yi);
          tmp.div(tmpv.zr, tmpv.zi);
          val.yr = tmp.real();
          val.yi = tmp.imag();
          vVal.add(val.asEnum());
        }
      }
      return vVal;
    }
    return vVal;
  }
  
  /**
   * Values persist in the fields, so a modifier set once also applies to later calls that omit it.
   * Non-numeric values are ignored, and maxpoints is truncated, so 250.7 becomes 250.
   */
  protected void preHandleModifiers() {
      for (int i=0; i<getModifiers().size(); i++) {
          OpModifier mod = getModifiers().get(i);
          String key = mod.getKey();
          FormulaValue val = mod.argus[0].evaluate();
          // type 2: complex number
          if (key.equals("delta") && val.getType()==COMPLEX)
            delta = ((Complex)val).real;
          if (key.equals("maxpoints") && val.getType()==COMPLEX)
              maxpts = (int)((Complex)val).real;
      }
  }
}
