package de.telnetec.algorithms;

/**
 * Polygon with 7 vertices, each edge joining a vertex to the next one.
 */
public class PolygonMP7 extends PolygonMP {
	/**
	 * Returns the whole number from 3 to 15 that the value lies within 0.1 of,
	 * or 0 if there is none.
	 */
	@Override
	public int sidesForLength(double len) {
		// 0 is the result when the value is near none of the whole numbers 3 to 15.
		int n = 0;

		// Each window is open at both ends and 0.2 wide, so no two overlap and at most one branch
		// matches: 7.05 gives 7, while 7.1 and 7.5 give 0.
		if (len > 2.9 && len < 3.1) {
			n = 3;
		}
		if (len > 3.9 && len < 4.1) {
			n = 4;
		}
		if (len > 4.9 && len < 5.1) {
			n = 5;
		}
		if (len > 5.9 && len < 6.1) {
			n = 6;
		}
		if (len > 6.9 && len < 7.1) {
			n = 7;
		}
		if (len > 7.9 && len < 8.1) {
			n = 8;
		}
		if (len > 8.9 && len < 9.1) {
			n = 9;
		}
		if (len > 9.9 && len < 10.1) {
			n = 10;
		}
		if (len > 10.9 && len < 11.1) {
			n = 11;
		}
		if (len > 11.9 && len < 12.1) {
			n = 12;
		}
		if (len > 12.9 && len < 13.1) {
			n = 13;
		}
		if (len > 13.9 && len < 14.1) {
			n = 14;
		}
		if (len > 14.9 && len < 15.1) {
			n = 15;
		}
		return n;
	}

	/**
	 * Tabulated value for n; 0 where the table has no entry.
	 */
	@Override
	public double getLength(int n) {
		// The keys 3 to 15 are the values sidesForLength can return. Any other n, including 0,
		// gives 0.
		switch (n) {
		case 3:
			return 0.620671737556387;
		case 4:
			return 1.360051849739566;
		case 5:
			return 1.7111857920596534;
		case 6:
			return 1.9532356313060706;
		case 7:
			return 2.140809723117884;
		case 8:
			return 2.295115513179014;
		case 9:
			return 2.4267537602006235;
		case 10:
			return 2.5418405522576597;
		case 11:
			return 2.6442514109685233;
		case 12:
			return 2.7366102597842934;
		case 13:
			return 2.8207833336754216;
		case 14:
			return 2.898149445355182;
		case 15:
			return 2.9697585824862713;
		default:
			return 0;
		}
	}

	/**
	 * Returns true because getLength answers from the table above.
	 */
	@Override
	public boolean usesLengthTable() {
		return true;
	}

	@Override
	public int getVertexCount() {
		return 7;
	}

	@Override
	public int getStep() {
		return 1;
	}
}
