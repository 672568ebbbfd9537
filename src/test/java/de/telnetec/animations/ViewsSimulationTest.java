package de.telnetec.animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.telnetec.ViewsUser;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.ports.ViewPort;

/**
 * Masses drawn with the physics modes, run by the script's animation functions: a spring pair
 * oscillates, everything falls under gravity, pause holds and stop puts the start back.
 */
public class ViewsSimulationTest {

    private ViewsUser u;
    private Mass a, b, c;
    private double t;

    @Test
    public void springOscillatesAndMassesFallAsTheFormulasSay() throws Exception {
        u = new ViewsUser();
        ViewPort euc = u.d.ports.elementAt(0);
        u.mode("modes.AddSpring(algorithms.Segment)");
        u.drag(euc, 200, 150, 300, 150);
        u.mode("modes.AddFreeMass()");
        u.click(euc, 400, 100);
        u.mode("modes.Move()");
        a = (Mass) u.d.simulation.masses.get(0);
        b = (Mass) u.d.simulation.masses.get(1);
        c = (Mass) u.d.simulation.masses.get(2);
        script("simulation().gravity = 0.5");
        read();
        double ax = x(a), ay = y(a), bx = x(b), cy = y(c), r0 = bx - ax, g = 0.5;

        script("playanimation()");
        Thread.sleep(300);
        script("pauseanimation()");
        read();
        assertTrue("t=" + t, t > 1);
        // unit masses, unit rubber band of rest length 0, no friction
        double r = r0 * Math.cos(Math.sqrt(2) * t);
        assertEquals("separation at t=" + t, r, x(b) - x(a), 1e-3);
        assertEquals((ax + bx) / 2, (x(a) + x(b)) / 2, 1e-6);
        assertEquals(ay + g * t * t / 2, (y(a) + y(b)) / 2, 1e-3);
        assertEquals(cy + g * t * t / 2, y(c), 1e-3);
        assertEquals(g * t, c.vy, 1e-3);

        double paused = y(c);
        Thread.sleep(200);
        read();
        assertEquals(paused, y(c), 0);

        script("playanimation()");
        Thread.sleep(100);
        script("stopanimation()");
        read();
        assertEquals(0, t, 0);
        assertEquals(ax, x(a), 1e-9);
        assertEquals(bx, x(b), 1e-9);
        assertEquals(cy, y(c), 1e-9);
        assertEquals(0, c.vy, 0);
    }

    private void script(final String code) throws Exception {
        u.job(new Runnable() {
            public void run() {
                ((CindyScriptCompiler) u.d.getScriptCompiler(CindyScriptCompiler.class.getName()))
                        .condenseAndAnalyse(code, "test").evaluate();
            }
        });
    }

    private static double x(Mass m) {
        return m.associatedPoint.coord.xr / m.associatedPoint.coord.zr;
    }

    private static double y(Mass m) {
        return m.associatedPoint.coord.yr / m.associatedPoint.coord.zr;
    }

    /** Reads the simulated time: the script clock runs 5 times as fast. */
    private void read() throws Exception {
        u.job(new Runnable() {
            public void run() {
                t = u.d.simtime / 5;
            }
        });
    }
}
