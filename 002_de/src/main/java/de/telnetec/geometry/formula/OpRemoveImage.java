/*
 * Removes the media entry whose name is the string argument from the dispatcher. Unknown names and
 * non-string arguments change nothing, and every path returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.ImageData;

public class OpRemoveImage extends Term {
	public OpRemoveImage(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		// The null check runs before evaluation, so an empty argument is never evaluated.
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue vb = argus[0].evaluate();
		
		if (vb.getType() == STRING) {
			String name = ((FormulaString) vb).string;
			
			ImageData old = (ImageData) csc.getDispatcher().getMediaForName(name);
			if (old != null) {
				csc.getDispatcher().removeMedia(old);
			}		
		}
				
	return Nada.INSTANCE;
	}
	

}
