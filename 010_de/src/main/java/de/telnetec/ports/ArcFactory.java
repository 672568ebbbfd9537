/*
 * Creates fresh ThreePointArc strokes on request; ThreePointArc builds its shared StrokeCache
 * around an instance of this factory.
 */
package de.telnetec.ports;

import matrix.Stroke;
import matrix.StrokeFactory;

class ArcFactory implements StrokeFactory {
    @Override
    public Stroke create() {
        return new ThreePointArc();
    }
}
