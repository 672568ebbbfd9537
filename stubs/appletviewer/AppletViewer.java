// Stand-in for the browser that played applet pages (Java 17 has neither its plug-in nor the
// appletviewer): main reads a page the program wrote with the program's SimpleHTMLParser, makes
// each <applet> with its parameters and code base, and shows them all in one frame. The host is the
// applets' AppletContext, through which the applets of the page find each other, and their browser
// window: a JSObject whose eval runs the string in Nashorn (org.openjdk.nashorn:nashorn-core).
package appletviewer;

import de.telnetec.parser.AppletContainer;
import de.telnetec.parser.SimpleHTMLParser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class AppletViewer extends JSObject implements AppletContext {

    private final Vector<Applet> applets = new Vector<Applet>();
    private final ScriptEngine js = new NashornScriptEngineFactory().getScriptEngine();
    private JFrame frame;

    /** Plays the page given as the first argument: a file name or a URL. */
    public static void main(String[] args) throws Exception {
        final AppletViewer host = new AppletViewer();
        final URL page = args[0].contains(":/") ? new URL(args[0]) : new File(args[0]).toURI().toURL();
        final ArrayList<Object> chunks = new ArrayList<Object>();
        new SimpleHTMLParser(new InputStreamReader(page.openStream()), page).parse(chunks);
        SwingUtilities.invokeAndWait(() -> {
            host.frame = new JFrame(page.toString());
            host.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            host.frame.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));
            for (Object chunk : chunks)
                if (chunk instanceof AppletContainer)
                    host.frame.getContentPane().add(host.new Stub((AppletContainer) chunk).applet);
            host.frame.pack();
            host.frame.setVisible(true);
        });
        // as a browser does: init, then start, each applet in the order of the page
        for (Applet applet : host.applets) {
            applet.init();
            applet.start();
        }
    }

    /** One applet of the page: its tag's attributes and parameters. */
    private class Stub implements AppletStub {
        private final AppletContainer tag;
        private final Map<String, String> attributes = new HashMap<String, String>();
        private final Applet applet;

        Stub(AppletContainer tag) {
            this.tag = tag;
            // the container writes its tag back with quoted attributes; they have no getter
            String html = tag.toHTML();
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(html.substring(0, html.indexOf('>')));
            while (m.find())
                attributes.put(m.group(1).toLowerCase(), m.group(2));
            try {
                applet = (Applet) Class.forName(attributes.get("code").replaceAll("\\.class$", ""))
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot make applet " + attributes.get("code"), e);
            }
            applet.setStub(this);
            appletResize(Integer.parseInt(attributes.get("width")), Integer.parseInt(attributes.get("height")));
            applets.add(applet);
        }

        public boolean isActive() { return true; }
        public URL getDocumentBase() { return tag.getCodeBase(); }
        public String getParameter(String name) { return tag.getParameter(name); }
        public AppletContext getAppletContext() { return AppletViewer.this; }

        public URL getCodeBase() {
            try {
                return new URL(getDocumentBase(), attributes.getOrDefault("codebase", "."));
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public void appletResize(int width, int height) {
            applet.setPreferredSize(new Dimension(width, height));
            applet.setSize(width, height);
        }
    }

    // the applet context; members the program does not call are not played

    public Enumeration<Applet> getApplets() { return applets.elements(); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showStatus(String status) { frame.setTitle(status); }

    public void showDocument(URL url, String target) {
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (Exception e) {
            System.err.println("cannot show " + url + ": " + e);
        }
    }

    public Applet getApplet(String name) { throw new UnsupportedOperationException(); }
    public AudioClip getAudioClip(URL url) { throw new UnsupportedOperationException(); }
    public Image getImage(URL url) { throw new UnsupportedOperationException(); }
    public void setStream(String key, InputStream stream) { throw new UnsupportedOperationException(); }
    public InputStream getStream(String key) { throw new UnsupportedOperationException(); }
    public Iterator<String> getStreamKeys() { throw new UnsupportedOperationException(); }

    // the browser window: its JavaScript

    public Object eval(String s) throws JSException {
        try {
            return js.eval(s);
        } catch (ScriptException e) {
            throw new JSException(e.getMessage());
        }
    }

    public Object call(String name, Object... args) throws JSException { throw new JSException("not played"); }
    public Object getMember(String name) throws JSException { throw new JSException("not played"); }
    public void setMember(String name, Object value) throws JSException { throw new JSException("not played"); }
    public void removeMember(String name) throws JSException { throw new JSException("not played"); }
    public Object getSlot(int index) throws JSException { throw new JSException("not played"); }
    public void setSlot(int index, Object value) throws JSException { throw new JSException("not played"); }
}
