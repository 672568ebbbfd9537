/*
 * Adapts a Cinderella construction to the i2geo server Construction type. The constructor gets the
 * Dispatcher registered for the URL's external form and loads the construction from that URL into
 * it. Each view method then indexes document.portList, so valid view numbers run from 0 to
 * getViewCount() minus one.
 */
package de.telnetec.api.i2geo;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import net.i2geo.api.server.Construction;
import net.i2geo.api.server.HtmlFragment;

public class CinderellaConstruction extends Construction {

	Dispatcher document;

	public CinderellaConstruction(URL url) {
		super(url);
		document = Dispatcher.getInstance(url.toExternalForm());
		FileOps.loadConstruction(document, url);
	}

	public int getViewCount() {
		return document.portList.size();
	}

	public HtmlFragment getHtmlFragment(String aServerUrl, String aDocumentUrl, int aViewNumber) {
		StringWriter buf = new StringWriter();
		PrintWriter out = new PrintWriter(buf);
		View v = document.portList.get(aViewNumber);
		v.writeHtml(out, document);
		out.close();
		// The fragment pairs the view's width and height with the HTML written above.
		return new CinderellaHtmlFragment(v.getWidth(), v.getHeight(), buf.toString());
	}

	public BufferedImage createBufferedImage(int aViewNumber) {
		return document.portList.get(aViewNumber).getBufferedImage();
	}

}
