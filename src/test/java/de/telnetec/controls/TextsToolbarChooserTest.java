package de.telnetec.controls;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.toolkit.awtimpl.ImageButton;

/**
 * Configuration > Customize Top Toolbar offers the graph-algorithm toolbar; with it Dijkstra is
 * chosen, a graph is drawn with its tools in the main window and stepped to the distances.
 */
public class TextsToolbarChooserTest {

    /** presses the tool (an ImageButton) with this label in the main window, else the button so named */
    static void tool(ConstructDriver d, String label) throws Exception {
        for (ImageButton b : ConstructDriver.all(d.window.getFrame(), ImageButton.class))
            if (label.equals(b.getLabel())) {
                d.click(b);
                return;
            }
        ConstructDriver.press(ConstructDriver.window(null, label), label);
        d.sync();
    }

    @Test
    public void theGraphAlgorithmToolbarIsOfferedAndStepsDijkstra() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.topToolbar("Graph Algorithm Toolbar");
        assertEquals("graphalgorithm", d.dispatcher.getMetaToolbarIdent("top"));

        // the toolbar's only tool asks for the algorithm in a modal dialog
        ConstructDriver.press(ConstructDriver.window(null, "Graph Algorithm..."), "Graph Algorithm...");
        Window chooser = ConstructDriver.window("Choose Algorithm for Visage", "OK");
        SwingUtilities.invokeAndWait(() -> ConstructDriver.all(chooser, JList.class).get(0).setSelectedValue("Dijkstra", false));
        ConstructDriver.press(chooser, "OK");
        d.sync();
        GraphAlgorithm ga = d.dispatcher.getGraphAlgorithm();
        assertEquals("Dijkstra", ga.intlKey());

        tool(d, "Vertex");
        d.click(-4, 2);
        d.click(4, 2);
        d.click(0, -3);
        tool(d, "Edge");
        d.drag(-4, 2, 4, 2);
        d.drag(-4, 2, 0, -3);
        d.drag(0, -3, 4, 2);
        tool(d, "Weight +1");
        d.click(0, 2);
        d.click(0, 2);
        tool(d, "Start");
        d.click(-4, 2);
        String dist = null;
        for (int i = 0; i < 100 && !"{A=0.0, B=2.0, C=1.0}".equals(dist); i++) {
            tool(d, "Step");
            Thread.sleep(100);
            Map<String, String> m = new TreeMap<>();
            for (Vertex v : ga.getGraph().vertices())
                m.put(v.name(), v.getAttribute("dist"));
            dist = m.toString();
        }
        // A-B weighs 3, so B is reached over C
        assertEquals("{A=0.0, B=2.0, C=1.0}", dist);
    }
}
