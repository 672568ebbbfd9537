/*
 * Script function createconstruction: asks the geometry manager for a new port with a null
 * graphics configuration and returns that port's name as a string.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Port;

import java.awt.GraphicsConfiguration;

@CindyScriptFunction(name = "createconstruction")
public class CreateConstruction extends AbstractCindyFunction {

	public CreateConstruction(CindyScriptCompiler c) {
		super(c);
	}

	@Override
	public MathValue evaluate() {
		Port port = Application.getGeometryManager().createPort((GraphicsConfiguration) null);
		return new StringValue(context, port.name);

	}

}
