package de.telnetec.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Point;
import java.util.Arrays;

import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ConstructDriver;

/**
 * A point on a circle is animated with the Animation mode of the Modes menu and run with the
 * controller's Play, Pause and Stop buttons in the view.
 */
public class AnimationModeButtonsTest {

    /** Clicks the controller's button that this factory places in the lower left corner. */
    static void press(ConstructDriver d, ControlFactory f) throws Exception {
        d.clickPixel(new Point(f.getInitialPosition().x + 3, d.port.getHeight() - 8));
    }

    static double[] after(ConstructDriver d, int millis, PGElement p) throws Exception {
        Thread.sleep(millis);
        d.sync();
        return ConstructDriver.at(p);
    }

    @Test
    public void theAnimationModeRunsAPointOnItsCircleFromTheButtons() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.mode("Circle by Center and Point");
        d.drag(0, 0, 2, 0);
        d.points(0, 2);
        PGElement p = d.made("PointOnCircle");
        d.mode("Animation");
        d.click(0, 2);
        d.made("AnimationAlg");
        double[] start = ConstructDriver.at(p);
        AnimationController c = d.dispatcher.animationController;
        press(d, c.playFactory);
        assertFalse(Arrays.equals(start, after(d, 500, p)));
        press(d, c.pauseFactory);
        double[] paused = after(d, 0, p);
        assertArrayEquals(paused, after(d, 300, p), 0);
        assertEquals(AnimationController.PAUSE, c.state.value);
        press(d, c.playFactory);
        assertFalse(Arrays.equals(paused, after(d, 300, p)));
        press(d, c.stopFactory);
        assertArrayEquals(start, after(d, 0, p), 1e-9);
        assertEquals(AnimationController.STOP, c.state.value);
    }
}
