package de.telnetec.ports;

import analyzer.PoolFactory;
import analyzer.Task;

/** Creates ClickAction instances for the pool.
 */

final class ClickActionFactory implements PoolFactory {
    /**
     * Called by the pool whenever it needs a new instance.
     */
    @Override
    public final Task create() {
        return new ClickAction((byte) 0);
    }

}
