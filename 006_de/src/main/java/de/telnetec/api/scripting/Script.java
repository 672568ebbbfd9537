/*
 * Holds a script's source text, an optional display name and the engine that compiles it, and
 * caches the last compiled Evaluable. compile() hands the source and display name to the engine
 * and stores the result, which getCompiled returns; until then it is null. The engine and the
 * compiled result are transient, so after deserialization setEngine must be called before
 * compile(), or before getDisplayName() on an unnamed script.
 */
package de.telnetec.api.scripting;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class Script implements Serializable {
	
	private static final Logger log = Logger.getLogger(Script.class
			.getName());	
	
	/**
	 * optional display name of the script
	 */
	private String name;
	
	/**
	 * script source text
	 */
	private String compile;

	/**
	 * engine that compiles this script
	 */
	private transient ScriptEngine engine;

	private String status;
	
	private transient Evaluable compiled;
	
	public Script(String source, ScriptEngine engine) {
		this.compile = source;
		this.engine = engine;
		status = "-";
		compiled = null;
		name = null;
	}
	
	/**
	 * @return script source text
	 */
	public final String getSource() {
		return compile;
	}
	
    public final void compile() {
    		log.debug("compile");
    		// Replaces any earlier result; setSource does not clear it, so the cached Evaluable
    		// can lag behind the current source.
    		compiled = engine.compile(compile, getDisplayName());
    }
    
    public final Evaluable getCompiled() {
    		return compiled;
    }
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Script:\n");
		sb.append(compile);
		return sb.toString();
	}

	public final String getStatus() {
		return status;
	}

	public final void setSource(String n) {
		compile = n;
	}

	public void setComment(String value) {
		
	}
	public String getComment() {
		return "";
	}

	public final void setName(String n) {
		// An empty name is stored as null, so getDisplayName falls back to the label built from
		// the engine name.
		if (n != null && n.isEmpty()){
			n = null;
		}
		this.name = n;
	}

	public final String getName() {
		return name;
	}

	public final ScriptEngine getEngine() {
		return engine;
	}

	public final void setEngine(ScriptEngine engine) {
		this.engine = engine;
	}	
	
    public final String getDisplayName() {
    		if (name != null) {
    			return name;
    		}
    		String language = engine.getEngineName();
    		// For example, an unnamed script on an engine named X shows as "Script (X)".
    		return "Script (".concat(language).concat(")");
    }

	public final void replaceInSource(String regex, String newname) {
		System.out.println("regex = " + regex);
		System.out.println("newname = " + newname);
		System.out.println("source = " + compile);
		// regex is a Java regular expression and newname a replacement string, so a '$' or
		// backslash in newname is read as a group reference or an escape.
		compile = compile.replaceAll(regex, newname);
		System.out.println("source = " + compile);
	}
}
