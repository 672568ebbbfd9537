/*
 * Contract for laying out a renderer's pending elements and releasing control.
 */
package de.telnetec.toolkit;

public interface CTeXLayouter {

	public void layout(CTeXRenderer master);
	public boolean releaseLayout();
	public boolean increasesFraclevel();

}
