/*
 * Mutable boolean value that plays several roles: an Assignable whose value is copied between
 * instances, an undo Restorer that saves from and restores into another Bool, and a FormulaValue
 * that formula code can order, print, test for truth and convert to Python or numbers. All state
 * is the public field b, which AssignableAdapterB also uses as its cache. assign, resembles, save
 * and restore cast their argument to Bool and throw ClassCastException for other types.
 */
package de.telnetec.math;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.FormulaHelper;
import de.telnetec.toolkit.XML;
import de.telnetec.toolkit.undo.Restorer;

import org.python.core.PyInteger;
import org.python.core.PyObject;

public class Bool implements Assignable,Restorer,FormulaValue,XMLArgCapable{
	
	public boolean b;

	public String nicePrint(CindyFormatter f) {
		return nicePrint();
	}

	public CEnum asEnum() {
		CEnum en=new CEnum();
		en.add(this);
		return en;
	}

	/**
	 * For another BOOL only false < true holds: false.lessthen(true) is true, while
	 * true.lessthen(false) and two equal values give false. Other types are handed to
	 * FormulaHelper.
	 */
	public boolean lessthen(FormulaValue v) {
		if(v.getType()!=BOOL)
			return FormulaHelper.lessthen(this, v);
		else{
			return (getValue()==false) && ((Bool)v).getValue();			
		}
  }
	
	public boolean isTerm() {
		return false;
	}
	public boolean isMathLike(){
		return false;
	}
	public int getType() {
		return BOOL;
	}

	public boolean equals(Assignable x) {
		if (x instanceof Bool) {
			return b == ((Bool) x).b;
		}
		return false;
	}
	
	public boolean getBool() {
		return b;
	}

	public void setBool(boolean b) {
		this.b = b;
	}

  public Assignable getAssignable() {
    return this;
  }
      
	public Bool() {
		b = false;
	}
	
	public Bool(boolean bo) {
		this.b = bo;
	}
	
	public void assign(Assignable x) {
		b = ((Bool) x).b;
	}
		
	public Bool assign(Bool x) {
		b = x.b;
		return this;
	}
	
	public void assign(boolean bb) {
		b = bb;
	}
		
	public boolean equals(Bool x) {
		return b == x.b;
	}
	
	public Object clone() {
		return new Bool(b); 
	}
	
	public boolean resembles(Object x) {
		return b == ((Bool) x).b;
  }

  /**
   * Copies this value into x, the reverse of save, which copies x's value into this.
   */
  public void restore(Object x) {
		((Bool) x).b = b;
	}
	
	public void save(Object x) {
		b = ((Bool) x).b;
	}
	
	public boolean getValue() {
		return b;
	}
	
	public boolean isWellDefined() {
		return true;
	}
	
  public Restorer newInstance() {
    return new Bool();    
  }

  public Assignable getCopy() {
    Assignable ret = new Bool();
    ret.assign(this);
    return ret;
  }  

	public String toString() {
		if(b)return "true";
		else return "false";
	}

	public String toPrintString(){
		if(b) return "true";
		else return "false";	
	}

	public String nicePrint(){
		return toPrintString();
	}

	public void recallCalled() {
	}

	/**
	 * Returns a new, independent Bool rather than this instance.
	 */
	public FormulaValue copy() {
		return (Bool)getCopy();
	}

	public boolean isNull() {
		return false;
	}

	/**
	 * A boolean serves as its own vector form, and toVec leaves vec unchanged.
	 */
	public FormulaValue asKindOfVec() {
		return this;
	}

	public void toVec(Vec vec) {
	}

	public boolean isTrue() {
		return b;
	}

	public String toTeXForm(){
		return b? "true": "false";
	}

	/**
	 * Python receives an integer 1 or 0, matching the 1.0 or 0.0 from getAsDouble.
	 */
	public PyObject coerceToPy(){
		return new PyInteger(b?1:0);
	}

	public boolean getAsBoolean(){
		return b;
	}

	public double getAsDouble(){
		return b?1.0:0.0;
	}

	public boolean isVariable(){
		return false;
	}

	/**
	 * No argument is written, only an error line on standard error and an XML comment that carries
	 * the value.
	 */
	public void writeXMLArg(XML out,boolean toCindy){
		System.err.println("Cannot write XML Arg for a boolean");
		out.writeComment("Here you would expect i2g for a boolean of value"+b);
	}

	public boolean booleanValue(){
		return b;
	}
}
