/*
 * Holds the named values of the script language: variables by name, user-defined functions, and a
 * record of the values given to protected constants. init seeds the built-in constants through
 * putConstant, which registers each one and records its value. reset empties every table and
 * reseeds, whereas clearVariables keeps the Variable objects and only clears their values before
 * reseeding. getLocalBindings and applyBindings move a list of variable/value pairs into and out
 * of local variable scopes.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class Namespace {
	private static final Logger cat = Logger.getLogger(Namespace.class.getName());   
	private HashMap<String, Variable> variables = new HashMap<String, Variable>();

	private HashMap<String, FormulaValue> protectedVals = new HashMap<String, FormulaValue>();

	private HashMap<String, OwnFunction> functions = new HashMap<String, OwnFunction>();

	private CindyScriptCompiler csc;

	private ArrayList<Pair<Variable, FormulaValue>> localBindings;
	
	public Variable tab, newline, 
	                runVar,
                    runVar1,
                    runVar2;

	/**
	 * The compiler is looked up before init runs, because putConstant creates Variables with it.
	 */
	public Namespace(Dispatcher dispatcher) {
		csc = (CindyScriptCompiler)dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		cat.debug("New Namespace for dispatcher = "+dispatcher);
		init();
	}
	
	public void reset() {
	  functions.clear();
	  variables.clear();
        protectedVals.clear();
	  init();
	}

	public OwnFunction getFunction(String name) {
		return functions.get(name);
	}
	
	public OwnFunction removeFunction(String name) {
		return functions.remove(name);
	}

	public void putFunction(String name,OwnFunction f) {
		System.err.println("adding function "+name);
		functions.put(name,f);
	}

	/**
	 * A name that is not in the table reaches Formula.ifNullNada as null.
	 */
	public FormulaValue getVariable(String name) {
		return Formula.ifNullNada(variables.get(name));
	}

	public void putVariable(String name,Variable var) {
		variables.put(name,var);
	}

	/**
	 * The value is also recorded in protectedVals, so getProtectedVariable keeps returning it even
	 * after the variable itself is reassigned.
	 */
	public void putProtectedVar(String name, Variable var, FormulaValue value) {
		variables.put(name,var);
		var.setValue(value);
		protectedVals.put(name, value);
	}
	
        /**
         * Returns null for names that were never registered through putProtectedVar.
         */
        public FormulaValue getProtectedVariable(String name) {
          return protectedVals.get(name);
        }

	/**
	 * Reuses an existing Variable of that name, so references already held elsewhere keep pointing
	 * at the same object after init runs again.
	 */
	public Variable putConstant(String name,FormulaValue value) {
		Variable var = variables.get(name);
		if (var==null) var = new Variable(csc);
		var.setCode(name);
		putProtectedVar(name, var, value);
		return var;
	}
	
	/**
	 * Entries stay in the table; only their values are cleared, and init then restores the
	 * built-in constants.
	 */
	public void clearVariables() {
		Collection<Variable> en = variables.values();
		for (Variable variable : en) {
			variable.clear();
		}
		init();
	}

	public void init()
	{  
		putConstant("pi",Complex.PI);
		putConstant("\u03c0",Complex.PI);
		putConstant("i",new Complex(0.0,1.0));
		putConstant("true",new Bool(true));
		putConstant("false",new Bool(false));
		putConstant("nil",new CEnum());
		putConstant("simulationspeed",new Complex(0.0));
		putConstant("timestamp",new Complex(0.0));
		putConstant("loaddirectory",new FormulaString(csc));
		FormulaString tabc=new FormulaString(csc);
		tabc.string=String.valueOf('\t');
		tab = putConstant("tab",tabc);
		FormulaString newlinec=new FormulaString(csc);
		// newline is a line feed.
		newlinec.string=String.valueOf('\n');
		newline = putConstant("newline",newlinec);
		// Each of #, #1 and #2 starts as Nada; their Variables are kept in fields for direct
		// access.
		runVar  = putConstant("#",  Nada.INSTANCE);
		runVar1 = putConstant("#1", Nada.INSTANCE);
		runVar2 = putConstant("#2", Nada.INSTANCE);
	}

	public void dump(String s) {
		Collection<Variable> en2 = variables.values();
		for (Variable var:en2) {
		System.err.println(var+":"+var.getActual().out);
		}
	}

	/**
	 * Copies each variable's current value into its pair and then removes its local variable,
	 * undoing applyBindings; the pairs are changed in place. Returns null if no bindings were set.
	 */
	public ArrayList<Pair<Variable, FormulaValue>> getLocalBindings() { 
		if ( localBindings!=null )
			for ( Pair<Variable, FormulaValue> p : localBindings )
				{
				p.snd = p.fst.evaluate();
				p.fst.removeLocalVar();
				}
			return localBindings;
	}

	public void setLocalBindings(ArrayList<Pair<Variable, FormulaValue>> bindings) {
		localBindings = bindings;
	}

	
	/**
	 * For each pair, opens a local variable and assigns the stored value; getLocalBindings later
	 * reads the values back and closes these scopes.
	 */
	public void applyBindings() {
		if ( localBindings!=null )
			for ( Pair<Variable, FormulaValue> p : localBindings )
				{
				p.fst.createLocalVar();
				p.fst.setValue(p.snd);
				}
	}	
}
