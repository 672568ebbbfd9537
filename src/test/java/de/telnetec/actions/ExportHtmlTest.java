package de.telnetec.actions;

import static de.telnetec.modes.ConstructDriver.button;
import static de.telnetec.modes.ConstructDriver.demoWarning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;

/**
 * File > Export HTML: the publishing dialog stores the construction and its page in a folder, or
 * posts them to a blog server (here a small XML-RPC server on 127.0.0.1).
 */
public class ExportHtmlTest {

    private static ConstructDriver d;
    private static File dir;
    private static HttpServer server;
    /**
     * Synchronized because the handler adds to it on server threads while the test reads it.
     */
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void start() throws Exception {
        dir = Files.createTempDirectory("html").toFile();
        d = new ConstructDriver();
        d.buildTriangleAndLine();
        // Port 0 lets the system pick a free port, which is read back later with getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xmlrpc", new HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException {
                String call = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                calls.add(call);
                String value;
                // Canned replies: one category with id 7 for the category list, post id 42 for a
                // new post, an upload URL for a media object, and true for any other call.
                if (call.contains("mt.getCategoryList"))
                    value = "<array><data><value><struct><member><name>categoryId</name><value><string>7</string></value></member>"
                            + "<member><name>categoryName</name><value><string>Geometry</string></value></member></struct></value></data></array>";
                else if (call.contains("metaWeblog.newPost"))
                    value = "<string>42</string>";
                else if (call.contains("metaWeblog.newMediaObject"))
                    value = "<struct><member><name>url</name><value><string>/uploads/x.cdy</string></value></member></struct>";
                else
                    value = "<boolean>1</boolean>";
                byte[] answer = ("<?xml version=\"1.0\"?><methodResponse><params><param><value>" + value
                        + "</value></param></params></methodResponse>").getBytes(StandardCharsets.UTF_8);
                // The length sent is the byte length of the UTF-8 answer.
                x.sendResponseHeaders(200, answer.length);
                OutputStream out = x.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void storedPageHoldsTheAppletAndOpensAgain() throws Exception {
        // Matches the dialog that has a Publish button. It checks that the first method offered is
        // saving to a folder, then fills in the folder, the construction name and the page name.
        d.answer(new ConstructDriver.Answer() {
            public boolean fits(Dialog dialog) {
                return ConstructDriver.find(dialog, "Publish") != null;
            }

            public void to(final Dialog dialog) throws Exception {
                assertEquals("Save to a Folder", String.valueOf(ConstructDriver.all(dialog, JComboBox.class).get(0).getItemAt(0)));
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        List<JTextField> f = ConstructDriver.all(dialog, JTextField.class);
                        f.get(0).setText(dir.getAbsolutePath());
                        f.get(1).setText("page.cdy");
                        f.get(2).setText("page.html");
                    }
                });
                ConstructDriver.press(dialog, "Publish");
            }
        }, demoWarning(), button("OK"), button("OK"));
        d.menuLater("File", "Export HTML...");
        d.awaitAnswers();

        File html = new File(dir, "page.html");
        String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        assertTrue(page, page.contains("<applet code     = \"de.telnetec.CindyApplet\""));
        assertTrue(page, page.contains("<param name=filename value=\"page.cdy\">"));
        assertTrue(page, page.contains("<param name=viewport value=\"de.telnetec.ports.EuclideanPort\">"));

        // opened as in a program that does not run this construction yet
        Dispatcher.registry.remove(d.dispatcher.kernelID);
        d.answer(ConstructDriver.file(html));
        d.menuLater("File", "Open...");
        d.awaitAnswers();
        Dispatcher opened = null;
        for (int i = 0; i < 50 && (opened = Dispatcher.registry.get(d.dispatcher.kernelID)) == null; i++)
            Thread.sleep(100);
        // A new dispatcher under the same kernel ID, not the driver's own.
        assertTrue(opened != null && opened != d.dispatcher);
        assertNotNull(opened.construction.findElementByName("a"));
        assertNotNull(opened.construction.findElementByName("C"));
        assertTrue(opened.ports.elementAt(0).isShowing());
    }

    @Test
    public void blogMethodPostsFileAndPageToTheServer() throws Exception {
        // Points the kernel at the local server's actual port.
        d.dispatcher.setBlogURL("http://127.0.0.1:" + server.getAddress().getPort() + "/xmlrpc");
        d.answer(new ConstructDriver.Answer() {
            public boolean fits(Dialog dialog) {
                return ConstructDriver.find(dialog, "Publish") != null;
            }

            public void to(final Dialog dialog) throws Exception {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        // Index 1 is the blog method; by the time the check below runs, choosing
                        // it has made exactly one call, the category list.
                        ConstructDriver.all(dialog, JComboBox.class).get(0).setSelectedIndex(1);
                    }
                });
                assertTrue(calls.toString(), calls.size() == 1 && calls.get(0).contains("mt.getCategoryList"));
                ConstructDriver.press(dialog, "Publish");
            }
        }, button("OK"));
        d.menuLater("File", "Export HTML...");
        d.awaitAnswers();
        // In order: category list, media upload, new post, and setting the post's categories.
        assertEquals(4, calls.size());
        assertTrue(calls.get(1).contains("metaWeblog.newMediaObject"));
        // the page posted names the construction file uploaded before
        String name = calls.get(1).replaceAll("(?s).*<name>name</name><value><string>(CDY-[0-9]+\\.cdy)<.*", "$1");
        assertTrue(calls.get(2), calls.get(2).contains("metaWeblog.newPost")
                && calls.get(2).contains("de.telnetec.CindyApplet") && calls.get(2).contains(name));
        // The categories are set on post 42, the id the server returned for the new post.
        assertTrue(calls.get(3).contains("mt.setPostCategories") && calls.get(3).contains("<string>42</string>"));
    }
}
