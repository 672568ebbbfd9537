package de.telnetec.modes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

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

    @Test
    public void everyModeShowsAStatusTextAndEveryToolATooltip() throws Exception {
        ConstructDriver d = new ConstructDriver();
        List<String> tooltips = new ArrayList<>();
        List<JMenuItem> modes = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (JComponent c : ConstructDriver.all(d.window.getFrame(), JComponent.class))
                if (c.getToolTipText() != null)
                    tooltips.add(c.getToolTipText());
            JMenuBar bar = d.window.getFrame().getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++)
                if (bar.getMenu(i).getText().equals("Modes"))
                    for (JMenuItem it : ConstructDriver.all(bar.getMenu(i), JMenuItem.class))
                        if (!(it instanceof JMenu))
                            modes.add(it);
        });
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
}
