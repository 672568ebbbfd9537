/*
 * Holds a coordinate frame as the matrix basis and its inverse invbasis, with a EuclideanBasis
 * bound to it for derived objects. Points move into the frame with basis and back with invbasis,
 * lines use the transposed matrices, and conics are sandwiched between a matrix and its transpose.
 * A round trip returns its input only when invbasis inverts basis. Clicking the element makes it
 * the construction's active basis or clears it.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Basis;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import java.util.Vector;

public class PGBasis extends AbstractDockablePG {
    public Mat basis = new Mat();
    public Mat invbasis = new Mat();
    public EuclideanBasis euclidean = new EuclideanBasis();

    public Vector sameIJ = new Vector();

    public PGBasis(Dispatcher d) {
        super(d);
    }

    /**
     * initGeometries always rebinds the Euclidean helper, while update and restore bind it only
     * when it is unbound; each then recalculates.
     */
    public void initGeometries() {
        euclidean.setBasis(this);
        euclidean.recalc();
    }

    public void updateGeometries() {
        if (euclidean.getBasis() == null)
            euclidean.setBasis(this);
        euclidean.recalc();
    }


    /**
     * The four vectors are stored by reference before the recalculation.
     */
    public void restoreGeometries(Vec b1, Vec b2, Vec b3, Vec b4) {
        if (euclidean.getBasis() == null)
            euclidean.setBasis(this);

        euclidean.sm1 = b1;
        euclidean.sm2 = b2;
        euclidean.si = b3;
        euclidean.sj = b4;

        euclidean.recalc();
    }

    @Override
    public boolean isInvalidCoord() {
        return basis.invalid != 0;
    }

    @Override
    public void register(Register r) {
        // Must register exactly the matrices that unregister removes.
        super.register(r);
        r.register(basis);
        r.register(invbasis);
        r.register(euclidean.i);
        r.register(euclidean.j);
        r.register(euclidean.m1);
        r.register(euclidean.m2);
        r.register(euclidean.inf);
        r.register(euclidean.fundConic);
        r.register(euclidean.fundConicDual);
    }

    @Override
    public void unregister(Register r) {
        super.unregister(r);
        r.unregister(basis);
        r.unregister(invbasis);
        r.unregister(euclidean.i);
        r.unregister(euclidean.j);
        r.unregister(euclidean.m1);
        r.unregister(euclidean.m2);
        r.unregister(euclidean.inf);
        r.unregister(euclidean.fundConic);
        r.unregister(euclidean.fundConicDual);
    }

    @Override
    public boolean almostProjEquals(PGElement test) {
        return test.getClass() == this.getClass() &&
                ((PGBasis) test).basis.isAlmostEqual(this.basis);
    }

    @Override
    public String printCoord(CindyFormatter f) {
        // The algorithm must be a Basis; types 1 to 4 get names, and any other type gives "_ ".
        switch (((Basis) algorithm).type) {
            case 1:
                return "Translation Basis";
            case 2:
                return "Rotation Basis";
            case 3:
                return "Affine Basis";
            case 4:
                return "Projective Basis";
        }
        return "_ ";
    }

    @Override
    public boolean performAction(int x, int y) {
        // Acts as a toggle: clicking the active basis clears it, and any other basis takes over.
        if (dispatcher.construction.getBasis() == this)
            dispatcher.construction.setBasis(null);
        else
            dispatcher.construction.setBasis(this);
        return true;
    }

    public void setAsGeometry() {
    }

    @Override
    public String prefixForDefaultLabel() {
        return "Bas";
    }

    @Override
    public boolean needsPortButton() {
        return true;
    }

    @Override
    public ViewPortElement fittingVPElement(PGVPMapper mapper) {
        return mapper.fittingVPElement(this);
    }

    public Vec pointToFrame(Vec p) {
        // Identity matrices skip the multiplication and leave p untouched.
        if (!basis.isId)
            p.mul(basis);
        return p;
    }

    public Vec fromFrameP(Vec p) {
        if (!invbasis.isId)
            p.mul(invbasis);
        return p;
    }

    public Vec toFrameL(Vec p) {
        if (!invbasis.isId)
            p.mulTransposed(invbasis);
        return p;
    }

    public Vec fromFrameL(Vec p) {
        if (!basis.isId)
            p.mulTransposed(basis);
        return p;
    }

    Mat ma = new Mat();
    Mat ma1 = new Mat();

    /**
     * Computes through the scratch matrices ma and ma1 and copies the result back into p, changing
     * p in place; unlike the point and line methods it has no identity shortcut.
     */
    public Mat toFrameC(Mat p) {
        ma.assign(invbasis);
        ma.transpose();
        ma1.assign(invbasis);
        ma1.mul(p);
        ma1.mul(ma);
        p.assign(ma1);
        return p;
    }


    public Mat fromFrameC(Mat p) {
        ma.assign(basis);
        ma.transpose();
        ma1.assign(basis);
        ma1.mul(p);
        ma1.mul(ma);
        p.assign(ma1);
        return p;
    }

    /**
     * Multiplies a matrix by basis in place, skipping the identity case.
     */
    public Mat fromFrameT(Mat p) {
        if (!basis.isId)
            p.mul(basis);
        return p;
    }
}
