/*
 * Checks that two HTML page parsers, SimpleHTMLParser filling an ArrayList and AppletHtmlParser
 * filling a Vector, keep the markup inside an applet element as written when its container renders
 * back to HTML. Both parse the same page and expect the applet container as the second parsed
 * object.
 */
package de.telnetec.parser;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import org.junit.Test;

/**
 * The HTML page parsers keep the body of an applet tag as it is written.
 */
public class FilesHtmlParserTest {

    /**
     * The applet body holds bold and link tags that a parser could take for page markup.
     */
    private static final String PAGE = "<html><applet code=\"x\" width=400>"
            + "<b>No Java</b> <a href=\"n.html\">here</a></applet></html>";

    @Test
    public void simpleParserKeepsTheTagsInAnAppletBody() throws Exception {
        ArrayList chunks = new ArrayList();
        new SimpleHTMLParser(new StringReader(PAGE), new URL("file:/tmp/")).parse(chunks);
        String html = ((AppletContainer) chunks.get(1)).toHTML();
        // The expected text also requires the link's href to stay the relative n.html, not
        // resolved against the file:/tmp/ base URL.
        assertTrue(html, html.contains("<b>No Java</b> <a href=\"n.html\">here</a></applet>"));
    }

    @Test
    public void appletParserKeepsTheTagsInAnAppletBody() throws Exception {
        Vector objects = new Vector();
        new AppletHtmlParser(new StringReader(PAGE), new URL("file:/tmp/")).parse(objects);
        String html = ((AppletContainer) objects.get(1)).toHTML();
        assertTrue(html, html.contains("<b>No Java</b> <a href=\"n.html\">here</a></applet>"));
    }
}
