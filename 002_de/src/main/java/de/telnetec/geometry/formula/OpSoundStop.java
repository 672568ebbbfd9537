package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Hashtable;

/**
 * Asks playing sound threads to stop by clearing their running flag. It does not wait for them to
 * end and always returns Nada.
 */
public class OpSoundStop extends Term {
    public OpSoundStop(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {
        Hashtable lines = SoundPlayThread.lines;
        while (lines.keys().hasMoreElements()) {
            String name = (String) lines.keys().nextElement();
            SoundPlayThread line = (SoundPlayThread) lines.get(name);
            if (line != null && line.isAlive())
                line.running = false;
        }
        return Nada.INSTANCE;
    }
}
