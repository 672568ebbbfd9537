package de.telnetec.api.i2geo;

import net.i2geo.api.server.HtmlFragment;

/** The HTML that ViewPort.writeHTML wrote for one view, with the view's size. */
class CindyHtmlFragment extends HtmlFragment {
    CindyHtmlFragment(int width, int height, String html) {
        super(width, height, html);
    }
}
