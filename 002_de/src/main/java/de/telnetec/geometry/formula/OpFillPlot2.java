/*
 * Fills the region between two functions of the same run variable. It reuses the range, step and
 * modifier handling of OpFillPlot and replaces only the two render passes.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;

import java.util.ArrayList;

public class OpFillPlot2 extends OpFillPlot {

    private ArrayList<Vec> segments;

    public OpFillPlot2(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void renderfunction(double step) {

        for (double i = left + step; i <= right + step; i += step) {
            double ii = i;
            if (ii > right)
                ii = right;
            run.assign(ii);
            runV.setValue(run);
            FormulaValue erg = argus[0].evaluate();
            erg2 = argus[1].evaluate();
            // A segment is drawn only where both functions give a drawable number at this sample.
            if (canbedrawn(erg) && canbedrawn(erg2))
                drawstroke(run, erg, erg2);

        }

    }

    /**
     * Previous and current results of the second function, kept beside ergo and erg so both
     * boundary curves are joined sample to sample.
     */
    FormulaValue ergo2 = null;
    FormulaValue erg2;

    @Override
    protected void renderboundary(double step) {
        run.assign(left);
        runV.setValue(run);
        FormulaValue erg = argus[0].evaluate();
        erg2 = argus[1].evaluate();
        double prevx = left;

        csc.getDrawbuffer().setLineSize(siz);

        for (double i = left + step; i <= right + step; i += step) {
            ergo = erg;
            ergo2 = erg2;
            double ii = i;
            if (ii > right)
                ii = right;
            run.assign(ii);
            runV.setValue(run);
            erg = argus[0].evaluate();
            erg2 = argus[1].evaluate();

            // Each curve is joined on its own, so a gap in one doesn't break the other.
            if (canbedrawn(erg) && canbedrawn(ergo))
                drawbstroke(run, erg, ergo, ii - prevx);

            if (canbedrawn(erg2) && canbedrawn(ergo2))
                drawbstroke(run, erg2, ergo2, ii - prevx);
            prevx = ii;
        }
    }

    private void drawstroke(Complex run, FormulaValue erg, FormulaValue erg2) {
        Complex c1 = (Complex) erg;
        Complex c2 = (Complex) erg2;

        if (curveb) {
            if (!dynamiccolor && !dynamicalpha) {
                // The color follows the sign of first minus second: 3 and 1 give 2 and so
                // pluscolor, while equal values keep the last color.
                if (c1.real - c2.real > 0)
                    csc.getDrawbuffer().setLineColor(pluscolor);

                if (c1.real - c2.real < 0)
                    csc.getDrawbuffer().setLineColor(minuscolor);
            } else
                dynamicColorAndAlpha();

            // Draws from the second function's value to the first's at the same x, with y negated
            // as in OpFillPlot.
            homog1.assign(run.real, run.imag, -c2.real, -c2.imag, 1, 0);
            homog2.assign(run.real, run.imag, -c1.real, -c1.imag, 1, 0);

            csc.getDrawbuffer().drawSegment(homog1, homog2, false, null);
        }

    }

}
