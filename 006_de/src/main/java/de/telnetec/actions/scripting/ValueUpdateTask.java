/*
 * Evaluates one table row when the dispatcher runs it: the script at the stored index is compiled,
 * and its compiled form is evaluated. The display string is saved as the script's comment, shown
 * as the row's Result, before listeners are notified.
 */
package de.telnetec.actions.scripting;

import analyzer.AbstractTask;
import de.telnetec.api.scripting.Script;

/**
 * Recompiles given row and fires row-changed events.
 */
final class ValueUpdateTask extends AbstractTask {

  private int index;
  private ScriptTableModel owner;

  ValueUpdateTask(final ScriptTableModel invoker, final int row) {
    this.owner = invoker;
    this.index = row;
  }

  @Override
  public final void execute() {
    Script script = this.owner.getScript(this.index);
    script.compile();
    script.setComment(this.owner.getScript(this.index).getCompiled().evaluate().toDisplayString());
    this.owner.fireRowChanged(this.index);
  }
}
