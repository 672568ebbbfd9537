/*
 * Decorator over another DrawingPort that passes nearly every call straight through. Only sizes
 * are changed: setScaledSize shrinks by a decay power of the remaining range, and setVolumeScale
 * shrinks by its cube. Overlays, highlights and captions are dropped, and adjustBounds hands back
 * the given task without calling the wrapped port. Start, total and decay are plain fields, so
 * they must be set before the size calls they should affect.
 */
package de.telnetec.ports;

import de.telnetec.math.Circle;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Drawing port that forwards to another port and scales sizes by the
 * progress between a start and a total value.
 */
public class ScalingPort implements DrawingPort {
    private DrawingPort wrapped;
    private double start;
    /**
     * With total and decay both 1.0 and start 0, the remaining fraction is 1, so sizes pass
     * through unchanged until the setters are used.
     */
    private double total = 1.0D;
    private double decay = 1.0D;

    /**
     * The three setters only store values; nothing is forwarded until the next size call reads
     * them.
     */
    public void setDecay(double decay) {
        this.decay = decay;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public ScalingPort(DrawingPort wrapped) {
        this.wrapped = wrapped;
    }

    public void drawLabel(String text, double x, double y, int style, Graphics graphics) {
        this.wrapped.drawLabel(text, x, y, style, graphics);
    }

    public void drawPoint(Vec vec, Graphics graphics) {
        this.wrapped.drawPoint(vec, graphics);
    }

    public void drawHandle(Vec vec, Graphics graphics) {
        this.wrapped.drawHandle(vec, graphics);
    }

    public void drawMarker(Vec vec, Graphics graphics) {
        this.wrapped.drawMarker(vec, graphics);
    }

    /**
     * The flag argument is not forwarded; the wrapped port always receives false.
     */
    public void drawSegment(Vec from, Vec to, Graphics graphics, boolean flag) {
        this.wrapped.drawSegment(from, to, graphics, false);
    }

    public void drawTriangle(Vec first, Vec second, Vec third, Graphics graphics) {
        this.wrapped.drawTriangle(first, second, third, graphics);
    }

    public void drawPolygon(Vec[] vecs, int count, Graphics graphics) {
        this.wrapped.drawPolygon(vecs, count, graphics);
    }

    public void setWidth(double width) {
        this.wrapped.setWidth(width);
    }

    /**
     * Example: total 1.0, start 0.25 gives factor 0.75; with decay 0.5 the size is multiplied by
     * 0.5^(1 - 0.75) ≈ 0.841. At start 0 the factor becomes decay^0 = 1. A total of zero makes the
     * division yield an infinite or NaN factor.
     */
    public void setScaledSize(double size) {
        // remaining fraction of the range
        double factor = (this.total - this.start) / this.total;
        // A decay of exactly 1.0 skips the power, because 1.0 to any exponent is 1.
        if (this.decay != 1.0D) {
            factor = Math.pow(this.decay, 1.0D - factor);
            this.wrapped.setScaledSize(size * factor);
        } else {
            this.wrapped.setScaledSize(size);
        }

    }

    public void setDepth(double depth) {
        this.wrapped.setDepth(depth);
    }

    /**
     * The same remaining fraction is cubed, without decay. Example: start 0.25, total 1.0 gives
     * 0.75³ = 0.421875 times the scale.
     */
    public void setVolumeScale(double scale) {
        double factor = (this.total - this.start) / this.total;
        this.wrapped.setVolumeScale(scale * factor * factor * factor);
    }

    public void setVisible(boolean visible) {
        this.wrapped.setVisible(visible);
    }

    public void moveTo(Vec vec) {
        this.wrapped.moveTo(vec);
    }

    public void lineTo(Vec vec) {
        this.wrapped.lineTo(vec);
    }

    public void setCenter(Vec vec) {
        this.wrapped.setCenter(vec);
    }

    public void setCorner(Vec vec) {
        this.wrapped.setCorner(vec);
    }

    public void setOrigin(Vec vec) {
        this.wrapped.setOrigin(vec);
    }

    public void beginShape() {
        this.wrapped.beginShape();
    }

    public void endShape() {
        this.wrapped.endShape();
    }

    public void flush() {
        this.wrapped.flush();
    }

    public void reset() {
        this.wrapped.reset();
    }

    /**
     * Overlay and highlight calls are swallowed and never reach the wrapped port.
     */
    public void drawOverlay(Vec vec, Graphics graphics) {
    }

    public void drawHighlight(Vec vec, Graphics graphics) {
    }

    public void drawConnector(Circle first, Circle second) {
        this.wrapped.drawConnector(first, second);
    }

    public void drawDashed(Circle first, Circle second) {
        this.wrapped.drawDashed(first, second);
    }

    /**
     * Returns the incoming task unchanged and does not call the wrapped port.
     */
    public ProgressiveRenderTask adjustBounds(Vec from, Vec to, ColorMapper mapper, int width, int height, Graphics2D graphics, ProgressiveRenderTask task) {
        return task;
    }

    /**
     * Captions are not drawn through this port.
     */
    public void drawCaption(Caption caption, Graphics graphics, Frame2 frame) {
    }

    public void setPosition(Vec vec) {
        this.wrapped.setPosition(vec);
    }

    public void drawDot(double x, double y, Graphics2D graphics) {
        this.wrapped.drawDot(x, y, graphics);
    }

    public void drawRect(double x, double y, double width, double height, Graphics2D graphics) {
        this.wrapped.drawRect(x, y, width, height, graphics);
    }

    public void drawText(double x, double y, String text, Graphics2D graphics) {
        this.wrapped.drawText(x, y, text, graphics);
    }

    public void fillRect(double x, double y, double width, double height, Graphics2D graphics) {
        this.wrapped.fillRect(x, y, width, height, graphics);
    }

    public void drawArc(double x, double y, double width, double height, Graphics2D graphics) {
        this.wrapped.drawArc(x, y, width, height, graphics);
    }
}
