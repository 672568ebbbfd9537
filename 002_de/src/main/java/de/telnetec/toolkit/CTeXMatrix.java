/*
 * Matrix without delimiters. After parsing it sets the master's width to its own and queues itself
 * on the master.
 */
package de.telnetec.toolkit;

public class CTeXMatrix extends CTeXPreArray implements CTeXLayouter {

	public CTeXMatrix() {
		source = " ";
	}

	public void parse(String text) {
		super.parse(text);
		master.width = getWidth();
		master.collect.add(this);
	}

}
