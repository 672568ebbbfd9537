/*
 * A text element whose font sizes are multiplied by scale and whose text sits shifted along y by r
 * times the font ascent. copyStyleFrom builds its fonts and metrics, measure uses them for width,
 * ascent and descent, and draw applies the same shift, so the drawn text matches the measured box.
 */
package app.gui;

import java.awt.Font;
import java.awt.Graphics2D;

public class TextElement2 extends TextElement {
    private double r = 0.05;
    private double scale = 1;

    public TextElement2() {
    }

    /**
     * Copies r, scale and text from another TextElement2; an object of any other type fails the
     * cast.
     */
    public final void setValue(Object o) {
        TextElement2 fg = (TextElement2) o;
        r = fg.r;
        scale = fg.scale;
        text = fg.text;
    }

    public TextElement2(String text, double scale, double r) {
        this.text = text;
        this.r = r;
        this.scale = scale;
    }

    public final double getAscent2() {
        return ascent;
    }

    public final double getDescent2() {
        return descent;
    }

    public final void copyStyleFrom(FormulaBox parent) {
        Font originalBaseFont = parent.baseFont;
        graphics = parent.graphics;
        // Three fonts come from the parent: a base font at scale times the parent's size, then
        // 0.75 of that, then 0.75 again, each truncated to int. A 20 point parent at scale 1 gives
        // 20, 15 and 11. Each font is set on the shared graphics to read its metrics, and the base
        // font is set last.
        baseFont = new Font(parent.baseFont.getName(), originalBaseFont.getStyle(), (int) (originalBaseFont.getSize() * scale));
        graphics.setFont(baseFont);
        baseMetrics = graphics.getFontMetrics();
        previousFont = new Font(baseFont.getName(), baseFont.getStyle(), (int) (baseFont.getSize() * 0.75));
        graphics.setFont(previousFont);
        previousMetrics = graphics.getFontMetrics();
        smallFont = new Font(previousFont.getName(), previousFont.getStyle(), (int) (previousFont.getSize() * 0.75));
        graphics.setFont(smallFont);
        smallMetrics = graphics.getFontMetrics();
        graphics.setFont(baseFont);
    }

    public final void draw(double x, double y, Graphics2D g, Glyph parent) {
        Font f = g.getFont();
        g.setFont(selectFont(sizeLevel, styleLevel));
        g.drawString(text, (int) (x + posX), (int) (y + posY + r * selectMetrics(sizeLevel, styleLevel).getAscent()));
        g.setFont(f);
    }

    public final void measure() {
        width = selectMetrics(sizeLevel, styleLevel).stringWidth(text);
        // The shift of r ascents is taken from the ascent and added to the descent; with ascent 20
        // and r 0.05, the shift is 1 unit.
        ascent = selectMetrics(sizeLevel, styleLevel).getAscent() - r * selectMetrics(sizeLevel, styleLevel).getAscent();
        descent = selectMetrics(sizeLevel, styleLevel).getDescent() + r * selectMetrics(sizeLevel, styleLevel).getAscent();
    }
}
