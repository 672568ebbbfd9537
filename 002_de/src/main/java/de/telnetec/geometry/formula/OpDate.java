/*
 * Returns today's date from the default Calendar as the list [year, month, day] of complex
 * numbers.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

import java.util.Calendar;

public class OpDate extends Term {

    public OpDate(CindyScriptCompiler csc){
	super(csc); 
    }
    
    Complex d = new Complex();
    Complex m = new Complex();
    Complex y = new Complex();
    
    @Override
    public FormulaValue evaluate(){
	CEnum result = createListVal();
	// These can be added before their values are set because the list holds the objects
	// themselves, and their real parts are filled in below.
	result.add(y);
	    result.add(m);
	    result.add(d);

	    Calendar rightnow = Calendar.getInstance();
	    y.real = rightnow.get(rightnow.YEAR);
	    // Calendar months are zero-based
	    m.real = rightnow.get(Calendar.MONTH) + 1;
	    d.real = rightnow.get(rightnow.DAY_OF_MONTH);
	return result;
    }
}
