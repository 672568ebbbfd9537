/*
 * Callbacks for changes to a StrokeList's groups and points, plus a text description.
 */
package de.telnetec.strokes;

public interface StrokeListener {
	public void onPointAdded(StrokePoint point);
	public void onGroupAdded(StrokeHistory group);
	public void onStrokesChanged(StrokeList strokes);
	
	public String describe();
}
