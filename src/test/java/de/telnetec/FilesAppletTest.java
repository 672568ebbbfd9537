/*
 * Plays a single-applet page, built by page(), together with a construction text through
 * ConstructDriver.play. It then inspects the loaded applet through its construction, Preferences
 * and CindyScript. The page's pref0 parameter carries a preference setting, and the source
 * parameter is either a file name or a capture name. Each test stops its applet at the end.
 */
package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.EuclideanPort;

/**
 * The applet played in its page by the stand-in host, which gives it its parameters, code base and
 * browser window, and a frame to show it in (needs a display: Xvfb in CI).
 */
public class FilesAppletTest {

    @Test
    public void appletShowsTheConstructionFileAndScriptsChangeIt() throws Exception {
        String cdy = "//Cindy-2.1 build 1411\n"
                + "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
                + "\"A\".setAppearance(2,5,1,0,0,10,true,false);\n"
                + "(\"B\"):=FreePoint([4.0,-1.0,1.0]);\n"
                + "\"B\".setAppearance(2,5,1,0,0,10,true,false);\n"
                + "(\"a\"):=Segment(\"A\",\"B\");\n"
                + "\"a\".setAppearance(0,3,1,0,0,10,true,false);\n";

        String html = page("filesAppletTest", "<param name=filename value=\"page.cdy\">");
        CindyApplet applet = ConstructDriver.play(html, cdy).get(0);
        assertTrue("applet did not finish loading", applet.isLoadingFinished());

        assertEquals("true", Preferences.getString("cinderella.quiet"));
        assertNotNull(applet.dispatcher.construction.findElementByName("a"));
        assertEquals("[A,B,a]", applet.getValueFromCindyScript("allelements()"));
        // B was given as [4.0,-1.0,1.0], so its x is 4/1, which the script prints as the integer
        // 4.
        assertEquals("4", applet.getValueFromCindyScript("B.x"));

        applet.doCindyScript("B.xy=[7,3]");
        assertEquals("[7,3]", applet.getValueFromCindyScript("B.xy"));
        PGPoint b = (PGPoint) applet.dispatcher.construction.findElementByName("B");
        // The point keeps homogeneous coordinates, so x is recovered as xr/zr; the tolerance
        // allows for a z other than 1.
        assertEquals(7.0, b.coord.xr / b.coord.zr, 1e-9);
        // the host is the applet's browser window
        assertEquals("3", applet.getValueFromCindyScript("javascript(\"1+2\")"));
        applet.stop();
    }

    @Test
    public void aCaptureNameWithoutADotLoadsItsConstruction() throws Exception {
        String cdy = "//Cindy-2.1 build 1411\n"
                + "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n";
        String html = page("filesAppletCapture", "<param name=capturename value=\"page\">");
        CindyApplet applet = null;
        // The applet is picked by kernelID rather than by its position in the returned list; if
        // none matches, applet stays null and the next line fails.
        for (CindyApplet a : ConstructDriver.play(html, cdy))
            if ("filesAppletCapture".equals(a.getParameter("kernelID")))
                applet = a;
        assertTrue("applet did not finish loading", applet.isLoadingFinished());
        assertNotNull(applet.dispatcher.construction.findElementByName("A"));
        applet.stop();
    }

    /** The applet's page with the view's parameters, as the HTML export writes them. */
    private static String page(String kernelID, String sourceParam) {
        // Only kernelID and the source line vary between pages. Every page asks for a Euclidean
        // view with scale 25 and origin (100, 300), and sets cinderella.quiet through pref0, which
        // the first test reads back.
        return "<html><body><applet code=\"de.telnetec.CindyApplet\" width=400 height=300>\n"
                + "<param name=kernelID value=\"" + kernelID + "\">\n"
                + sourceParam + "\n"
                + "<param name=viewport value=\"" + EuclideanPort.class.getName() + "\">\n"
                + "<param name=pref0 value=\"cinderella.quiet=true\">\n"
                + "<param name=scale value=\"25.0\"><param name=originx value=\"100.0\">\n"
                + "<param name=originy value=\"300.0\"><param name=snap value=\"false\">\n"
                + "<param name=mesh value=\"false\"><param name=axes value=\"false\">\n"
                + "<param name=deltafactor value=\"0\">\n</applet></body></html>\n";
    }
}
