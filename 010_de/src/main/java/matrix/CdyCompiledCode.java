/*
 * Wraps a script source so that evaluating it loads the text into the compiler's port instead of
 * running compiled code. evaluate begins loading, reads the source with CdyReader, applies the
 * compiler's environment, marks the port status changed and refreshes it. It always returns the
 * fixed string value "<Cdy>".
 */
package matrix;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.controls.CdyReader;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Port;

import java.util.Hashtable;

public class CdyCompiledCode implements CompiledCode {
    private CdyCompiler compiler;
    private String source;

    public CdyCompiledCode(CdyCompiler compiler, String script) {
        this.compiler = compiler;
        this.source = script;
    }

    @Override
    public MathValue evaluate() {
        Port port = this.compiler.getPort();
        port.beginLoading();
        CdyReader.read(port, this.source, false, new Hashtable());
        port.setEnvironment(compiler.getEnvironment());
        port.status.changed = true;
        port.refresh();
        return new de.telnetec.api.scripting.StringValue("<Cdy>");
    }

    @Override
    public boolean isCompiled() {
        return false;
    }

    @Override
    public ScriptCompiler getCompiler() {
        return this.compiler;
    }
}
