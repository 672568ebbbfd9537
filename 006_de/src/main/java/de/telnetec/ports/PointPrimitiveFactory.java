package de.telnetec.ports;

/** Creates PointPrimitive instances for the pool.
 */

final class PointPrimitiveFactory implements OperationFactory {
    @Override
    public final PortOperation create() {
        // Kind and coordinates stay zero until setup runs.
        return new PointPrimitive();
    }

}
