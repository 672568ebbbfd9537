package de.telnetec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import appletviewer.AppletViewer;

/**
 * An exercise page in the form File > Export Exercise writes, played in the stand-in host: the view
 * shows the start elements only, and the tools applet (the default tools) shows Give Hint within
 * its page size, which writes the step into the console applet (needs a display: Xvfb in CI).
 */
public class ExercisePageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static List<Component> all(Container c, List<Component> into) {
        for (Component k : c.getComponents()) {
            into.add(k);
            if (k instanceof Container)
                all((Container) k, into);
        }
        return into;
    }

    @Test
    public void pageShowsTheStartAndGivesTheHint() throws Exception {
        File dir = tmp.getRoot();
        String tools = ""; // the exercise editor's default tools
        for (String t : ("modes.Move() modes.SingleAdd() modes.MultiAdd(de.telnetec.algorithms.Join) modes.MultiAdd("
                + "de.telnetec.algorithms.Segment) modes.MultiAdd(de.telnetec.algorithms.Mid) modes.MultiAdd("
                + "de.telnetec.algorithms.CircleMP) actions.GiveHint()").split(" "))
            tools += "  addMode(\"de.telnetec." + t + "\");\n";
        FileWriter w = new FileWriter(new File(dir, "ex.cdy"));
        w.write("//Cindy-2.1 build 1411\n"
                + "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
                + "(\"B\"):=FreePoint([4.0,-1.0,1.0]);\n"
                + "(\"a\"):=Segment(\"A\",\"B\");\n"
                + "exercise {\n input {\n  setElements((\"A\",\"B\"));\n" + tools + " }\n"
                + "hint {\n  setName(\"\");\n  setPreText(\"Draw the segment from A to B.\");\n"
                + "  setElements((\"a\"));\n  setElementHintText(\"Use the segment tool.\");\n"
                + "  setSuccessText(\"Right!\");\n}\n}\n");
        w.close();
        String applet = "<applet code     = \"de.telnetec.CindyApplet\"\n        archive = \"cindyrun2.jar\"\n"
                + "        width    = 300\n        height   = 100>\n<param name=kernelID value=\"exercisePage\">\n"
                + "<param name=exercise value=\"true\">\n<param name=filename value=\"ex.cdy\">\n";
        w = new FileWriter(new File(dir, "ex.html"));
        w.write("<HTML><BODY>\n" + applet + "<param name=viewport value=\"de.telnetec.ports.EuclideanPort\">\n"
                + "<param name=scale value=\"25.0\"><param name=originx value=\"100.0\">\n"
                + "<param name=originy value=\"300.0\"><param name=snap value=\"false\">\n"
                + "<param name=mesh value=\"false\"><param name=axes value=\"false\">\n"
                + "<param name=deltafactor value=\"0\">\n</applet>\n"
                + applet + "<param  name=console value=\"de.telnetec.ports.ExerciseConsole\">\n</applet>\n"
                + applet + "<param  name=controls value=\"de.telnetec.ports.CustomControl\">\n</applet>\n"
                + "</BODY></HTML>\n");
        w.close();

        AppletViewer.main(new String[] {new File(dir, "ex.html").getPath()});
        final List<Component> parts = new ArrayList<Component>();
        for (Frame f : Frame.getFrames())
            all(f, parts);
        CindyApplet view = null;
        for (Component c : parts)
            if (c instanceof CindyApplet) {
                view = view == null ? (CindyApplet) c : view;
                for (int i = 0; i < 200 && !((CindyApplet) c).isLoadingFinished(); i++)
                    Thread.sleep(50);
            }
        assertTrue(view.dispatcher.construction.findElementByName("A").isInPorts);
        assertFalse("the answer shows", view.dispatcher.construction.findElementByName("a").isInPorts);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                parts.clear();
                for (Frame f : Frame.getFrames())
                    all(f, parts);
                for (Component c : parts)
                    if (c instanceof AbstractButton && "Give Hint".equals(((AbstractButton) c).getText())) {
                        Container applet = SwingUtilities.getAncestorOfClass(CindyApplet.class, c);
                        Rectangle r = SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), applet);
                        assertTrue("Give Hint at " + r, new Rectangle(applet.getSize()).contains(r));
                        ((AbstractButton) c).doClick();
                    }
            }
        });
        String text = "";
        for (int i = 0; i < 100 && !text.contains("Use the segment tool."); i++) {
            Thread.sleep(50);
            text = "";
            for (Component c : parts)
                if (c instanceof JTextArea)
                    text += ((JTextArea) c).getText();
        }
        assertTrue(text, text.contains("Draw the segment from A to B.Use the segment tool."));
    }
}
