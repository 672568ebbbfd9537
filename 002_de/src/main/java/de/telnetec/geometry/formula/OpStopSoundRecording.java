/*
 * Stops sound recording under the given name, taken as printed text. Returns the file name
 * reported by the sound thread, or Nada when it reports none.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpStopSoundRecording extends Term {
    public OpStopSoundRecording(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {
        FormulaValue fname = evaluateAndVal(argus[0]);

        String fn = SoundPlayThread.stopRecording(fname.nicePrint());
        if (fn != null) {
            return new FormulaString(csc, fn);
        } else {
            return Nada.INSTANCE;
        }

    }
}
