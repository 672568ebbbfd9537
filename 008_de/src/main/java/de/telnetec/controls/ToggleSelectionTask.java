/*
 * Copies each element's current selection state into its initial flag, so selected elements become
 * initial and all others are cleared, then notifies the toolbars.
 */
package de.telnetec.controls;

import app.editor.Command;

import de.telnetec.geometry.PGElement;

class ToggleSelectionTask extends Command {
    final StartSelectionListener owner;

    ToggleSelectionTask(StartSelectionListener startSelectionListener) {
        this.owner = startSelectionListener;
    }

    @Override
    public void execute() {
        for (PGElement el : owner.editor.ports.construction.elements) {
            el.setInitial(el.isSelected());
        }

        owner.editor.ports.notifyToolbars();
    }

}
