package de.telnetec.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.modes.ConstructDriver;

/** The class browser of the Visage algorithm chooser ("..." beside the algorithm class). */
public class ClassBrowserTest {

    /** A folder without classes shows the bare root; clearing the selection and OK on the root choose nothing. */
    @Test
    public void rootOfAnEmptyFolderIsNoChoice() throws Exception {
        final File dir = Files.createTempDirectory("plugins").toFile();
        final ClassBrowser[] b = new ClassBrowser[1];
        SwingUtilities.invokeAndWait(() -> {
            b[0] = new ClassBrowser((Frame) null, new File[] { dir }, GraphAlgorithm.class);
            JTree tree = ConstructDriver.all(b[0], JTree.class).get(0);
            tree.setSelectionRow(0);
            tree.clearSelection();
            tree.setSelectionRow(0);
            for (JButton k : ConstructDriver.all(b[0], JButton.class))
                if (k.getText().equals("ok"))
                    k.doClick();
        });
        assertFalse(b[0].isSelected());
        assertNull(b[0].getSelection());
    }
}
