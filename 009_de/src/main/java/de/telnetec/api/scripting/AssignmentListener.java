package de.telnetec.api.scripting;

/**
 * Receives the results reported for compiled scripts.
 */
public interface AssignmentListener {

    /**
     * Called with the category and the compiled script whose result is reported.
     */
    void onScriptResult(String where, CompiledScript value);

}
