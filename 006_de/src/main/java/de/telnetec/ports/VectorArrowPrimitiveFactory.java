/*
 * Creates arrow operations for the pool, with all three vectors starting at zero.
 */
package de.telnetec.ports;

final class VectorArrowPrimitiveFactory implements OperationFactory {
    @Override
    public final PortOperation create() {
        return new VectorArrowPrimitive();
    }

}
