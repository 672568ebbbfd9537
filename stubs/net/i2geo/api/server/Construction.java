// Stand-in for the i2geo server API (net.i2geo.api.server.Construction): a construction loaded
// from a URL, whose views a server can render as HTML or images.
package net.i2geo.api.server;

import java.awt.image.BufferedImage;
import java.net.URL;

public abstract class Construction {

    protected URL url;

    public Construction(URL url) {
        this.url = url;
    }

    public abstract int getViewCount();

    public abstract HtmlFragment getHtmlFragment(String mimeType, String format, int view)
            throws UnsupportedOperationException;

    public abstract BufferedImage createBufferedImage(int view);
}
