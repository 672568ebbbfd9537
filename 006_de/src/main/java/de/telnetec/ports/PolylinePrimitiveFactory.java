/*
 * Creates polyline operations for the pool; their points stay null until setPoints runs.
 */
package de.telnetec.ports;

final class PolylinePrimitiveFactory implements OperationFactory {
    @Override
    public final PortOperation create() {
        return new PolylinePrimitive();
    }

}
