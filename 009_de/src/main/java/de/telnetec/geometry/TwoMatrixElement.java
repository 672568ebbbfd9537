/*
 * A transform that maps a point through two matrices derived from thirdMatrix and fourthMatrix and
 * combines the two results. updateMatrices must run after those matrices change, because
 * transformPoint uses forwardMatrix and backwardMatrix as they stand. When the algorithm has
 * settings, the point is first taken back through them and the result is then put through them
 * again. All four matrices are registered with a TypedElement on attach.
 */
package de.telnetec.geometry;

import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortFactory;

public class TwoMatrixElement
    extends AbstractTransform {
    public ComplexMatrix forwardMatrix = new ComplexMatrix();
    public ComplexMatrix backwardMatrix = new ComplexMatrix();

    public TwoMatrixElement() {
        super();
    }

    /**
     * Reads the thirdMatrix and fourthMatrix fields directly, so both must be non-null; refresh
     * runs only after all components are set.
     */
    public void updateMatrices() {
        // both matrices are built from the entries of the third and fourth matrix
        forwardMatrix.setComponents(
	    -fourthMatrix.c, -fourthMatrix.d, thirdMatrix.c,
	    thirdMatrix.d,   -fourthMatrix.i, -fourthMatrix.j,
	    thirdMatrix.c,   thirdMatrix.d,   fourthMatrix.c,
	    fourthMatrix.d,  thirdMatrix.i,   thirdMatrix.j,
	    fourthMatrix.a,  fourthMatrix.b,  -thirdMatrix.a,
	    -thirdMatrix.b,  fourthMatrix.g,  fourthMatrix.h
	    );
        backwardMatrix.setComponents(
	    -thirdMatrix.c,  -thirdMatrix.d,  -fourthMatrix.c,
	    -fourthMatrix.d, -thirdMatrix.i,  -thirdMatrix.j,
	    -fourthMatrix.c, -fourthMatrix.d, thirdMatrix.c,
	    thirdMatrix.d,   -fourthMatrix.i, -fourthMatrix.j,
	    thirdMatrix.a,   thirdMatrix.b,   fourthMatrix.a,
	    fourthMatrix.b,  thirdMatrix.g,   thirdMatrix.h
	    );

        forwardMatrix.refresh();
        backwardMatrix.refresh();
    }


    Vec resultVec = new Vec();
    Vec tempVecA = new Vec();
    Vec tempVecB = new Vec();

    public Vec transformWithParent(final Vec p) {
        tempVecA.assign(p);

        algorithm.getSettings().reverse(tempVecA);

        // tempVecB is copied after the reverse step, so both matrices start from the same reversed
        // point.
        tempVecB.assign(tempVecA);

	tempVecA.transform(forwardMatrix);
	tempVecB.transform(backwardMatrix);

	resultVec.combine(tempVecA, tempVecB);

        // With style -1 the c and d components change sign; with 1 they stay as they are.
        resultVec.c *= style;

        resultVec.d *= style;

        algorithm.getSettings().apply(resultVec);

        return resultVec;
    }

    public Vec transformPoint(final Vec p) {
        // This check guards the settings calls, which transformWithParent makes without checking.
        if (algorithm == null || algorithm.getSettings() == null) {
            tempVecA.assign(p);
            tempVecB.assign(p);

            tempVecA.transform(forwardMatrix);
            tempVecB.transform(backwardMatrix);

            resultVec.combine(tempVecA, tempVecB);

            resultVec.c *= style;

            resultVec.d *= style;

            // Returns the shared resultVec, which the next call overwrites.
            return resultVec;
        } else {
            return transformWithParent(p);
        }
    }

    public boolean isCopyable() {
        return fourthMatrix.state != 0 && thirdMatrix.state != 0;
    }

    public void attachHook(TypedElement m) {
        super.attachHook(m);
        m.register(forwardMatrix);
        m.register(backwardMatrix);
        m.register(this.fourthMatrix);
        m.register(thirdMatrix);
    }

    public void detachHook(TypedElement m) {
        super.detachHook(m);
        m.unregister(forwardMatrix);
        m.unregister(backwardMatrix);
        m.unregister(this.fourthMatrix);
        m.unregister(thirdMatrix);
    }

    public ElementPort accept(PortFactory f) {
        return f.createPort(this);
    }

}
