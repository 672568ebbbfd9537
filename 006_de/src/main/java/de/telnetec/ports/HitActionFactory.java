package de.telnetec.ports;

import analyzer.PoolFactory;
import analyzer.Task;

/** Creates HitAction instances for the pool.
 */

final class HitActionFactory implements PoolFactory {
    @Override
    public final Task create() {
        // Called by the pool whenever it needs a new instance.
        return new HitAction((byte) 0);
    }

}
