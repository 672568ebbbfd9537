package de.telnetec.api.scripting;

import de.telnetec.math.Value;

/**
 * Compiled representation of a user specified script in a specific
 * language.
 */

public interface CompiledScript {

    /**
     * Executes a script.
     */
    public Value execute();

    /**
     * If true, the result of this script is reported when it is compiled.
     */
    public boolean isDeferred();
}
