package de.telnetec.strokes;

import de.telnetec.inspector.Inspectable;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

/**
 * An Analyzer inspects a StrokeSequence at the bottom of the mouse, if the
 * StrokeSequence matches some criteria the analyze method calles addMatch() on
 * the StrokeSequence to indicate the match.
 * 
 */
public interface Analyzer extends Inspectable {
	/**
	 * The sequence whose strokes this analyzer inspects.
	 */
	public void setStrokesSeq(StrokeSequence strokesSeq);

	/** recalculates and returns the 'integer' confidence of the recognition */
	public int recalcConfidence();

	/**
	 * draws an icon for this Analyzer no larger than the provided rectangle,
	 * assuming that the focus is in the middle of the rectangle
	 */
	public void drawIcon(Graphics2D gr, int width, int height, int focusx, int focusy);

	/**
	 * called by the Dispatcher if the user decided to enforce this analyzer
	 * should also come with a basic confidence level set higher than any other
	 * Analyzer of the Listener
	 */
	public void doAction(Dispatcher d, ViewPort port);

	/**
	 * Distillers whose per-stroke results this analyzer relies on.
	 */
	public Distiller[] getNecessaryDistillers();

	public String getName();

	public void setDispatcher(Dispatcher dispatch);

	/**
	 * This id is part of the preference keys in InspectorSMConfigurator. Changing it loses saved
	 * on/off and attribute settings.
	 */
	public int getInspectableId();
}
