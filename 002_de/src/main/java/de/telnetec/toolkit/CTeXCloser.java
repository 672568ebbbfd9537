/*
 * A closing delimiter that, unlike its opener parent, does not dominate layout.
 */
package de.telnetec.toolkit;

public class CTeXCloser extends CTeXOpener implements CTeXLayouter {

	public CTeXCloser() {
		source = " ";
	}

	CTeX master = null;

	public boolean dominatesLayout() {
		return false;
	};

}
