package de.telnetec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.telnetec.Application;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Tools;

/** An element written against the API, read from a construction file in the running program (Xvfb in CI). */
public class ExternalElementLoadTest {

    @Test
    public void theCentroidExampleAddsItsPointAmongTheThreeInputs() throws Exception {
        new ConstructDriver();
        final String cdy = "//Cindy-2.1 build 1411\n"
                + "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
                + "(\"B\"):=FreePoint([5.0,4.0,1.0]);\n"
                + "(\"C\"):=FreePoint([0.0,7.0,1.0]);\n"
                + "(\"M\"):=de.telnetec.api.examples.Midpoint3(\"A\",\"B\",\"C\");\n";
        final Dispatcher[] loaded = new Dispatcher[1];
        Tools.invokeAndWait(new BlockingJob() {
            public void executeBlocking() {
                loaded[0] = Application.getApplication().startNewKernel();
                returnValue = FileOps.load(loaded[0], cdy);
            }
        });
        PGPoint mid = null;
        for (Object o : loaded[0].construction.pgelements) {
            PGElement e = (PGElement) o;
            if (e instanceof PGPoint && !e.label.matches("[ABC]"))
                mid = (PGPoint) e;
        }
        assertTrue("the centroid was not added", mid != null);
        assertEquals(2.0, mid.coord.xr / mid.coord.zr, 1e-9);
        assertEquals(3.0, mid.coord.yr / mid.coord.zr, 1e-9);
    }
}
