package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.animations.Mass;
import de.telnetec.controls.AnimationController;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

/**
 * The modes that the Modes menu offers in its groups, picked from the menu and used with the
 * mouse: lines with a fixed direction, the Floor, a floor under a falling mass, an angle mark from
 * three points and an animated scribble.
 */
public class OfferedModesTest {

    private static ConstructDriver d;

    @BeforeClass
    public static void start() throws Exception {
        d = new ConstructDriver();
    }

    @Before
    public void empty() throws Exception {
        d.reset();
    }

    /** The Modes menu and each of its submenus fit a 1280x1024 screen, every entry with its label. */
    @Test
    public void theModesMenuFitsTheScreen() throws Exception {
        final List<String> wrong = new ArrayList<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenuBar bar = d.window.getFrame().getJMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++)
                    if (bar.getMenu(i).getText().equals("Modes"))
                        for (JMenu m : ConstructDriver.all(bar.getMenu(i), JMenu.class)) {
                            if (m.getPopupMenu().getPreferredSize().height > 1024)
                                wrong.add(m.getText() + " is " + m.getPopupMenu().getPreferredSize().height + " high");
                            for (JMenuItem item : ConstructDriver.all(m, JMenuItem.class))
                                if (item.getText().matches(".*[./].*"))
                                    wrong.add(item.getText());
                        }
            }
        });
        assertEquals(new ArrayList<String>(), wrong);
    }

    /** Horizontal and vertical lines and the Floor pass through the place where the mouse is released. */
    @Test
    public void directedLinesLandWhereReleased() throws Exception {
        d.menu("Modes", "Lines", "Horizontal Line");
        d.drag(1, 1, 2, -2);
        Vec h = ((PGLine) d.made("HorizontalLine")).coord;
        assertEquals(-2, -h.zr / h.yr, 0.1);

        d.menu("Modes", "Lines", "Vertical Line");
        d.drag(1, 1, 3, 2);
        Vec v = ((PGLine) d.made("VerticalLine")).coord;
        assertEquals(3, -v.zr / v.xr, 0.1);

        d.clicks("Floor", 0, -1);
        Vec f = ((PGLine) d.made("HorizontalLine")).coord;
        assertEquals(-1, -f.zr / f.yr, 0.1);
    }

    /**
     * Move with Physics runs the simulation at once, and a mass falling on a Floor bounces off it
     * (the view's y grows downwards: gravity from y -2 to -1 pulls down, the floor lies below the mass).
     */
    @Test
    public void aFloorStopsAMassFallingUnderMoveWithPhysics() throws Exception {
        d.clicks("Floor", 0, 0);
        d.clicks("Mass", 0, -3);
        d.mode("Gravity");
        d.drag(4, -2, 4, -1);
        Mass mass = (Mass) d.dispatcher.simulation.masses.get(0);
        d.mode("Move with Physics");
        double deepest = -3;
        boolean bounced = false;
        for (int i = 0; i < 200 && !bounced; i++) {
            double y = d.after(50, mass.associatedPoint)[1];
            deepest = Math.max(deepest, y);
            bounced = deepest > -1 && y < deepest - 0.01;
        }
        d.mode("Move");
        d.job(() -> d.dispatcher.animations.state.setValue(AnimationController.STOP));
        assertTrue("no bounce, deepest at " + deepest, bounced);
        assertTrue("passed the floor to " + deepest, deepest < 0.2);
    }

    /**
     * Angle Mark takes three points and marks the angle at the middle one, its arms towards the
     * other two; the second point clicked again is dropped and picked anew.
     */
    @Test
    public void threePointsGiveAnAngleMarkAtTheMiddleOne() throws Exception {
        d.points(5, 1, 2, 1, 2, 4);
        d.deselect();
        d.clicks("Angle Mark", 5, 1, 2, 1, 2, 1, 2, 1, 2, 4);
        PGElement[] in = d.made("AngleMark").algorithm.getInput();
        ConstructDriver.assertAt(2, 1, in[0]);
        ConstructDriver.assertAt(5, 1, in[1]);
        ConstructDriver.assertAt(2, 4, in[2]);
    }

    /** With Animate Scribbles on, a scribbled line shrinks while its end points keep the size the scribble gave them. */
    @Test
    public void animatedScribblesShrinkTheLineNotItsPoints() throws Exception {
        d.menu("Modes", "Animate Scribbles");
        try {
            d.mode("Scribble");
            Point p = d.pixel(-3, 1);
            d.gesture(d.port, p.x, p.y, p.x + 40, p.y, p.x + 80, p.y, p.x + 120, p.y);
            final PGElement line = d.made("Join");
            final PGElement[] ends = line.algorithm.getInput();
            final int[] made = new int[2];
            d.job(() -> {
                made[0] = ends[0].appearance.getPointSize();
                made[1] = ends[1].appearance.getPointSize();
            });
            d.until("the line shrinks", () -> line.appearance.getPointSize() < 8);
            assertEquals(made[0], ends[0].appearance.getPointSize());
            assertEquals(made[1], ends[1].appearance.getPointSize());
        } finally {
            d.menu("Modes", "Animate Scribbles");
        }
    }
}
