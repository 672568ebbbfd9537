/*
 * Handles OK in the make-button dialog: it builds the macro text, queues a SetMacroRunnable on
 * Dispatcher.repaintNotifier instead of applying it at once, and closes the dialog.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.TextAreaComponent;
import de.telnetec.toolkit.TextFieldComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class MakeButtonListener implements ActionListener {

  final MakeButtonFromClipboard owner;
  
  final TextAreaComponent scriptField;
  final TextFieldComponent tooltipField;
  final TextFieldComponent nameField;
  final JDialog dialog;
  
  MakeButtonListener(MakeButtonFromClipboard makeButtonFromClipboard, TextAreaComponent scriptField, TextFieldComponent tooltipField, TextFieldComponent nameField, JDialog dialog) {

    this.owner = makeButtonFromClipboard;
    this.scriptField = scriptField;
    this.tooltipField = tooltipField;
    this.nameField = nameField;
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {

    // The script comes first, and the optional kernel calls are appended directly after it with no
    // separator.
    StringBuffer macro = new StringBuffer(scriptField.getText());

    // Empty tooltip or name fields add nothing; for example, a tooltip alone appends only the
    // setMacroTooltip call.
    if (tooltipField.getText().length() > 0) {
      macro.append("kernel.setMacroTooltip(").append(FileOps.quote(tooltipField.getText())).append(");");
    }
    String name = nameField.getText();
    if(name.length() > 0) {
      macro.append("kernel.setMacroName(").append(FileOps.quote(name)).append(");");
    }

    // The name is also passed on by itself and may be empty.
    SetMacroRunnable code = new SetMacroRunnable(this, macro, name);
    Dispatcher.repaintNotifier.enqueue(code);
    dialog.hide();
    dialog.dispose();
  }

}
