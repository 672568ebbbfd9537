/*
 * Supplies JRuby as a script language through javax.script. The engine is looked up by name on the
 * first compile or on reset, and each compile just pairs that engine with the source text.
 * setDispatcher builds the writer that error output goes to, so it has to run before
 * handleException can write anything.
 */
package de.telnetec.api.scripting;

import de.telnetec.ports.Dispatcher;

import java.io.IOException;
import java.io.PrintWriter;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.JTextPane;

import org.apache.log4j.Logger;

public class JRubyCompiler extends ScriptCompiler {

	private static final Logger cat = Logger.getLogger("de.telnetec.api.scripting.JRubyCompiler");
	public static final String ID = JRubyCompiler.class.getName();
	private String errorMessage;

	public AppendingWriter appendingWriter; 
	private ScriptEngine engine;

	public CompiledCode condenseAndAnalyse(String exprin, String context) {
		if (engine == null)
			resetScriptRuntime();
		// This second check is needed because resetScriptRuntime leaves engine null when no engine
		// named jruby is registered. In that case the caller gets an ErrorMessage instead of
		// runnable code.
		if (engine == null)
			return new ErrorMessage(0, 0, "Cannot find JRuby compiler", null);

		return new JRubyCode(engine, exprin, this);
	}

	private void handleException(Throwable e) {
		errorMessage = e.getMessage();
		try {
			appendingWriter.write(getHumanReadableName() + " error:");
			appendingWriter.write(errorMessage);
			e.printStackTrace(new PrintWriter(appendingWriter));
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	public String getIdentifier() {
		return ID;
	}

	public void shutdown() {
		// With the engine cleared, the next condenseAndAnalyse looks it up again.
		engine = null;
	}

	public String getHumanReadableName() {
		return "JRuby";
	}

	public void resetScriptRuntime() {
		ScriptEngineManager manager = new ScriptEngineManager();
		engine = manager.getEngineByName("jruby");
		System.out.println("engine = " + engine);
		setupLocals(dispatcher);
	}

	public SyntaxHighlighter getHighlighterFor(JTextPane text) {
		return new JythonHighlighter(text);
	}

	public String getError() {
		return errorMessage;
	}

	public void setDispatcher(Dispatcher dispatcher1) {
		super.setDispatcher(dispatcher1);

		// Script error text goes to the dispatcher's assignments through this writer.
		appendingWriter = new AppendingWriter(dispatcher.getAssignments());
		
	}
	
	private void setupLocals(Dispatcher dispatcher) {
	}
}
