/*
 * Port owned by a Converter whose width and height setters do nothing, so loaded content cannot
 * resize it.
 */
package de.telnetec.convert;

import de.telnetec.ports.Port;

class ConverterPort extends Port {
	final Converter converter;

	ConverterPort(Converter converter) {
		super();
		this.converter = converter;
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
