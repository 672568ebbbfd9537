package de.telnetec.animations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.ViewPort;

/**
 * A sun drawn with its mode pulls a mass as the inverse-square law says. (A class of its own: a
 * second driver in one run reuses the first window, and the sun would pull the masses there.)
 */
public class ViewsSunTest {

    @Test
    public void sunPullsAMassOfTwoAsStrengthTimesMassOverDistanceSquared() throws Exception {
        final ConstructDriver u = new ConstructDriver();
        ViewPort euc = u.dispatcher.ports.elementAt(0);
        u.tool("modes.AddSun()");
        u.clickAt(euc, 200, 200);
        u.tool("modes.AddFreeMass()");
        u.clickAt(euc, 350, 250);
        u.tool("modes.Move()");
        final double[] f = new double[2];
        u.job(new Runnable() {
            public void run() {
                Sun s = (Sun) u.dispatcher.simulation.all.stream().filter(b -> b instanceof Sun).findFirst().get();
                Mass m = (Mass) u.dispatcher.simulation.masses.get(0);
                m.mass = 2;
                u.dispatcher.simulation.calculateData();
                double dx = s.getX() - m.x, dy = s.getY() - m.y;
                f[0] = Math.hypot(m.fx, m.fy);
                f[1] = s.getMass() * m.mass / (dx * dx + dy * dy);
            }
        });
        assertEquals(f[1], f[0], 1e-9 * f[1]);
    }
}
