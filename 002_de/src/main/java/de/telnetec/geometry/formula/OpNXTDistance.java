/*
 * Reads the ultrasonic distance from an NXT sensor on port S4 and returns it as a number. The
 * sensor object is created on the first evaluation and reused afterwards.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

import icommand.nxt.SensorPort;
import icommand.nxt.UltrasonicSensor;
import icommand.nxt.comm.NXTCommand;

public class OpNXTDistance extends Term {

	UltrasonicSensor us;
	
	public OpNXTDistance(CindyScriptCompiler csc) {
		super(csc);
		NXTCommand.setVerify(true);
	}

	@Override
	public FormulaValue evaluate() {

		
		if ( us == null )
			us = new UltrasonicSensor(SensorPort.S4);
		
		Complex en = createComplexVal();
		en.assign(us.getDistance());
		return en;
	}

	
	
}
