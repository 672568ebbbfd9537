/*
 * Copies a tool's script to the clipboard. The String argument from setArgument is wrapped as a
 * kernel script titled "Copied Tool". Copy's inherited perform places it on the clipboard as text
 * only, with no snapshot or PDF.
 */
package de.telnetec.actions;

import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.datatransfer.Transferable;

/**
 * Copies a tool's script text to the clipboard, wrapped as a kernel script.
 */
@Application
public class CopyTool extends Copy {

  private String text;

  @Override
  public final Class getArgumentClass() {
    return String.class;
  }

  @Override
  protected final void setArgument(Object argument) {
    this.text = (String) argument;
  }

  @Override
  protected final Transferable createTransferable(ViewPort port) {
    String script = ScriptTreeModel.toKernelScript(text, "Copied Tool");

    return new ClipboardTransferable(CopyTool.this, script, null, null);

  }
}
