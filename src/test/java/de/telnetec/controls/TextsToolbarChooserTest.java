package de.telnetec.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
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

    /** the first component under c of this type whose text (or title) is the given one */
    static <T> T find(Component c, Class<T> type, String text) {
        String t = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof ImageButton ? ((ImageButton) c).getLabel() : c instanceof JDialog ? ((JDialog) c).getTitle() : null;
        if (type.isInstance(c) && (text == null || text.equals(t)))
            return type.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                T r = find(k, type, text);
                if (r != null)
                    return r;
            }
        return null;
    }

    /** polls the open windows on the Swing thread for such a component */
    static <T> T await(Class<T> type, String text) throws Exception {
        final Object[] r = new Object[1];
        for (int i = 0; i < 100 && r[0] == null; i++) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && r[0] == null)
                        r[0] = find(w, type, text);
            });
            if (r[0] == null)
                Thread.sleep(100);
        }
        assertNotNull("no " + text, r[0]);
        return type.cast(r[0]);
    }

    /** presses a button or a tool (tools are ImageButtons, pressed and released by the mouse) */
    static void press(ConstructDriver d, String button) throws Exception {
        JComponent b = await(JComponent.class, button);
        SwingUtilities.invokeAndWait(() -> {
            if (b instanceof AbstractButton)
                ((AbstractButton) b).doClick(0);
            for (int id : b instanceof AbstractButton ? new int[0]
                    : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                b.dispatchEvent(new MouseEvent(b, id, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
        });
        d.sync();
    }

    @Test
    public void theGraphAlgorithmToolbarIsOfferedAndStepsDijkstra() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.menu("Configuration", "Customize Top Toolbar...");
        JComboBox<?> types = await(JComboBox.class, null);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < types.getItemCount(); i++)
                if (types.getItemAt(i).toString().equals("Graph Algorithm Toolbar"))
                    types.setSelectedIndex(i);
        });
        d.sync();
        assertEquals("graphalgorithm", d.dispatcher.getMetaToolbarIdent("top"));

        // the toolbar's only tool asks for the algorithm in a modal dialog
        AbstractButton create = await(AbstractButton.class, "Graph Algorithm...");
        SwingUtilities.invokeLater(() -> create.doClick(0));
        JDialog chooser = await(JDialog.class, "Choose Algorithm for Visage");
        SwingUtilities.invokeAndWait(() -> find(chooser, JList.class, null).setSelectedValue("Dijkstra", false));
        press(d, "OK");
        GraphAlgorithm ga = d.dispatcher.getGraphAlgorithm();
        assertEquals("Dijkstra", ga.intlKey());

        press(d, "Vertex");
        d.click(-4, 2);
        d.click(4, 2);
        d.click(0, -3);
        press(d, "Edge");
        d.drag(-4, 2, 4, 2);
        d.drag(-4, 2, 0, -3);
        d.drag(0, -3, 4, 2);
        press(d, "Weight +1");
        d.click(0, 2);
        d.click(0, 2);
        press(d, "Start");
        d.click(-4, 2);
        String dist = null;
        for (int i = 0; i < 100 && !"{A=0.0, B=2.0, C=1.0}".equals(dist); i++) {
            press(d, "Step");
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
