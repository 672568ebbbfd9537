package de.telnetec.actions.scripting;

import app.editor.Command;

import de.telnetec.api.scripting.ScriptEntry;

/** 
 * Recomputes the result text of a single table row and notifies the table.
 * 
 */
class ScriptCellUpdateTask extends Command {
    final int row;
    final ScriptTableModel model;

    ScriptCellUpdateTask(ScriptTableModel model, int row) {
        this.model = model;
        this.row = row;
    }

    @Override
    public void run() {
        ScriptEntry entry = model.getEntry(row);
        int state = 1;
        // The old result is cleared before the new display text is read from the compiled value.
        entry.clearResult();
        entry.setText(model.getEntry(row).getCompiled().getValue().toDisplayString());
        // Fires unconditionally, since ScriptLine.setText notifies only when the text actually
        // changes.
        model.fireRowChanged(row);
    }
}
