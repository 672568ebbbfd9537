/*
 * Runs one command-line entry as a task on the application's dispatcher. It reads the command
 * field and clears it unless Shift was held. It then either appends the text to the Draw script
 * list under the name Commandline, or compiles it with the script engine at once and prints the
 * result or an error to the script tree. Either way it marks the document modified and calls
 * closeWindowsOf for the document.
 */
package de.telnetec.actions;

import analyzer.AbstractTask;

import de.telnetec.Application;
import de.telnetec.api.scripting.Evaluable;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.api.scripting.ScriptToken;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.math.MathValue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JTextField;

final class CommandExecuteTask extends AbstractTask {

  private KeyEvent event;

  private CommandLineKeyListener listener;

  CommandExecuteTask(CommandLineKeyListener listener, KeyEvent event) {
    this.listener = listener;
    this.event = event;
  }

  @Override
  public void execute() {
    JTextField cl = listener.panel.getCommandField();
    ScriptEngine engine = listener.commandLine.document
        .findEngine("de.telnetec.geometry.formula.CindyScriptCompiler");
    String command = cl.getText();
    int modifiers = event.getModifiers();
    // With Shift held, the text stays in the field so the same command can be sent again.
    if ((modifiers & ActionEvent.SHIFT_MASK) == 0) {
      cl.setText("");
    }
    if (listener.panel.isScriptMode()) {
      ScriptTreeModel model = listener.commandLine.document.getScriptTree();
      ArrayList sc = model.getScriptList("Draw");
      // Entries made one after another in script mode extend the last Draw script when it is named
      // Commandline. For example, 'a' then 'b' gives 'a;\nb'. Otherwise a new script is added.
      if (sc != null && !sc.isEmpty()
          && "Commandline".equals(((Script) sc.get(sc.size() - 1)).getName())) {

        Script s = (Script) sc.get(sc.size() - 1);
        s.setSource(s.getSource().concat(";\n").concat(command));
      } else {
        model.addScript(command, "Commandline", "Draw",
            "de.telnetec.geometry.formula.CindyScriptCompiler");
      }
      listener.commandLine.document.getScriptTree().clear();
    } else {
      Evaluable macro = engine.compile(command, "CommandLine");
      if (macro != null) {
        // The result is read when isDone is false; otherwise the evaluable is cast to ScriptToken
        // and its text is reported as an error.
        if (!macro.isDone()) {
          MathValue val = macro.getResult();
          listener.commandLine.document.getScriptTree().printPlain(
              val.toText());
        } else {
          listener.commandLine.document.getScriptTree().printError(
              ((ScriptToken) macro).getText() + " in " + macro);
        }
      }
    }
    listener.commandLine.document.modified = true;
    Application.dispatcher.closeWindowsOf(listener.commandLine.document);
  }
}
