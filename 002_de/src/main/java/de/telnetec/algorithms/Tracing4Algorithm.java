/*
 * Matches four freshly computed points in out to four checkpoints in check and writes them,
 * reordered, into output[0..3]. trace() pairs them greedily: check[0] takes its nearest point,
 * check[1] the nearest of the remaining three, and so on. The four chosen distances are summed in
 * dsum. Next it flags each pair whose checkpoints were apart but whose matched outputs have
 * merged. Last, it compares dsum with the smallest remaining pair separation divided by security.
 * The six flags and check are kept in the register and undo register, so they persist across calls
 * until reset().
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.math.Int;
import de.telnetec.math.Vec;

/** superclass of algorithms whose four outputs are traced against four checkpoints */
public abstract class Tracing4Algorithm extends AbstractAlgorithm {

	public Vec out[] = {
		new Vec(0,0,0),
		new Vec(0,0,0),
		new Vec(0,0,0),
		new Vec(0,0,0)
	};

	/**
	 * After trace(), p holds references to the out elements in matched order; p[i] belongs to
	 * check[i].
	 */
	public Vec p[] = new Vec[4];
	
	public Vec check[] = {
		new Vec(0,0,0),
		new Vec(0,0,0),
		new Vec(0,0,0),
		new Vec(0,0,0)
	};
	
	/**
	 * perm[i] is the index in out matched to check[i]; trace() resets it to the identity on every
	 * call.
	 */
	public int perm[] = {0,1,2,3};


	/**
	 * Each flag is 0, or 2 once the outputs for that checkpoint pair have merged; reset() clears
	 * them.
	 */
	private Int too_close01 = new Int();
	private Int too_close02 = new Int();
	private Int too_close03 = new Int();
	private Int too_close12 = new Int();
	private Int too_close13 = new Int();
	private Int too_close23 = new Int();

	double dsum;

	final static double security = 3.0;

	public void reset() {
		too_close01.i = 0;
		too_close02.i = 0;
		too_close03.i = 0;
		too_close12.i = 0;
		too_close13.i = 0;
		too_close23.i = 0;
	}

	public int trace() {
		double do0o1;
		double do0o2;
		double do0o3;
		double do1o2;
		double do1o3;
		double do2o3;

		do0o1 = check[0].projectiveDistMinScal(check[1]);
		do0o2 = check[0].projectiveDistMinScal(check[2]);
		do0o3 = check[0].projectiveDistMinScal(check[3]);
		do1o2 = check[1].projectiveDistMinScal(check[2]);
		do1o3 = check[1].projectiveDistMinScal(check[3]);
		do2o3 = check[2].projectiveDistMinScal(check[3]);

		// Each later stage swaps only among positions not yet fixed, so perm stays a permutation
		// of 0..3.
		perm[0] = 0;
		perm[1] = 1;
		perm[2] = 2;
		perm[3] = 3;
		double d0;
		double d1;
		double d2;
		double d3;

		d0 = check[0].projectiveDistMinScal(out[0]);
		d1 = check[0].projectiveDistMinScal(out[1]);
		d2 = check[0].projectiveDistMinScal(out[2]);
		d3 = check[0].projectiveDistMinScal(out[3]);
		// On ties the candidate tested first wins, so out[0] stays with check[0] only when it is
		// strictly nearer than the other three; for example, with d0 = d1 = 1 and d2, d3 larger,
		// out[1] is taken.
		if (d1<=d0&&d1<=d2&&d1<=d3) {
			int h = perm[0]; perm[0] = perm[1]; perm[1] = h;
			dsum = d1;
		}
		else if (d2<=d0&&d2<=d1&&d2<=d3) {
			int h = perm[0]; perm[0] = perm[2]; perm[2] = h;
			dsum = d2;
		}
		else if (d3<=d0&&d3<=d1&&d3<=d2) {
			int h = perm[0]; perm[0] = perm[3]; perm[3] = h;
			dsum = d3;
		}
		else {
			dsum = d0;
		}

		// check[0] is settled; check[1] chooses only among the three points left in positions 1 to
		// 3.
		d1 = check[1].projectiveDistMinScal(out[perm[1]]);
		d2 = check[1].projectiveDistMinScal(out[perm[2]]);
		d3 = check[1].projectiveDistMinScal(out[perm[3]]);
		if (d2<=d1&&d2<=d3) {
			int h = perm[1]; perm[1] = perm[2]; perm[2] = h;
			dsum += d2;
		}
		else if (d3<=d1&&d3<=d2) {
			int h = perm[1]; perm[1] = perm[3]; perm[3] = h;
			dsum += d3;
		}
		else {
			dsum += d1;
		}

		// Only two candidates remain; on a tie perm[3] is moved into position 2.
		d2 = check[2].projectiveDistMinScal(out[perm[2]]);
		d3 = check[2].projectiveDistMinScal(out[perm[3]]);
		if (d3<=d2) {
			int h = perm[2]; perm[2] = perm[3]; perm[3] = h;
			dsum += d3;
		}
		else {
			dsum += d2;
		}

		// The last checkpoint takes the single remaining point, and its distance completes dsum.
		d3 = check[3].projectiveDistMinScal(out[perm[3]]);
		dsum += d3;

		p[0] = out[perm[0]];
		p[1] = out[perm[1]];
		p[2] = out[perm[2]];
		p[3] = out[perm[3]];

		((PGFlat)output[0]).coord.assign(p[0]);
		((PGFlat)output[1]).coord.assign(p[1]);
		((PGFlat)output[2]).coord.assign(p[2]);
		((PGFlat)output[3]).coord.assign(p[3]);

		boolean tooClose = false;

		double dn0n1 = p[0].projectiveDistMinScal(p[1]);
		// A pair is flagged when its checkpoints were more than 0.001 apart but its new points are
		// within 0.001; the flag is never cleared here, only by reset().
		if (do0o1>0.001 && dn0n1 < 0.001) too_close01.i = 2;
		double dn0n2 = p[0].projectiveDistMinScal(p[2]);
		if (do0o2>0.001 && dn0n2 < 0.001) too_close02.i = 2;
		double dn0n3 = p[0].projectiveDistMinScal(p[3]);
		if (do0o3>0.001 && dn0n3 < 0.001) too_close03.i = 2;
		double dn1n2 = p[1].projectiveDistMinScal(p[2]);
		if (do1o2>0.001 && dn1n2 < 0.001) too_close12.i = 2;
		double dn1n3 = p[1].projectiveDistMinScal(p[3]);
		if (do1o3>0.001 && dn1n3 < 0.001) too_close13.i = 2;
		double dn2n3 = p[2].projectiveDistMinScal(p[3]);
		if (do2o3>0.001 && dn2n3 < 0.001) too_close23.i = 2;

		// Starts at 1000, so if every pair is skipped the test reduces to dsum < 1000/3, about
		// 333.3.
		double lastDist = 1000;
		double dist;

		// Only pairs whose checkpoints were apart and that are not flagged count toward the
		// smallest separation.
		if (do0o1>0.001 && too_close01.i == 0) {
			dist = p[0].projectiveDistMinScal(p[1]);
			lastDist = lastDist<dist ? lastDist : dist;
		}
		
		if (do0o2>0.001 && too_close02.i == 0) {
			dist = p[0].projectiveDistMinScal(p[2]);
			lastDist = lastDist<dist ? lastDist : dist;
		}
		
		if (do0o3>0.001 && too_close03.i == 0) {
			dist = p[0].projectiveDistMinScal(p[3]);
			lastDist = lastDist<dist ? lastDist : dist;
		}
		
		if (do1o2>0.001 && too_close12.i == 0) {
			dist = p[1].projectiveDistMinScal(p[2]);
			lastDist = lastDist<dist ? lastDist : dist;
		}
		
		if (do1o3>0.001 && too_close13.i == 0) {
			dist = p[1].projectiveDistMinScal(p[3]);
			lastDist = lastDist<dist ? lastDist : dist;
		}
		
		if (do2o3>0.001 && too_close23.i == 0) {
			dist = p[2].projectiveDistMinScal(p[3]);
			lastDist = lastDist<dist ? lastDist : dist;
		}
		
		// Example: lastDist = 0.9 and dsum = 0.2 give 0.3 > 0.2, so bit 0 is clear. With flags of
		// 0 or 2, the result is 0 to 3: bit 0 means the matching was ambiguous, bit 1 means some
		// pair has merged.
		if (lastDist/security > dsum)
			return 0 | too_close01.i | too_close02.i | too_close03.i | too_close12.i | too_close13.i | too_close23.i;
		else
			return 1 | too_close01.i | too_close02.i | too_close03.i | too_close12.i | too_close13.i | too_close23.i;
	}


	/**
	 * The reordered points are read back from output, so check[i] follows the point last matched
	 * to it.
	 */
	public void setCheckpointsToTraced() {
		check[0].assign(((PGFlat)output[0]).coord);
		check[1].assign(((PGFlat)output[1]).coord);
		check[2].assign(((PGFlat)output[2]).coord);
		check[3].assign(((PGFlat)output[3]).coord);
	}

	public void setCheckpointsToCurrent() {
		check[0].assign(((PGFlat)output[0]).coord);
		check[1].assign(((PGFlat)output[1]).coord);
		check[2].assign(((PGFlat)output[2]).coord);
		check[3].assign(((PGFlat)output[3]).coord);
	}

	public void register(Register register, UndoRegister undoregister) {
		super.register(register,undoregister);
		register.register(too_close01);
		register.register(too_close02);
		register.register(too_close03);
		register.register(too_close12);
		register.register(too_close13);
		register.register(too_close23);
		register.register(check[0]);
		register.register(check[1]);
		register.register(check[2]);
		register.register(check[3]);
		undoregister.register(too_close01);
		undoregister.register(too_close02);
		undoregister.register(too_close03);
		undoregister.register(too_close12);
		undoregister.register(too_close13);
		undoregister.register(too_close23);
		undoregister.register(check[0]);
		undoregister.register(check[1]);
		undoregister.register(check[2]);
		undoregister.register(check[3]);
	}
	public void unregister(Register register, UndoRegister undoregister) {
		super.unregister(register,undoregister);
		register.unregister(too_close01);
		register.unregister(too_close02);
		register.unregister(too_close03);
		register.unregister(too_close12);
		register.unregister(too_close13);
		register.unregister(too_close23);
		register.unregister(check[0]);
		register.unregister(check[1]);
		register.unregister(check[2]);
		register.unregister(check[3]);
		undoregister.unregister(too_close01);
		undoregister.unregister(too_close02);
		undoregister.unregister(too_close03);
		undoregister.unregister(too_close12);
		undoregister.unregister(too_close13);
		undoregister.unregister(too_close23);
		undoregister.unregister(check[0]);
		undoregister.unregister(check[1]);
		undoregister.unregister(check[2]);
		undoregister.unregister(check[3]);
	}

	public int needsTrace() { return 1; }
}
