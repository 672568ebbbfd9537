/*
 * Returns a list of the names of the instruments held by the shared MIDI synth, in array order;
 * the synth is fetched once in the constructor and reused on every call.
 */
package de.telnetec.geometry.formula;

import javax.sound.midi.Instrument;

import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "instrumentnames")
public class InstrumentNames extends OperatorFormula {
    private MidiSynth synth;

    public InstrumentNames(CindyScriptCompiler compiler) {
        super(compiler);
        synth = MidiSynth.getInstance(compiler);
    }

    @Override
    public final MathValue getResult() {
        CindyList result = new CindyList();
        Instrument[] instruments;
        // An empty instrument array yields an empty list.
        int j = (instruments = synth.instruments).length;
        for (int i = 0; i < j; i++) {
            Instrument instrument = instruments[i];
            result.add(new StringValue(compiler, instrument.getName()));
        }
        return result;
    }
}
