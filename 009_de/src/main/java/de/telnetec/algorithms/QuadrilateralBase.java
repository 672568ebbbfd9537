/*
 * Follows four corner points across a change and reports whether the move was continuous. getType
 * matches each previous position in tracePoints greedily to its nearest remaining corner and
 * copies the reordered corners to the four outputs. It then flags pairs that just collapsed onto
 * each other and compares the total movement with the smallest remaining separation. onReset and
 * refreshAfterChange copy the outputs back into tracePoints, so each getType measures against the
 * last stored state; reset clears the flags.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Painter;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.TypedElement;
import de.telnetec.math.ColorChoice;
import de.telnetec.math.Vec;

public abstract class QuadrilateralBase extends AbstractAlgorithm {

	// Input
	public Vec[] corners = new Vec[] { new Vec(), new Vec(), new Vec(), new Vec() };
	/**
	 * Holds references into corners in matched order, not copies.
	 */
	public Vec[] sortedCorners = new Vec[4];
	public Vec[] tracePoints = new Vec[] { new Vec(), new Vec(), new Vec(), new Vec() };
	/**
	 * Permutation of corner indices built by getType; entry i is the corner matched to trace point
	 * i.
	 */
	public int[] order = new int[] { 0,1,2, 3};
	
	// Output
	private ColorChoice flagAB = new ColorChoice();
	/**
	 * Each pair flag is 0 or 2. Once getType sets 2, the flag stays until reset, and all six flags
	 * are ORed into getType's result.
	 */
	private ColorChoice flagAC = new ColorChoice();
	private ColorChoice flagAD = new ColorChoice();
	private ColorChoice flagBC = new ColorChoice();
	private ColorChoice flagBD = new ColorChoice();
	private ColorChoice flagCD = new ColorChoice();
	
	// Helper variables
	double totalLength;

	/**
	 * The only place where the flags return to 0.
	 */
	public void reset( ) {
		flagAB.index = 0;
		flagAC.index = 0;
		flagAD.index = 0;
		flagBC.index = 0;
		flagBD.index = 0;
		flagCD.index = 0;
	}

	/**
	 * Returns a bit set: bit 0 means the move was too large, and bit 1 means some pair flag is 2,
	 * giving values 0 to 3.
	 */
	public int getType() {
		
		// Distances between the traced points
		double d01 = tracePoints[0].distanceTo(tracePoints[1]);
		double d02 = tracePoints[0].distanceTo(tracePoints[2]);
		double d03 = tracePoints[0].distanceTo(tracePoints[3]);
		double d12 = tracePoints[1].distanceTo(tracePoints[2]);
		double d13 = tracePoints[1].distanceTo(tracePoints[3]);
		double d23 = tracePoints[2].distanceTo(tracePoints[3]);
		
		// Sort corners
		order[0] = 0;
		order[1] = 1;
		order[2] = 2;
		order[3] = 3;

		// Trace point 0 claims its nearest corner among all four. On a tie, B, C and D are tested
		// first and win over A, e.g. equal distances to A and B pick B.
		double d_A_corners_A = tracePoints[0].distanceTo(corners[0]);
		double d_A_corners_B = tracePoints[0].distanceTo(corners[1]);
		double d_A_corners_C = tracePoints[0].distanceTo(corners[2]);
		double d_A_corners_D = tracePoints[0].distanceTo(corners[3]);
		
		if (d_A_corners_B <= d_A_corners_A 
			&& d_A_corners_B <= d_A_corners_C
			&& d_A_corners_B <= d_A_corners_D) {
			int trans = order[0]; 
			order[0] = order[1];
			order[1] = trans;
			totalLength = d_A_corners_B;
		} else if (d_A_corners_C <= d_A_corners_A 
			&& d_A_corners_C <= d_A_corners_B
			&& d_A_corners_C <= d_A_corners_D) {
			int trans = order[0]; 
			order[0] = order[2];
			order[2] = trans;
			totalLength = d_A_corners_C;
		} else if (d_A_corners_D <= d_A_corners_A 
			&& d_A_corners_D <= d_A_corners_B
			&& d_A_corners_D <= d_A_corners_C) {
			int trans = order[0]; 
			order[0] = order[3];
			order[3] = trans;
			totalLength = d_A_corners_D;
		} else {
			totalLength = d_A_corners_A;
		}
		
		// Trace point 1 chooses among the three unclaimed corners, trace point 2 among the last
		// two, and trace point 3 takes the one left. Each matched distance is added to
		// totalLength.
		double d_B_corners_B = tracePoints[1].distanceTo(corners[order[1]]);
		double d_B_corners_C = tracePoints[1].distanceTo(corners[order[2]]);
		double d_B_corners_D = tracePoints[1].distanceTo(corners[order[3]]);

		if (d_B_corners_C <= d_B_corners_B 
			&& d_B_corners_C <= d_B_corners_D) {
			int trans = order[1]; 
			order[1] = order[2];
			order[2] = trans;
			totalLength = totalLength + d_B_corners_C;
		} else if (d_B_corners_D <= d_B_corners_B 
			&& d_B_corners_D <= d_B_corners_C) {
				 
			int trans = order[1]; 
			order[1] = order[3];
			order[3] = trans;
			totalLength = totalLength + d_B_corners_D;
		} else {
			totalLength = totalLength + d_B_corners_B;
		}
				 

		double d_C_corners_C = tracePoints[2].distanceTo(corners[order[2]]);
		double d_C_corners_D = tracePoints[2].distanceTo(corners[order[3]]);

		if (d_C_corners_D <= d_C_corners_C) {
			int trans = order[2]; 
			order[2] = order[3];
			order[3] = trans;

			totalLength = totalLength + d_C_corners_D;
		} else {
			totalLength = totalLength + d_C_corners_C;
		}
				 
		double d_D_corners_D = tracePoints[3].distanceTo(corners[order[3]]);
		totalLength = totalLength + d_D_corners_D;
		
		this.sortedCorners[0] = this.corners[order[0]];
		this.sortedCorners[1] = this.corners[order[1]];
		this.sortedCorners[2] = this.corners[order[2]];
		this.sortedCorners[3] = this.corners[order[3]];
		
		// Copy values to points
		((Point2)output[0]).position.set(this.sortedCorners[0]);
		((Point2)output[1]).position.set(this.sortedCorners[1]);
		((Point2)output[2]).position.set(this.sortedCorners[2]);
		((Point2)output[3]).position.set(this.sortedCorners[3]);
		
		int segList = 0;

		// Flag pairs that were apart but now coincide

		// AB
		double d_corners_A_B = sortedCorners[0].distanceTo(sortedCorners[1]);
		// A pair is flagged when its trace points were more than 0.001 apart but its matched
		// corners are now closer than 0.001, e.g. 0.5 before and 0.0004 now.
		if (d01 > 0.0010
			&& d_corners_A_B < 0.0010) {
			flagAB.index = 2;
		}

		// AC
		double d_corners_A_C = sortedCorners[0].distanceTo(sortedCorners[2]);
		if (d02 > 0.0010
			&& d_corners_A_C < 0.0010) {
			flagAC.index = 2;
		} 

		// AD
		double d_corners_A_D = sortedCorners[0].distanceTo(sortedCorners[3]);
		if (d03 > 0.0010
			&& d_corners_A_D < 0.0010) {
			flagAD.index = 2;
		}


		// BC
		double d_corners_B_C = sortedCorners[1].distanceTo(sortedCorners[2]);
		if (d12 > 0.0010
			&& d_corners_B_C < 0.0010) {
			flagBC.index = 2;
		}

		// BD
		double d_corners_B_D = sortedCorners[1].distanceTo(sortedCorners[3]);
		if (d13 > 0.0010
			&& d_corners_B_D < 0.0010) {
			flagBD.index = 2; 
		}


		// CD
		double d_corners_C_D = sortedCorners[2].distanceTo(sortedCorners[3]);
		if (d23 > 0.0010
			&& d_corners_C_D < 0.0010) {
			flagCD.index = 2; 
		}

		
		// ... otherwise compute length of segments
			
		double length = 1000;
			
		// AB
		if (d01 > 0.0010) {
			// length becomes the smallest current distance among pairs that were apart before and
			// are not flagged. It stays capped at 1000 when no pair qualifies.
			if (this.flagAB.index == 0) {
				double minAB = sortedCorners[0].distanceTo(sortedCorners[1]);
				length = (length < minAB) ? length : minAB;
			} 
		}
		// AC
		if (d02 > 0.0010) {
			if (this.flagAC.index == 0) {
				double minAC = sortedCorners[0].distanceTo(sortedCorners[2]);
				length = (length < minAC) ? length : minAC;
			}
		}
		// AD
		if (d03 > 0.0010) {
			if (this.flagAD.index == 0) {
				double minAD = sortedCorners[0].distanceTo(sortedCorners[3]);
				length = (length < minAD) ? length : minAD;
			}
		}
		// BC
		if (d12 > 0.0010) {
			if (this.flagBC.index == 0) {
				double minBC = sortedCorners[1].distanceTo(sortedCorners[2]);
				length = (length < minBC) ? length : minBC;
			}
		}
		// BD
		if (d13 > 0.0010) {
			if (this.flagBD.index == 0) {
				double minBD = sortedCorners[1].distanceTo(sortedCorners[3]);
				length = (length < minBD) ? length : minBD;
			}
		}
		// CD
		if (d23 > 0.0010) {
			if (this.flagCD.index == 0) {
				double minCD = sortedCorners[2].distanceTo(sortedCorners[3]);
				length = (length < minCD) ? length : minCD;
			}
		}
		
		// Movement counts as continuous when it is under a third of that separation. With length
		// 0.9 and totalLength 0.2, 0.3 > 0.2 gives 0 plus flags; totalLength 0.4 gives 1 plus
		// flags.
		if (length / 3 > totalLength)
			return (0 | flagAB.index | flagAC.index | flagAD.index | flagBC.index | flagBD.index | flagCD.index);
		else
			return (1 | flagAB.index | flagAC.index | flagAD.index | flagBC.index | flagBD.index | flagCD.index);
	}

	/**
	 * Stores the current outputs as the reference positions for the next getType.
	 */
	public void onReset() {
		this.tracePoints[0].set(((Point2) output[0]).position);
		this.tracePoints[1].set(((Point2) output[1]).position);
		this.tracePoints[2].set(((Point2) output[2]).position);
		this.tracePoints[3].set(((Point2) output[3]).position);
	}

	public void refreshAfterChange() {
		this.tracePoints[0].set(((Point2) output[0]).position);
		this.tracePoints[1].set(((Point2) output[1]).position);
		this.tracePoints[2].set(((Point2) output[2]).position);
		this.tracePoints[3].set(((Point2) output[3]).position);
	}
	
	/**
	 * Registers the six flags and four trace points with both the element and the painter, in
	 * addition to what super adds.
	 */
	public void addToGraph(TypedElement e, Painter p) {
		super.addToGraph(e,p);
		
		e.add(flagAB);
		e.add(flagAC);
		e.add(flagAD);
		e.add(flagBC);
		e.add(flagBD);
		e.add(flagCD);

		e.add(tracePoints[0]);
		e.add(tracePoints[1]);
		e.add(tracePoints[2]);
		e.add(tracePoints[3]);

		p.add(flagAB);
		p.add(flagAC);
		p.add(flagAD);
		p.add(flagBC);
		p.add(flagBD);
		p.add(flagCD);

		p.add(tracePoints[0]);
		p.add(tracePoints[1]);
		p.add(tracePoints[2]);
		p.add(tracePoints[3]);
	}

	/**
	 * Takes the flags and trace points back out of the painter after super's removal.
	 */
	public void removeFromGraph(TypedElement e, Painter p) {
		super.removeFromGraph(e, p);

		p.remove(flagAB);
		p.remove(flagAC);
		p.remove(flagAD);
		p.remove(flagBC);
		p.remove(flagBD);
		p.remove(flagCD);

		p.remove(tracePoints[0]);
		p.remove(tracePoints[1]);
		p.remove(tracePoints[2]);
		p.remove(tracePoints[3]);
	}

	public int getKind() {
		return 1;
	}

}
