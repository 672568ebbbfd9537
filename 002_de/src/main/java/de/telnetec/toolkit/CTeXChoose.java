/*
 * Binomial layout that reports itself as infix and is otherwise identical to CTeXBinom.
 */
package de.telnetec.toolkit;

public class CTeXChoose extends CTeXBinom {

	public boolean isInfix() {
		return true;
	}
}
