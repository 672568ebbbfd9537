/*
 * Swatch button for one palette entry within a selectable group: it observes both the group and
 * the palette, repaints when the palette changes, and writes color edits back into the palette,
 * firing a change so every observer refreshes. Clicking binds the swatch to the color chooser
 * dialog, and a double click also opens it.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.ColorAccessor;
import de.telnetec.toolkit.NamedIntValue;
import de.telnetec.toolkit.Palette;
import de.telnetec.toolkit.SceneElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Observable;

public class AwtColorButton extends ImageButton implements SceneElement,
		ColorAccessor {

	Palette colors;

	public void setColor(Color c) {
		colors.setColor(index, c);
		pressedColor = colors.getColor(index);
		normalColor = colors.getColor(index);
		label = null;
		colors.fireChanged();
	}

	public Color getColor() {
		return colors.getColor(index);
	}

	public void update(Observable o, Object obj) {
		super.update(o, obj);
		if (o == colors) {
			repaint();
		}
	}

	public AwtColorButton(Palette colors, int value, NamedIntValue group) {
		this(colors, value, group, 11, 12);

	}

	public AwtColorButton(Palette colors, int value, NamedIntValue group,
			int w, int h) {
		// The swatch scale comes from the colorbutton preference, falling back to the imagebutton
		// one and then to 1; with scale 2 the default 11 by 12 swatch becomes 22 by 24.
		double scale = (double)Preferences.getIntOr(
				   "cinderella.colorbutton.scale",
			Preferences.getIntOr(
				   "cinderella.imagebutton.scale",
				1));
		size.width = (int)(w*scale);
		size.height = (int)(h*scale);
		this.colors = colors;
		addActionListener(this);
		this.group = group;
		this.index = value;
		this.group.addObserver(this);
		this.colors.addObserver(this);
		setSelected(this.group.value == index);

		// Runs last because setColor needs colors and index to be set.
		setColor(colors.getColor(value));
	}

	public void mouseClicked(MouseEvent e) {
		if(e.getClickCount()==2){
			ColorChooserDialog.show();
		}
		ColorChooserDialog.bind(this);
		super.mouseClicked(e);
	}

	public void paint(Graphics g) {
        int w = size.width;
        int h = size.height;		
		g.setColor(colors.getColor(index));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);
		g.setColor(Color.lightGray);
		if (selected || armed) {
			g.draw3DRect(0, 0, w - 1, h - 1, false);
			g.draw3DRect(1, 1, w - 3, h - 3, true);
		}
		if (focused) {
			g.setColor(Color.white);
			g.drawRect(2, 2, size.width - 4, size.height - 4);
		}
	}
}
