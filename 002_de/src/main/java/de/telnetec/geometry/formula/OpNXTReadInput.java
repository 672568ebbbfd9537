/*
 * Script operator that evaluates to the complex number 0.0 and constructs an I2CSensor on port S1
 * on each evaluation; building the operator switches NXTCommand verification on.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

import icommand.nxt.I2CSensor;
import icommand.nxt.SensorPort;
import icommand.nxt.comm.NXTCommand;

public class OpNXTReadInput extends Term {

    public OpNXTReadInput(CindyScriptCompiler csc) {
        super(csc);
        NXTCommand.setVerify(true);
    }

    public FormulaValue evaluate() {

        Complex value = createComplexVal();

        new I2CSensor(SensorPort.S1,(byte) 0x09);
        value.assign(0.0);

        return value;
    }
}
