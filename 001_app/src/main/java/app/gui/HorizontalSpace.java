/*
 * Spacing element as wide as the Double count from setValue times the width of "m" in its current
 * font.
 */
package app.gui;

public class HorizontalSpace extends SpacingBase {
    private double cnt;

    public HorizontalSpace() {
        super(0.0);
        cnt = 0;
    }

    public final void setValue(Object c) {
        cnt = ((Double) c).doubleValue();
    }

    public final double getWidth() {
        return selectMetrics(sizeLevel, styleLevel).stringWidth("m") * cnt;
    }
}
