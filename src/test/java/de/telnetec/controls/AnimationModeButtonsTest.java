/*
 * Builds a circle and a point on it, or an arc and a point on that, and animates the point with
 * the Animation mode. The tests then drive the animation controller's Play, Pause and Stop buttons
 * through the construction driver. Each test reads the point's position before the first Play and
 * checks that Stop puts it back there within 1e-9, so that reading must come before any press.
 */
package de.telnetec.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ConstructDriver;

/**
 * A point on a circle is animated with the Animation mode of the Modes menu and run with the
 * controller's Play, Pause and Stop buttons in the view.
 */
public class AnimationModeButtonsTest {

    @Test
    public void theAnimationModeRunsAPointOnItsCircleFromTheButtons() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.mode("Circle by Center and Point");
        d.drag(0, 0, 2, 0);
        d.points(0, 2);
        PGElement p = d.made("PointOnCircle");
        d.clicks("Animation", 0, 2);
        d.made("AnimationAlg");
        double[] start = ConstructDriver.at(p);
        AnimationController c = d.dispatcher.animationController;
        d.press(c.playFactory);
        d.until("the point moves", () -> !Arrays.equals(start, ConstructDriver.at(p)));
        d.press(c.pauseFactory);
        // The reading taken at once must equal the one taken after 300 with tolerance 0: while
        // paused, the point may not move at all.
        double[] paused = d.after(0, p);
        assertArrayEquals(paused, d.after(300, p), 0);
        assertEquals(AnimationController.PAUSE, c.state.value);
        d.press(c.playFactory);
        d.until("the point moves on", () -> !Arrays.equals(paused, ConstructDriver.at(p)));
        d.press(c.stopFactory);
        assertArrayEquals(start, d.after(0, p), 1e-9);
        assertEquals(AnimationController.STOP, c.state.value);
    }

    @Test
    public void theAnimationModeRunsAPointAlongItsArc() throws Exception {
        ConstructDriver d = new ConstructDriver();
        // The arc steps run between two resets, the second in finally, so that it also happens
        // when an assertion fails.
        d.reset();
        try {
            arc(d);
        } finally {
            d.reset();
        }
    }

    private void arc(ConstructDriver d) throws Exception {
        // The points (2,0), (0,2) and (-2,0) lie on the circle of radius 2 about the origin, so
        // the arc through them is its upper half; (√2,√2) lies on it too, since 2+2=4.
        d.points(2, 0, 0, 2, -2, 0);
        d.clicks("Arc", 2, 0, 0, 2, -2, 0);
        d.made("Arc");
        d.points(Math.sqrt(2), Math.sqrt(2));
        PGElement p = d.made("PointOnArc");
        d.clicks("Animation", Math.sqrt(2), Math.sqrt(2), -Math.sqrt(2), Math.sqrt(2));
        d.made("AnimationAlg");
        double[] start = ConstructDriver.at(p);
        AnimationController c = d.dispatcher.animationController;
        d.press(c.playFactory);
        d.until("the point moves", () -> !Arrays.equals(start, ConstructDriver.at(p)));
        // Twenty samples 100 apart: each must stay at distance 2 from the origin within 1e-6 and
        // keep y above -1e-6, that is, stay on the upper half.
        for (int i = 0; i < 20; i++) {
            double[] q = d.after(100, p);
            assertEquals("off the circle at " + Arrays.toString(q), 2, Math.hypot(q[0], q[1]), 1e-6);
            assertTrue("off the arc at " + Arrays.toString(q), q[1] > -1e-6);
        }
        d.press(c.stopFactory);
        assertArrayEquals(start, d.after(0, p), 1e-9);
    }
}
