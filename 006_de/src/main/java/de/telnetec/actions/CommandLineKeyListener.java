package de.telnetec.actions;

import analyzer.Task;

import de.telnetec.Application;
import de.telnetec.controls.AppFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Evaluates return keys in the commandline textfield.
 */
final class CommandLineKeyListener extends KeyAdapter {
  /**
   * Read by CommandExecuteTask, which runs after this listener has returned.
   */
  final AppFrame panel;

  final CommandLine commandLine;

  /**
   * Creates a new CommandLineKeyListener.
   * 
   * @param commandLine
   *          the CommandLine action
   * @param panel
   *          the application's main panel
   */
  public CommandLineKeyListener(final CommandLine commandLine,
      final AppFrame panel) {
    this.commandLine = commandLine;
    this.panel = panel;
  }

  /**
   * {@inheritDoc}
   */
  public final void keyReleased(final KeyEvent e) {
    // Acts on key release, and only for Enter. The field text is read later by the dispatched
    // task, not here.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      CommandExecuteTask task = new CommandExecuteTask(this, e);
      Application.dispatcher.dispatchEvent((Task) task);
    }
  }
}
