/*
 * Draws a label with a ruler-like icon in the background colour, anchored 6 pixels left of the
 * label and half a line height up. The icon is a 12-pixel base line with end ticks reaching 2
 * pixels above and below, and shorter ticks at 3, 6 and 9 pixels. Its layout and paint methods are
 * final, so subclasses keep this icon.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class TickMarkPort extends LabelPort {
    public TickMarkPort(PGElement target, Port port) {
        super(target, port);
    }

	public final void updateLayout() {
		super.updateLayout();
        labelX4 = labelX - 6;
        labelY4 = labelY - TextPort.lineHeight / 2;
	}

	public final void paint(Graphics2D g2d) {
		super.paint(g2d);

        g2d.setColor(port.appearance.getBackgroundColor());
		g2d.drawLine(labelX4 + shiftX, labelY4 + offsetY, labelX4 + shiftX + 12, labelY4
                + offsetY);
		g2d.drawLine(labelX4 + shiftX, labelY4 + offsetY - 2, labelX4 + shiftX, labelY4
                + offsetY + 2);
		g2d.drawLine(labelX4 + shiftX + 12, labelY4 + offsetY - 2, labelX4 + shiftX + 12,
                labelY4 + offsetY + 2);
		g2d.drawLine(labelX4 + shiftX + 3, labelY4 + offsetY - 1, labelX4 + shiftX + 3,
                labelY4 + offsetY + 1);
		g2d.drawLine(labelX4 + shiftX + 6, labelY4 + offsetY - 1, labelX4 + shiftX + 6,
                labelY4 + offsetY + 1);
		g2d.drawLine(labelX4 + shiftX + 9, labelY4 + offsetY - 1, labelX4 + shiftX + 9,
                labelY4 + offsetY + 1);
	}

	private int labelX4;
	private int labelY4;
}
