package de.telnetec.api.scripting;

import de.telnetec.math.FormulaValue;

/**
 * Compiled representation of a user specified script in a specific
 * language.
 */

public interface CompiledScript {

    /**
     * Executes a script.
     */
    public FormulaValue execute();

    /**
     * If true, the result of this script is reported when it is compiled.
     */
    public boolean isDeferred();
}
