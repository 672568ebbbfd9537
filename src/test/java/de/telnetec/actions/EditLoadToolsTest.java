package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.kernel.UncachedJob;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.awtimpl.ImageButton;

/** Edit > Load Tools… into a construction with its own file, and the loaded tool's button. */
public class EditLoadToolsTest {

    @Test
    public void loadedToolsKeepTheFileAndARightClickPastesNothing() throws Exception {
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        final ConstructDriver d = new ConstructDriver();
        File dir = Files.createTempDirectory("tools").toFile();
        File tools = new File(dir, "tools.cdym");
        String s = "kernel.appendScript(\"";
        Files.write(tools.toPath(), ("kernel.newScript(\"customActionScripts\",\"Mid\");\n"
                + s + "(\\\"A\\\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\");\n"
                + s + "(\\\"B\\\"):=FreePoint([4.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\");\n"
                + s + "(\\\"C\\\"):=Mid(\\\"A\\\",\\\"B\\\");\");\n"
                + s + "(\\\"a\\\"):=Segment(\\\"A\\\",\\\"B\\\");\");\n"
                + "kernel.setCompiler(\"de.telnetec.parser.CdyCompiler\");\nkernel.endScript();\n").getBytes());
        final File own = new File(dir, "own.cdy");
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                d.dispatcher.setFile(own);
            }
        });
        d.menu("Edit", "Load Tools...");
        answerFileDialog(tools);
        ImageButton b = null;
        for (int i = 0; i < 100 && (b = tool(d.window.getFrame())) == null; i++)
            Thread.sleep(100);
        assertNotNull("no tool button", b);
        d.sync();
        b = tool(d.window.getFrame());
        assertEquals("own.cdy", d.dispatcher.filename);
        assertEquals(0, d.elements().size());

        // on this platform the popup trigger comes with the press
        press(b, MouseEvent.BUTTON3, true);
        d.sync();
        assertEquals("a right-click pastes nothing", 0, d.elements().size());
        press(b, MouseEvent.BUTTON1, false);
        d.sync();
        assertEquals(4, d.elements().size());
    }

    private static void press(final ImageButton b, final int button, final boolean popup) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
                long t = System.currentTimeMillis();
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, t, mask, 5, 5, 1, popup, button));
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, t, 0, 5, 5, 1, false, button));
            }
        });
    }

    /** The toolbar button of the loaded tool, once it shows the tool's icon. */
    private static ImageButton tool(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof ImageButton && String.valueOf(((ImageButton) k).getLabel()).contains("Mid(")
                    && ((ImageButton) k).isReallyImageButton())
                return (ImageButton) k;
            if (k instanceof Container && tool((Container) k) != null)
                return tool((Container) k);
        }
        return null;
    }

    /** Picks the file in the file dialog that the action opened and presses its OK button. */
    private static void answerFileDialog(final File file) throws Exception {
        FileDialog fd = null;
        for (int i = 0; i < 100 && fd == null; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isShowing())
                    fd = (FileDialog) w;
            Thread.sleep(50);
        }
        assertNotNull("no file dialog", fd);
        final FileDialog dialog = fd;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.setDirectory(file.getParent());
                dialog.setFile(file.getName());
            }
        });
        Thread.sleep(300);
        Robot robot = new Robot();
        Rectangle r = dialog.getBounds();
        robot.mouseMove(r.x + 25, r.y + r.height - 22);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 0; i < 100 && dialog.isShowing(); i++)
            Thread.sleep(50);
    }
}
