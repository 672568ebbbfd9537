/*
 * Measures the distance between two point inputs and writes it into a PGDistance output.
 * setElements binds the coordinates of the two points, and compute reads them each time it runs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

@Load
public class Dist extends Algorithm {
    Vec A;
    Vec B;
    de.telnetec.geometry.PGDistance r;

    @Override
    public void compute() {
        // computeDistance writes into r.value and reports success; on success the stored value is
        // square-rooted, and on failure both components become NaN.
        if (!Algorithm.computeDistance(A,B,r.value))
            r.value.set(Double.NaN,Double.NaN);
        else r.value.sqrt();
    }


    @Override
    public void setElements(PGElement[] el) {
        super.setElements(el);
        try {
            // Keeps references to the points' coordinate vectors, so later moves are seen without
            // binding again; too few or non-point inputs are printed and leave A and B unchanged.
            A = ((PGPoint)inputs[0]).coords;
            B = ((PGPoint)inputs[1]).coords;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PGElement[] createElements(AlgorithmPort ip) {
        outputs=new PGElement[1];
        r=new de.telnetec.geometry.PGDistance(ip);
        outputs[0]=r;
        r.algorithm=this;
        return outputs;
    }

	public void initFrom(AlgorithmArgs a) {
		setElements(new PGElement[]{a.getPoint(0),a.getPoint(1)});
	}

	public boolean hasTwoInputs(AlgorithmArgs a) {
		return a.getPointCount()==2;
	}
}
