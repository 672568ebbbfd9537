// Stand-in for the i2geo server API (net.i2geo.api.server.HtmlFragment): the HTML that shows one
// view of a construction, with the view's size in pixels.
package net.i2geo.api.server;

public class HtmlFragment {

    private int width;
    private int height;
    private String html;

    public HtmlFragment(int width, int height, String html) {
        this.width = width;
        this.height = height;
        this.html = html;
    }
}
