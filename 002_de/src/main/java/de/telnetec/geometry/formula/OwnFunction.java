/*
 * Represents a user-defined function: a right-side formula, its variable list, and
 * variable-to-value bindings. evaluate applies the bindings as local variables, then evaluates the
 * right side with modifier values set as temporary locals and the function pushed on the
 * compiler's stack. It copies the result and finally removes the bindings. Every local variable
 * created along the way is removed afterwards in the matching release step.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.toolkit.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class OwnFunction extends Term {

	/** 
	 *  number of arguments of f, e.g. 2 for f(x,y)
	 */
	protected int arity;

	/**
	 *  original arguments of f
	 */
	private ArrayList args;

	/**
	 *  variables of the definition
	 */
	protected ArrayList<Formula> vars;

	/**
	 * values bound to variables, set as local variables while evaluating
	 */
	protected ArrayList<Pair<Variable,FormulaValue>> bindings= new ArrayList<Pair<Variable,FormulaValue>>();

	/**
	 * This stays Nada until setRightSide is called.
	 */
	protected Formula rightSide= Nada.INSTANCE;
	
	private Formula rightSidePredefined= Nada.INSTANCE;

	public OwnFunction(CindyScriptCompiler csc) {
		super(csc);
	}

	public void setRightSide(Formula formula) {
		rightSide = formula;
	}
	
	public Formula getRightSidePredefined() {
		return rightSidePredefined;
	}
	
	public void setRightSidePredefined(Formula rightSidePredefined) {
		this.rightSidePredefined = rightSidePredefined;
	}

	public void setVars(ArrayList<Formula> vars) {
		this.vars= vars;
	}

	/**
	 * vars must already be set by setVars, because this method clears and refills that same list.
	 */
	public void setVarNames(Collection<Formula> names) {
		vars.clear();
		vars.addAll(names);
	}

	/**
	 * binding for certain arguments. Its necessary to use exactly the variables of the function defintion.
	 * e.g. if the origin definition is f(x,y)= x^2+y, you can rebind f(0,z) by
	 * <p>
	 * bind(x, z);
	 * bind(y, 0);
	 */
	public void addBinding(Variable variable, FormulaValue value) {
		// Each call appends a pair. The same variable added twice gets two local variables in
		// applyBindings and two removals in releaseBindings.
		bindings.add(new Pair(variable, value));
	}

	public void printBindings() {
		System.err.println("BINDINGS OF: "+getOper());
		System.err.println("bindings = " + bindings);
	}

	/**
	 * Must be paired with releaseBindings, which removes exactly the local variables created here.
	 */
	public void applyBindings() {
		for(Pair<Variable, FormulaValue> p: bindings) {
			p.fst.createLocalVar();
			p.fst.setValue(p.snd);
		}
	}

	public void releaseBindings() {
		for(Pair<Variable, FormulaValue> p: bindings) {
			p.fst.removeLocalVar();
		}
	}

	public FormulaValue evaluateRightSide() {
		preHandleModifiers();
		// The function is pushed before the right side runs and cleanupVStack is called after it.
		csc.pushVStack(this);
		FormulaValue erg = rightSide.evaluate();
		csc.cleanupVStack();
		postHandleModifiers();
		return erg;
	}

	@Override
	public FormulaValue evaluate() {
		applyBindings();

		FormulaValue out= evaluateRightSide();
		// The result is copied while the bindings are still in place, before they are released.
		out= out.copy();

		releaseBindings();

		return out; 
	}

	private ArrayList<Variable> modifierlist= new ArrayList<Variable>();

	/**
	 * A modifier is applied only when its key names an existing variable and its value is not
	 * null. Each variable it applies is recorded so that postHandleModifiers removes its local
	 * copy.
	 */
	void preHandleModifiers() {
		modifierlist.clear();

		for(int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();

			FormulaValue existing= csc.getDispatcher().namespace.getVariable(key);
			FormulaValue modValue= mod.argus[0].evaluate();
			
			if(!existing.isNull()) {
				if(!modValue.isNull()) {
					Variable v= (Variable) existing;
					v.createLocalVar();
					v.setValue(modValue);
					modifierlist.add(v);
				}
			}
		}
	}

	void postHandleModifiers() {
		Iterator<Variable> it= modifierlist.iterator();
		while(it.hasNext()) {
			Variable v= it.next();			
			v.removeLocalVar();
		}
	}

	/**
	 * The copy shares arity, args, vars and rightSide by reference and gets its own bindings list
	 * holding the same pairs. rightSidePredefined is not copied and stays Nada.
	 */
	public OwnFunction localCopyForJob() {
		OwnFunction res= new OwnFunction(csc);

		res.arity=arity;
		res.args= args;
		res.vars= vars;
		res.rightSide= rightSide;

		Iterator itb= bindings.iterator();
		while(itb.hasNext()) {
			Pair<Variable,FormulaValue> t= (Pair<Variable,FormulaValue>) itb.next();
			res.addBinding(t.fst, t.snd);
		}
		return res;
	}	
}
