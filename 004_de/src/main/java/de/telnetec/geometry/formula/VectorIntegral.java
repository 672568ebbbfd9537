/*
 * Samples the first argument at the second argument's value shifted by -eps and by +eps, with the
 * hash variable as the free variable. Each sample becomes a Vec, and the result is a copy of res2
 * after setJoin on the two samples and normalize. eps starts at 1e-4 and can be overridden by a
 * numeric eps or EPS modifier. The hash variable is pushed before sampling and popped afterwards.
 * A missing or mismatched sample returns the blank formula and replaces res2 with a new zero
 * vector, ready for the next call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class VectorIntegral extends FormulaOperator {

	public VectorIntegral(CindyScriptCompiler context) {
		super(context);
		new Complex();
		acc = new Vec(0, 0, 0);
		acc2 = new Vec(0, 0, 0);
		eps = new Complex(1e-6);
		res2 = new Vec(0, 0, 0);
	}

	private FormulaNode source;
	private FormulaNode target;
	private FormulaNode arg3;
	private Complex mem = new Complex();
	private Vec acc;
	private Vec acc2;
	private Complex eps;
	private Vec res2;

	public final de.telnetec.math.Expression evaluate() {
		if (args[0].isNull() || args[1].isNull())
			return BlankFormula.INSTANCE;
		source=args[0];
		arg3=args[1];
		target = context.getPorts().namespace.hashVariable;
		// eps is reset on each call, so a modifier from an earlier evaluation does not carry over;
		// the constructor's 1e-6 is always replaced.
		eps.setReal(1e-4);
		for (int i=0;i<this.getArgList().size();i++) {
			FormulaElement node1= (FormulaElement) this.getArgList().get(i);
			FormulaElement node = node1;
			String key =  node.key;
			de.telnetec.math.Expression value = node.args[0].evaluate();
			if (key.equals("EPS") && value.type() == 2) {
				eps.assign((Complex) value);
			}
			if (key.equals("eps") && value.type() == 2) {
				eps.assign((Complex) value);
			}
		}

		((Variable) target).push();
		// arg3 is evaluated after the push, and it is evaluated again before each sample, because
		// mem is changed in place.
		Expression variable = arg3.evaluate();
		
		if (!variable.isNull()) {
	
		// evaluate the source at x - eps and at x + eps and join both results
		mem.assign((Complex) arg3.evaluate());
		mem.sub(eps);
		((Variable) target).assign(mem);
		Expression expression2 = source.evaluate();
		if (expression2.isNull()) {res2=null; }else 

		if (expression2.type() == 2) {

			// A numeric sample becomes the vector (x - eps, f(x - eps), 1).
			acc.setCoords(mem,(Complex)expression2,Complex.ONE);
		
			mem.assign((Complex) arg3.evaluate());
			mem.add(eps);
			((Variable) target).assign(mem);
			Expression expression2a = source.evaluate();
			
			if (expression2a.isNull() || expression2a.type()!=2 )  {res2=null; }else {
				acc2.setCoords(mem,(Complex)expression2a,Complex.ONE);
				res2.setJoin(acc,acc2).normalize();
				res2.kind=2;
			}
		} else if (expression2.type() == 14 && ((TupleList)expression2).isSegment()) {

			// A result that is a segment-shaped list is converted by setFrom, and the second
			// sample must then be a segment too.
			acc.setFrom((TupleList)expression2);
        
			mem.assign((Complex) arg3.evaluate());
			mem.add(eps);
			((Variable) target).assign(mem);
			Expression expression2a = source.evaluate();
			if (expression2a.isNull() || 
					expression2a.type()!=14 || !((TupleList)expression2a).isSegment())  {res2=null; }else {
				acc2.setFrom((TupleList)expression2a);
				res2.setJoin(acc,acc2).normalize();
			res2.kind=2;
			}
		} else {res2=null; }
		} else {res2=null; }
		// The pop happens on every path that reaches this line, so the push above stays balanced.
		context.getPorts().namespace.hashVariable.pop();
       
		if (res2!=null) {
			// A copy is returned because res2 is reused and overwritten by the next evaluation.
			return res2.copy();
		} else {
			// res2 was set to null on failure, so it has to be allocated again before the next
			// call uses it.
			res2 = new Vec(0, 0, 0);
			return BlankFormula.INSTANCE;
		}
	}
}
