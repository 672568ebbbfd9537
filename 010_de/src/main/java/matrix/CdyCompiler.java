/*
 * ScriptCompiler for the "CDY" language with file extension "cdy". compile does no translation: it
 * only pairs the script with this compiler in a CdyCompiledCode and ignores classname, so all the
 * work happens at evaluate time. initialize and dispose do nothing, and console support comes from
 * CdyEditor.
 */
package matrix;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.api.scripting.ScriptConsoleSupport;

import javax.swing.text.JTextComponent;

public class CdyCompiler extends ScriptCompiler {
    public static final String COMPILER_CLASS = "de.telnetec.parser.CdyCompiler";

    @Override
    public CompiledCode compile(String script, String classname) {
        return new CdyCompiledCode(this, script);
    }

    @Override
    public String getName() {
        return COMPILER_CLASS;
    }

    @Override
    public void initialize() {
    }

    @Override
    public String getLanguage() {
        return "CDY";
    }

    @Override
    public void dispose() {
    }

    @Override
    public ScriptConsoleSupport createConsoleSupport(JTextComponent text) {
        return new CdyEditor(text);
    }

    @Override
    public String getFileExtension() {
        return "cdy";
    }
}
