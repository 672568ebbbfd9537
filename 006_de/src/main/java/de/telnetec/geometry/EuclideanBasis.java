/*
 * A Euclidean geometry whose circular points, reference corners K and L, line at infinity, matrixQ
 * and matrixP are images under distance.basisMatrix, so measurement follows an arbitrary
 * projective frame. The constructor and applyBasis rebuild this state in the same order: points
 * first, then basisInfinity as their joining line, matrixQ from their symmetric product and
 * matrixP as its adjugate. squaredDistance and circleByRadius use only determinants of these
 * points, so they never dehomogenize, and K and L set the unit of length.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Application;

import java.io.PrintWriter;

@Application
public class EuclideanBasis extends Euclidean implements GeometryModel {
    /**
     * K and L are the reference points whose determinants fix the unit of length; in the
     * untransformed frame they are (−1,0) and (0,−1).
     */
    public Vec cornerK = new Vec(0d, 0d, 0d);
    public Vec cornerL = new Vec(0d, 0d, 0d);

    private ComplexMatrix matrixC;
    private ComplexMatrix matrixD;
    private ComplexMatrix matrixE;
    private ComplexMatrix matrixF;

    EuclideanBasis() {
        super();
        matrixC = new ComplexMatrix();
        matrixD = new ComplexMatrix();
        matrixE = new ComplexMatrix();
        matrixF = new ComplexMatrix();

        // initialize the most obvious points
        basisPlus.set(1d, 0d, 0d, 1d, 0d, 0d);
        basisMinus.set(1d, 0d, 0d, -1d, 0d, 0d);
        cornerK.setReal(-1d, 0d, 1d);
        cornerL.setReal(0d, -1d, 1d);

        matrixP = new ComplexMatrix();
        matrixQ = new ComplexMatrix();

        // This overwrites the object the superclass created rather than replacing it, so
        // references already handed out stay current.
        basisInfinity.cross(basisPlus, basisMinus);
        matrixQ.setSymmetricProduct(basisPlus, basisMinus).normalize();
        matrixP.setAdjugate(matrixQ);

        complexR = new Complex(0, 0);
        complexS = new Complex(0, -0.5);
    }

    @Override
    public final boolean isBasis() {
        return true;
    }

    @Override
    public final boolean isStandard() {
        return false;
    }

    public final void applyBasis() {
        // Each point is rebuilt from fixed standard coordinates before transforming, so repeated
        // calls never compound the basis matrix.
        basisPlus.set(1d, 0d, 0d, 1d, 0d, 0d).transform(distance.basisMatrix).normalizeMax();
        basisMinus.set(1d, 0d, 0d, -1d, 0d, 0d).transform(distance.basisMatrix).normalizeMax();
        cornerK.setReal(-1d, 0d, 1d).transform(distance.basisMatrix).normalizeMax();
        cornerL.setReal(0d, -1d, 1d).transform(distance.basisMatrix).normalizeMax();
        basisInfinity.cross(basisPlus, basisMinus);
        matrixQ.setSymmetricProduct(basisPlus, basisMinus).normalize();
        matrixP.setAdjugate(matrixQ);

        // These are the images of (0,0), (0,1), (1,0) and (1,1), kept in inherited fields.
        tmpVecT.setReal(0d, 0d, 1d).transform(distance.basisMatrix).normalizeMax();
        tmpVecU.setReal(0d, 1d, 1d).transform(distance.basisMatrix).normalizeMax();
        tmpVecV.setReal(1d, 0d, 1d).transform(distance.basisMatrix).normalizeMax();
        tmpVecW.setReal(1d, 1d, 1d).transform(distance.basisMatrix).normalizeMax();
    }

    @Override
    public final boolean squaredDistance(Vec a, Vec b, Complex value) {
        // Computes 2·[K I J]²[L I J]²[A B I][A B J] / ([A I J]²[B I J]²[K L I][K L J]); each point
        // has equal degree above and below, so scaling any input cancels. With I = (1,i,0), J =
        // (1,−i,0) and the standard corners, A = (0,0,1) and B = (3,4,1) give 2·400/32 = 25.
        alpha.det(cornerK, basisPlus, basisMinus);
        beta.det(cornerL, basisPlus, basisMinus);

        alpha.multiply(beta);
        alpha.multiply(alpha);

        beta.det(a, b, basisPlus);
        alpha.multiply(beta);

        beta.det(a, b, basisMinus);
        alpha.multiply(beta);

        gamma.det(a, basisPlus, basisMinus);
        beta.det(b, basisPlus, basisMinus);
        gamma.multiply(beta);

        gamma.multiply(gamma);

        beta.det(cornerK, cornerL, basisPlus);
        gamma.multiply(beta);

        beta.det(cornerK, cornerL, basisMinus);
        gamma.multiply(beta);

        alpha.divide(gamma);

        value.assign(alpha).scale(2d);
        value.status = 0;
        return true;
    }

    @Override
    public final void circleByRadius(Vec a, Complex q, ComplexMatrix matrix) {
        // beta ends as q/2·[A I J]²[K L I][K L J], so the conic holds exactly the points X whose
        // squaredDistance to a equals q.
        alpha.det(cornerK, basisPlus, basisMinus);
        beta.det(cornerL, basisPlus, basisMinus);

        alpha.multiply(beta);
        alpha.multiply(alpha);

        beta.det(a, basisPlus, basisMinus);
        beta.multiply(beta);

        gamma.det(cornerK, cornerL, basisPlus);
        beta.multiply(gamma);

        gamma.det(cornerK, cornerL, basisMinus);
        beta.multiply(gamma);

        beta.multiply(q).scale(0.5d);

        // The lines from the center to the two circular points form a radius-0 circle, and the
        // scaled doubled line at infinity is then subtracted from it.
        vecA.cross(a, basisPlus);
        vecB.cross(a, basisMinus);
        matrixC.setSymmetricProduct(vecA, vecB).scaleBy(alpha);

        matrixD.setSymmetricProduct(basisInfinity, basisInfinity).scaleBy(beta);

        // The fields are written directly, so the rank is recomputed before normalize.
        matrixC.re00 -= matrixD.re00;
        matrixC.re10 -= matrixD.re10;
        matrixC.re20 -= matrixD.re20;
        matrixC.re01 -= matrixD.re01;
        matrixC.re11 -= matrixD.re11;
        matrixC.re21 -= matrixD.re21;
        matrixC.re02 -= matrixD.re02;
        matrixC.re12 -= matrixD.re12;
        matrixC.re22 -= matrixD.re22;
        matrixC.im00 -= matrixD.im00;
        matrixC.im10 -= matrixD.im10;
        matrixC.im20 -= matrixD.im20;
        matrixC.im01 -= matrixD.im01;
        matrixC.im11 -= matrixD.im11;
        matrixC.im21 -= matrixD.im21;
        matrixC.im02 -= matrixD.im02;
        matrixC.im12 -= matrixD.im12;
        matrixC.im22 -= matrixD.im22;
        matrixC.rank = matrixC.computeRank(ComplexMatrix.EPSILON);
        matrixC.normalize();

        matrix.assign(matrixC);
    }

    @Override
    public final void circleByPoint(Vec a, Vec b, ComplexMatrix res) {
        // Works on a copy of matrixQ; tmpVecY holds Eᵀ·Q·E with E the translation for a, and
        // pencilThrough combines it with matrixP through b.
        matrixF.assign(matrixQ);
        matrixE.setTranslation(a);
        tmpVecY.assign(matrixE).transpose().multiply(matrixF.multiply(matrixE));
        res.pencilThrough(tmpVecY, matrixP, b);
    }

    @Override
    public final void mapConic(ComplexMatrix a, Vec b) {
        // nothing to do in this geometry
    }

    @Override
    public final boolean measureDistance(Vec a, Vec b, Complex measure) {
        // tmpVecZ is the line through a and b, and equal points give a zero line and measure 0.
        // Otherwise the measure is complexR times the log of the cross ratio of a and b with the
        // line's two intersections with matrixP.
        tmpVecZ.cross(a, b);
        if (tmpVecZ.isZero()) {
            measure.set(0d, 0d);
        } else {
            matrixP.intersectLine(tmpVecZ, tmpVecA, tmpVecB);

            alpha.det(tmpVecZ, a, tmpVecA);
            beta.det(tmpVecZ, a, tmpVecB);

            gamma.det(tmpVecZ, b, tmpVecA);
            delta.det(tmpVecZ, b, tmpVecB);

            result.assign(alpha).divide(beta).divide(gamma).multiply(delta);
            measure.log(result);
            measure.multiply(complexR);
        }
        return true;
    }

    @Override
    public final Vec getBasisPlus() {
        return basisPlus;
    }

    @Override
    public final Vec getBasisMinus() {
        return basisMinus;
    }

    @Override
    public final Vec getBasisInfinity() {
        return basisInfinity;
    }

    @Override
    public final void writeScript(PrintWriter out) {
        // Writes one script line that calls setAsGeometry on the distance object's string form.
        out.println(distance + ".setAsGeometry();");
    }

    @Override
    public String toString() {
        return "euclidean basis";
    }
}
