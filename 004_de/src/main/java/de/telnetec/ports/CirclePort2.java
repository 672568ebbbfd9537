/*
 * Draws a label with a small circle icon whose shape and ring thickness follow the element.
 * updateLayout picks the icon box, and paint outlines it in the element colour and thickens it for
 * sizes 2 and 3.
 */
package de.telnetec.ports;

import de.telnetec.geometry.CurveElement;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class CirclePort2 extends LabelPort {
    public CirclePort2(PGElement target, Port port) {
        super(target, port);
    }

    public final void updateLayout() {
        super.updateLayout();
        // The target must be a CurveElement, or this cast throws ClassCastException.
        CurveElement circle = (CurveElement) element;
        // Circles, and curves with a centre or a radius, get a round 12-by-12 icon. Other curves
        // get a flatter 14-by-10 ellipse, shifted by one pixel so that both boxes share the same
        // centre.
        if (circle.isCircle || circle.hasCenter || circle.hasRadius) {
            labelX5 = labelX - 6;
            labelY5 = labelY - TextPort.lineHeight / 2 - 6;
            ovalW = 12;
            ovalH = 12;
        } else {
            labelX5 = labelX - 7;
            labelY5 = labelY - TextPort.lineHeight / 2 - 5;
            ovalW = 14;
            ovalH = 10;
        }
    }


    public final void paint(Graphics2D g2d) {
        super.paint(g2d);

        float ls = element.attributes.size;

        g2d.setColor(getElementColor());
        g2d.drawOval(labelX5 + shiftX, labelY5 + offsetY, ovalW, ovalH);

        // The size is compared exactly, so only 2.0 and 3.0 add a ring. For size 2 with a 12-pixel
        // icon, a 14-pixel disc in the element colour is covered by a 10-pixel disc in the
        // background colour, which leaves a ring 2 pixels wide. Size 3 grows and shrinks the discs
        // by 4 instead, giving a 4-pixel ring.
        if (ls == 2.0F) {
            g2d.drawOval(labelX5 - 1 + shiftX, labelY5 - 1 + offsetY, ovalW + 2,
                         ovalH + 2);
            g2d.fillOval(labelX5 - 1 + shiftX, labelY5 - 1 + offsetY, ovalW + 2,
                         ovalH + 2);
            g2d.setColor(port.appearance.getBackgroundColor());
            g2d.drawOval(labelX5 + 1 + shiftX, labelY5 + 1 + offsetY, ovalW - 2,
                         ovalH - 2);
            g2d.fillOval(labelX5 + 1 + shiftX, labelY5 + 1 + offsetY, ovalW - 2,
                         ovalH - 2);
        }

        if (ls == 3.0F) {
            g2d.drawOval(labelX5 - 2 + shiftX, labelY5 - 2 + offsetY, ovalW + 4,
                         ovalH + 4);
            g2d.fillOval(labelX5 - 2 + shiftX, labelY5 - 2 + offsetY, ovalW + 4,
                         ovalH + 4);
            g2d.setColor(port.appearance.getBackgroundColor());
            g2d.drawOval(labelX5 + 2 + shiftX, labelY5 + 2 + offsetY, ovalW - 4,
                         ovalH - 4);
            g2d.fillOval(labelX5 + 2 + shiftX, labelY5 + 2 + offsetY, ovalW - 4,
                         ovalH - 4);
        }
    }

    private int labelX5;
    private int labelY5;
    private int ovalW;
    private int ovalH;
}
