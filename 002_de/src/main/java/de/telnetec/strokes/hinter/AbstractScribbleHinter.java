/*
 * Base for hinters that draw per stroke: drawPreHint and drawPostHint walk the stroke sequence
 * given to setStrokesSeq and call a package-private hook once for each stroke. Subclasses override
 * these hooks, and the empty defaults draw nothing. getName derives a display name from the class
 * and caches it, and getNecessaryDistillers asks for no distillers by default.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.ScribbleHinter;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeSequence;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;

public abstract class AbstractScribbleHinter implements ScribbleHinter{
    StrokeSequence strokesseq;

	/**
	 * Must be called before either draw method, since both iterate strokesseq directly.
	 */
	public void setStrokesSeq(StrokeSequence strokes){
		strokesseq = strokes;
	}
	final public void drawPreHint(Graphics2D g, ViewPort p) {
		for (Iterator it = strokesseq.iterator(); it.hasNext(); ) {
			Stroke strokes = (Stroke)it.next();
			drawPreHint(g, p, strokes);
		}
	}
	void drawPreHint(Graphics g, ViewPort p, Stroke strokes) {}

	final public void drawPostHint(Graphics2D g, ViewPort p) {
		for (Iterator it = strokesseq.iterator(); it.hasNext(); ) {
			Stroke strokes = (Stroke)it.next();
			drawPostHint(g, p, strokes);
		}
	}
	void drawPostHint(Graphics2D g, ViewPort p, Stroke strokes) {}

	private String name;
	/**
	 * The name is computed once from the simple class name, so
	 * "de.telnetec.strokes.hinter.AreaHinter" yields "AreaHinter".
	 */
	public String getName(){
		if (name == null){
			name = this.getClass().getName();
			name = name.substring(name.lastIndexOf('.')+1);
		}
		return name;
	}

	public String[] getNecessaryDistillers() {return new String[0];}
}
