/*
 * A hinter that gets the stroke sequence, draws a pre-hint and a post-hint on a port, and names
 * the distillers it needs.
 */
package de.telnetec.strokes;

import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

public interface ScribbleHinter extends Hinter {
	void setStrokesSeq(StrokeSequence strokesSeq);
	void drawPreHint(Graphics2D gr, ViewPort port);
	void drawPostHint(Graphics2D gr, ViewPort port);
	
	public String getName();
	
	String[] getNecessaryDistillers();
}
