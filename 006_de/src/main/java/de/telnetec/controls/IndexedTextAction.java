/*
 * Task that, when executed, hands the owning dialog's current text field content and the index
 * fixed at construction to that dialog's parser.
 */
package de.telnetec.controls;

import analyzer.AbstractTask;

final class IndexedTextAction extends AbstractTask {
    private int index;
    private ActiveTextDialog owner;

    IndexedTextAction(ActiveTextDialog owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void execute() {
        owner.parser.parse(owner.textField.getText(), index);
    }
}
