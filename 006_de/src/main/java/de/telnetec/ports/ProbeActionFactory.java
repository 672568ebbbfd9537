package de.telnetec.ports;

import analyzer.PoolFactory;
import analyzer.Task;

/** Creates ProbeAction instances for the pool.
 */

final class ProbeActionFactory implements PoolFactory {
    @Override
    public final Task create() {
        // Called by the pool whenever it needs a new instance.
        return new ProbeAction((byte) 0);
    }

}
