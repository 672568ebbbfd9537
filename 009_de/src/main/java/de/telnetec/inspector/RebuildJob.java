/*
 * Queued job that rebuilds an inspector's shown tab on the job thread; nothing is pooled, so
 * returnToCache does nothing.
 */
package de.telnetec.inspector;

import de.telnetec.kernel.Job;

class RebuildJob extends Job {
    private final AbstractInspector inspector;

    RebuildJob(AbstractInspector inspector) {
        this.inspector = inspector;
    }

    public void execute() {
        this.inspector.rebuildCurrentTab();
    }

    public void returnToCache() {
    }
}
