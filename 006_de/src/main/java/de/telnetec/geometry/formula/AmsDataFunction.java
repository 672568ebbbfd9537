/*
 * Implements the script function amsdata. Each evaluation returns a three-element list of complex
 * numbers whose real parts hold the three integers read from the motion sensor, or returns the
 * undefined value when sensing is not available. Availability is computed once, on the first call
 * from any instance, and kept in static fields.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.MotionSensor;
import de.telnetec.controls.Settings;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

@CindyScriptFunction(name = "amsdata")
public class AmsDataFunction extends OperatorFormula {

    public AmsDataFunction(CindyScriptCompiler c) {
        super(c);
    }

    private static boolean amsEnabled;
    private static boolean initialized;
    private Complex resultA = new Complex();
    private Complex resultB = new Complex();
    private Complex resultC = new Complex();

    @Override
    public final MathValue getResult() {
        // The availability check runs only on the first call; every later call, on any instance,
        // reuses the cached flag.
        if (!initialized) {
            amsEnabled = Settings.sensorSupported && !Settings.isRestricted() && MotionSensor.isAvailable();
            initialized = true;
        }
        CindyList result = createList();

        if (amsEnabled) {
            result.add(resultA);
            result.add(resultB);
            result.add(resultC);

            // The same three Complex objects are refilled on each call of this instance, and only
            // their real parts are set.
            int v[] = MotionSensor.read();
            resultA.real = v[0];
            resultB.real = v[1];
            resultC.real = v[2];
        } else {
            return UndefinedValue.INSTANCE;
        }
        return result;
    }

}
