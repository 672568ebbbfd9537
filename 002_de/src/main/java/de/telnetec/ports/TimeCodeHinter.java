package de.telnetec.ports;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;

/**
 * This is a hinter that draws a time code near the top left corner of the viewport.
 */

public class TimeCodeHinter implements Hinter {

    static Logger cat = Logger.getLogger("de.telnetec.ports.TimeCodeHinter");

    final Font font = new Font("Monospaced", Font.BOLD, 40);

    /**
     * Shown until setTimeCode is first called.
     */
    private String timecode = "00:00:00";

    private int BORDER = 5;

    /**
     * Draws a translucent rounded rectangle behind the time code.
     */
    @Override
    public void drawPreHint(Graphics2D g, ViewPort p) {
        FontMetrics fm = g.getFontMetrics(font);
        int width = fm.stringWidth(timecode);
        int height = fm.getAscent();
        g.setColor(p.getColorSpace().getBlack(0.1));
        // The box is padded by BORDER around the text drawn at x 10, baseline 50; it covers the
        // ascent only, so its top is at 50 - ascent - 5.
        g.fillRoundRect(10 - BORDER, 50 - height - BORDER, width + 2 * BORDER, height + 2 * BORDER, BORDER, BORDER);
    }

    /**
     * Draws the time code text inside the rectangle drawn in drawPreHint().
     */
    @Override
    public void drawPostHint(Graphics2D g, ViewPort p) {
        // The previous font is restored so later painting is not left in the large time-code font.
        Font oldFont = g.getFont();
        g.setFont(font);
        g.drawString(timecode, 10, 50);
        g.setFont(oldFont);
    }

    /**
     * Sets the time code as three two-digit fields separated by colons.
     */
    public void setTimeCode(long m, long s, long h) {
        // The "00" pattern pads each field to two digits: (5, 3, 7) gives "05:03:07". Values of
        // 100 or more print with more digits.
        DecimalFormat df = new DecimalFormat("00");
        timecode = df.format(m).concat(":").concat(df.format(s)).concat(":").concat(df.format(h));
    }

}
