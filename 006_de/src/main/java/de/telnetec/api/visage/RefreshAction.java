/*
 * Script task that refreshes the owner kernel's whole construction each time it runs.
 */
package de.telnetec.api.visage;

import de.telnetec.api.ScriptTask;

final class RefreshAction extends ScriptTask {
    private AnimatedAlgorithm owner;

    RefreshAction(AnimatedAlgorithm owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        owner.kernel.construction.refresh();
    }

}
