/*
 * Supplies named strings, a URL and a preferred size for a resource.
 */
package de.telnetec.controls;

import java.awt.Dimension;
import java.net.URL;

public interface ResourceSource {
  public String getString(String name);
  public URL getURL();
  public Dimension getPreferredSize();
}
