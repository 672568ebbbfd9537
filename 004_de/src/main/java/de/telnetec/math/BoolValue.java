/*
 * A mutable boolean that serves both as an assignable value and as a single-element expression,
 * reporting true, valid and non-empty exactly when it holds true.
 */
package de.telnetec.math;

import common.Instantiable;
import common.XmlWriter;
import de.telnetec.geometry.ChangeListener;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.formula.FormulaUtils;
import de.telnetec.geometry.formula.TupleList;

public final class BoolValue implements Instantiable, ChangeListener, Assignable, Expression {
	public boolean value ;

	public BoolValue() {
		value = false;
	}
	public BoolValue(boolean value) {
		this.value = value;
  }

	public final boolean getValue() {
		return value;
	}

	public final void setValue(boolean value) {
		this.value = value;
	}


	public final void assignFrom(Assignable value){
		// The argument must be a BoolValue; any other Assignable fails the cast.
		this.value = ((BoolValue)value).value;
	}

	
	public final BoolValue setFrom(BoolValue boolvalue) {
		value = boolvalue.value;
		return this;
	} 

	public void assignValue(boolean newvalue){
		value=newvalue;
	}
	

	public Object clone(){
		return new BoolValue(value);
	}
	public boolean sameAs(Object doublevalue){
      	return (value==((BoolValue)doublevalue).value);
	}
	public void copyTo(Object boolvalue){
		((BoolValue)boolvalue).value=value;

	}
	public void copyFrom(Object boolvalue){
		this.value=((BoolValue)boolvalue).value;
	}

	public boolean booleanValue() {
		return value;
	}

	public Instantiable newInstance(){
		return new BoolValue();
	}
	
	public Assignable copyValue(){
		// Returns a new, separate holder with the same value.
		BoolValue newbool = new BoolValue();
		newbool.assignFrom(this);
		return newbool;
    	}
		
	public String toString(){
	  return value?"true":"false";
	}
  
  public String toString2() {
  	return value? "true":"false"; 
   
  }

  public String format(GeometryFormatter gf) {
    return toString2();
  }
  
  public void setZero() {}
  public Expression copy() {
    return (BoolValue) copyValue();
  }
  public boolean isNull() {
    return false;
  }
  public void fillVec(Vec out) {
    return;
  }
	public boolean isNotEmpty() {
		return value;
	}

	
	public String toLatex(){
	   return value?"true":"false";
	}
  
	public boolean isTrue() {
		return value;
	}
	public boolean isValid() {
		return value;
	}
	public double getDefaultValue() {
    // Numeric form used as default: true is 1, false is 0.
    return value? 1:0;
  }
  
  public Expression toGeometry() {
    return this;
  }
  
  public TupleList asMatrix() {
    TupleList list = new TupleList();
    // The list holds this object itself, not a copy, so later changes to value show through it.
    list.add(this);
    return list;
  }
  
  public boolean isLessThan(Expression x) {
    // Arguments that do not count as a single element go to the general comparison; a single one
    // must be a BoolValue, and false is less than true, so only (false, true) returns true.
    if (x.count()!=1)
      return FormulaUtils.isLessThan(this, x);
    boolean b1 = value;
    return (!b1 && ((BoolValue) x).value) ? true : false;
  }
  
  public boolean isScalar() {
    // A boolean is not treated as a scalar even though count reports one element.
    return false;
  }
  
  public boolean isList() {
    return false;
  }
  
  public int count(){
    return 1;
  }
  
  public void onStateChanged(XmlWriter writer, boolean selected) {
		System.err.println("Cannot write XML Arg for a boolean");
		writer.writeLine("Here you would expect i2g for a boolean of value"+selected);
  }
  
}
