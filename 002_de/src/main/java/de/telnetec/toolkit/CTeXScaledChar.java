/*
 * Draws a single string at a scaled font size with its baseline moved down by a fraction of the
 * ascent. copyFonts derives the three size levels from another renderer's base font multiplied by
 * scale, and createDims and renderFormula apply the same offset so that the measured box matches
 * the drawing. setData copies source, scale and offset from a template instance.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Demonstration of CTeXFormula as a super class.
 * Rather special: Resizing the font size has to take into account
 * Resizing the g object.
 * This is added.
 * 
 * Our class has a double scale that is used for this.
 *
 */
public class CTeXScaledChar extends CTeXFormula {
	
	/**
	 * This is the fraction of the font ascent by which the glyph is drawn lower than the baseline.
	 */
	double yoffsetfactor=0.05;
	
	double scale=1.0;
	
	Font fn;
	
	public CTeXScaledChar() {}
	
	/** CTeXScaledChar template input */
	@Override
	public void setData(Object data) {
		// The data object must be a CTeXScaledChar, which serves as the template.
		CTeXScaledChar template  = (CTeXScaledChar)data;
		setYoffsetfactor(template.getYoffsetfactor());
		setScale(template.getScale());
		setSource(template.getSource());
	}
	
	public CTeXScaledChar(String source, double scale, double yoffsetfactor) {
		this.source = source;
		this.yoffsetfactor=yoffsetfactor;
		this.scale=scale;
	}
	
	public double getYoffsetfactor() {
		return yoffsetfactor;
	}
	public void setYoffsetfactor(double yoffsetfactor) {
		this.yoffsetfactor = yoffsetfactor;
	}
	public double getScale() {
		return scale;
	}
	public void setScale(double scale) {
		this.scale = scale;
	}
	public double getAsc() {
		return asc;
	};
	public double getDesc() {
		return desc;
	}
	/**
	 * This borrows the other renderer's Graphics2D to measure fonts. For size 20 with scale 1.5,
	 * the sizes are 30, then 22 and 16, because each 0.75 step is truncated to an int. The
	 * Graphics2D is left with font0 set.
	 */
	public void copyFonts (CTeXRenderer other) {
		Font font = other.font0;
		g = other.g;
		font0 = new Font(other.font0.getName(), font.getStyle(), (int)(font.getSize() * scale));		
		g.setFont(font0);
		fm0 = g.getFontMetrics();
		font1 = new Font(font0.getName(), font0.getStyle(), (int)(font0.getSize() * 0.75));		
		g.setFont(font1);
		fm1 = g.getFontMetrics();
		font2 = new Font(font1.getName(), font1.getStyle(), (int)(font1.getSize() * 0.75));		
		g.setFont(font2);
		fm2 = g.getFontMetrics();
		g.setFont(font0);
	}

	@Override
	public void renderFormula(double x, double y, Graphics2D g, CTeX caller) {
		Font f = g.getFont();
		showTokenBox(false, g, x, y);
		g.setFont(font(level, fracLevel));
		// With an ascent of 20 and the default factor of 0.05, the string is drawn 1 pixel below
		// the baseline.
		g.drawString(source, (int)(x+posx), (int)(y+posy+yoffsetfactor*fm(level,fracLevel).getAscent()));
		g.setFont(f);
	}
	
	public void createDims() {
		width = fm(level,fracLevel).stringWidth(source);
		// Moving the glyph down takes the same amount from the ascent and adds it to the descent,
		// so the total height stays the same as the font's.
		asc = fm(level,fracLevel).getAscent()-yoffsetfactor*fm(level,fracLevel).getAscent();
		desc = fm(level,fracLevel).getDescent()+yoffsetfactor*fm(level,fracLevel).getAscent();
	}
}
