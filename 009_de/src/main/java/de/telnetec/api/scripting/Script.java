/*
 * Holds one script's source text, the compiler for its language, an optional display name and the
 * last compile result. compile hands the source and title to the compiler and keeps whatever it
 * returns, which the Jython compiler makes null on failure.
 */
package de.telnetec.api.scripting;

import java.io.Serializable;

public class Script implements Serializable {
    static private final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.api.scripting.Script");

    private String source;
    /**
     * The compiler and the compile result are transient, so serializing a script writes only its
     * text and names.
     */
    private transient ScriptCompiler compiler;
    private String marker;
    private transient CompiledScript compiled;
    private String displayName;

    public Script(String codeLines, ScriptCompiler compiler) {
        this.source = codeLines;
        this.compiler = compiler;
        marker = "-";
        compiled = null;
        displayName = null;
    }

    public String getSource() {
        return source;
    }
        

    public void compile() {
        log.debug("compile");
        compiled = compiler.compile(source, getTitle());
    }

    public CompiledScript getCompiled() {
        return compiled;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Script:\n");
        sb.append(source);
        return sb.toString(); 
    }

    /**
     * An empty name is stored as null, so getTitle falls back to the language form, e.g. "Script
     * (Python)".
     */
    public void setDisplayName(String s) {
        if (s != null && s.equals("")) {
            s = null;
        }
        displayName = s;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ScriptCompiler getCompiler() {
        return compiler;
    }

    public String getTitle() {
        if (displayName != null) {
            return displayName;
        }
        return "Script (".concat(compiler.getLanguageName()).concat(")");
    }

}
