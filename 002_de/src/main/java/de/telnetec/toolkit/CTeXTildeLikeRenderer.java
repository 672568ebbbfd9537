/*
 * Draws an accent glyph, taken from its source string, centred over its argument. Sizing and
 * layout come from CTeXOverline, with an extra width factor of 0.3.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class CTeXTildeLikeRenderer extends CTeXOverline {
    
	protected double extrawidth() { return 0.3 ;}
    public void setData(Object o) { setSource((String)o); }

	public void renderFormula(double x0,double y0,Graphics2D g,CTeX canvas) {

        showTokenBox(false, g, x0, y0);

        float x1 = (float)(x0+posx);
		float y1 = (float)(y0+posy);

        float x2 = x1 + (float) width;
		float y2 = y1 - (float) arg0.getAsc();

		float x3 = x1 + (float) width + (float) arg0.getWidth() ;
		float y3 = y1 - (float) arg0.getAsc();

        Font font = g.getFont();
        g.setFont(font(level,fracLevel));
        float vwidth=(float)fm(level,fracLevel).stringWidth(source);
        float vasc = (float)fm(level,fracLevel).getAscent()*1.0f;
        // The glyph is centred on the argument's span. Its baseline sits 0.8 of the font ascent
        // below the argument's top, 16 pixels for an ascent of 20.
        float xx = ((x2+x3)/2.0f) -vwidth/2.0f;
        float yy = y2+0.8f*vasc;
        g.drawString(source, (int)(xx),(int)(yy));
        g.setFont(font);
	}

    /**
     * Left empty, so no path is built for this accent.
     */
    protected void createPath(GeneralPath path, float x2, float y2, float x3, float y3,Graphics2D g){
    }

}
