/*
 * Returns three numbers from the AMS reader as a list when the reader can be used, and otherwise
 * returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.AMSReaderHelper;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.toolkit.OS;

public class OpAMSData extends Term {
public OpAMSData(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}
static boolean amsUsable,init;

Complex x=new Complex(),y=new Complex(),z=new Complex();

@Override
public FormulaValue evaluate() {
	// Usability is checked once and stored in static fields, so it holds for every instance
	// afterwards.
	if (!init)
	{
	amsUsable=OS.macosx&&!Preferences.isApplet()&&AMSReaderHelper.isAmsUsable();
	init=true;
	}

	CEnum en=createListVal();
	
	if (amsUsable)
		{
		// The same three Complex objects go into every list, so lists returned earlier show later
		// readings.
		en.add(x);
		en.add(y);
		en.add(z);
	
		int[] data=AMSReaderHelper.getAmsData();
	
		x.real=data[0];
		y.real=data[1];
		z.real=data[2];
	
		return en;
		}
	
	return Nada.INSTANCE;
}
}
