/*
 * Checks the physics forces, with each test building its own construction in a fresh driver after
 * ClearAll. Bodies are placed with the physics tools through clicks and drags on the first view
 * port. The values are then read in a driver job, which copies them into final arrays for the
 * asserts outside. The first test compares a mass's force with the sun's inverse-square formula.
 * The second checks that a spring starting at a velocity tip is attached to it, and that forces
 * are computed without an exception.
 */
package de.telnetec.animations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.ViewPort;

/**
 * Forces of masses drawn with the physics modes. (A class of its own: a second driver in one run
 * reuses the first window, and a sun there would pull the masses of the other tests.)
 */
public class ViewsForcesTest {

    @Test
    public void sunPullsAMassOfTwoAsStrengthTimesMassOverDistanceSquared() throws Exception {
        final ConstructDriver u = new ConstructDriver();
        u.action("actions.ClearAll()");
        ViewPort euc = u.dispatcher.ports.elementAt(0);
        u.tool("modes.AddSun()");
        u.clickAt(euc, 200, 200);
        u.tool("modes.AddFreeMass()");
        u.clickAt(euc, 350, 250);
        u.tool("modes.Move()");
        // An array, because the anonymous Runnable can only capture final locals; index 0 holds
        // the computed force and index 1 the expected one.
        final double[] f = new double[2];
        u.job(new Runnable() {
            public void run() {
                // Takes the first Sun among all bodies; get() throws if none was placed.
                Sun s = (Sun) u.dispatcher.simulation.all.stream().filter(b -> b instanceof Sun).findFirst().get();
                Mass m = (Mass) u.dispatcher.simulation.masses.get(0);
                // The mass is set to 2 before calculateData, so the force is computed with it.
                m.mass = 2;
                u.dispatcher.simulation.calculateData();
                double dx = s.getX() - m.x, dy = s.getY() - m.y;
                f[0] = Math.hypot(m.fx, m.fy);
                f[1] = s.getMass() * m.mass / (dx * dx + dy * dy);
            }
        });
        // The tolerance is relative to the expected force, so it scales with the distance between
        // the clicks.
        assertEquals(f[1], f[0], 1e-9 * f[1]);
    }

    @Test
    public void springFromTheTipOfAVelocityLetsTheForcesBeComputed() throws Exception {
        final ConstructDriver u = new ConstructDriver();
        u.action("actions.ClearAll()");
        ViewPort euc = u.dispatcher.ports.elementAt(0);
        u.tool("modes.AddFreeMass()");
        u.clickAt(euc, 300, 450);
        u.tool("modes.AddVelocity(algorithms.Segment)");
        // The drag starts on the mass at (300, 450), so the velocity is attached to it; its tip
        // lands at (360, 450).
        u.dragAt(euc, 300, 450, 360, 450);
        u.tool("modes.AddSpring(algorithms.Segment)");
        // The spring starts exactly at the velocity tip, which is what gives it a VectorTip end.
        u.dragAt(euc, 360, 450, 460, 450);
        u.tool("modes.Move()");
        final Object[] r = new Object[2];
        u.job(new Runnable() {
            public void run() {
                Spring s = (Spring) u.dispatcher.simulation.all.stream().filter(b -> b instanceof Spring).findFirst().get();
                r[0] = s.p1.getBehavior();
                try {
                    u.dispatcher.simulation.calculateData();
                    r[1] = "ok";
                } catch (RuntimeException e) {
                    // The exception is stored rather than thrown, so the assert below reports it
                    // as the value that differs from "ok".
                    r[1] = e;
                }
            }
        });
        assertEquals(VectorTip.class, r[0].getClass());
        assertEquals("ok", r[1]);
    }
}
