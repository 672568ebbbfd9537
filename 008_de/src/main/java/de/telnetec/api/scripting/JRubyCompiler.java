/*
 * Script back end that looks up a JRuby engine through the javax.script manager and wraps each
 * source text in a JRubyScript, without compiling the text itself. The engine is looked up the
 * first time compile runs and is dropped by dispose, so the next compile looks it up again. attach
 * stores the dispatcher and builds a ScriptHelper over the dispatcher's script assignments.
 */
package de.telnetec.api.scripting;

import de.telnetec.ports.Dispatcher;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.JTextPane;

import org.apache.log4j.Logger;

public class JRubyCompiler extends ScriptCompilerBase {
	private static final Logger LOGGER = Logger
			.getLogger("de.telnetec.api.scripting.JRubyCompiler");
	public ScriptHelper scriptHelper;
	private ScriptEngine engine;

	@Override
	public CompileResult compile(String text, String filename) {
		// The lookup is retried on every compile while no engine has been found.
		if (engine == null) {
			initEngine();
		}

		if (engine == null) {
			// The lookup yields null when no engine is registered under the name "jruby". The
			// caller then gets an error result that spans position 0 to 0 instead of a script.
			return new ErrorResult(0, 0, "Cannot find JRuby compiler", null);
		}
		return new JRubyScript(engine, text, this);
	}

	@Override
	public String getName() {
		return "de.telnetec.api.scripting.JRubyCompiler";
	}

	@Override
	public void dispose() {
		engine = null;
	}

	@Override
	public String getLanguageName() {
		return "JRuby";
	}

	@Override
	public void initEngine() {
		engine = new ScriptEngineManager().getEngineByName("jruby");
		System.out.println("engine = " + engine);
		bindApi(dispatcher);
	}

	@Override
	public EditorSupport createEditorSupport(JTextPane pane) {
		return new TextPaneEditorSupport(pane);
	}

	@Override
	public void attach(Dispatcher dictatur) {
		super.attach(dictatur);
		scriptHelper = new ScriptHelper(dictatur.getScriptAssignments());
	}

	private void bindApi(Dispatcher disp) {
	}

}
