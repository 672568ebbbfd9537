/*
 * Base node of a parsed script expression, which is itself a FormulaValue. It keeps the source
 * text, the argument nodes and the compiler that receives warnings and interrupt checks. The base
 * evaluate returns Nada and most queries return fixed defaults, for subclasses to override, while
 * the create*Val helpers store a fresh result in out and return it. The printing methods walk the
 * argument array recursively, and evaluateAndVal and homogval turn evaluated geometric elements
 * into plain or homogeneous values.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

import java.io.PrintStream;
import java.util.ArrayList;

import org.python.core.PyObject;
import org.python.core.PyString;

public class Formula implements FormulaValue, CompiledCode {
	
	/**
	 * Source text of the node; toString and getExpr return it, and setCode replaces it.
	 */
	protected String expr = "";
	
	/**
	 * Stays null until getModifiers first asks for it or setModifiers supplies a list.
	 */
	private ArrayList<OpModifier> modifiers;
	
	protected CindyScriptCompiler csc;
	public FormulaValue out;		//reference to the  output value
	
	/**
	 * Shared empty array, so nodes without arguments need no array of their own; argus starts as
	 * this.
	 */
	private static final Formula[] NO_ARGUMENTS = new Formula[0];
	
	public String nicePrint(CindyFormatter f) {
		return nicePrint();
	}
	
	/**
	 * Constructor of an Element Matching a specific dispatcher.
	 */
	public Formula(CindyScriptCompiler csc){
		this.csc=csc;
		// Without a compiler, out stays null until a create*Val call sets it.
		if (csc!=null)
			out=Nada.INSTANCE;
	}

	/**
	 * Child nodes in argument order; setArguments replaces the whole array, and the printing and
	 * debug walks read it.
	 */
	protected Formula[] argus = NO_ARGUMENTS;
	
	public void toVec(Vec v) {
	}
	
	public void warning(String err) {
		// Needs a compiler, because the text is added to the warning lines of its assignments.
		csc.getAssignments().addWarningTextLine(err);
	}
	
	public void typeMismatch(String err, String oper) {
		String s=err;
		// Longer messages keep their first 37 characters plus "...", 40 in all; a 50-character
		// message keeps characters 0 to 36.
		if (s.length()>40) {
			s = s.substring(0,37)+"...";
		}
		warning("Potential type mismatch in \""+oper+"\" --> "+s);
	}
	
	public String getIdentifier() {
		// Class.toString() gives "class " plus the full name, so only the part after the last dot
		// is kept, e.g. "class de.telnetec.geometry.formula.Formula" gives "Formula".
		String s = this.getClass().toString();
		int i =s.lastIndexOf('.');
		return s.substring(i+1,s.length());
	}
	
	/**
	 * Arguments of this operator will taken.
	 * 
	 * @param arguments
	 */
	public final void setArguments(ArrayList<Formula> arguments) {
		// Copies the list into a new array, so later changes to the list do not reach argus.
		argus=arguments.toArray(new Formula[arguments.size()]);
	}
	
	public FormulaValue asKindOfVec() {
		return this;
	}
	
	/**
	 * @return a new, empty list value that also becomes the output value
	 */
	public CEnum asEnum() {
		return createListVal();
	}
	
	public boolean lessthen(FormulaValue v) {
		return false;
	}
	
	public boolean isTerm() {
		return false;
	}
	
	public String toTeXForm() {
		return "";
	}
	
	public PyObject coerceToPy() {
		return new PyString(this.toString());
	}
	
	public boolean getAsBoolean() {
		return false;
	}
	public double getAsDouble() {
		return Double.NaN;
	}
	
	public boolean isMathLike() {
		return false;
	}
	
	public boolean isTrue() {
		return false;
	}
	
	public int getType() {
		return FORMULA;
	}
	
	public void setCode(String e) {
		expr = e;
	}
	
	public String getExpr() {return expr;}
	
	public String toString() {
		return expr;
	}
	
	public String toStringOrig() {
		// Object's own class-and-hash text, used where expr would say nothing, as in the
		// diagnostic print of evaluateAndVal.
		return super.toString();
	}

	public FormulaValue evaluate() {
		return Nada.INSTANCE;
	}
	
	public boolean isErrorMessage() {
		// True only for subclasses whose getType reports PARSEERROR.
		return getType()==PARSEERROR;
	}
	
	public ScriptCompiler getScriptCompiler() {
		return csc;
	}
	
	/**
	 * new Complex Value
	 */
	public Complex createComplexVal() {
		// Each create*Val method replaces out with a fresh value and returns that same object with
		// its concrete type, so the caller fills in the result in place.
		out = new Complex();
		return (Complex) out;
	}

	/**
	 * new FormulaString
	 */
	public FormulaString createStringVal() {
		out = new FormulaString(csc);
		return (FormulaString) out;
	}

	/**
	 * new Bool Value
	 */
	public Bool createBoolVal(){
		out = new Bool();
		return (Bool) out;
	}
	
	/**
	 * new List Value
	 */
	
	public CEnum createListVal() {
		out = new CEnum();
		return (CEnum) out;
	}

	/**
	 * Evaluates the argument; for a geometric element it returns its default value,
	 * for null it returns NADA, else the evaluated value.
	 */
	public FormulaValue evaluateAndVal(Formula arg) {
		FormulaValue val=arg.evaluate();
		if (val==null) {
			// The node's Object text goes to standard output before Nada is returned.
			System.out.println("arg = "+arg.toStringOrig());
			return Nada.INSTANCE;
		}
		// PGElement values are unwrapped to defaultVal; the static val method applies the same
		// rule to a value that is already evaluated.
		if(val.getType()==PGELEMENT) {
			PGElement elem=(PGElement)val;
			return elem.defaultVal();
		}
		return val;
	}
	
	protected String debug() {
		// One string: this node's Object text, then for each argument "arg" plus its index
		// followed by that argument's own debug text, recursively.
		StringBuffer r =new StringBuffer(super.toString());
		for(int i=0;i<argus.length;i++){
			Formula a=argus[i];	
			r.append("arg").append(i);
			r.append(a.debug());
		}
		return r.toString();
	}

	public static FormulaValue val(FormulaValue val) {
		if(val.getType()==PGELEMENT) {
			PGElement elem=(PGElement)val;
			return elem.defaultVal();
		}
		return(val);		
	}
	
	/**
	 * Evaluates the argument as homogeneous vector: geometric elements give their
	 * homogeneous value, 2-vectors get a 1 appended, vectors are returned as they are,
	 * everything else gives NADA.
	 */
	public FormulaValue homogval(Formula arg) {
		FormulaValue val=arg.evaluate();
		if(val.getType()==PGELEMENT) {
			PGElement elem=(PGElement)val;
			return elem.homogVal();
		}
		// A 2-vector [x,y] becomes [x,y,1]; the 1 is added to the value returned by copy(), and
		// the usage of the evaluated list is carried over.
		if (val.getType()==ENUM && ((CEnum) val).isVec2()) {
			CEnum v=(CEnum)val.copy();
			v.add(new Complex(1));
			v.usage = ((CEnum) val).usage;
			return v;
		} 
		// Lists that pass isVec come back as they are, without a copy.
		if (val.getType()==ENUM && ((CEnum) val).isVec()) {
			return val;
		}
		return Nada.INSTANCE;
	}
	
//	------ output
	
	public String nicePrint() {
		return "";
	}
	
	public void structuredPrint(Formula arg, PrintStream out, int indent) {
		// A missing argument prints as "----" at the given indentation.
		if (arg == null) {
			for (int j=0;j<indent;j++) out.print(" ");
			out.println("----");
		}
		else {
			arg.structuredPrint(out, indent);
		}
	}
	
	public void structuredPrintArgs(PrintStream out, int indent) {
		for (Formula argu : argus) {
			structuredPrint(argu, out, indent);
		}
	}
	/**
	 * Prints the identifier after indent spaces, then each argument two spaces deeper; a node with
	 * two leaf arguments at indent 0 prints its name, then two lines indented by 2.
	 */
	public void structuredPrint(PrintStream out, int indent) {
		for (int i=0;i<indent;i++) {
			out.print(" ");
		}
		out.println(getIdentifier());
		structuredPrintArgs(out, indent+2);
	}

	public String operTextArgs() {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		// Joins each argument's operText with commas inside parentheses; a node without arguments
		// gives "()".
		for (int i=0;i<argus.length;i++) {
			if (i!=0)
				sb.append(",");
			Formula argu = argus[i];
			sb.append(argu.operText());
		}
		sb.append(")");
		return sb.toString();
	}
	
	public String operText() {
		// Nests recursively: a node with one FormulaString argument a gives its identifier
		// followed by ("a").
		return getIdentifier().concat(operTextArgs());
	}

	public FormulaValue copy() {
		// Nodes are not duplicated; copy returns this same object.
		return this;
	}
	
	public boolean testForInterruptAndShowMessage() {
		// A true result means the caller should stop, and the abort message has already been
		// shown.
		if (csc!=null && csc.getAssignments().interrupted) {
			csc.getAssignments().showInterruptMessage("Calculation Aborted");
			return true;
		}
		return false;
	}
	
	public ArrayList<Variable> plotVars(ArrayList<Variable> vars) {
		return vars;
	}

	public ArrayList<Variable> freeVars(ArrayList<Variable> vars) {
		// Starts with an empty visited list; overrides of the two-argument form, such as
		// FunctionWrapper, use it to walk each function body only once.
		freeVars(vars, new ArrayList<Formula>());
		return vars;
	}
	
	public ArrayList<Variable> freeVars(ArrayList<Variable> vars, ArrayList<Formula> visited) {
		return vars;
	}
	
	public void setCondensedCode(String expr) {}
	
	public ArrayList<OpModifier> getModifiers() {
		if (modifiers==null) {
			modifiers = new ArrayList<OpModifier>(2);
		}
		return modifiers;
	}
	
	public void setModifiers(ArrayList<OpModifier> al) {
		this.modifiers=al;
	}
	
	public boolean isNull() {
		return false;
	}
	
	public static FormulaValue ifNullNada(FormulaValue mover) {
		// Maps null to Nada, so callers can call methods on the result.
		return mover==null ?  Nada.INSTANCE : mover;
	}

	public boolean isVariable() {
		return false;
	}
	
	public boolean isList() {
		return false;
	}
	
}
