package de.telnetec.toolkit;

/**
 * <p>A class for a general pair <tt>(a,b)</tt> of elements.</p>
 *
 */
public class Pair<A,B> {
	/**
	 * <p>The first component of the pair.</p>
	 */
	public A fst;
	/**
	 * <p>The second component of the pair.</p>
	 */
	public B snd;

	/**
	 * Null components print as "null".
	 */
	public String toString() {
		return "[" + fst + ", " + snd + "]";
	}
	/**
	 * <p>Constructs a new pair.</p>
	 *
	 * @param a the first component
	 * @param b the second component
	 */
	public Pair(A a, B b) {
		// Pair does not override equals or hashCode, so two pairs match only if they are the same
		// instance.
		this.fst = a;
		this.snd = b;
	}
}
