/*
 * Checks how Tick scripts switch the script ticker, using one driver started for the class.
 * tickers() counts the script tickers among the animation controller's animations. The test adds a
 * filled Tick script and an empty one, refreshes, and records the count inside a driver job before
 * removing both scripts. It expects exactly one ticker.
 */
package de.telnetec.api.scripting;

import static org.junit.Assert.assertEquals;

import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.geometry.PGScriptTicker;
import de.telnetec.geometry.PGSelfRunner;
import de.telnetec.modes.ConstructDriver;

/** Tick scripts switch the script ticker on a recalculation. */
public class TickScriptsTest {

    private static ConstructDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = new ConstructDriver();
    }

    /**
     * Counts the script tickers among the running animations, so any number above one shows a
     * duplicate.
     */
    private static int tickers() {
        int n = 0;
        for (PGSelfRunner r : app.dispatcher.animationController.animations)
            if (r instanceof PGScriptTicker)
                n++;
        return n;
    }

    @Test
    public void anEmptyLastTickScriptLeavesTheTickerOn() throws Exception {
        final int[] count = new int[1];
        app.job(new Runnable() {
            public void run() {
                Assignments ass = app.dispatcher.getAssignments();
                String id = "de.telnetec.geometry.formula.CindyScriptCompiler";
                ass.addScript(id, "t1", "Tick", "x=1");
                ass.addScript(id, "t2", "Tick", "");
                // The scripts take effect only on refresh, so the count is read after it.
                ass.refresh();
                count[0] = tickers();
                // Only the empty script left switches the ticker off again.
                ass.removeScript(ass.getAllScripts("Tick").get(0), "Tick");
                ass.refresh();
                ass.removeScript(ass.getAllScripts("Tick").get(0), "Tick");
            }
        });
        // One ticker, even with two Tick scripts present.
        assertEquals(1, count[0]);
    }
}
