/*
 * Deferred action that gives keyboard focus to the adapter's focus target, which must be an AWT
 * Component.
 */
package de.telnetec.controls;

import java.awt.Component;

final class ComponentFocusRunnable implements Runnable {

    private DialogCloseAdapter owner;

    ComponentFocusRunnable(DialogCloseAdapter co) {
        this.owner = co;
    }

    public final void run() {
        ((Component) owner.focusTarget).requestFocus();
    }
}
