/*
 * Supplies named string parameters, a code base URL and a size.
 */
package de.telnetec.controls;

import java.awt.Dimension;
import java.net.URL;

public interface ParameterProvider {
	public String getParameter(String param);
	public URL getCodeBase();
	public Dimension getSize();
}
