/*
 * Creates typed operations for the pool; type starts at 0 until obtain sets it.
 */
package de.telnetec.ports;

final class TypedGraphicPrimitiveFactory implements OperationFactory {
    @Override
    public final PortOperation create() {
        return new TypedGraphicPrimitive();
    }

}
