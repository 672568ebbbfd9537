/*
 * Opens the inspector on the running application instance; the owner is only stored.
 */
package de.telnetec.actions;

import inspector.Inspector;

import de.telnetec.Application;

class InspectRunnable implements Runnable {
    final Inspect owner;

    InspectRunnable(final Inspect owner) {
        this.owner = owner;
    }

    public void run() {
        Inspector.show(Application.getInstance(), 1);
    }
};
