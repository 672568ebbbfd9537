package de.telnetec.ports;

/**
 * Small factory for strokes
 */
public interface StrokeFactory {
    /**
     * Creates a new Stroke
     */
    public AbstractStroke create();
}
