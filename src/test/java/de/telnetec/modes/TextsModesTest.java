package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.geometry.PGElement;

/**
 * Each mode of the Modes menu, picked, shows a text in the status line, and so does a mistake the
 * Animation mode checks (a free point on no line or circle); each tool of the toolbars shows a
 * tooltip text. A missing text would show its key.
 */
public class TextsModesTest {

    static String status(ConstructDriver d) {
        return String.valueOf(d.dispatcher.message.getValue());
    }

    static void assertText(String where, String t) {
        assertFalse(where + ": " + t, t.isEmpty() || t.endsWith(".message") || t.endsWith(".tooltip"));
    }

    /** The entries of the Modes menu and its submenus. */
    static List<JMenuItem> modes(ConstructDriver d) throws Exception {
        List<JMenuItem> modes = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = d.window.getFrame().getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++)
                if (bar.getMenu(i).getText().equals("Modes"))
                    for (JMenuItem it : ConstructDriver.all(bar.getMenu(i), JMenuItem.class))
                        if (!(it instanceof JMenu))
                            modes.add(it);
        });
        return modes;
    }

    @Test
    public void everyModeShowsAStatusTextAndEveryToolATooltip() throws Exception {
        ConstructDriver d = new ConstructDriver();
        List<String> tooltips = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (JComponent c : ConstructDriver.all(d.window.getFrame(), JComponent.class))
                if (c.getToolTipText() != null)
                    tooltips.add(c.getToolTipText());
        });
        List<JMenuItem> modes = modes(d);
        assertTrue(tooltips.toString(), tooltips.size() >= 20);
        for (String t : tooltips)
            assertText("tooltip", t);
        assertTrue(modes.size() > 50);
        for (JMenuItem m : modes) {
            SwingUtilities.invokeAndWait(() -> m.doClick(0));
            d.sync();
            assertText(m.getText(), status(d));
        }

        d.points(0, 0);
        d.mode("Animation");
        String startup = status(d);
        d.click(0, 0);
        assertNotEquals(startup, status(d));
        assertText("a free point in Animation", status(d));
    }

    /**
     * Each mode of the Modes menu, used on five points, a line and a circle, makes elements whose
     * definition (in the inspector, the view's popup, the Text View) names the algorithm by its
     * name in the texts: a missing name would show the class name.
     */
    @Test
    public void everyModeMakesElementsWhoseDefinitionsNameTheAlgorithm() throws Exception {
        ConstructDriver d = new ConstructDriver();
        List<JMenuItem> modes = modes(d);
        Set<String> made = new TreeSet<>(), unnamed = new TreeSet<>();
        for (JMenuItem m : modes) {
            d.reset();
            d.points(0, 0, 4, 0, 0, 3, 4, 3, 2, 5);
            d.mode("Line through Two Points");
            d.drag(-3, -2, 7, -2);
            d.mode("Circle by Radius");
            d.drag(6, 1, 6, 3);
            d.deselect();
            SwingUtilities.invokeAndWait(() -> m.doClick(0));
            d.sync();
            d.click(0, 0); d.click(4, 0); d.click(0, 3); d.click(4, 3); d.click(2, 5); d.click(0, 0);
            d.click(-1, -2); d.click(6, -1);
            d.drag(-2, 1, -1, 2);
            d.click(3, 2);
            // Flow Menu keeps the presses while its menu is open: a move away enters a sector, a
            // second closes the menu and a third frees the presses for the next mode, as a
            // user's mouse moves do.
            d.move(-7, 7);
            d.move(-7, 7);
            d.move(-7, 7);
            for (PGElement e : d.elements())
                if (e.algorithm != null && made.add(e.algorithm.getClass().getName())
                        && e.algorithm.printName().equals(e.algorithm.getClass().getName()))
                    unnamed.add(e.algorithm.getClass().getName());
        }
        assertTrue(made.toString(), made.size() > 25);
        assertEquals(new TreeSet<String>(), unnamed);
    }
}
