/*
 * Provides a color well as a JButton whose background is its color. A click hands the button to
 * the ColorChooser and brings the chooser on screen. When setColor is called, the button takes the
 * new background and reports it to each registered InspectorChangeListener. setValue only shows a
 * value and disables the button on null.
 */
package de.telnetec.toolkit;

import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.toolkit.awtimpl.ColorChooser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

/**
 * an Augment offering a Button, clicking on which pops up a ColorChooser
 */
public class ColorWellButtonWrapper extends JButton implements CColorWell, Colorable {

	private Vector listeners = new Vector();

	public ColorWellButtonWrapper(Color initialColor) {
		super("  ");
		// Asks the Quaqua look and feel to draw a color well; Swing ignores client properties its
		// look does not know.
		putClientProperty("Quaqua.Button.style", "colorWell");
		setBackground(initialColor);
		addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				ColorChooser.tellChooserToColor(ColorWellButtonWrapper.this);
				ColorChooser.ensureOnScreen();
			}
		});
	}

	public void addInspectorChangeListener(InspectorChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Unlike setColor, this sets the shown color without notifying listeners.
	 */
	public void setValue(Object value) {
		if (value != null) {
			setBackground((Color) value);
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}



	public void setColor(Color color) {
		setBackground(color);
		for (int i=0;i<listeners.size(); i++) {
			InspectorChangeListener listener = (InspectorChangeListener) listeners.elementAt(i);
			// The AttributeValue reads the background when asked, so it returns whatever color the
			// button holds at that time.
			listener.valueChanged(new AttributeValue() {
				public Color getAsColor() {
					return ColorWellButtonWrapper.this.getBackground();
				}
			},false, null);
		}
	}

	public Color getColor() {
		return getBackground();
	}
}
