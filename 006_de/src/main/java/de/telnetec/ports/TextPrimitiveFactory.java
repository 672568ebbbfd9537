/*
 * Creates text operations for the pool, starting with size 12 and an empty family name.
 */
package de.telnetec.ports;

final class TextPrimitiveFactory implements OperationFactory {
    @Override
    public final PortOperation create() {
        return new TextPrimitive();
    }

}
