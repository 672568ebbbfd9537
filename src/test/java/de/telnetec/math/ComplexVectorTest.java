/*
 * Checks two conversions of complex vectors: a three-entry Vec becomes a script sequence of length
 * three, and Vec2's TeX form separates its two entries with a row break.
 */
package de.telnetec.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.python.core.PyObject;

public class ComplexVectorTest {

    @Test
    public void vecBecomesAScriptArrayOfItsThreeEntries() {
        PyObject a = new Vec(1, 0, 2, 0, 3, 0).coerceToPy();
        assertEquals(3, a.__len__());
        assertEquals(1.0, a.__getitem__(0).__complex__().real, 0.0);
    }

    @Test
    public void vec2TeXBreaksTheRowWithTwoBackslashes() {
        String tex = new Vec2(1, 2).toTeXForm();
        assertEquals("\\begin{parray}" + Complex.toTeXForm(1, 0) + "\\\\" + Complex.toTeXForm(2, 0)
                + "\\end{parray}", tex);
    }
}
