/*
 * Swing button whose whole face shows a color and which opens the shared color picker when
 * clicked. setColor2 is the ColorHolder entry point: it replaces the face color and notifies each
 * registered ActionHandler with a ColorButtonValue. setValue, by contrast, updates or disables the
 * button without notifying anyone.
 */
package de.telnetec.toolkit;

import de.telnetec.inspector.ActionHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JButton;

public final class ColorButton extends JButton implements ValueControl, ColorHolder {
    private Vector listeners = new Vector();

    public ColorButton(Color color) {
        super("  ");
        setBackground(color);
        addActionListener(new ColorButtonListener(this));
    }

    @Override // de.telnetec.toolkit.ValueControl
    public final void addListener(ActionHandler pL) {
        this.listeners.add(pL);
    }

    @Override // de.telnetec.toolkit.ValueControl
    public final void setValue(Object pO) {
        // A null value disables the button and keeps the previous color.
        if (pO != null) {
            setBackground((Color) pO);
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    @Override // de.telnetec.toolkit.ColorHolder
    public final void setColor2(Color pColor) {
        setBackground(pColor);
        for (int i = 0; i < this.listeners.size(); i++) {
            ActionHandler ael = (ActionHandler) this.listeners.elementAt(i);
            // A new value object is made for each listener. It reads the background when asked, so
            // it reports the color at read time.
            ael.perform(new ColorButtonValue(this), false, null);
        }
    }

    @Override // de.telnetec.toolkit.ColorHolder
    public final Color getColor() {
        return getBackground();
    }

    @Override // javax.swing.JComponent
    protected final void paintComponent(Graphics graphics) {
        // Fills the full bounds with the background instead of painting the normal button look, so
        // the button text is not drawn.
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setColor(getBackground());
        g2d.fillRect(0, 0, getWidth(), getHeight());
    }
}
