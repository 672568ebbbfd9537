/*
 * Opens Edit Exercise... on a small construction and works its window. One test checks the
 * window's size and exports an HTML page; the other adds a step and edits which elements that step
 * names. Dialogs the export raises are answered in advance through the driver, in the order they
 * appear.
 */
package de.telnetec.controls;

import static de.telnetec.modes.ConstructDriver.press;
import static de.telnetec.modes.ConstructDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/** Edit > Edit Exercise... opens its window sized to its content, and its Export button writes the page. */
public class ExerciseEditorTest {

    @Test
    public void editorOpensSizedAndItsExportButtonExports() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.points(1, 1);
        d.menu("Edit", "Edit Exercise...");
        Window editor = window("Exercise Editor", "Set current selection as start");
        assertTrue(editor instanceof Frame);
        assertTrue(editor.getSize().toString(), editor.getWidth() >= 200 && editor.getHeight() >= 100);

        // a changed construction: the export first asks whether to save it; unsaved, the page is written
        File html = new File(Files.createTempDirectory("exercise").toFile(), "ex.html");
        // Queued before Export in the order the dialogs come up: the save question, the file
        // chooser given the temporary file, then the closing confirmation.
        d.answer(ConstructDriver.button("Don't Save"), ConstructDriver.file(html), ConstructDriver.button("OK"));
        press(editor, "Export");
        d.awaitAnswers();
        String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        assertTrue(page, page.contains("<param  name=console value=\"de.telnetec.ports.ExerciseConsole\">"));
    }

    @Test
    public void elementsTypedIntoAStepAreTheStepsElementsAfterOk() throws Exception {
        ConstructDriver d = new ConstructDriver();
        d.points(1, 1, 3, 1);
        d.menu("Edit", "Edit Exercise...");
        press(window("Exercise Editor", "Set current selection as start"), "+");
        // The step dialog is found by its Cancel button alone, with no title given.
        Window step = window(null, "Cancel");
        final JTextField elements = ConstructDriver.all(step, JTextField.class).get(0);
        assertEquals("[\"B\"]", elements.getText());
        // The text is set on the event thread; OK then takes it, and the loop waits up to 5 s (50
        // × 100 ms) for the dialog to close before step 0 is read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                elements.setText("[\"A\",\"B\"]");
            }
        });
        press(step, "OK");
        for (int i = 0; i < 50 && step.isShowing(); i++)
            Thread.sleep(100);
        assertEquals("[\"A\",\"B\"]", d.dispatcher.getExerciseEngine().getStep(0).getElements());
    }
}
