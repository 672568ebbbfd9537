/*
 * A named variable node with a stack of Formula slots for nested local scopes, where varind marks
 * the active slot and -1 means no local scope. Without a local scope, evaluate can return the
 * construction element of the same name; otherwise it returns the stored value, evaluating a
 * stored Term. Each evaluate counts nesting depth and stops past 250 levels. setValue and clear
 * write into the active slot or into the variable itself.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;
import java.util.Vector;

public class Variable extends Term{

	public int getType() {
		return VARIABLE;
	}

	public Variable(CindyScriptCompiler csc) {
		super(csc);
	}

	/**
	 * Slots are never removed, only varind lowered, so later scopes reuse them: create, create,
	 * remove, create leaves two slots with varind 1.
	 */
	Vector<Formula> stack = new Vector<Formula>();
	int varind=-1;
	public Formula createLocalVar(){
		Formula f;
		if(stack.size()>varind+1){
		
			varind++;
			f = stack.elementAt(varind);
		}else{

		 f = new Formula(csc);
			stack.addElement(f);
			varind++;
		}
		f.setCode(expr);
		return f;
	}
	public Formula removeLocalVar(){
		if(varind>-1)
		varind--;
		return Nada.INSTANCE;
	}
	/**
	 * Falls back to this variable when no slot is active or the chosen formula reports isNull.
	 */
	public Formula getActual(){
		Formula f = Nada.INSTANCE;
		if(varind>-1){
			f = stack.elementAt(varind);
		}
		if(!f.isNull()){
			return f;
		}
		return this;
	}
	int recursion = 0;
	int recursionlimit = 250;
	public boolean testForInterruptAndShowMessage() {
		if(super.testForInterruptAndShowMessage()){
			return true;
		}
		if(recursion>recursionlimit){
			csc.getAssignments().showInterruptMessage(
					"Recursion limit " + recursionlimit +
					" reached by " + this.expr
			);
			return true;
		}
		return false;
	}
	public FormulaValue evaluate(){
		// Every return path decrements, so recursion equals current nesting depth; past 250 the
		// interrupt message is shown and Nada returned.
		recursion++;
		if(testForInterruptAndShowMessage()){
			recursion--;
			return Nada.INSTANCE;
		}
		Formula f = getActual();
		if(varind==-1){ //bei lokalen Namen keinen Element-Lookup...
			PGElement el = csc.getConstruction().findElementByName(expr);
			// The element wins only while the variable's own value is null; number elements yield
			// their defaultVal.
			if(el!=null && f.out.isNull()){
				recursion--;
				if(el.isNumber()) return el.defaultVal();
				return el;
			}
		}
		if(f.out.isTerm()) {
			((Term)(f.out)).setModifiers(getModifiers());
			FormulaValue erg = ((Term)(f.out)).evaluate();
			recursion--;
			return erg;
		}else{
			recursion--;
			return f.out;
		}
	}
	public FormulaValue setValue(FormulaValue val){
		Formula f = getActual();
		// Copies the value; setValueNoCopy stores the same object.
		f.out = val.copy();
		return f.out;
	}
	public FormulaValue setValueNoCopy(FormulaValue val){
		Formula f = getActual();
		f.out = val;
		return f.out;
	}
	
	public FormulaValue clear(){
		// Drops all local scopes first, so the base value is blanked.
		varind = -1;
		Formula f = getActual();
		f.out = Nada.INSTANCE;
		return f.out;
	}
	public String getIdentifier() {
		// Name plus its binding index from varbindings, or 0 if unbound.
		Integer ii = csc.varbindings.get(expr);
		if(ii==null){
			return expr + " 0";
		}
		return expr + " " + ii.toString();
	}
	public boolean isVariable(){
		return true;
	}
	public ArrayList<Variable> freeVars(ArrayList<Variable> vars,ArrayList<Formula> visited){
		csc.getDispatcher().namespace.getProtectedVariable(expr);
		// Adds itself at most once; visited is not consulted here.
		if(!vars.contains(this)) vars.add(this);
		return vars;
		
	}
	public ArrayList<Variable> plotVars(ArrayList<Variable> vars){
		FormulaValue var = csc.getDispatcher().namespace.getProtectedVariable(expr); //not local
		// A variable with a non-null protected value is not a plot variable.
		if(var!=null && !var.isNull()) return vars;
		if(!vars.contains(this)) vars.add(this);
		return vars;
		
	}

	public String nicePrint() {
		return expr;
	}
	public String operText() {
		return expr;
	}

	
}
