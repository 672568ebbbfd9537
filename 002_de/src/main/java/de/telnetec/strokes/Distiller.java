package de.telnetec.strokes;

/**
 * A distiller receives every new Stroke and recalcs some information and writes
 * them into the associated list.
 */
public interface Distiller extends StrokeSequenceObserver {
	/**
	 * Distillers observe a StrokeSequence. The name is their only own member.
	 */
	public String getName();
}
