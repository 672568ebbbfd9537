/*
 * Reads the light percentage from an NXT light sensor on port S3 and returns it as a number,
 * creating the sensor on first use and reusing it afterwards.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

import icommand.nxt.LightSensor;
import icommand.nxt.SensorPort;
import icommand.nxt.comm.NXTCommand;

public class OpNXTLightsensor extends Term {

	LightSensor us;
	
	public OpNXTLightsensor(CindyScriptCompiler csc) {
		super(csc);
		NXTCommand.setVerify(true);
	}

	@Override
	public FormulaValue evaluate() {

		
		if ( us == null )
			us = new LightSensor(SensorPort.S3);
		
		Complex en = createComplexVal();
		en.assign(us.getLightPercent());
		
		return en;
	}

	
	
}
