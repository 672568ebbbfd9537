/*
 * Returns the current local time of day as a four-element list: hour from 0 to 23, then minute,
 * second and millisecond.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

import java.util.Calendar;

public class TimeNode extends CompoundFormula {
	private Complex hours = new Complex();
	private Complex minutes = new Complex();
	private Complex seconds = new Complex();
	private Complex millis = new Complex();

	public TimeNode(CindyScriptCompiler b) {
		super(b);
	}

	public final de.telnetec.math.Expression evaluate() {
		TupleList vec = this.asList();
		vec.add(hours);
		vec.add(minutes);
		vec.add(seconds);
		vec.add(millis);

		Calendar cal = Calendar.getInstance();
		// The same four Complex objects are reused on every call, so each evaluation overwrites
		// their values.
		hours.i=cal.get(Calendar.HOUR_OF_DAY);
		minutes.i=cal.get(Calendar.MINUTE);
		seconds.i=cal.get(Calendar.SECOND);
		millis.i=cal.get(Calendar.MILLISECOND);

		return vec;
	}

	
}
