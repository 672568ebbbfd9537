/*
 * Draws a label with an open arrow icon. updateLayout places the icon anchor 5 pixels left of the
 * label and half a line height up. paint draws from that anchor, offset by shiftX and offsetY: two
 * strokes opening to the right, plus two 50-degree arcs of a 16-pixel circle centred on the
 * anchor.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class ArrowPort extends LabelPort {
    public ArrowPort(PGElement target, Port port) {
        super(target, port);
    }

    public final void updateLayout() {
        super.updateLayout();
        labelX2 = labelX - 5;
        labelY2 = labelY - TextPort.lineHeight / 2;
    }

	public final void paint(Graphics2D g2d) {
		super.paint(g2d);

        g2d.setColor(port.appearance.getForegroundColor());
		g2d.drawLine(labelX2 + shiftX, labelY2 + offsetY, labelX2 + shiftX + 10,
                labelY2 + offsetY + 4);
		g2d.drawLine(labelX2 + shiftX, labelY2 + offsetY, labelX2 + shiftX + 10,
                labelY2 + offsetY - 4);

        g2d.drawArc(labelX2 + shiftX - 8, labelY2 + offsetY - 8, 16, 16, 0, 50);
        g2d.drawArc(labelX2 + shiftX - 8, labelY2 + offsetY - 8, 16, 16, 0, -50);
    }

	private int labelX2;
	private int labelY2;
}
