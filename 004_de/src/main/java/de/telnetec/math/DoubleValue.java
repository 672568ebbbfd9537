/*
 * A mutable double holder that can be assigned, copied and serialized, and can follow a
 * DoubleSetting by observing it.
 */
package de.telnetec.math;

import common.DoubleSetting;
import common.Instantiable;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public final class DoubleValue implements Instantiable, Assignable, Serializable, Observer {

	public double value ;

	public final double getValue() {
		return value;
	}
	public final void setValue(double value) {
		this.value = value;
	}
	public DoubleValue(){
		value = 0;
	}
	public DoubleValue(double value){
		this.value = value;
	}
	public final void assignFrom(Assignable value){
		this.value=((DoubleValue)value).value;
	}

	public Object clone(){
		return new DoubleValue(value);
	}
	public boolean sameAs(Object doublevalue){
		// Exact comparison: a NaN value never matches, and 0.0 matches -0.0.
		return (value==((DoubleValue)doublevalue).value);
	}
	public void copyTo(Object doublevalue){
		((DoubleValue)doublevalue).value=value;

	}
	public void copyFrom(Object doublevalue){
		this.value=((DoubleValue)doublevalue).value;
	}

	public void update(Observable obs, Object trans){
		// Notifications from other observables are ignored, and the passed argument is not used.
		if (obs instanceof DoubleSetting){
			value = ((DoubleSetting)obs).value;
		}
	}


	public Instantiable newInstance(){
		return new DoubleValue();
	}
	public Assignable copyValue(){
		// Built through assignFrom, so the copy is a separate holder with the same number.
		DoubleValue newdouble = new DoubleValue();
		newdouble.assignFrom(this);
		return newdouble;
    }
		public void setZero(){}
}
