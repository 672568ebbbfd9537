/*
 * Wraps one loaded construction for the server interface: the constructor gets a kernel for the
 * URL's external form and loads the file into it. The views are that kernel's ports, and the same
 * index i picks the view in getHtmlFragment and createBufferedImage.
 */
package de.telnetec.api.i2geo;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import net.i2geo.api.server.Construction;
import net.i2geo.api.server.HtmlFragment;

public class CinderellaConstruction extends Construction {

    Dispatcher dispatcher;

    public CinderellaConstruction(URL url) {
        super(url);
        dispatcher = Dispatcher.getKernel(url.toExternalForm());
        FileOps.load(dispatcher, url);
    }

    public int getViewCount() {
        return dispatcher.ports.size();
    }

    public HtmlFragment getHtmlFragment(String mimeType, String format, int i)
            throws UnsupportedOperationException {
        // The view writes its HTML into this in-memory buffer; closing the writer flushes it
        // before the text is read.
        StringWriter w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);

        ViewPort vp = dispatcher.ports.elementAt(i);
        vp.writeHTML(pw, dispatcher);
        pw.close();

        // The fragment carries the view's width and height with the markup.
        return new CindyHtmlFragment(vp.getWidth(), vp.getHeight(), w
                .toString());
    }

    public BufferedImage createBufferedImage(int i) {
        return dispatcher.ports.elementAt(i).getExportImage();
    }

}
