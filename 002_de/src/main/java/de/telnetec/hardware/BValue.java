package de.telnetec.hardware;

/**
 * Logic level on a pin. Levels compare by value: B0 (low) is 2, B1 (high) is 3 and BN (not
 * driven) is 4. The value also indexes Wire.colors, so low wires are blue, high wires red and
 * undriven ones light gray. A no-argument instance holds 1, which is neither low nor high.
 */
public final class BValue {

	private int value = 1;
	public static final BValue B0 = new BValue(2);
	public static final BValue B1 = new BValue(3);
	public static final BValue BN = new BValue(4);

	private BValue(int value) {
		this.value = value;
	}

	public BValue() {
	}

	public int getValue() {
		return value;
	}

	public boolean isZero() {
		return value == 2;
	}

	public boolean isOne() {
		return value == 3;
	}

	public boolean equals(Object o) {
		return ((BValue) o).value == value;
	}

	public int hashCode() {
		return value;
	}
}
