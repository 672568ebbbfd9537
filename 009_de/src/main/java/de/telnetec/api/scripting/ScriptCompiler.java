/*
 * Base for language compilers, holding the enabled flag, the dispatcher and an output view port
 * shared by a language's scripts.
 */
package de.telnetec.api.scripting;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Base class of the compilers that turn the script text of one
 * language into compiled scripts.
 */

public abstract class ScriptCompiler {

    /**
     * Set true by the tree model only while one of this compiler's scripts is executing.
     */
    public boolean enabled;
    public boolean dirty = false;
    protected Dispatcher dispatcher;
    
    public void setEnabled(boolean v) {
        enabled = v;
    }
    
    public void setDispatcher(Dispatcher d) {
        dispatcher = d;
    }

    abstract public CompiledScript compile(String source, String title);

    abstract public String getCompilerName();

    abstract public void reset();

    abstract public String getLanguageName();

    abstract public void initialize();

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    private ViewPort sink;

    /**
     * A null sink is ignored and the previous sink stays in place; runScript passes null and so
     * keeps it.
     */
    public void setSink(ViewPort sink) {
        if (sink != null) {
            this.sink = sink;
        }
    }

    public ViewPort getSink() {
        return sink;
    }

    
}
