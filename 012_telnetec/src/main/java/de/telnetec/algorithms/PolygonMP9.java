package de.telnetec.algorithms;

/**
 * Polygon with 9 vertices, each edge joining a vertex to the next one.
 */
public class PolygonMP9 extends PolygonMP {

	/**
	 * Returns the whole number from 3 to 9 that the value lies within 0.1 of,
	 * or 0 if there is none.
	 */
	@Override
	public int sidesForLength(double len) {
		// The range stops at 9, so values near 10 to 15 give 0 here.
		int n = 0;

		// Windows are open and 0.2 wide: 9.05 gives 9, while 9.1 gives 0.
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

		return n;
	}

	/**
	 * Tabulated value for n; 0 where the table has no entry.
	 */
	@Override
	public double getLength(int n) {
		// The keys 3 to 9 match what sidesForLength can return. Any other n gives 0.
		switch (n) {
		case 3:
			return 1.035886138342373;
		case 4:
			return 1.66893379511936;
		case 5:
			return 2.005329412773356;
		case 6:
			return 2.2419095602989745;
		case 7:
			return 2.4267537602006235;
		case 8:
			return 2.573800415440292;
		case 9:
			return 2.710097037593742;

		default:
			return 0;
		}
	}

	@Override
	public boolean usesLengthTable() {
		return true;
	}

	@Override
	public int getVertexCount() {
		return 9;
	}

	@Override
	public int getStep() {
		return 1;
	}
}
