/*
 * Draws a label with a filled arrow icon, anchored 5 pixels left of the label and half a line
 * height up.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class FilledArrowPort extends LabelPort {
    public FilledArrowPort(PGElement target, Port port) {
        super(target, port);
    }

    public final void updateLayout() {
        super.updateLayout();
        labelX3 = labelX - 5;
        labelY3 = labelY - TextPort.lineHeight / 2;
    }

	public final void paint(Graphics2D g2d) {
		super.paint(g2d);

        // Two 30-degree wedges of a 16-pixel circle form a filled head opening to the right. Two
        // background-colour strokes are then drawn through the head, and two 50-degree arcs
        // outline it. The order matters because each step paints over the one before.
        g2d.setColor(getElementColor());
		g2d.fillArc(labelX3 + shiftX - 8, labelY3 + offsetY - 8, 16, 16, 0, 30);
		g2d.fillArc(labelX3 + shiftX - 8, labelY3 + offsetY - 8, 16, 16, 0, -30);

        g2d.setColor(port.appearance.getBackgroundColor());
		g2d.drawLine(labelX3 + shiftX, labelY3 + offsetY, labelX3 + shiftX + 10, labelY3 + offsetY + 4);
		g2d.drawLine(labelX3 + shiftX, labelY3 + offsetY, labelX3 + shiftX + 10, labelY3 + offsetY - 4);

		g2d.setColor(getElementColor());
		g2d.drawArc(labelX3 + shiftX - 8, labelY3 + offsetY - 8, 16, 16, 0, 50);
		g2d.drawArc(labelX3 + shiftX - 8, labelY3 + offsetY - 8, 16, 16, 0, -50);
	}

	private int labelX3;
	private int labelY3;
}
