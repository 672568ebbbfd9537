/*
 * Computes a numeric derivative of the formula in the first argument at the point given by the
 * second argument. It uses the central difference (f(x+eps) - f(x-eps)) / (2 eps), with the
 * namespace run variable as x inside a local binding. For f = x^2 at x = 3 with eps 0.0001,
 * f(2.9999) = 8.99940001 and f(3.0001) = 9.00060001, so the result is 0.0012 / 0.0001 * 0.5 = 6.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpDerivate extends Term {
	Formula lauf;
	Formula prog;
	Formula var;
	
	public OpDerivate(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}
	
	/**
	 * Reports whether the parts have the expected kinds: the formula is a term, the run variable
	 * is a variable, and the point is complex.
	 */
	boolean consistencyTest() {
		return 	prog.getType()==TERM&&
		lauf.getType()==VARIABLE&&
		var.getType()==COMPLEX;
		
	}

	void setControllingVariables() {
		prog = argus[0];
		var = argus[1];
		lauf = csc.getDispatcher().namespace.runVar;
	}

	Complex cc=new Complex();
	Complex cc2=new Complex();
	Complex ff=new Complex();
	Complex ff2=new Complex();
	Complex eps=new Complex(0.0001);

      @Override
      public FormulaValue evaluate() {
            if (argus[0].isNull()) return Nada.INSTANCE;
            if (argus[1].isNull()) return Nada.INSTANCE;
            setControllingVariables();
            // eps is reset on every call before the modifiers are applied, so an eps from an
            // earlier call does not carry over.
            eps.assign(0.0001);
            handleModifiers();
            
            FormulaValue v2;
            Complex erg;
            Complex outC= createComplexVal();

            ((Variable) lauf).createLocalVar();
             
            // Every early return removes the local binding opened just above. A null value is
            // never of type 2, so the type test also covers it.
            if (var.evaluate().getType() != COMPLEX) {
            	((Variable) (lauf)).removeLocalVar();
                  return Nada.INSTANCE;
            }
            cc.assign((Complex) var.evaluate());
            // cc now holds x - eps, and the formula's value at that point is kept in ff.
            cc.sub(eps);
            ((Variable)(lauf)).setValue(cc);
            v2 = prog.evaluate();
            if (v2.getType() != COMPLEX) {
                ((Variable)(lauf)).removeLocalVar();
                  return Nada.INSTANCE;
            }
            erg = (Complex) v2;
            ff.assign(erg);

            // The point is evaluated again because cc still holds x - eps.
            cc.assign((Complex) var.evaluate());
            cc.add(eps);
            ((Variable)(lauf)).setValue(cc);
            v2 = prog.evaluate();
            if (v2.getType() != COMPLEX) {
                ((Variable)(lauf)).removeLocalVar();
                  return Nada.INSTANCE;
            }
            erg = (Complex) v2;
            // Dividing by eps and multiplying by 0.5 is the same as dividing by 2 eps.
            outC.assign(erg).sub(ff).div(eps).mul(0.5);
            // lauf is this same runVar, so this closes the binding opened above.
            csc.getDispatcher().namespace.runVar.removeLocalVar();
            return outC;
      }

	private void handleModifiers() {
            for (int i = 0; i < getModifiers().size(); i++) {
                  OpModifier mod = getModifiers().get(i);

                  String key = mod.getKey();
                  FormulaValue val = mod.argus[0].evaluate();

                  // The keys "EPS" and "eps" both set the step size.
                  if ("EPS".equals(key) && val.getType() == COMPLEX) {
                      eps.assign((Complex) val);
                  }
                  if ("eps".equals(key) && val.getType() == COMPLEX) {
                      eps.assign((Complex) val);
                  }
            }
	}

}
