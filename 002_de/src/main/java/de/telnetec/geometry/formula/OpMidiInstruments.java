/*
 * Returns a CEnum holding one FormulaString per entry in the MidiHelper's instruments array, in
 * array order, with that instrument's name.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

import javax.sound.midi.Instrument;

public class OpMidiInstruments extends Term {

	
	
	MidiHelper midi;
	
	public OpMidiInstruments(CindyScriptCompiler csc) {
		super(csc);
		midi = MidiHelper.getInstance(csc);
	}

	
	@Override
	public FormulaValue evaluate() {

		// list of the names of all available instruments
		CEnum en = new CEnum();
		Instrument[] insts = midi.instruments;
		for (Instrument inst : insts) {
			en.add(new FormulaString(csc, inst.getName()));
		}
		return en;
	}

}
