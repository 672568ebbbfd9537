/*
 * Checks that a CircleByFixedRadius read from a stored parameter of 9 prints ";" followed by the
 * complex 3, so the printed radius is the square root of the stored value.
 */
package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;

import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.math.Complex;

import java.util.Vector;

import org.junit.Test;

public class AlgorithmsFixedRadiusTest {

    @Test
    public void loadedCirclePrintsItsRadius() {
        CircleByFixedRadius circle = new CircleByFixedRadius();
        Vector<Object> stored = new Vector<Object>();
        stored.add(new Complex(9, 0));
        circle.readParameters(stored);
        assertEquals(";" + new Complex(3, 0).toPrintString(), circle.printParameters(null));
    }
}
