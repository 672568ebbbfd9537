/*
 * Sends a stop to every plugin of the script compiler registered under the CindyScriptCompiler
 * class name, found through the script frame's dispatcher and cast to that type, by calling
 * stopPressed on each plugin in turn.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopAllPluginsListener implements ActionListener {
    final OpenScriptFrame scriptFrame;

    StopAllPluginsListener(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CindyScriptCompiler c = (CindyScriptCompiler) scriptFrame.dispatcher
                .getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        for (CindyScriptPlugin plugin: c.getPlugins()) {
            plugin.stopPressed();
        }

    }
}
