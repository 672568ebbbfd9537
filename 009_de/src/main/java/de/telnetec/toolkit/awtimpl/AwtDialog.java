/*
 * Dialog that paints its children through an optional offscreen buffer and keeps its bounds in the
 * preferences; the buffer matches the dialog's size and is rebuilt whenever paint sees a new size.
 * paint asks prepareBuffer for a Graphics, fills it light gray, paints the children into it and
 * copies the image to the screen; without double buffering the screen Graphics is used directly.
 * On a custom surface platform the buffer is skipped and the platform paints the background.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.DialogBoundsSaver;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.Platform;
import de.telnetec.toolkit.ToolDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

public class AwtDialog extends Dialog implements ToolDialog {

	/* Title - Passed in by user */
	private String title = null;

	private Frame owner;

	private boolean doubleBuffered;

	protected Graphics offscreenGraphics;

	private Dimension currentSize;

	protected Image offscreenImage;

	int width, height;

	private Dimension lastSize = new Dimension();
	
	private Dimension paintSize;

	public void setLayoutManager(LayoutManager manager) {
		setLayout(manager);
	}

	public AwtDialog(Frame owner, String title) {

		this(owner);

		// Only this constructor turns double buffering on; the one-argument constructor leaves it
		// false.
		doubleBuffered = Preferences.getBooleanOr(
				"cinderella.double-buffer", true)
				&& !Platform.customSurface;

		setLayout(new EasyLayout());

		this.title = title;

		Preferences.restoreWindowBounds(this);

		addComponentListener(DialogBoundsSaver.getInstance());
	}

	/**
	 * Returns the cached width, which only setSize(Dimension) and buffer recreation update.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setSize(Dimension d) {
		width = d.width;
		height = d.height;
		super.setSize(d);
	}

	public void refresh() {
		recreateBuffer();
	}

	private void recreateBuffer() {
		currentSize = getSize();

		// no size - no Buffer
		if (currentSize == null)
			return;

		width = currentSize.width;
		height = currentSize.height;
		// A zero or negative size leaves the current buffer in place.
		if (width <= 0 || height <= 0)
			return;

		if (doubleBuffered) {
			try {
				// release last buffer and recreate a new one
				if (offscreenGraphics != null)
					offscreenGraphics.dispose();
				if (offscreenImage != null)
					offscreenImage.flush();

				offscreenImage = createImage(currentSize.width,
						currentSize.height);

				offscreenGraphics = offscreenImage.getGraphics();
			} catch (Exception ex) {
				// release all buffer referances
				offscreenImage = null;
				offscreenGraphics = null;
			}
		} else {
			offscreenImage = null;
			offscreenGraphics = null;
		}
	}

	protected boolean prepareBuffer(Graphics pg) {
		// check if component has been resized
		paintSize = getSize();
		if (paintSize != null && !paintSize.equals(lastSize)) {
			refresh();
			lastSize.setSize(paintSize);
		}

		// without double buffering paint directly
		if (offscreenGraphics == null && !doubleBuffered) {
			// The screen Graphics stands in for the buffer, so the same drawing code paints
			// directly.
			offscreenGraphics = pg;
		}
		return offscreenGraphics != null;
	}

	public void paint(Graphics g) {

		if (Platform.customSurface) {
			if (isShowing()) {
				Platform.paintSurface(g, getWidth(), getHeight());
				super.paint(g);
			}
			return;
		}

		if (!prepareBuffer(g))
			return;
		offscreenGraphics.setColor(Color.lightGray);
		offscreenGraphics.fillRect(0, 0, getSize().width, getSize().height);
		super.paint(offscreenGraphics);

		// flip double buffers
		if (offscreenImage != null) {
			// An existing image is copied to the screen; otherwise the borrowed screen Graphics is
			// released so the next paint picks up the fresh one.
			g.drawImage(offscreenImage, 0, 0, this);
		} else {
			// paint directly if no image could be created
			offscreenGraphics = null;
		}
	}

	 /**
	  * Skips the background clear of the default update and goes straight to paint, which covers
	  * the whole area.
	  */
	 public void update(Graphics g) {
		 paint(g);
	 }

	public String getDialogTitle() {
		return title;
	}

	public void addComponent(String string, ComponentWrapper panel) {
		Component c = (Component) panel;
		add(string, c);
	}

	public AwtDialog(Frame owner) {
		super(owner);
		this.owner = owner;
	}
}
