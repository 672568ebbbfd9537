/*
 * Returns the width and height of a named image as a Vec2, looking the name up in the dispatcher's
 * media.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ImageData;
import de.telnetec.ports.MediaEntry;

public class OpImageSize extends Term {
	public OpImageSize(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull()) {return Nada.INSTANCE;}
		FormulaValue v2   =  argus[0].evaluate();
        
		// A non-string argument, or a name whose media entry is not ImageData, gives Nada without
		// a type-mismatch report.
		if (!(v2 instanceof FormulaString)) {return Nada.INSTANCE;}
		String name = ((FormulaString)v2).string;

		MediaEntry media = csc.getDispatcher().getMediaForName(name);

		if (media instanceof ImageData)
		{
			ImageData imageData = (ImageData) media;
			return new Vec2(imageData.getWidth(), imageData.getHeight());
		} else {
			return Nada.INSTANCE;
		}

	}
}
