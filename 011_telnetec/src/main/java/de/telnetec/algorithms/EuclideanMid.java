/*
 * Computes the midpoint of two point inputs into a new PGPoint output. If either input is at
 * infinity, that point is returned instead.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

@Load
public class EuclideanMid extends Algorithm {
    Vec A;
    Vec B;
    Vec r;
    Vec temp = new Vec(0,0,0);

    @Override
    public void compute() {
        // A is checked first, so when both inputs are infinite the result is A.
        if (A.isInfinite()) {
            r.assign(A).normalize();
            return;
        }
        if (B.isInfinite()) {
            r.assign(B).normalize();
            return;
        }
        // After dehomogenizing, the sum has a last coordinate of 2, which gives the midpoint:
        // (2,0,1)+(4,6,1)=(6,6,2), which is the point (3,3).
        r.assign(A).dehomogenize();
        temp.assign(B).dehomogenize();
        r.add(temp).normalize();
    }

    @Override
    public void setElements(PGElement[] el) {
        super.setElements(el);
        try {
            A = ((PGPoint)inputs[0]).coords;
            B = ((PGPoint)inputs[1]).coords;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PGElement[] createElements(AlgorithmPort ip) {
        outputs=new PGElement[1];
        outputs[0]=new PGPoint(ip);
        r=((PGPoint)outputs[0]).coords;
        outputs[0].algorithm=this;

        return outputs;
    }

	public void initFrom(AlgorithmArgs a) {
		setElements(new PGElement[]{a.getPoint(0),a.getPoint(1)});
	}

	public boolean hasTwoInputs(AlgorithmArgs a) {
		return a.getPointCount()==2;
	}
}
