/*
 * Builds fresh formatted-text operations whenever the pool needs a new instance.
 */
package de.telnetec.ports;

final class FormattedTextPrimitiveFactory implements OperationFactory {
    @Override
    public final PortOperation create() {
        return new FormattedTextPrimitive();
    }

}
