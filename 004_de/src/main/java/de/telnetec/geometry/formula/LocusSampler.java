/*
 * Samples the locus of an IncidenceInfo argument (count() 11) into a list of points. The named
 * options delta and maxpoints set the tolerance and cap passed to samplePoints(). samplePoints()
 * fills the preallocated points array and returns how many entries are valid. Each sample with
 * nonzero z is turned into the pair x/z and -y/z. Other arguments return the asList() result with
 * nothing added.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.IncidenceInfo;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class LocusSampler extends FormulaOperator {

    /**
     * Filled once in the constructor and overwritten by samplePoints() on each call.
     */
    private Vec[] points = new Vec[1000];
    private Vec tmpVec = new Vec(0, 0, 0);
    private Vec2 segment = new Vec2();
    private Complex tmpComplex = new Complex();
    /**
     * Option values are stored in these fields, so a delta or maxpoints given once persists into
     * later calls of this instance.
     */
    private double epsilon = 0.02;
    private int maxPoints = 1000;

    public LocusSampler(CindyScriptCompiler context) {
        super(context);
        for (int i = 0; i < points.length; i++) {
            points[i] = new Vec(0, 0, 0);
        }
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }

        Expression arg = args[0].evaluate();
        context.getGeometry();
        TupleList output = asList();
        if (arg.count() == 11 &&
            arg instanceof IncidenceInfo) {
            LocusSampler self = this;
            for (int i = 0; i < self.getArgList().size(); i++) {
                FormulaElement e = (FormulaElement) self.getArgList().get(i);
                final FormulaElement element = e;
                final String key = element.name;
                final Expression value = element.args[0].evaluate();
                if (key.equals("delta") && value.count() == 2) {
                    self.epsilon = ((Complex) value).re;
                }
                if (key.equals("maxpoints") && value.count() == 2) {
                    self.maxPoints = (int) ((Complex) value).re;
                }
            }
            int numSamples =
                ((IncidenceInfo) arg).samplePoints(maxPoints, epsilon, points);
            for (int k = 0; k < numSamples; k++) {
                tmpVec.set(points[k]);
                tmpComplex.assign(tmpVec.zRe, tmpVec.zIm);
                // Samples with z equal to zero are skipped, since x and y are divided by z.
                if (!tmpComplex.isZero()) {
                    tmpComplex.assign(tmpVec.xRe, tmpVec.xIm);
                    tmpComplex.divide(tmpVec.zRe, tmpVec.zIm);
                    segment.re1 = tmpComplex.real();
                    segment.im1 = tmpComplex.imag();
                    // y is negated before the division: the sample (2, 4, 2) gives the point (1,
                    // -2).
                    tmpComplex.assign(-tmpVec.yRe, -tmpVec.yIm);
                    tmpComplex.divide(tmpVec.zRe, tmpVec.zIm);
                    segment.re2 = tmpComplex.real();
                    segment.im2 = tmpComplex.imag();
                    output.add(segment.toTupleList());
                }
            }
            return output;
        }
        return output;
    }
}
