/*
 * Adds frame-style operations to ToolWindow: setting an icon image, registering window listeners,
 * reporting a priority and laying out contents.
 */
package de.telnetec.toolkit;

import java.awt.Image;
import java.awt.event.WindowListener;

/**
 * Extends ToolWindow with frame specific methods.
 */
public interface ImageWindow extends ToolWindow {

	public abstract void setIconImage(Image iconImage);

	public abstract void addWindowListener(WindowListener listener);

	public abstract int getPriority();

	public abstract void layoutContents();

}
