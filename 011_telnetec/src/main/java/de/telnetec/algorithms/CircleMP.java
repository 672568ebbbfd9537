package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ConstructionMode;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.Environment2;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Circle given by its center and a point on it.
 */
@Load
public class CircleMP extends Algorithm implements Constructible {

	ConicMatrix matrix;
	Vec v1, v2;

	@Override
	public int getMinArgs() {
		return 0;
	}

	@Override
	public Environment2 createEnvironment() {
		return CircleMPEnvironment.create();
	}

	@Override
	public void compute() {
		mode.circleThroughPoint(v1, v2, matrix);
		// The circle is centered at v1 and passes through v2. Its flags combine those of both
		// points.
		matrix.setFlags(v1.flags | v2.flags);
	}

	@Override
	public void setInputs(PGElement[] inputs) {
		super.setInputs(inputs);
		try {
			v1 = ((PGPoint) this.inputs[0]).coords;
			v2 = ((PGPoint) this.inputs[1]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		setInputs(new PGElement[] { args.getPoint(0), args.getPoint(1) });
	}

	@Override
	public PGElement[] createElements(AlgorithmPort port) {
		outputs = new PGElement[] { new PGConic(port) };
		outputs[0].algorithm = this;
		matrix = ((PGConic) outputs[0]).matrix;
		((PGConic) outputs[0]).setMode(mode);

		return outputs;
	}

	@Override
	public void addConstructionSteps(Vector<ConstructionStep> Vector,
			PGElement p) {
		// Records that the second input, the point on the circle, lies on the output circle. The
		// step is computed before it is added.
		ConstructionStep incidence = new IncidenceAlgorithm();
		incidence.setInputs(new PGElement[] { inputs[1], outputs[0] });
		incidence.setInfo(p.info);
		incidence.compute();
		Vector.addElement(incidence);
	}

	@Override
	public int classify(AlgorithmArgs args) {
		// Returns the number of points chosen so far.
		return args.pointCount();
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return args.pointCount() == 2;
	}
	
	@Override
	public String describe(PGElement calledName, ConstructionMode mode) {

		// Only when the center is marked and the rim point is not does this return a
		// CircleByRadius definition. In every other case it returns null.
		boolean bwm0 = inputs[0].isMarked();
		boolean bwm1 = inputs[1].isMarked();
		
		System.out.println("bwm0 = "+bwm0);
		System.out.println("bwm1 = "+bwm1);
		
		if(bwm0 && !bwm1) {	
			Complex rad = new Complex();
			// rad holds the squared distance between the two points.
			mode.squaredDistance(v1, v2, rad);
			return "("+calledName+"):=CircleByRadius("+inputs[0]+","+rad+");";
		}
		
		return null;
		
	}
	
	@Override
	public void validate() {
		
				
		// Validation is skipped in exactly the case that describe() rewrites as CircleByRadius.
		if(!inputs[0].isMarked() || inputs[1].isMarked()) {
			super.validate();
		}
		
	}
}
