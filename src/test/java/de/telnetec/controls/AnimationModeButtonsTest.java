package de.telnetec.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
        double[] paused = d.after(0, p);
        assertArrayEquals(paused, d.after(300, p), 0);
        assertEquals(AnimationController.PAUSE, c.state.value);
        d.press(c.playFactory);
        d.until("the point moves on", () -> !Arrays.equals(paused, ConstructDriver.at(p)));
        d.press(c.stopFactory);
        assertArrayEquals(start, d.after(0, p), 1e-9);
        assertEquals(AnimationController.STOP, c.state.value);
    }
}
