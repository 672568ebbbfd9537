package de.telnetec.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;
import de.telnetec.toolkit.awtimpl.ImageButton;
import de.telnetec.toolkit.swingimpl.PaletteWindow;

/**
 * Edit > Information... names every tab, group, row and list entry of the inspector (the License
 * tab's choices too), and offers no language choice where only the English texts ship.
 */
public class TextsInspectorTest {

    /** collects the texts of labels and buttons under c, and the tool-like buttons (ImageButtons) */
    static void texts(Component c, List<ImageButton> buttons, TreeSet<String> texts) {
        for (Component k : ConstructDriver.all(c, Component.class)) {
            if (k instanceof ImageButton) {
                buttons.add((ImageButton) k);
                texts.add(String.valueOf(((ImageButton) k).getLabel()));
            }
            if (k instanceof AbstractButton)
                texts.add(String.valueOf(((AbstractButton) k).getText()));
            if (k instanceof JLabel)
                texts.add(String.valueOf(((JLabel) k).getText()));
            if (k instanceof JComboBox) { // a list shows each entry through its renderer
                JComboBox<Object> b = (JComboBox<Object>) k;
                for (int i = 0; i < b.getItemCount(); i++)
                    texts.add(((JLabel) b.getRenderer().getListCellRendererComponent(new JList<>(), b.getItemAt(i), i, false, false)).getText());
            }
        }
    }

    @Test
    public void everyTabGroupAndRowHasANameAndNoLanguageIsOffered() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.points(0, 0);
        d.menu("Edit", "Information...");
        final List<ImageButton> tabs = new ArrayList<>();
        final TreeSet<String> texts = new TreeSet<>();
        // the tab buttons stand in the strip at the top
        PaletteWindow inspector = (PaletteWindow) Inspector.getInstance().myContainer;
        SwingUtilities.invokeAndWait(() -> texts(((BorderLayout) inspector.getContentPane().getLayout())
                .getLayoutComponent(BorderLayout.NORTH), tabs, texts));
        assertEquals(12, tabs.size());
        for (ImageButton tab : tabs) {
            d.click(tab);
            SwingUtilities.invokeAndWait(() -> texts(inspector, new ArrayList<>(), texts));
        }
        for (String t : texts)
            assertFalse(t, t.startsWith("inspector.") || t.startsWith("InspectorGroup") || t.startsWith("drm."));
        assertFalse("a language choice is offered", texts.contains("Language"));
    }
}
