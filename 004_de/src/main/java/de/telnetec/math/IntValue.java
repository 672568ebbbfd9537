/*
 * A mutable int holder that can be assigned, copied and serialized, follows a FormatSetting when
 * observing one, and compares by value.
 */
package de.telnetec.math;

import app.export.FormatSetting;
import common.Instantiable;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public final class IntValue implements Instantiable, Assignable, Serializable, Observer {
	public int value ;

	public int hashCode(){
		// The hash is the value itself, matching equals, so holders with equal values land in the
		// same hash bucket.
		return value;
	}
	public int getValue() {
		return value;
	}

	public IntValue() {
		value = 0;
	}
	public IntValue(int value) {
		this.value = value;
  }

	public final void assignFrom(Assignable value){
		this.value = ((IntValue)value).value;
	}

	
	public void setValue(int value) {
		this.value = value;
	}
	public boolean equals(Object o){
    // Objects of other types never match, null included, since instanceof fails for them.
    return (o instanceof IntValue && value == ((IntValue)o).value);
  }

	public Object clone(){
		return new IntValue(value);
	}
	public boolean sameAs(Object intvalue){
      	return (value==((IntValue)intvalue).value);
	}
	public void copyTo(Object intvalue){
		((IntValue)intvalue).value=value;

	}
	public void copyFrom(Object intvalue){
		value =((IntValue)intvalue).value;
	}
	public void update(Observable obs, Object trans){
		// Only FormatSetting notifications change the value; others are ignored.
		if (obs instanceof FormatSetting)
			value = ((FormatSetting)obs).value;
	}


	public void assignValue(int newvalue){
		value=(int)newvalue;
	}
	

	public Instantiable newInstance(){
		return new IntValue();
	}
	
	public Assignable copyValue(){
		IntValue newint = new IntValue();
		newint.assignFrom(this);
		return newint;
    }
		
	public String toString(){
	  return value+"";
	}
	public void setZero(){}
}
