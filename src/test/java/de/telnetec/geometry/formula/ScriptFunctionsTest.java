/*
 * Checks edge cases of CindyScript functions by passing one-liners to a single shared
 * ConstructDriver and comparing the returned strings. The functions covered are loops and jobs,
 * lists, text, tangents, plots, sound, wait and a Java plugin function. Jobs set a variable that
 * is read only after app.timed, and a plugin is registered on the program's side before a script
 * calls it.
 */
package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.modes.ConstructDriver;

/** CindyScript functions typed into the running program: loops and jobs, lists, text, tangents, plots, sound. */
public class ScriptFunctionsTest {

    private static ConstructDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = new ConstructDriver();
    }

    @Test
    public void oneRunFromStartToStopTakesTheStart() throws Exception {
        // With one step, the run goes from start 3 toward 5, so # is 3.
        assertEquals("3", app.eval("repeat(1, start->3, stop->5, #)"));
        app.eval("y = 0; namedjob(1, y = #, \"one\", start->3, stop->5)");
        app.timed(200);
        assertEquals("3", app.eval("y"));
        // With start 5 and stop 3 and no step given, the single run still takes the start, 5.
        app.eval("z = 0; job(1, z = #, start->5, stop->3)");
        app.timed(200);
        assertEquals("5", app.eval("z"));
    }

    @Test
    public void aJobWhoseRangeRunsAgainstItsStepIsNotRunningAndStops() throws Exception {
        // Going from 5 down to 1 with step +1 runs against the step. isrunning is then false, and
        // stop still answers true.
        assertEquals("false", app.eval("isrunning(namedjob(3, x = #, \"back\", start->5, stop->1, step->1))"));
        assertEquals("true", app.eval("stop(job(3, x = #, start->5, stop->1, step->1))"));
    }

    @Test
    public void emptyListsGiveNothing() throws Exception {
        assertEquals("___", app.eval("polygon([])"));
        assertEquals("___", app.eval("tokenize(\"a,b\", [])"));
    }

    @Test
    public void textEvaluatesItsArgumentOnceAndNamesAnElement() throws Exception {
        // k ends at 1, so text evaluated its argument exactly once.
        assertEquals("1", app.eval("k = 0; text(k = k + 1); k"));
        assertEquals("P", app.eval("createpoint(\"P\", [1, 2]); text(P)"));
    }

    @Test
    public void tangentOfWhatIsNoFunctionIsNothing() throws Exception {
        // For f(x) = x² at x = 1, the slope is 2 and the value 1, giving y = 2x - 1. [4,-2,-2] is
        // that line as 4x - 2y - 2 = 0.
        assertEquals("[4,-2,-2]", app.eval("f(x) := x^2; tangent(f(#), 1)"));
        assertEquals("___", app.eval("tangent(\"a\", 1)"));
    }

    @Test
    public void connectedPlotBridgesWhereTheFunctionIsUndefined() throws Exception {
        // The if without an else gives no value for x <= 0, which the connected plot has to
        // bridge.
        assertEquals("___", app.eval("plot(if(x > 0, 1), connect->true)"));
    }

    @Test
    public void stopsoundStopsTheNamedLines() throws Exception {
        app.eval("playsin(440, line->\"a\", stop->100)");
        assertEquals("___", app.eval("stopsound()"));
        // Polls up to 100 times at 50 ms until the line named "a" has left SoundPlayThread.lines.
        for (int i = 0; i < 100 && !SoundPlayThread.lines.isEmpty(); i++)
            Thread.sleep(50);
        assertEquals("{}", SoundPlayThread.lines.toString());
    }

    @Test
    public void waitForANegativeTimeGoesOn() throws Exception {
        // A negative wait returns at once, and the last statement, 5, is the result.
        assertEquals("5", app.eval("wait(-1); 5"));
    }

    @Test
    public void aPluginsBooleanResultServesAsACondition() throws Exception {
        app.job(new Runnable() {
            public void run() {
                // Registers isBig under the script name "isbig". The lookup needs the double
                // parameter type, and the checked NoSuchMethodException is wrapped because run
                // cannot throw it.
                try {
                    ((CindyScriptCompiler) app.dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID))
                            .addJavaFunction("isbig", new BigPlugin(), BigPlugin.class.getMethod("isBig", double.class));
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // isbig(5) is true, so if takes its first branch.
        assertEquals("1", app.eval("if(isbig(5), 1, 2)"));
        assertEquals("2", app.eval("if(isbig(-5), 1, 2)"));
    }

    /**
     * A plugin whose isBig answers whether x > 0.
     */
    public static class BigPlugin extends CindyScriptPlugin {
        public String getName() { return "big"; }
        public String getAuthor() { return "test"; }
        public boolean isBig(double x) { return x > 0; }
    }
}
