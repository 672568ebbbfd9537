/*
 * Wraps a raw byte array as a script value of type SOUNDSAMPLE that is not a term and evaluates
 * and copies to itself.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.math.FormulaValue;

public class SoundSample extends Term implements FormulaValue{

	
	byte data[] = null;
	
	
	public String nicePrint(CindyFormatter f) {
		return nicePrint();
	}
	
	public SoundSample(CindyScriptCompiler dispatcher,byte data[]) {
		
		// Passes null, not the dispatcher, so this instance has no compiler reference.
		super(null);
		setData(data);
	}
	
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public SoundSample(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public int getType() {
		return SOUNDSAMPLE;
	}

	public boolean isTerm() {
		return false;
	}

	public boolean isMathLike() {
		return false;
	}

	public boolean lessthen(FormulaValue v) {
		return false;
	}

	public String nicePrint() {
		return "SOUND SAMPLE";
	}

	public FormulaValue asKindOfVec() {
		return this;
	}

	public FormulaValue evaluate() {
		return this;
	}

	public String getIdentifier() {
		return "SoundSample";
	}

	/**
	 * Returns the same object, so every holder shares one byte array.
	 */
	public FormulaValue copy() {
		return this;
	}

	public String operText() {
		return "";
	}

}
