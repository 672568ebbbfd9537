/*
 * Applies the macro dialog: it builds the script from the provider's text, appends tooltip and
 * name setter calls for the fields that are filled in, queues a job that runs and registers the
 * script, then closes the dialog.
 */
package de.telnetec.actions;

import matrix.ScriptProvider;

import de.telnetec.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

class ApplyMacroListener implements ActionListener {
    final ScriptProvider source;
    final JTextField tooltip;
    final JTextField name;
    final JDialog dialog;
    final MakeButtonFromClipboard owner;
    
    ApplyMacroListener(MakeButtonFromClipboard o,ScriptProvider source2,JTextField tt,JTextField macroname,
            JDialog dialog2) {
        source=source2;
        tooltip=tt;
        name=macroname;
        dialog=dialog2;
        owner=o;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        StringBuffer script=new StringBuffer(source.getScript());
        if (tooltip.getText().length()>0) {
            script.append("kernel.setMacroTooltip(\"");
            script.append(escape(tooltip.getText()));
            script.append("\");");
        }
        String nme=name.getText();
        // The name is passed to the job unescaped, so an empty name reaches it as an empty string.
        if (nme.length()>0) {
            script.append("kernel.setMacroName(\"");
            script.append(escape(nme));
            script.append("\");");            
        }
        ExecuteMacroScriptTask esmt = new ExecuteMacroScriptTask(this,script,nme);
        Application.jobs.add(esmt);

        dialog.hide();
        dialog.dispose();
    }

    /**
     * Backslashes are doubled before quotes are escaped, because the backslash added before each
     * quote would otherwise be doubled too; say "hi" becomes say \"hi\".
     */
    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
