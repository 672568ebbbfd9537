/*
 * Overlay that draws an hh:mm:ss string in bold 40-point monospaced type at (10, 50), over a faint
 * rounded box.
 */
package de.telnetec.ports;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TimeCodeHinter implements Overlay {
	static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.ports.TimeCodeHinter");
	private String s;

	private int padding = 5;

	final Font f = new Font("Monospaced", Font.BOLD, 40);

	public TimeCodeHinter() {
		this.s = "00:00:00";
	}

	public void drawBackground(Graphics2D g, ViewPort view) {
		FontMetrics fm = g.getFontMetrics(f);
		int w = fm.stringWidth(s);
		int h = fm.getAscent();

		g.setColor(view.getDrawer().withAlpha(.1));
		// The box spans the ascent above baseline 50 plus padding 5 on each side: with ascent h it
		// starts at y = 45 - h and is h + 10 high.
		g.fillRoundRect(10 - padding, 50 - h - padding, w + 2 * padding, h + 2 * padding, padding, padding);
	}

	public void drawText(Graphics2D g, ViewPort v) {
		Font old = g.getFont();
		g.setFont(f);
		g.drawString(s, 10, 50);
		g.setFont(old);
	}

	public void setTime(long hour, long min, long sek) {
		// Pads to two digits, so 5 gives 05; larger values keep all their digits.
		NumberFormat formatter = new DecimalFormat("00");
		s = formatter.format(hour).concat(":").concat(formatter.format(min)).concat(":").concat(formatter.format(sek));
	}
}
