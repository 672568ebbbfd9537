/*
 * Reads the current local time once through Calendar and returns a list of hour (0–23), minute,
 * second and millisecond as numbers with only real parts set. For example, 14:05:09.250 gives [14,
 * 5, 9, 250].
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

import java.util.Calendar;

public class OpTime extends Term {
	public OpTime(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public FormulaValue evaluate() {
		CEnum en=createListVal();
		Complex h=new Complex(),m=new Complex(),s=new Complex(),ms=new Complex();
		en.add(h);
		en.add(m);
		en.add(s);
		en.add(ms);
		
		Calendar rightnow=Calendar.getInstance();
		
		h.real=rightnow.get(Calendar.HOUR_OF_DAY);
		m.real=rightnow.get(Calendar.MINUTE);
		s.real=rightnow.get(Calendar.SECOND);
		ms.real=rightnow.get(Calendar.MILLISECOND);
		
		
		return en;
	}
}
