/*
 * Base for marks drawn above a single argument, such as bars and arrows. executeLayout takes
 * exactly one argument, places it after a small margin and reserves a matching margin after it.
 * createDims raises the ascent above the argument to make room for the mark. renderFormula
 * computes the line over the argument's top, and each subclass turns it into a path through
 * createPath.
 */
package de.telnetec.toolkit;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public abstract class CTeXOverline extends CTeXFunction implements CTeXLayouter
{
	/**
	 * Margin on each side as a fraction of the space width; subclasses widen it for arrowheads.
	 */
	protected double extrawidth()
	{
		return 0.1;
	}
	
	public CTeXOverline ()
	{
		source = " ";
	}
	
    public void renderFormula( double x, double y, Graphics2D g, CTeX caller )
    {
    	showTokenBox(false, g, x, y);

		// The mark spans exactly the argument: from x1, after the left margin, to x2, its right
		// end, at the argument's ascent above the baseline.
		float x0 = (float)(x + posx);
		float y0 = (float)(y + posy);
		float x1 = x0 + (float)width;
		float y1 = y0 - (float)arg0.getAsc();
		float x2 = x0 + (float)width + (float)arg0.getWidth();
		float y2 = y0 - (float)arg0.getAsc();

	    GeneralPath path = new GeneralPath ();
	    
	    Stroke oldStroke = g.getStroke();
	    Font font = g.getFont();
	    g.setFont(font(level, fracLevel));

	    createPath(path, x1, y1, x2, y2, g);
		// The stroke is 7% of the font ascent, so the mark thickens with the font size.
		BasicStroke stroke = new BasicStroke((float)(fm(level, fracLevel).getAscent() * 0.07), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);

		g.setStroke(stroke);
	    g.draw(path);
		g.setStroke(oldStroke);

	    g.setFont(font);
    }
    
	protected abstract void createPath(GeneralPath path, float x1, float y1, float x2, float y2, Graphics2D g);

	public void createDims()
	{
		width = (fm(level, fracLevel).stringWidth(" ")) * extrawidth();
		asc = fm(level, fracLevel).getAscent();
		desc = fm(level, fracLevel).getDescent();
		
		if (arg0 != null)
		{
			double measureAsc = fm(level, fracLevel).getAscent();
			
			// Adds 15% of the font ascent above the argument so the mark clears it and neighbours
			// make room.
			asc = arg0.getAsc() + measureAsc * 0.15;
			desc = arg0.getDesc();
		}
	}

    

    protected void executeLayout( CTeXRenderer master, java.util.Vector<CTeX> args )
    {
		if (args.size() != 1) return;
        arg0 = args.get(0);
		setPos( master.x, master.y);
		createDims();

		arg0.setPos(master.x+width, y);

		master.subformulas.add( this );
		master.subformulas.add( arg0 );

		// Advances by two margins plus the argument's width, leaving the same gap after the
		// argument as before it.
		master.x = master.x + 2 * width + arg0.getWidth();
		master.asc = Math.max( master.asc, asc );
		master.desc = Math.max( master.desc, desc );
		master.collect.clear();
		didLayout = true;

    }

    public boolean dominatesLayout()
    {
		return true;
    }

    public boolean increasesFraclevel()
    {
		return false;
    }

}
