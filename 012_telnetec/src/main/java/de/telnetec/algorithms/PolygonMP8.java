package de.telnetec.algorithms;

/**
 * Polygon with 8 vertices, each edge joining a vertex to the next one.
 */
public class PolygonMP8 extends PolygonMP {

	/**
	 * Returns the whole number from 3 to 15 that the value lies within 0.1 of,
	 * or 0 if there is none.
	 */
	@Override
	public int sidesForLength(double len) {
		// 0 is the result when the value is near none of the whole numbers 3 to 15.
		int n = 0;

		// Each window is open at both ends and 0.2 wide, so no two overlap and at most one branch
		// matches: 8.05 gives 8, while 8.1 and 8.5 give 0.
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
			return 0.8607063041637805;
		case 4:
			return 1.528570919481002;
		case 5:
			return 1.870527111417504;
		case 6:
			return 2.109212410130948;
		case 7:
			return 2.295115513179014;
		case 8:
			return 2.4484524476780707;
		case 9:
			return 2.573800415440292;
		case 10:
			return 2.6941385533897635;
		case 11:
			return 2.7962487309469974;
		case 12:
			return 2.888384745947185;
		case 13:
			return 2.966728090297286;
		case 14:
			return 3.0496210643538917;
		case 15:
			return 3.1154962895750042;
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
		return 8;
	}

	@Override
	public int getStep() {
		return 1;
	}
}
