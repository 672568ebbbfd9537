/*
 * A DirectedLine whose getDirection returns the shared constant Vec.VERTICAL.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

@Load
public class VerticalLine extends DirectedLine {
    @Override
    public final Vec getDirection() {
        return Vec.VERTICAL;
    }
}
