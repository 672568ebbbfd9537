package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * Element port that draws a small ruler-like tick mark next to the element.
 */
public class TickPort extends ElementPortBase {
    /** X coordinate of the tick mark origin (element position minus 6 pixels). */
    int originX;
    /** Y coordinate of the tick mark origin (element position minus half ascent). */
    int originY;

    /**
     * Creates a new tick mark port.
     *
     * @param element the graphical element
     * @param port the viewport context
     */
    public TickPort(PGElement element, ViewPort port) {
        super(element, port);
    }

    /**
     * Updates the state from the parent update and computes the drawing origin
     * 6 pixels left of the element position and half an ascent above it.
     */
    public void update() {
        super.update();
        this.originX = this.posX - 6;
        // Integer division: an odd ascent of 11 lifts the mark by 5 pixels.
        this.originY = this.posY - TextPort.ascent / 2;
    }

    /**
     * Draws the tick mark on the graphics context.
     *
     * <p>The tick mark consists of:
     * <ul>
     * <li>A horizontal centerline (12 pixels long) at the origin Y</li>
     * <li>Small vertical ticks at both ends (±2 pixels vertical)</li>
     * <li>Three evenly-spaced internal tick marks (±1 pixel vertical)</li>
     * </ul>
     *
     * @param graphics the graphics context to draw on
     */
    public void drawMain(Graphics2D graphics) {
        // The base drawing runs first, so the tick mark is painted over it.
        super.drawMain(graphics);
        graphics.setColor(this.context.renderer.getColor());
        // Every coordinate adds the offset, so the mark moves with the port offset. With posX 100,
        // originX is 94 and the 12-pixel line spans 94 to 106, centred on the element.
        graphics.drawLine(this.originX + this.offsetX, this.originY + this.offsetY, this.originX + this.offsetX + 12, this.originY + this.offsetY);
        graphics.drawLine(this.originX + this.offsetX, this.originY + this.offsetY - 2, this.originX + this.offsetX, this.originY + this.offsetY + 2);
        graphics.drawLine(this.originX + this.offsetX + 12, this.originY + this.offsetY - 2, this.originX + this.offsetX + 12, this.originY + this.offsetY + 2);
        graphics.drawLine(this.originX + this.offsetX + 3, this.originY + this.offsetY - 1, this.originX + this.offsetX + 3, this.originY + this.offsetY + 1);
        graphics.drawLine(this.originX + this.offsetX + 6, this.originY + this.offsetY - 1, this.originX + this.offsetX + 6, this.originY + this.offsetY + 1);
        graphics.drawLine(this.originX + this.offsetX + 9, this.originY + this.offsetY - 1, this.originX + this.offsetX + 9, this.originY + this.offsetY + 1);
    }
}
