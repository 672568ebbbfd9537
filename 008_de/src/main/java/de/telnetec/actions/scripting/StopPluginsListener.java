/*
 * Forwards a stop action to the scripting plugins. It looks up the compiler registered under the
 * CindyScriptCompiler class name, casts it to PluginCompiler, and calls stopPressed on each plugin
 * in array order.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.geometry.formula.PluginCompiler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopPluginsListener implements ActionListener {
	final OpenScriptFrame owner;

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		CindyScriptPlugin[] plugins = ((PluginCompiler) owner.dispatcher
				.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"))
				.getPlugins();
		for (CindyScriptPlugin stopPressed : plugins) {
			stopPressed.stopPressed();
		}
	}

	StopPluginsListener(OpenScriptFrame openScriptFrame) {
		super();
		owner = openScriptFrame;
	}
}
