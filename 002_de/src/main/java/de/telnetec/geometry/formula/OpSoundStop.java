package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Hashtable;

/**
 * Stops the tones of all named sound lines: each one's stop time is set to 0, so the play thread
 * silences it at its next sample and drops it. It does not wait for that and always returns Nada.
 */
public class OpSoundStop extends Term {
    public OpSoundStop(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {
        Hashtable lines = SoundPlayThread.lines;
        for (java.util.Enumeration keys = lines.keys(); keys.hasMoreElements();) {
            String name = (String) keys.nextElement();
            SingleTone line = (SingleTone) lines.get(name);
            if (line != null)
                line.setStoptime(0);
        }
        return Nada.INSTANCE;
    }
}
