/*
 * Calls SoundPlayThread.setWriteToFile and returns Nada; it ignores any arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpWriteSoundFile extends Term {
	
	public OpWriteSoundFile(CindyScriptCompiler csc) {
		super(csc);
	}
	
	@Override
	public FormulaValue evaluate() {
		SoundPlayThread.setWriteToFile();
		return Nada.INSTANCE;
	}
	
}
