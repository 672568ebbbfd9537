package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;

public class FunctionWrapper extends Term {
	
	OwnFunction fun;

	ArrayList<Formula> args=new ArrayList<Formula>();
	
	/**
	 * Number of evaluations of this wrapper that are currently active; above recursionlimit the
	 * call is aborted.
	 */
	int recursion;
	
	int recursionlimit=250;
	
	public FunctionWrapper(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public int getType() {
		return FUNCTIONWRAPPER;
	}
	
	public ArrayList<Formula> getArgs() {
		return args;
	}
	
	public boolean testForInterruptAndShowMessage() {
		if (super.testForInterruptAndShowMessage()) {
			// Every active call undoes its own increment, so the counter is back at zero once
			// all of them have returned; evaluate() decrements before its early return.
			return true;
		}
		if (recursion>recursionlimit) {
			csc.getAssignments().showInterruptMessage("Recursion limit "+recursionlimit+" reached by "+this.expr);
			return true;
		}
		return false;
	}

	public FormulaValue evaluate() {
		// Counted before the check, so the depth includes this call.
		recursion++;
		
		if (testForInterruptAndShowMessage()) {
			recursion--;
			return Nada.INSTANCE;
		}
		
		FormulaValue val=Nada.INSTANCE,cc=null;

		if (fun.rightSide.isNull()) {
			// The function name is the text before the first '.' in expr.
			String s = fun.expr.substring(0,fun.expr.indexOf('.'));
			warning("Unknown function: "+s);
		}

		if (fun.vars!=null && !fun.rightSide.isNull()) {
			// All arguments are evaluated before any parameter gets a local instance, so the
			// argument expressions still see the caller's variables. The buffer is local, so an
			// argument that calls back into this call site cannot overwrite it.
			ArrayList<FormulaValue> argsbuf=new ArrayList<FormulaValue>();
			
			// One argument is evaluated for each parameter; args must hold at least
			// fun.vars.size() entries.
			for (int i=0;i<fun.vars.size();i++) {
				cc=args.get(i).evaluate();
				argsbuf.add(cc);
			}

			fun.applyBindings();

			// bind the evaluated arguments to local instances of the parameter variables
			for(int i=0;i<fun.vars.size();i++) {
				Formula o = fun.vars.get(i);
				if (o.getType()==VARIABLE) {
					Variable v = (Variable) o;
					v.createLocalVar();
					v.setValue(argsbuf.get(i));
				}
			}
			if (fun.rightSide instanceof OpCallJava) {
				// For a Java-backed body, the parameter variables themselves become its arguments.
				fun.rightSide.argus=fun.vars.toArray(fun.argus);
				fun.rightSide.setModifiers(this.getModifiers());
			}
			fun.setModifiers(this.getModifiers());
			val=fun.evaluateRightSide();
			// The result is copied before the local parameter instances are removed.
			val=val.copy();
			for(int i=0;i<fun.vars.size();i++) {
				Formula o = fun.vars.get(i);
				if (o.getType()==VARIABLE) {
					Variable v=(Variable)o;
					v.removeLocalVar();
				}
			}
			fun.releaseBindings();
		}
		
		recursion--;
		return  val;
	}
	
	public OwnFunction getFun() {
		return fun;
	}
	
	public void setFun(OwnFunction fun) {
		this.fun = fun;
	}
	
	public String getIdentifier() {
		return "FUN:"+getFun().getExpr();
	}

	public ArrayList<Variable> plotVars(ArrayList<Variable> vars) {
		for (Formula f : args) {
			f.plotVars(vars);
		}
		return vars;
	}	
	
	public ArrayList<Variable> freeVars(ArrayList<Variable> vars, ArrayList<Formula> visited) {
		for (Formula f : args) {
			f.freeVars(vars, visited);
		}
		
		// Each function body is walked once per query, so recursive functions do not loop forever.
		if (!visited.contains(this)) {
			visited.add(this);
			OwnFunction fun2=getFun();
			fun2.rightSide.freeVars(vars, visited);
		}
		
		return vars;
	}
	
}
