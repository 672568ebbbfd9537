/*
 * Reads and writes indexed elements a[i] of strings and lists. Indices are 1-based, and a negative
 * index counts from the end. evaluate accepts one numeric index, or a list of indices that yields
 * a list of picks; an out-of-range pick logs a message and yields the blank formula. assignElement
 * either changes the evaluated string object's text directly, or sets one slot of the list
 * obtained from copy() and writes that list back through the first argument: a variable, a nested
 * ElementAccess (recursively) or an assignable reference.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * element access node like a[2]
 */
public class ElementAccess extends FormulaOperator {


	public final Expression evaluate() {
		if (args[0].isNull() || args[1].isNull())
			return BlankFormula.INSTANCE;
		Expression  targetMem;
		Expression target = args[0].evaluate();
		
		// The list branches read from the result of copy(), while the string branches use target
		// itself.
		targetMem = target.copy();
		Expression ind = evaluateArg(args[1]);
		if (target.type() == 13 && ind.type() == 2) {
			StringValue s2 = (StringValue) target;
		
			Complex x2 = (Complex) ind;
			// The cast truncates the real part toward zero, so 2.7 selects element 2; the
			// imaginary part is ignored.
			int index = (int) x2.real();
			// Example with length 5: index -1 becomes 5 and index 1 stays 1, and the decrement
			// below turns them into the 0-based 4 and 0. Index 0 becomes -1, and -6 becomes 0 and
			// then -1; both are rejected.
			if (index<0) index = s2.value.length() + index+1;
			index -= 1;
			if (index >= 0
					&& s2.value != null
					&& index < s2.value.length()) {

				// asNamed supplies the StringValue that carries the single picked character.
				StringValue tv = asNamed();
				tv.value = String.valueOf(s2.value.charAt(index));
				return tv;
			} else {
				log("String index out of range!");
				return BlankFormula.INSTANCE;
			}
		} else if  (targetMem.type() == 14 && ind.type() == 2) {
			TupleList tl = (TupleList) targetMem;

			Complex x2 = (Complex) ind;
			int index = (int) x2.real();
			if (index<0) index = tl.size() + index+1;
			index -= 1;
			if (index >= 0 && index < tl.size()) {

				return (Expression) tl.get(index);
			} else {
				log("Index out of range!");
				return BlankFormula.INSTANCE;
			}
		} else if (target.type() == 13 && ind.type() == 14) {//multi indexing
			StringValue s2 = (StringValue) target;
			TupleList ret=asList();
			TupleList ind2 = (TupleList) ind;
			for (int k=0;k<ind2.size();k++) {
				// An abort ends the loop early, and the partial list gathered so far is returned.
				if (isAborted()) break;
				Expression ind3 = (Expression) ind2.get(k);
				if (ind3.type()== 2 ) {
					Complex x2 = (Complex) ind3;
					int index = (int) x2.real();
					if (index<0) index = s2.value.length() + index+1;
					index -= 1;
				
				
					System.err.println("IND"+index);
					if (index >= 0
							&& index < s2.value.length()) {
	
						StringValue tv = asNamed();
						tv.value = ""+(s2.value.charAt(index));
						ret.add(tv);
					} else {
						log("String index out of range!");
						ret.add(BlankFormula.INSTANCE);
					}
				}else {
					ret.add(BlankFormula.INSTANCE);
				}
			}
			return ret;
		} else if (targetMem.type() == 14 && ind.type() == 14) {//multi indexing
			TupleList ret=asList();
			TupleList ind2 = (TupleList) ind;
			TupleList tl = (TupleList) targetMem;
			
			for (int k=0;k<ind2.size();k++) {
				if (isAborted()) break;
				Expression ind3 = (Expression) ind2.get(k);
				if (ind3.type()== 2 ) {
					Complex x2 = (Complex) ind3;
					int index = (int) x2.real();
					if (index<0) index = tl.size() + index+1;
					index -= 1;
				
				
				
					if (index >= 0
							&& index < tl.size()) {
	
						ret.add( (Expression) tl.get(index));
					} else {
						log("Index out of range!");
						ret.add(BlankFormula.INSTANCE);
					}
				}else {
					ret.add(BlankFormula.INSTANCE);
				}
			}
			return ret;
		} else if (target.type() == 13 && ind.type() == 14) {//multi indexing
			StringValue s2 = (StringValue) target;
			TupleList ret=asList();
			TupleList ind2 = (TupleList) ind;
			for (int k=0;k<ind2.size();k++) {
				if (isAborted()) break;
				Expression ind3 = (Expression) ind2.get(k);
				if (ind3.type()== 2 ) {
					Complex x2 = (Complex) ind3;
					int index = (int) x2.real();
					if (index<0) index = s2.value.length() + index+1;
					index -= 1;
				
				
					System.err.println("IND"+index);
					if (index >= 0
							&& index < s2.value.length()) {
	
						StringValue tv = asNamed();
						tv.value = ""+(s2.value.charAt(index));
						ret.add(tv);
					} else {
						log("String index out of range!");
						ret.add(BlankFormula.INSTANCE);
					}
				}else {
					ret.add(BlankFormula.INSTANCE);
				}
			}
			return ret;
		} else {
			// Any other combination of target and index kinds reports a type error.
			reportTypeError();
			return BlankFormula.INSTANCE;
		}
	}



	public ElementAccess(CindyScriptCompiler context) {
		super(context);
	
	}

	/**
	 * Writes value at the position given by args[1] in the value of args[0], using the same
	 * 1-based and negative-index rules as evaluate. Other target and index kinds are ignored
	 * without a message.
	 */
	public final void assignElement(Expression value) {
		
		Expression target = args[0].evaluate();
		Expression  targetMem = target.copy();
		
		Expression ind = evaluateArg(args[1]);
		if ( target.type() == 13 && ind.type() == 2) {
			StringValue s2 = (StringValue) target;
			
			Complex x2 = (Complex) ind;
			int index = (int) x2.real();
			if (index<0) index = s2.value.length() + index+1;
		
			index -= 1;
			if (index >= 0 && index < s2.value.length()) {
				
				// Example: "abcd" at index 2 with value "X" gives "a" + "X" + "cd" = "aXcd". The
				// value's text can be longer or empty, which changes the length of the string.
				s2.value =  s2.value.substring(0,index)+value.toText()+s2.value.substring(index+1,s2.value.length());
				
			} else {
				log("String index out of range!");
			}
		}else if (targetMem.type() == 14 && ind.type() == 2) {
			TupleList tl = (TupleList) targetMem;

			Complex x2 = (Complex) ind;
			int index = (int) x2.real();
			if (index<0) index = tl.size() + index+1;
			index -= 1;
			if (index >= 0 && index < tl.size()) {
				// This changes only the list from copy(), which is why it has to be written back
				// below.
				tl.set(index, value);
				
				// write the changed list back to where it came from
				if (args[0].type() == 8) {
					// A first argument of type 8 is a Variable; setTopValue stores the changed
					// list as its value.
					Variable v = (Variable) args[0];
					v.setTopValue(tl);
				} else if (args[0] instanceof ElementAccess) {
				
					ElementAccess ea = (ElementAccess) args[0];
					// For a[1][2], args[0] is a[1] and tl is that inner list with slot 2 replaced;
					// the recursive call then stores tl as slot 1 of a and writes a back.
					ea.assignElement(tl);
				} else if (args[0] instanceof AssignableRef) {
					AssignableRef ar = (AssignableRef) args[0];
					// Assignable references receive the list converted by toGeometry, not the list
					// itself.
					ar.assign(tl.toGeometry());
				}
			} else {
				log("Index out of range!");
			}
		} 
	}



}
