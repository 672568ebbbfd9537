/*
 * Deferred action that gives focus to the adapter's focus target, which must be a FocusableWidget.
 */
package de.telnetec.controls;

final class WidgetFocusRunnable implements Runnable {

    private DialogCloseAdapter owner;

    WidgetFocusRunnable(DialogCloseAdapter wla) {
        this.owner = wla;
    }

    public final void run() {
        ((de.telnetec.toolkit.FocusableWidget) owner.focusTarget).requestFocus();
    }
}
