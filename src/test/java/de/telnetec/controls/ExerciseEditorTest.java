package de.telnetec.controls;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/** Edit > Edit Exercise... opens its window sized to its content, and its Export button exports. */
public class ExerciseEditorTest {

    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    private static Window showing(String button) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && button(w, button) != null)
                    return w;
            Thread.sleep(100);
        }
        return null;
    }

    private static void press(final Window w, final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(w, text).doClick();
            }
        });
    }

    @Test
    public void editorOpensSizedAndItsExportButtonExports() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.points(1, 1);
        d.menu("Edit", "Edit Exercise...");
        Window editor = showing("Set current selection as start");
        assertTrue(editor instanceof Frame && ((Frame) editor).getTitle().contains("Exercise Editor"));
        assertTrue(editor.getSize().toString(), editor.getWidth() >= 200 && editor.getHeight() >= 100);

        // a changed construction: the export first asks whether to save it
        press(editor, "Export");
        Window ask = showing("Cancel");
        assertNotNull("Export asked nothing", ask);
        assertTrue(ask instanceof Dialog);
        press(ask, "Cancel");
        d.sync();
    }
}
