/*
 * Returns a list of three values read from AmsSensor, or the empty value when the sensor is
 * unavailable. Availability is worked out once, when the class loads. Each call reuses the same
 * three Complex objects and overwrites their real parts with the new sample.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.AmsSensor;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;
import de.telnetec.toolkit.Platform;

public class AnimationSampleOperator extends Formula {
    public AnimationSampleOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        ComplexMatrix result = newList();
        if (available == false)
            return EmptyNode.INSTANCE;

        // The list holds the cached Complex fields themselves, so the writes below still show in
        // it, and the next call also changes a list returned earlier.
        result.add(first);
        result.add(second);
        result.add(third);

        int[] sample = AmsSensor.requireAmsData();

        // Only the first three sample entries are read, and the imaginary parts are not touched.
        first.re = sample[0]; 
        second.re = sample[1];
        third.re = sample[2];
        return result;
    }

    // cached return values
    Complex first = new Complex();
    Complex second = new Complex();
    Complex third = new Complex();
    static boolean available = false;

    static {
        // Needs a Mac, an unsandboxed run and a sensor that reports itself available.
        available = Platform.isMac && !Preferences.isSandboxed() && AmsSensor.isAvailable();
    }
}
