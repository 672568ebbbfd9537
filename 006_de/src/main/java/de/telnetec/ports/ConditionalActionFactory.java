package de.telnetec.ports;

import analyzer.PoolFactory;
import analyzer.Task;

/** Creates ConditionalAction instances for the pool.
 */

final class ConditionalActionFactory implements PoolFactory {
    @Override
    public final Task create() {
        // Called by the pool whenever it needs a new instance.
        return new ConditionalAction((byte) 0);
    }

}
