/*
 * On confirmation, builds a script from the code field text and appends kernel calls that set the
 * macro tooltip and name when those fields are non-empty. It then schedules a ScriptActionTask
 * with the script and closes the dialog.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.FileOps;
import de.telnetec.toolkit.DialogTitle;
import de.telnetec.toolkit.TextBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class ConfirmButtonListener implements ActionListener
{
    ConfirmButtonListener(MakeButtonFromClipboard parent, DialogTitle code, TextBox tooltip, 
    					  TextBox name, JDialog dialog) {
        this.owner  	 = parent;
        this.codeField 	 = code;
        this.tooltipField = tooltip;
        this.nameField    = name;
        this.dialog       = dialog;
    }
    public final void actionPerformed(ActionEvent ev) {
    	
    	// Example: code x with tooltip t and an empty name gives x, then kernel.setMacroTooltip
    	// with the quoted t and a semicolon. Nothing separates the code text from the first
    	// appended call.
    	StringBuffer script = new StringBuffer(codeField.getText());
        if (tooltipField.getText().length() > 0) {            
            script.append("kernel.setMacroTooltip(").
                   append(FileOps.quoteString(tooltipField.getText())).append(");");
        }
        String name = nameField.getText();
        if (name.length() > 0) {            
            script.append("kernel.setMacroName(").
                   append(FileOps.quoteString(name)).append(");");
        }
		ScriptActionTask newScriptAction = new ScriptActionTask(this, script, name);
		Application.dispatcher.schedule(newScriptAction);
    	
        dialog.hide();
        dialog.dispose();
    }
    
    private JDialog  dialog;
    /**
     * Package-visible so ScriptActionTask can reach the owner's port through this listener.
     */
    final MakeButtonFromClipboard   owner;
    private DialogTitle  codeField;
    private TextBox      nameField;
    private TextBox      tooltipField;
}
