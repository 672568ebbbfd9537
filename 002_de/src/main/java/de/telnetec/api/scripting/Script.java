/*
 * Holds one script's source, optional name and owning compiler, and keeps the last compiled form.
 * compile has to be called again after setSource or setCompiler; otherwise getCompiledCode returns
 * stale code or null. The compiler and the code are transient, so a deserialized Script has
 * neither until setCompiler is called.
 */
package de.telnetec.api.scripting;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class Script implements Serializable {

	private static final Logger cat = Logger.getLogger("de.telnetec.api.scripting.Script");
	
	private String name;
	private String source;
	private transient ScriptCompiler scriptCompiler;
	private String messages;

	private transient CompiledCode code;

	public Script(String script, ScriptCompiler cindyScriptCompiler) {
		this.source = script;
		this.scriptCompiler = cindyScriptCompiler;
		messages = "-";
		code = null;
		name = null;
	}

	public String getSource() {
		return source;
	}

	public void compile() {
		cat.debug("compile");
		// The display name is passed as the context argument, so compile errors can name the
		// script.
		code = scriptCompiler.condenseAndAnalyse(source, getDisplayName());
	}

	public CompiledCode getCompiledCode() {
		return code;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Script:\n");
		sb.append(source);
		return sb.toString();
	}

	public String getMessagesText() {
		return messages;
	}
	
	public void setSource(String text) {
		this.source = text;
	}

	public void setName(String name) {
		// An empty name becomes null, so getDisplayName falls back to the generated label.
		if (name != null && name.equals(""))
			name = null;
		
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ScriptCompiler getScriptCompiler() {
		return scriptCompiler;
	}

	public void setCompiler(ScriptCompiler compiler) {
		this.scriptCompiler = compiler;
	}

	public String getDisplayName() {
		if (name != null)
			return name;
		return "Script (".concat(scriptCompiler.getHumanReadableName()).concat(
				")");
	}

	public String getDisplayName(String defaultName) {
		if (name != null)
			return name;
		// The method call binds before +, so the result is defaultName followed by " (Python)" for
		// a Jython compiler, for example "Init (Python)".
		return defaultName+" (".concat(scriptCompiler.getHumanReadableName()).concat(
		")");
	}

	public void setOutput(String out) {
	}

	public String getOutput() {
		return "";
	}

	public void renameCSfunction(String regex, String newname) {
		System.out.println("regex = " + regex);
		System.out.println("newname = " + newname);
		System.out.println("source = " + source);
		// regex is a Java regular expression and newname a replacement string, so $ and
		// backslashes in newname are treated specially.
		source = source.replaceAll(regex, newname);
		System.out.println("source = " + source);
	}
}
