/*
 * Stops the shared sequencer; a MidiPlaybackTask still polling it then sees it stopped and resets
 * the instruments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class MidiSequenceStop extends FormulaOperator {
    private MidiPlayer synth;

    public MidiSequenceStop(CindyScriptCompiler inatancecontext) {
        super(inatancecontext);
        this.synth = MidiPlayer.getInstance(inatancecontext);
    }

    @Override
    public final Expression evaluate() {
        this.synth.sequencer.stop();
        return BlankFormula.INSTANCE;
    }
}
