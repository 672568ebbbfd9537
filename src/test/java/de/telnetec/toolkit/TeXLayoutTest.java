package de.telnetec.toolkit;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Formulas of texts ($...$) laid out and painted into an image. */
public class TeXLayoutTest {

    private final Graphics2D g = image();

    private static Graphics2D image() {
        Graphics2D g = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setFont(new Font("Dialog", Font.PLAIN, 20));
        return g;
    }

    /** While typing, an unfinished \left or \begin lays out its body as far as it goes. */
    @Test
    public void anUnfinishedGroupKeepsItsBody() {
        assertEquals(CGraphics.createFormula("\\left( a \\right)", g).getWidth(),
                CGraphics.createFormula("\\left( a", g).getWidth(), 0);
        CGraphics.createFormula("\\left(", g);
        assertEquals(CGraphics.createFormula("\\begin{pmatrix} a \\end{pmatrix}", g).getWidth(),
                CGraphics.createFormula("\\begin{pmatrix} a", g).getWidth(), 0);
        CGraphics.createFormula("\\begin{pmatrix}", g);
    }

    /** Painting a formula with an arrow over its argument leaves the arrow's padding as it was. */
    @Test
    public void anArrowOverAnArgumentKeepsItsPaddingWhenPainted() {
        for (String f : new String[] {"\\overleftarrow{abc}", "\\overrightarrow{abc}"}) {
            CTeXRenderer formula = (CTeXRenderer) CGraphics.createFormula(f, g);
            CTeX arrow = formula.subformulas.get(0);
            double padding = arrow.getWidth();
            formula.renderFormula(10, 100, g, null);
            assertEquals(f, padding, arrow.getWidth(), 0);
        }
    }

    /** A dotted line whose ends coincide and a dashed circle of radius zero draw without error. */
    @Test
    public void dashedShapesOfLengthZeroDraw() {
        CGraphics.drawLine(g, 5, 5, 5, 5, 1f, false, 0, 3, false, new float[0]);
        CGraphics.drawCircle(g, 0, 5, 5, 1f, 0, 1, false, new float[0]);
    }
}
