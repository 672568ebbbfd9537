package de.telnetec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.modes.ConstructDriver;

/**
 * The Java API as a program using it goes: find the running kernel, build a construction, run an
 * action, move a free point and read the dependent result back.
 */
public class ScriptApiTest {

    @Test
    public void apiBuildsAConstructionRunsAnActionAndReadsTheResultBack() throws Exception {
        final ConstructDriver app = new ConstructDriver();
        assertTrue(Main.isRunningKernel(app.dispatcher.kernelID));
        final Main api = Main.getApi(app.dispatcher.kernelID);
        app.job(new Runnable() {
            public void run() {
                try {
                    api.addAlgorithm("FreePoint", new Vector<Object>(Arrays.asList(new Vec(1, 2, 1))), new Vector<String>(Arrays.asList("A")), null);
                    api.addAlgorithm("FreePoint", new Vector<Object>(Arrays.asList(new Vec(5, 6, 1))), new Vector<String>(Arrays.asList("B")), null);
                    api.addAlgorithm("Mid", new Vector<Object>(Arrays.asList(api.getElementForName("A"), api.getElementForName("B"))),
                            new Vector<String>(Arrays.asList("M")), null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals("[3.0, 4.0]", affine(api.getCoordOf("M")));

        api.runAction("actions.SelectAll()");
        app.sync();
        assertEquals("true", app.eval("A.selected & B.selected & M.selected"));

        app.job(new Runnable() {
            public void run() {
                api.moveElementTo("B", 9, 2);
            }
        });
        assertEquals("[5.0, 2.0]", affine(api.getCoordOf("M")));
        assertEquals(Arrays.asList(api.getElementForName("A"), api.getElementForName("B")), api.getFreeElements());
    }

    private static String affine(Complex[] c) {
        return Arrays.toString(new double[] { Math.round(c[0].real / c[2].real * 1e9) / 1e9, Math.round(c[1].real / c[2].real * 1e9) / 1e9 });
    }
}
