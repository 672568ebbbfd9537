/*
 * Checks where CindyScript parse errors are reported, compiling scripts without running them.
 * compile runs condenseAndAnalyse on the program's side and hands the result back through a
 * one-element array. A failed compile yields an ErrorMessage, and getStart gives the character
 * offset of the fault.
 */
package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ErrorMessage;
import de.telnetec.modes.ConstructDriver;

/** Where CindyScript parse errors are reported. */
public class ScriptParseErrorTest {

    private static ConstructDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = new ConstructDriver();
    }

    private static CompiledCode compile(final String code) throws Exception {
        final CompiledCode[] out = new CompiledCode[1];
        app.job(new Runnable() {
            public void run() {
                out[0] = app.dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID).condenseAndAnalyse(code, "Test");
            }
        });
        return out[0];
    }

    @Test
    public void unclosedBracketBeforeAbsoluteBarsIsReportedAtTheBracket() throws Exception {
        // The unclosed "(" at offset 0 is reported, not the bars inside it.
        CompiledCode cc = compile("(|x|");
        assertTrue(cc.isErrorMessage());
        ErrorMessage em = (ErrorMessage) cc;
        assertTrue(em.getMessage(), em.getMessage().contains("open without close"));
        assertEquals(0, em.getStart());
        // In "x+|y" the bar at offset 2 is never closed.
        em = (ErrorMessage) compile("x+|y");
        assertTrue(em.getMessage(), em.getMessage().contains("open without close"));
        assertEquals(2, em.getStart());
    }

    @Test
    public void unterminatedStringIsAnError() throws Exception {
        // The quote opens a string that never ends.
        CompiledCode cc = compile("x=\"");
        assertTrue(cc.isErrorMessage());
    }
}
