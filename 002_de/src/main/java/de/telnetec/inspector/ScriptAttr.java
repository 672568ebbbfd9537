package de.telnetec.inspector;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.ports.Dispatcher;

/**
 * A script command will be built from different parts. Concrete subclasses will decide how
 * the parts fit together.
 */
public abstract class ScriptAttr extends StringAttr {
    
    public ScriptAttr(int inspector, int group, int position, int id) {
        super(inspector, group, position, id);
    }

    /**
     * Builds a script from the entered string, compiles it with the CindyScript compiler and runs
     * it at once. Always returns true, so Tab.setValue never calls setAttribute for script
     * attributes.
     */
    public boolean doMagic(Dispatcher d, AttributeValue val, Inspectable o) throws IllegalValueException {
        String script = generateScript(d, val.getAsString(), o);
        CompiledCode expr = d.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").condenseAndAnalyse(script, "ScriptAttr");
        expr.evaluate();
        return true;
    }

    /**
     * value is inserted into the script text unchanged.
     */
    protected abstract String generateScript(Dispatcher d, String value, Inspectable target);

    public String explain() {
        return "String[CindyScript]";
    }

}
