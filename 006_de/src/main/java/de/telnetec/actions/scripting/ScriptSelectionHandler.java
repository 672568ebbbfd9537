/*
 * Turns autocompletion on or off when a compiler is picked by index.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.geometry.formula.CindyScriptCompiler;

class ScriptSelectionHandler implements IndexCallback {

    private Autocomplete autocomplete;
    
    private OpenScriptFrame frame;

    ScriptSelectionHandler(OpenScriptFrame frame, Autocomplete ac) {
        this.frame = frame;
        this.autocomplete = ac;
    }
    
    @Override
    public final void selectIndex(int sel) {
        // sel indexes the dispatcher's compiler list. Autocompletion is attached only when the
        // engine's language equals CindyScriptCompiler's class name, and it is detached for every
        // other engine.
        ScriptEngine engine = (ScriptEngine) this.frame.dispatcher.getCompilers().get(sel);
        if (CindyScriptCompiler.class.getName().equals(engine.getLanguage())) {
            this.autocomplete.attach(this.frame.inputPane.textPane);
            return;
        }
        this.autocomplete.detach();
    }
}
