/*
 * Represents a named variable with a stack of frames. push opens or reuses the frame above depth,
 * pop lowers depth without discarding frames, and current returns the top frame, or the variable
 * itself when no frame is open or the top frame is empty. evaluate prefers a named element when no
 * frame is open and no value is held; otherwise it returns the stored result, evaluating it first
 * if it is an operator.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class VariableRef extends OperatorBase {
	/**
	 * Frames stay in the stack after pop and are reused by the next push, so depth, not the stack
	 * size, marks the top.
	 */
	Vector stack = new Vector();

	public int typeCode() {
		return 8;
	}
	
	public VariableRef(CindyScriptCompiler c) { 			
		super(c);
	}
	
	int depth = -1;


	/**
	 * With two frames and depth 0, push moves to the existing frame 1; with depth 1 it appends a
	 * third frame. The pushed frame takes the variable's text.
	 */
	public BaseFormula push() {
	BaseFormula arg;
	if (stack.size() <= depth + 1) {
		arg = new BaseFormula(compiler);
		stack.addElement(arg);
		depth++;
	} else
		arg = (BaseFormula) stack.elementAt(++depth);
	arg.setText(super.text);
	return arg;
	}

	/**
	 * Depth never goes below -1, and the empty node is always returned.
	 */
	public BaseFormula pop() {
		if (depth > -1)
			depth--;
		return de.telnetec.math.EmptyNode.INSTANCE; 
	}


	public BaseFormula current() {
	BaseFormula arg = de.telnetec.math.EmptyNode.INSTANCE; 
	if (depth > -1) arg = (BaseFormula) stack.elementAt(depth);
	if (!arg.isEmpty()) return arg;
	return this;
	}

	boolean tracking = true;


	int recursionCount = 0;
	int recursionLimit = 250;

	  /**
	   * Neither an abort nor the limit of 250 changes the counter; each evaluate frame undoes its
	   * own increment.
	   */
	  public boolean checkAborted() {
		  if (super.checkAborted()) {
			  return true;
		  }
		  if (recursionCount > recursionLimit) {
	        compiler.decimalPoint().report("Recursion limit "
		        + recursionLimit
		        + " reached by "
		        + text);
	      return true;
		  }
		  return false;
	  }

	public de.telnetec.math.Value evaluate() {
		
		// The counter is raised before checkAborted so the limit includes this call, and every
		// return path below lowers it again.
		this.recursionCount++;
		
		if (checkAborted()) {
			this.recursionCount--;
			return de.telnetec.math.EmptyNode.INSTANCE;
		}

	    BaseFormula arg = current(); // no problem if i am variableref

	    // With no frame open, a named element takes precedence when the current result is empty: a
	    // transient element yields its evaluated value, and any other element is returned itself.
	    if (depth == -1) {
			PGElement element = compiler.variables().findElement(text);
			//if element exists and nothing is local, we can immediately return
			if (element != null && arg.result.isEmpty()) {
			    recursionCount--;
				 if (element.isTransient())
				    return element.getEvaluatedValue();
				 else
				 	return element;	
			}
	    }
	    
	    // Is it a function?
        if (arg.result.isOperator()) {
            de.telnetec.math.Value res = ((OperatorBase) arg.result).evaluate();
            this.recursionCount--;
            return res;
        } else {
            this.recursionCount--;
            return arg.result;
        }
          
	}

	/**
	 * assign stores a copy in the current frame, whereas setValue stores the given value itself.
	 */
	public de.telnetec.math.Value assign(de.telnetec.math.Value newvalue) {

			
			BaseFormula arg = current();

			arg.result = newvalue.copy();
			
			return arg.result;
	}

	public de.telnetec.math.Value setValue(de.telnetec.math.Value newvalue) {
		
			
		    BaseFormula arg = current();
		    arg.result = newvalue;
		    return arg.result;
	}

	/**
	 * Drops to depth -1 and clears the result that current then returns; the frames stay in the
	 * stack for reuse.
	 */
	public de.telnetec.math.Value reset() {
            depth = -1;
    	    BaseFormula arg = current();
    	    arg.result = de.telnetec.math.EmptyNode.INSTANCE;
    	    return arg.result;
        }

	/**
	 * Returns the text followed by the number registered for it in the compiler's currentPort map,
	 * or 0 when none is registered.
	 */
	public String simpleClassName() {
	
	String port;
	Integer i = (Integer) compiler.currentPort.get(text);
	if (i == null) port = " 0"; else port = " " + i.toString();
	return text + port;
	}
	
	/**
	 * A variable counts as free only while the compiler's variables hold no non-empty value for
	 * its name, and it is added to result at most once.
	 */
	public Vector collectVariables(Vector result) {
		de.telnetec.math.Value val = compiler.variables.getValue(text);
		if ((val == null || val.isEmpty()) && !result.contains(this))
			result.add(this);
		return result;
	}

	public String getText() {
		return text;
	}
	
	public String signature() {
		return text;
	}
}
