package de.telnetec.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.telnetec.animations.Mass;
import de.telnetec.modes.ConstructDriver;

/**
 * File > Clear All after an animation and a physics construction have run: the controller leaves
 * the empty view, and a new physics construction runs again from its Play button.
 */
public class AnimationResetTest {

    @Test
    public void clearAllAfterPlayLetsANewConstructionPlay() throws Exception {
        ConstructDriver d = new ConstructDriver();
        AnimationController c = d.dispatcher.animationController;
        d.mode("Circle by Center and Point");
        d.drag(0, 0, 2, 0);
        d.mode("Add a Point");
        d.click(0, 2);
        d.mode("Animation");
        d.click(0, 2);
        d.mode("Spring");
        d.drag(-1, 4, 1, 4);
        d.press(c.playFactory);
        d.after(300, d.made("PointOnCircle"));
        d.menu("File", "Clear All");
        d.press(c.playFactory);
        assertEquals("Play still shows in the empty view", AnimationController.STOP, c.state.value);
        d.mode("Spring");
        d.drag(-1, 2, 1, 2);
        d.mode("Gravity");
        d.drag(4, 3, 4, 2);
        d.mode("Move");
        Mass a = (Mass) d.dispatcher.simulation.masses.get(0);
        double y0 = ConstructDriver.at(a.associatedPoint)[1];
        d.press(c.playFactory);
        double y1 = d.after(400, a.associatedPoint)[1];
        d.press(c.stopFactory);
        assertTrue("fell from " + y0 + " to " + y1, y1 < y0 - 0.1);
    }
}
