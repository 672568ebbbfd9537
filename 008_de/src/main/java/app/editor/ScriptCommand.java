/*
 * Runs as a non-blocking script command that clears the selection, loads the stored command text
 * as a construction into the owner's document, refreshes the owner's view and marks the
 * construction changed before redrawing all ports.
 */
package app.editor;

import de.telnetec.api.scripting.Command;
import de.telnetec.api.scripting.TextValue;
import de.telnetec.controls.FileOps;
import de.telnetec.math.Value;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

/** Script command that loads a construction into the owner's document. */
public class ScriptCommand implements Command {
  private ScriptOwner owner;
  private String command;

  public ScriptCommand(ScriptOwner owner, String command) {
    this.owner = owner;
    this.command = command;
  }

  public Value execute() {
      Dispatcher doc = owner.getDispatcher();
      doc.unselectAllElements();
      // The command string itself is passed as the construction to load, with false and an empty
      // table as the remaining arguments.
      FileOps.loadConstruction(doc, command, false, new Hashtable());
      doc.refreshPort(owner.getView());
      doc.construction.changed = true;
      doc.redrawAllPorts();
      // The result is always the same fixed text value, whatever was loaded.
      return new TextValue("<Cdy>");
  }

  public boolean isBlocking() {
    return false;
  }
}
