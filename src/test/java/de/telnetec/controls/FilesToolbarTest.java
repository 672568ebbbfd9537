/*
 * Checks that, with toolbar saving switched on, a construction file that brings its own toolbar
 * loads and is written again with that toolbar's name and tool. The test writes the current
 * construction as text, appends a loadToolbar and a loadMetaToolbar call, loads the file and
 * writes the construction once more. The two preferences it reads are shared settings, so the
 * finally block puts both back as they were read, whatever the assertions do.
 */
package de.telnetec.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.telnetec.modes.ConstructDriver;

/**
 * With toolbars saved in files (cinderella.save.toolbars), a construction that brings its own
 * toolbar is saved again with that toolbar's name and tools.
 */
public class FilesToolbarTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so mine.cdy never outlives
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aToolbarLoadedFromAFileIsSavedAgainWithItsNameAndTools() throws Exception {
        final ConstructDriver d = new ConstructDriver();
        final StringWriter text = new StringWriter();
        // The current construction goes first, so the file the kernel calls are appended to is one
        // the loader accepts.
        FileOps.writeConstructionToWriter(text, d.dispatcher.construction, d.dispatcher);
        final File f = tmp.newFile("mine.cdy");
        Writer w = new FileWriter(f);
        // The meta toolbar entry "loaded.0" uses the same index 0 that loadToolbar is given.
        w.write(text + "kernel.loadToolbar(0,\"Mine\",\"modes.Move()\");\n"
                + "kernel.loadMetaToolbar(\"top\",\"loaded.0\");\n");
        w.close();
        String top = Preferences.getString("cinderella.curtoolbarident.top", "default");
        String save = Preferences.getString("cinderella.save.toolbars", "false");
        // The flag is switched on before loading, so the load and the later write both see it.
        Preferences.setUserDefault("cinderella.save.toolbars", true);
        try {
            final StringWriter saved = new StringWriter();
            // Loading and writing run in the same job, so the write sees the construction just
            // loaded.
            d.job(new Runnable() {
                public void run() {
                    assertEquals(FileOps.OK, FileOps.load(d.dispatcher, f));
                    FileOps.writeConstructionToWriter(saved, d.dispatcher.construction, d.dispatcher);
                }
            });
            assertTrue(saved.toString(), saved.toString().contains("kernel.loadToolbar(0,\"Mine\",\"modes.Move()\");"));
        } finally {
            Preferences.setUserDefault("cinderella.save.toolbars", save);
            Preferences.setUserDefault("cinderella.curtoolbarident.top", top);
        }
    }
}
