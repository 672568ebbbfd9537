/*
 * On stop, fetches the CindyScript compiler from the frame's dispatcher by class name and calls
 * stopPressed on each of its plugins.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class StopPluginsListener implements ActionListener
{
    private OpenScriptFrame frame;
    
    StopPluginsListener(OpenScriptFrame frame)
    {
        this.frame = frame;
    }
    
    @Override
	public final void actionPerformed(ActionEvent e)
    {
        // The lookup result is cast directly, so the dispatcher must return a CindyScriptCompiler
        // for that name.
        ArrayList<CindyScriptPlugin> plugins = ((CindyScriptCompiler)frame.dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")).getPlugins();
        for (CindyScriptPlugin plugin : plugins)
            plugin.stopPressed();
    }
}
