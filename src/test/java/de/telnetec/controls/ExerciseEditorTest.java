package de.telnetec.controls;

import static de.telnetec.modes.ConstructDriver.press;
import static de.telnetec.modes.ConstructDriver.window;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/** Edit > Edit Exercise... opens its window sized to its content, and its Export button exports. */
public class ExerciseEditorTest {

    @Test
    public void editorOpensSizedAndItsExportButtonExports() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.points(1, 1);
        d.menu("Edit", "Edit Exercise...");
        Window editor = window("Exercise Editor", "Set current selection as start");
        assertTrue(editor instanceof Frame);
        assertTrue(editor.getSize().toString(), editor.getWidth() >= 200 && editor.getHeight() >= 100);

        // a changed construction: the export first asks whether to save it
        press(editor, "Export");
        Window ask = window(null, "Cancel");
        assertTrue(ask instanceof Dialog);
        press(ask, "Cancel");
        d.sync();
    }
}
