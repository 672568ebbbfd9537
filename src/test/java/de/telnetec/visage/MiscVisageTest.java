/*
 * Starts the graph program through Visage.main, with the default algorithm given as a system
 * property. It polls the application until its frontmost window is showing, has a graph algorithm
 * and has the graphalgorithm top toolbar. It then collects button texts on the Swing thread until
 * the graph tools appear.
 */
package de.telnetec.visage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.modes.ConstructDriver;

/** Starts the graph program through Visage.main, as its README command does. */
public class MiscVisageTest {

    @Test
    public void visageOpensTheViewOnItsDefaultAlgorithmWithTheGraphTools() throws Exception {
        // Set before main runs so that the program can read it at start-up.
        System.setProperty("visage.defaultAlgorithm", "Dijkstra");
        Visage.main(new String[0]);
        ApplicationWindow w = null;
        GraphAlgorithm ga = null;
        // Up to 300 polls of 100 ms each, about 30 seconds. w and ga are read again each round
        // because the application and window may not exist yet; w is only dereferenced once ga is
        // non-null.
        for (int i = 0; i < 300 && (ga == null || !w.getFrame().isShowing()
                || !"graphalgorithm".equals(w.getPort().dispatcher.getMetaToolbarIdent("top"))); i++) {
            Thread.sleep(100);
            Application a = Application.getApplication();
            w = a == null ? null : a.getFrontmostWindow();
            ga = w == null ? null : w.getPort().dispatcher.getGraphAlgorithm();
        }
        assertNotNull("no graph algorithm loaded", ga);
        assertEquals("Dijkstra", ga.intlKey());
        assertEquals("graphalgorithm", w.getPort().dispatcher.getMetaToolbarIdent("top"));
        final Container frame = w.getFrame();
        final List<String> buttons = new ArrayList<String>();
        // Up to 50 rounds of 100 ms; each round rebuilds the list on the event thread and stops
        // once Step is present.
        for (int i = 0; i < 50 && !buttons.contains("Step"); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                buttons.clear();
                for (AbstractButton b : ConstructDriver.all(frame, AbstractButton.class))
                    buttons.add(b.getText());
            });
        }
        // containsAll checks only that these four labels are present; other buttons may be there
        // too.
        assertTrue(buttons.toString(), buttons.containsAll(java.util.Arrays.asList(
                "Graph Algorithm...", "Weight = Length", "Step", "Reset")));
    }
}
