package de.telnetec.actions.scripting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;
import de.telnetec.toolkit.swingimpl.JFrameWrapper;

/** Script > Simple Scripts… opens at a usable size on a fresh start. */
public class ScriptSimpleScriptsSizeTest {

    @Test
    public void opensAtAUsableSize() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        ConstructDriver d = new ConstructDriver();
        d.menu("Script", "Simple Scripts...");
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> { });
        Window frame = null;
        for (Window w : Window.getWindows())
            if (w instanceof JFrameWrapper && OpenSimpleScript.IDENT.equals(((JFrameWrapper) w).getIdent()))
                frame = w;
        assertNotNull("no simple-script window", frame);
        Rectangle r = frame.getBounds();
        assertTrue("too small: " + r, r.width >= 200 && r.height >= 100);
    }
}
