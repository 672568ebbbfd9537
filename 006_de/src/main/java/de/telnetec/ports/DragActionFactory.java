package de.telnetec.ports;

import analyzer.PoolFactory;
import analyzer.Task;

/** Creates DragAction instances for the pool.
 */

final class DragActionFactory implements PoolFactory {
    @Override
    public final Task create() {
        // Called by the pool whenever it needs a new instance.
        return new DragAction((byte) 0);
    }

}
