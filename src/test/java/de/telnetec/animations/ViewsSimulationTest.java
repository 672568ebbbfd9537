package de.telnetec.animations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.controls.AnimationController;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.ViewPort;

/**
 * Masses drawn with the physics modes, run by the script's animation functions: a spring pair
 * oscillates, everything falls under gravity, pause holds and stop puts the start back.
 */
public class ViewsSimulationTest {

    private ConstructDriver u;
    private Mass a, b, c;
    private double t;

    @Test
    public void springOscillatesAndMassesFallAsTheFormulasSay() throws Exception {
        u = new ConstructDriver();
        ViewPort euc = u.dispatcher.ports.elementAt(0);
        u.tool("modes.AddSpring(algorithms.Segment)");
        u.dragAt(euc, 200, 150, 300, 150);
        u.tool("modes.AddFreeMass()");
        u.clickAt(euc, 400, 100);
        u.tool("modes.Move()");
        a = (Mass) u.dispatcher.simulation.masses.get(0);
        b = (Mass) u.dispatcher.simulation.masses.get(1);
        c = (Mass) u.dispatcher.simulation.masses.get(2);
        u.eval("simulation().gravity = 0.5");
        read();
        double ax = x(a), ay = y(a), bx = x(b), cy = y(c), r0 = bx - ax, g = 0.5;

        // each tick moves t on by 0.5; a Move script, run after each tick, pauses once t is 2
        u.job(new Runnable() {
            public void run() {
                Assignments s = u.dispatcher.getAssignments();
                s.loadScript("if(simulationtime() == 10, pauseanimation())", "pause", Assignments.KEY_MOVE,
                        CindyScriptCompiler.COMPILER_ID);
                s.startParsingJob();
            }
        });
        u.eval("playanimation()");
        u.until("paused", () -> u.dispatcher.animations.state.value == AnimationController.PAUSE);
        read();
        assertEquals(2, t, 0);
        // unit masses, unit rubber band of rest length 0, no friction
        double r = r0 * Math.cos(Math.sqrt(2) * t);
        assertEquals("separation at t=" + t, r, x(b) - x(a), 1e-3);
        assertEquals((ax + bx) / 2, (x(a) + x(b)) / 2, 1e-6);
        assertEquals(ay + g * t * t / 2, (y(a) + y(b)) / 2, 1e-3);
        assertEquals(cy + g * t * t / 2, y(c), 1e-3);
        assertEquals(g * t, c.vy, 1e-3);

        // no friction: what the masses gain in motion they lose in height
        double energy = energy();

        double paused = y(c);
        u.timed(200);
        read();
        assertEquals(paused, y(c), 0);

        u.eval("playanimation()");
        u.until("played on", () -> u.dispatcher.simtime > 10);
        u.until("played to t=4", () -> u.dispatcher.simtime > 20);
        assertEquals(energy, energy(), 1e-2);
        u.eval("stopanimation()");
        read();
        assertEquals(0, t, 0);
        assertEquals(ax, x(a), 1e-9);
        assertEquals(bx, x(b), 1e-9);
        assertEquals(cy, y(c), 1e-9);
        assertEquals(0, c.vy, 0);
    }

    /** Kinetic plus potential energy, as the script reads them. */
    private double energy() throws Exception {
        return Double.parseDouble(u.eval("simulation().ke + simulation().pe"));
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
                t = u.dispatcher.simtime / 5;
            }
        });
    }
}
