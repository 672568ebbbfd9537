/*
 * Window contract: an identifying string plus getting and setting bounds, and pack.
 */
package de.telnetec.toolkit;

import java.awt.Rectangle;

public interface IdentifyableWindow {
	  public String getIdent();
	  public Rectangle getBounds();
	  public void setBounds(Rectangle bounds);
	  public void pack();
}
