/*
 * Builds an exercise construction and a page of three applets (view, console and controls), plays
 * them through ConstructDriver.play, and checks the exercise from the outside. The view must show
 * the start elements but not the answer. The test then waits for the Give Hint button to be laid
 * out and checks that it lies inside its applet. It presses the button and polls every text area
 * of the page for the hint text. Each wait is bounded at 100 tries of 50 ms, so a missing button
 * or hint fails instead of hanging.
 */
package de.telnetec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/**
 * An exercise page in the form File > Export Exercise writes, played in the stand-in host: the view
 * shows the start elements only, and the tools applet (the default tools) shows Give Hint, which
 * writes the step into the console applet (needs a display: Xvfb in CI).
 */
public class ExercisePageTest {

    @Test
    public void pageShowsTheStartAndGivesTheHint() throws Exception {
        // Each name gains the de.telnetec. prefix and an addMode call, so modes.Move() becomes
        // addMode("de.telnetec.modes.Move()"). Splitting on single spaces works because no name
        // contains a space.
        String tools = ""; // the exercise editor's default tools
        for (String t : ("modes.Move() modes.SingleAdd() modes.MultiAdd(de.telnetec.algorithms.Join) modes.MultiAdd("
                + "de.telnetec.algorithms.Segment) modes.MultiAdd(de.telnetec.algorithms.Mid) modes.MultiAdd("
                + "de.telnetec.algorithms.CircleMP) actions.GiveHint()").split(" "))
            tools += "  addMode(\"de.telnetec." + t + "\");\n";
        // The hint names the segment a as the element to draw, and its pre-text and element text
        // are what the last assertion expects, written one straight after the other.
        String cdy = "//Cindy-2.1 build 1411\n"
                + "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
                + "(\"B\"):=FreePoint([4.0,-1.0,1.0]);\n"
                + "(\"a\"):=Segment(\"A\",\"B\");\n"
                + "exercise {\n input {\n  setElements((\"A\",\"B\"));\n" + tools + " }\n"
                + "hint {\n  setName(\"\");\n  setPreText(\"Draw the segment from A to B.\");\n"
                + "  setElements((\"a\"));\n  setElementHintText(\"Use the segment tool.\");\n"
                + "  setSuccessText(\"Right!\");\n}\n}\n";
        String applet = "<applet code     = \"de.telnetec.CindyApplet\"\n        archive = \"cindyrun2.jar\"\n"
                + "        width    = 300\n        height   = 100>\n<param name=kernelID value=\"exercisePage\">\n"
                + "<param name=exercise value=\"true\">\n<param name=filename value=\"page.cdy\">\n";
        // The same header opens all three applets, so they carry the same kernelID and file name;
        // only the first gets the view's parameters and deltafactor.
        String html = "<HTML><BODY>\n" + applet + "<param name=viewport value=\"de.telnetec.ports.EuclideanPort\">\n"
                + "<param name=scale value=\"25.0\"><param name=originx value=\"100.0\">\n"
                + "<param name=originy value=\"300.0\"><param name=snap value=\"false\">\n"
                + "<param name=mesh value=\"false\"><param name=axes value=\"false\">\n"
                + "<param name=deltafactor value=\"0\">\n</applet>\n"
                + applet + "<param  name=console value=\"de.telnetec.ports.ExerciseConsole\">\n</applet>\n"
                + applet + "<param  name=controls value=\"de.telnetec.ports.CustomControl\">\n</applet>\n"
                + "</BODY></HTML>\n";
        CindyApplet view = ConstructDriver.play(html, cdy).get(0);
        // A is a start element of the input block and a is the answer, so only A may be in a view
        // before any hint or drawing.
        assertTrue(view.dispatcher.construction.findElementByName("A").isInPorts);
        assertFalse("the answer shows", view.dispatcher.construction.findElementByName("a").isInPorts);

        Window page = SwingUtilities.getWindowAncestor(view);
        AbstractButton hint = null;
        // the button, once laid out
        for (int i = 0; i < 100 && ((hint = ConstructDriver.find(page, "Give Hint")) == null
                || hint.getWidth() == 0); i++)
            Thread.sleep(50);
        // The button's bounds are converted into the enclosing applet's coordinates, so the check
        // fails if the applet's edge cuts the button off.
        Container control = SwingUtilities.getAncestorOfClass(CindyApplet.class, hint);
        Rectangle r = SwingUtilities.convertRectangle(hint.getParent(), hint.getBounds(), control);
        assertTrue("Give Hint at " + r, new Rectangle(control.getSize()).contains(r));
        ConstructDriver.press(page, "Give Hint");
        String text = "";
        // All text areas are joined again on each try, since the hint's texts may land in any of
        // them, and the assertion wants the pre-text directly followed by the element text.
        for (int i = 0; i < 100 && !text.contains("Use the segment tool."); i++) {
            Thread.sleep(50);
            text = "";
            for (JTextArea a : ConstructDriver.all(page, JTextArea.class))
                text += a.getText();
        }
        assertTrue(text, text.contains("Draw the segment from A to B.Use the segment tool."));
    }
}
