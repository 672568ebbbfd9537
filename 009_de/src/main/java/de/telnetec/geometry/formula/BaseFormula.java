/*
 * Base node of compiled script formulas. Each node holds its child nodes in args, and a compiler
 * used for logging and variable access. Its result slot is replaced with a fresh value by the newX
 * helpers on every call. Subclasses override execute; the defaults here return the empty node,
 * report type code 10 and treat the node as defined. Helpers evaluate arguments, unwrap
 * construction elements through getEvaluatedValue or getFallbackValue, and build text signatures
 * from the argument tree. Named options live in an attachments list that is created on first use.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;

import java.util.ArrayList;
import java.util.Vector;

public class BaseFormula implements Value, CompiledScript {

	public String format(Attribute attribute) {
		return emptyText();
	}


	protected String text = "";

	private ArrayList attachments;
	protected CindyScriptCompiler compiler;
	/**
	 * Set to the empty node when a compiler is given; with a null compiler it stays null until a
	 * newX helper runs.
	 */
	public Value result;

	/**
	 * Starts as an empty array, so argListString and signature work before setElements is called.
	 */
	protected BaseFormula[] args = new BaseFormula[0];

	public BaseFormula(CindyScriptCompiler c) {
		compiler = c;
		if (c != null)
			result = EmptyNode.INSTANCE;
	}

	public void applyVector(Vec v) {
	}

	public void report(String s) {
		compiler.logger().write(s);
	}

	public void warnMismatch(String opname, String actual) {
		// Names longer than 40 characters are cut to 37 characters plus three dots. For example, a
		// 50-character name shows as its first 37 characters and "...".
		if (opname.length() > 40)
			opname = opname.substring(0, 37) + "...";
		report(
			"Potential type mismatch in \""
				+ actual
				+ "\" --> "
				+ opname);
	}

	public String simpleClassName() {
		// Class.toString gives "class " followed by the qualified name, and only the part after
		// the last dot is kept. For example, "class a.b.SortFormula" gives "SortFormula".
		String s = getClass().toString();
		return s.substring(s.lastIndexOf('.') + 1, s.length());
	}

	/**
	 * Nodes hand out themselves rather than a duplicate.
	 */
	public Value copy() {
		return this;
	}

	public ComplexMatrix asCindyList() {
		return newList();
	}

	public boolean isLessThan(Value v) {
		return false;
	}

	public boolean isOperator() {
		return false;
	}


	public boolean isBoolean() {
		return false;
	}

	public int typeCode() {
		return 10;
	}

	public void setText(String s) {
		text = s;
	}

	public String getText() {
		return text;
	}

	public String toString() {

	return text;
}
	/**
	 * Object.toString form, with class name and hash code, for diagnostics where toString would
	 * give the script text.
	 */
	public String plainToString() {
		return super.toString();
	}

	public Value execute() {
		return EmptyNode.INSTANCE;
	}

	public boolean isDeferred() {
		// True only for subclasses whose typeCode returns 12; the default of 10 makes it false.
		return typeCode() == 12;
	}

	/**
	 * Each newX helper stores a new object in result and returns it with its concrete type, so
	 * each call hands out a new object.
	 */
	public Complex newComplex() {
		result = new Complex();
		return (Complex) result;
	}
	public StringValue newString() {
		result = new StringValue(compiler);
		return (StringValue) result;

	}
	public BooleanValue newDouble() {
		result = new BooleanValue();
		return (BooleanValue) result;
	}

	public ComplexMatrix newList() {
		result = new ComplexMatrix();
		return (ComplexMatrix) result;
	}

	/**
	 * Runs the argument; a result with type code 11 is replaced by that element's evaluated value.
	 */
	public Value evaluateArg(BaseFormula arg) {
		// construction elements are replaced by their evaluated value

		Value res = arg.execute();
		if (res == null) {
			System.out.println("arg = " + arg.plainToString());
		}
		if (res.typeCode() == 11) return ((PGElement) res).getEvaluatedValue();
		return res;
	}


	/**
	 * Same unwrapping as evaluateArg, applied to a value that is already computed.
	 */
	public static Value resolvePointValue(Value getVal) {
		
		if (getVal.typeCode() == 11) {
				return ((PGElement)getVal).getEvaluatedValue();
		} else {
			return getVal;
		}
	}

	/**
	 * A type 11 result gives the element's fallback value. A two-entry list gives the simplified
	 * list with 1 appended and the original flags, so [x, y] becomes [x, y, 1]. A triple is
	 * returned as it is. Anything else, including numbers and longer lists, gives the empty node.
	 */
	public Value evaluateOrDefault(BaseFormula arg) {
		// construction elements yield their fallback value, pairs get a
		// third entry 1, triples are returned as they are

		Value res = arg.execute();
		if (res.typeCode() == 11)
			return ((PGElement) res).getFallbackValue();
		else {
				
			if (res.typeCode() == 14 
				&& ((ComplexMatrix)res).isPair()) 
			{
				
				ComplexMatrix a = (ComplexMatrix)(res.simplify());
				a.add(new Complex( 1));
				a.flags = ((ComplexMatrix)res).flags;
				return a;
				
			}
			if (res.typeCode() == 14 
				&& ((ComplexMatrix)res).isTriple()) 
			{
				return res;
				
			}
			return EmptyNode.INSTANCE;
			
		}
	}

	public String emptyText() {
		return "";
	}

	/**
	 * Builds "(" plus the comma-separated signatures of each argument plus ")", recursing through
	 * the tree; a node with no arguments gives "()".
	 */
	public String argListString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		for (int i = 0; i < args.length; i++) {
			if (i != 0)
				buffer.append(",");
			buffer.append(args[i].signature());
		}
		buffer.append(")");
		return buffer.toString();
	}

	/**
	 * For example, a node of class Foo whose two arguments have no arguments of their own gives
	 * "Foo(X(),Y())".
	 */
	public String signature() {
		return simpleClassName().concat(argListString());
	}


	public Value simplify() {
		return this;
	}

	/**
	 * Replaces args with the list entries in order; an entry that is not a BaseFormula makes the
	 * cast throw ClassCastException.
	 */
	public final void setElements(ArrayList elements) {
		args = new BaseFormula[elements.size()];
		for (int i = 0; i < elements.size(); i++) {
			args[i] = (BaseFormula) elements.get(i);
		}
	}


	/**
	 * Returns the namespace's hash variable, which SortFormula and DragFormula assign for each
	 * element or point.
	 */
	public static VariableRef hashOf(FunctionNamespace c) {
		return c.hash;
	}

	VariableRef getCurrentTarget() {
		return compiler.variables.arg1;
	}

	VariableRef getCurrentSource() {
		return compiler.variables.arg2;
	}

	/**
	 * A null compiler counts as not aborted. When the logger is flagged aborted, a note is logged
	 * on every check.
	 */
	public boolean checkAborted() {
		if (compiler != null && compiler.logger().aborted) {
			compiler.logger().note("Calculation Aborted");
			return true;
		}
		return false;
	}


	/**
	 * The default adds nothing, prints the formula text to standard error and returns the same
	 * vector.
	 */
	public Vector collectVariables(Vector data) {
		System.err.println("FORMULA:" + text + " NOTHING ADDED");
		return data;
	}


	public void setLabel(String s) {
	}

	/**
	 * Created on first request with capacity 2, so callers can read and add without a null check.
	 */
	public ArrayList getAttachments() {
		if (attachments == null) {			
			attachments = new ArrayList(2);
		}
		return attachments;
	}

	/**
	 * Stores the given list reference itself, so later getAttachments calls return that same list.
	 */
	public void setPoints(ArrayList polygon) {
		attachments = polygon;
	}

	public static String describeArg(BaseFormula arg) {
		
		// Undefined arguments print as "_?_" instead of their signature.
		if (arg.isUndefined()) {
			return "_?_";
		}
		
		return arg.signature();
	}
	public boolean isUndefined() {
		return false;
	}

	/**
	 * Maps null to the empty node, so callers always receive a Value.
	 */
	public Value orEmpty(Value c) {
		return c==null ? EmptyNode.INSTANCE : c;
	}

}
