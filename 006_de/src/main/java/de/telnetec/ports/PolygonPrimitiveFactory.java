/*
 * Creates polygon operations for the pool and fills all 15 preset vertex slots with zero vectors,
 * so no slot of a fresh instance is null.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

final class PolygonPrimitiveFactory implements OperationFactory {
    @Override
    public final PortOperation create() {
        PolygonPrimitive p = new PolygonPrimitive();

        for (int j = 0; j < p.vertices.length; ++j) {
            p.vertices[j] = new Vec(0,0,0);
        }

        return p;
    }

}
