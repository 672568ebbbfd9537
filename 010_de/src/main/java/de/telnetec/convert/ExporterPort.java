/*
 * Port owned by an HtmlExporter whose width and height setters do nothing, so loaded content
 * cannot resize it.
 */
package de.telnetec.convert;

import de.telnetec.ports.Port;

class ExporterPort extends Port {
	final HtmlExporter exporter;

	ExporterPort(HtmlExporter exporter) {
		super();
		this.exporter = exporter;
	}

	@Override
	public void setWidth(int width) {
		// ignore
	}

	@Override
	public void setHeight(int height) {
		// ignore
	}
}
