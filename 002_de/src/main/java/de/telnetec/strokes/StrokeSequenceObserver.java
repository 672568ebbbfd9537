/*
 * Callback interface that a StrokeSequence uses to report new strokes and points.
 */
package de.telnetec.strokes;

public interface StrokeSequenceObserver {
	public void setStrokesSeq(StrokeSequence seq);
	public void newStroke(Stroke stroke);	
	public void update(StrokePt pt);
}
