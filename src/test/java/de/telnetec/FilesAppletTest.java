package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.EuclideanPort;

/**
 * The host's part for the applet: a stub and context that give it its parameters and code base, as
 * a browser does, and a frame to show it in (needs a display: Xvfb in CI).
 */
public class FilesAppletTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appletShowsTheConstructionFileAndScriptsChangeIt() throws Exception {
        File dir = tmp.getRoot();
        FileWriter w = new FileWriter(new File(dir, "tri.cdy"));
        w.write("//Cindy-2.1 build 1411\n"
                + "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
                + "\"A\".setAppearance(2,5,1,0,0,10,true,false);\n"
                + "(\"B\"):=FreePoint([4.0,-1.0,1.0]);\n"
                + "\"B\".setAppearance(2,5,1,0,0,10,true,false);\n"
                + "(\"a\"):=Segment(\"A\",\"B\");\n"
                + "\"a\".setAppearance(0,3,1,0,0,10,true,false);\n");
        w.close();

        Map<String, String> params = new HashMap<String, String>();
        params.put("kernelID", "filesAppletTest");
        params.put("filename", "tri.cdy");
        params.put("viewport", EuclideanPort.class.getName());
        params.put("pref0", "cinderella.quiet=true");
        // the view's parameters, as the HTML export writes them
        params.put("scale", "25.0");
        params.put("originx", "100.0");
        params.put("originy", "300.0");
        params.put("snap", "false");
        params.put("mesh", "false");
        params.put("axes", "false");
        params.put("deltafactor", "0");
        final CindyApplet applet = new CindyApplet();
        applet.setStub(new Host(applet, params, dir.toURI().toURL()));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame f = new JFrame("applet");
                f.getContentPane().add(applet);
                f.setSize(400, 300);
                f.setVisible(true);
            }
        });
        applet.init();
        applet.start();
        for (int i = 0; i < 200 && !applet.isLoadingFinished(); i++)
            Thread.sleep(50);
        assertTrue("applet did not finish loading", applet.isLoadingFinished());

        assertEquals("true", Preferences.getString("cinderella.quiet"));
        assertNotNull(applet.dispatcher.construction.findElementByName("a"));
        assertEquals("[A,B,a]", applet.getValueFromCindyScript("allelements()"));
        assertEquals("4", applet.getValueFromCindyScript("B.x"));

        applet.doCindyScript("B.xy=[7,3]");
        assertEquals("[7,3]", applet.getValueFromCindyScript("B.xy"));
        PGPoint b = (PGPoint) applet.dispatcher.construction.findElementByName("B");
        assertEquals(7.0, b.coord.xr / b.coord.zr, 1e-9);
        applet.stop();
    }

    /** What a browser gives the applet: parameters, code base and a context listing the page's applets. */
    private static class Host implements AppletStub, AppletContext {
        private final Applet applet;
        private final Map<String, String> params;
        private final URL codeBase;

        Host(Applet applet, Map<String, String> params, URL codeBase) {
            this.applet = applet;
            this.params = params;
            this.codeBase = codeBase;
        }

        public boolean isActive() { return true; }
        public URL getDocumentBase() { return codeBase; }
        public URL getCodeBase() { return codeBase; }
        public String getParameter(String name) { return params.get(name); }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) { }

        public AudioClip getAudioClip(URL url) { return null; }
        public Image getImage(URL url) { return null; }
        public Applet getApplet(String name) { return applet; }
        public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
        public void showDocument(URL url) { }
        public void showDocument(URL url, String target) { }
        public void showStatus(String status) { }
        public void setStream(String key, InputStream stream) { }
        public InputStream getStream(String key) { return null; }
        public Iterator<String> getStreamKeys() { return Collections.<String>emptyIterator(); }
    }
}
