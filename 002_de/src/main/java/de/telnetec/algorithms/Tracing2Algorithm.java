/*
 * Matches two freshly computed points, out1 and out2, to the two stored checkpoints and writes
 * them into output[0] and output[1] in the matched order. trace() compares the six pairwise
 * distances from projectiveDistMinScal and sets status to 0 (in order) or 1 (swapped). When
 * neither order is clearly better, it returns a non-zero code. too_close carries the
 * collapsed-outputs state between calls, and register/unregister put it and both checkpoints into
 * the register and undo register. setCheckpointsToTraced then moves the checkpoints to the matched
 * outputs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.math.Int;
import de.telnetec.math.Vec;

import org.apache.log4j.Logger;

/** superclass of algorithms whose two outputs are traced against two checkpoints */
public abstract class Tracing2Algorithm extends AbstractAlgorithm {
	private static final Logger cat = Logger.getLogger(Tracing2Algorithm.class);


	public Vec out1 = new Vec(0,0,0);
	public Vec out2 = new Vec(0,0,0);

	public Vec checkpoint1 = new Vec(0,0,0);
	public Vec checkpoint2 = new Vec(0,0,0);

	/**
	 * Holds 0, or 2 once the outputs have merged while the checkpoints were apart; it stays 2
	 * until reset() and is folded into every trace() result.
	 */
	protected Int too_close = new Int();

	/**
	 * A match is accepted only when the summed checkpoint-to-output distance is below a third of
	 * both the checkpoint separation and the output separation.
	 */
	double security = 3.0;
	public int status = 0;

	public void reset() {
		too_close.i = 0;
	}

	public void debugInfo(double do1n1, double do1n2, double do2n1, double do2n2, double do1o2, double dn1n2) {
		cat.debug("cp1: "+checkpoint1.toPrintStringFlippedY());
		cat.debug("cp2: "+checkpoint2.toPrintStringFlippedY());
		cat.debug("out1: "+out1.toPrintStringFlippedY());
		cat.debug("out2: "+out2.toPrintStringFlippedY());

		cat.debug("do1n1= "+do1n1);
		cat.debug("do1n2= "+do1n2);
		cat.debug("do2n1= "+do2n1);
		cat.debug("do2n2= "+do2n2);
		cat.debug("do1o2= "+do1o2);
		cat.debug("dn1n2= "+dn1n2);
	}

	public int trace() {
		double do1n1;
		double do1n2;
		double do2n1;
		double do2n2;
		double do1o2;
		double dn1n2;

		dn1n2 = out1.projectiveDistMinScal(out2);

		do1n1 = checkpoint1.projectiveDistMinScal(out1);
		do1n2 = checkpoint1.projectiveDistMinScal(out2);
		do2n1 = checkpoint2.projectiveDistMinScal(out1);
		do2n2 = checkpoint2.projectiveDistMinScal(out2);

		do1o2 = checkpoint1.projectiveDistMinScal(checkpoint2);

		// Checkpoints closer than 1e-6 cannot tell the two outputs apart, so any order is then
		// accepted.
		boolean care = do1o2 > 0.000001;

		// Example: do1o2 = 9, dn1n2 = 9, do1n1 = 1, do2n2 = 1.5 gives 9/3 = 3 > 2.5, so the
		// outputs keep their order.
		if (do1o2/security > do1n1 + do2n2 && dn1n2/security > do1n1 +do2n2) { // in order
			status = 0;
			sortOutput();
			return 0 | too_close.i;
		}
		else if (do1o2/security > do1n2 + do2n1 && dn1n2/security > do1n2 +do2n1) { // swapped
			status = 1;
			sortOutput();
			return 0 | too_close.i;
		}
		else if (dn1n2/1.0 < 0.00001) { // only one solution remaining
			if (care) {
				too_close.i = 2;
				sortOutput();
				return 0 | too_close.i; 
			}
			else {
				sortOutput();
				return 0 | too_close.i;
			}
		}
		else if (!care || too_close.i == 2) { 
			sortOutput();
			return 0 | too_close.i;
		}
		else 
			return 1 + too_close.i;
		
	}

	public void sortOutput() {
		if (status == 0) {
			((PGFlat)output[0]).coord.assign(out1);
			((PGFlat)output[1]).coord.assign(out2);
		}
		else {
			((PGFlat)output[0]).coord.assign(out2);
			((PGFlat)output[1]).coord.assign(out1);
		}
	}

	/**
	 * Uses status to put each checkpoint on the output it was matched to, for the next trace()
	 * call.
	 */
	public void setCheckpointsToTraced() {
		if (status == 0) {
			checkpoint1.assign(out1);
			checkpoint2.assign(out2);
		}
		else {
			checkpoint1.assign(out2);
			checkpoint2.assign(out1);
		}
	}
	
	public void setCheckpointsToCurrent() {
		checkpoint1.assign(((PGFlat)output[0]).coord);
		checkpoint2.assign(((PGFlat)output[1]).coord);
	}
	public void register(Register register, UndoRegister undoregister) {
		super.register(register,undoregister);
		register.register(too_close);
		register.register(checkpoint1);
		register.register(checkpoint2);
		undoregister.register(too_close);
		undoregister.register(checkpoint1);
		undoregister.register(checkpoint2);
	}
	public void unregister(Register register, UndoRegister undoregister) {
		super.unregister(register,undoregister);
		register.unregister(too_close);
		register.unregister(checkpoint1);
		register.unregister(checkpoint2);
		undoregister.unregister(too_close);
		undoregister.unregister(checkpoint1);
		undoregister.unregister(checkpoint2);
	}

	public int needsTrace() { return 1; }

	public int getSign() {
		return status;
	}
}
