/*
 * Draws stretchable delimiters (parentheses, braces, brackets, angle brackets, floor and ceiling
 * marks and a vertical bar) as vector paths instead of font glyphs, and lays out an opener, its
 * contents and a following closer as one unit. executeLayout stores the contents and closer, sizes
 * the closer, then calls createDims, which takes its widths from the space width of the current
 * font and stretches ascent and descent to cover the contents. renderFormula later picks a shape
 * by the source string, and each shape derives its top and bottom from getAsc and getDesc. The
 * closer is given the same ascent and descent, so both sides match in height.
 */
package de.telnetec.toolkit;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class CTeXOpener extends CTeXFunction implements CTeXLayouter
{
	public CTeXOpener ()
	{
		source = " ";
	}

    /**
     * Selects the current level's font only so the measurements behind the shapes are consistent,
     * and restores the caller's font afterwards; a source with no matching branch, such as ".",
     * draws nothing but still takes the space createDims reserved.
     */
    public void renderFormula( double x, double y, Graphics2D g, CTeX caller )
    {
    	Font f = g.getFont();
    	showTokenBox(false, g, x, y);
    	g.setFont(font(level, fracLevel));

		if (source.equals("|"))
	        renderVert(x, y, g);
		else if (source.equals("("))
	        renderLParen(x, y, g);
		else if (source.equals(")"))
	        renderRParen(x, y, g);
		else if (source.equals("{") || source.equals("lbrace"))
	        renderLCurl(x, y, g);
		else if (source.equals("}") || source.equals("rbrace"))
	        renderRCurl(x, y, g);
		else if (source.equals("[") || source.equals("lbrack"))
	        renderLSq(x, y, g);
		else if (source.equals("]") || source.equals("rbrack"))
	        renderRSq(x, y, g);
		else if (source.equals("langle"))
	        renderLAngle(x, y, g);
		else if (source.equals("rangle"))
	        renderRAngle(x, y, g);
		else if (source.equals("lfloor"))
	        renderLFloor(x, y, g);
		else if (source.equals("rfloor"))
	        renderRFloor(x, y, g);
		else if (source.equals("lceil"))
	        renderLCeil(x, y, g);
		else if (source.equals("rceil"))
	        renderRCeil(x, y, g);


		g.setFont(f);
    }

	/**
	 * The outer edge x0 sits half a space into the box and the bulge points left; x0p lies 20% of
	 * the stroke thickness inward, so the crescent between the two curves is thick in the middle
	 * and meets at both tips at x1.
	 */
	private void renderLParen(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();

		float x0 = (float)(x + posx + sourround * 0.5);
		float x0p = (float)(x + posx + sourround * 0.5 + 0.2 * thickness);
		float x1 = (float)(x + posx + sourround * 0.5 + thickness);

		renderParen(y, path, x1, x0, x0p, g);
		
	}

	/**
	 * Mirror of the left parenthesis: the bulge x0 is on the right, x1 on the left, and x0p sits
	 * 80% of the way from x1 toward x0.
	 */
	private void renderRParen(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();

		float x0 = (float)(x + posx + sourround * 0.5 + thickness);
		float x0p = (float)(x + posx + sourround * 0.5 + 0.8 * thickness);
		float x1 = (float)(x + posx + sourround * 0.5);

		renderParen(y, path, x1, x0, x0p, g);
		
	}
	
	
	/**
	 * Builds a closed crescent: an outer curve down from the top tip to the bottom tip, then an
	 * inner curve back up, and draws and fills it with a thin stroke to soften the edges.
	 */
	private void renderParen(double y, GeneralPath path, float x1, float x0, float x0p, Graphics2D g)
	{
		float strokewidth = 0.2f * blankwidth;
		
		float ytop = (float)(y + posy - getAsc());
		float ybot = (float)(y + posy + getDesc());
		float ymid = (ytop + ybot)/2;
		
		// The straight middle run starts one font ascent below the top and ends one above the
		// bottom, each clamped to the midpoint; with ytop 0, ybot 20 and measureAsc 14, ymid is
		// 10, and both ends collapse to 10, so a short parenthesis is all curve.
		float ytoppp = (float)(ytop + measureAsc * 0.25);
		float ytopp = ytop + measureAsc;
		ytopp = Math.min(ytopp, ymid);
		float ybotp = ybot - measureAsc;
		ybotp = Math.max(ybotp, ymid);
		float ybotpp = (float)(ybot - measureAsc * 0.25);
			
		path.moveTo(x1, ytop);
		path.curveTo(x0, ytoppp, x0, ytopp, x0, ytopp);
		path.lineTo(x0, ybotp);
		path.curveTo(x0, ybotp, x0, ybotpp, x1, ybot);
		path.curveTo(x0p, ybotpp, x0p, ybotp, x0p, ybotp);
		path.lineTo(x0p, ytopp);
		path.curveTo(x0p, ytopp, x0p, ytoppp, x1, ytop);
		path.closePath();
		

	    Stroke oldStroke = g.getStroke();
		BasicStroke stroke = new BasicStroke(strokewidth, BasicStroke.CAP_SQUARE, 
			BasicStroke.JOIN_ROUND);
		g.setStroke(stroke);
		g.draw(path);
		g.fill(path);    	
		g.setStroke(oldStroke);
	}
	
	/**
	 * The tip x0 lies 0.3 space in and the arms' end x1 lies 0.5 space plus the thickness in, so
	 * the brace points left.
	 */
	private void renderLCurl(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();

		float x0 = (float)(x + posx + sourround * 0.3);
		float x1 = (float)(x + posx + sourround * 0.5 + thickness);

		renderCurl(y, path, x1, x0, g);
		
	}

	/**
	 * Mirrored brace: the tip x0 is pushed 0.7 space plus the thickness in, to the right of the
	 * arms at x1.
	 */
	private void renderRCurl(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();

		float x0 = (float)(x + posx + sourround * 0.7 + thickness);
		float x1 = (float)(x + posx + sourround * 0.5);

		renderCurl(y, path, x1, x0, g);
		
	}

	private void renderCurl(double y, GeneralPath path, float x1, float x0, Graphics2D g)
	{
		float strokewidth = 0.06f * blankwidth;

	    Stroke oldStroke = g.getStroke();
		BasicStroke stroke = new BasicStroke(strokewidth, BasicStroke.CAP_ROUND, 
			BasicStroke.JOIN_MITER);

		// The two vertical strokes run 35% and 65% of the way from x1 toward x0; with x1 0 and x0
		// 10 they sit at 3.5 and 6.5, and xm is not used in the path.
		float x1p = 0.65f * x1 + 0.35f * x0;
		float x0p = 0.35f * x1 + 0.65f * x0;;
		float xm = 0.5f * x1 + 0.5f * x0;;
			
		float ytop = (float)(y + posy - getAsc());
		float ybot = (float)(y + posy + getDesc());
		float ymid = (ytop + ybot)/2;
		
		// Arms bend over a quarter of the font ascent at the top, bottom and on either side of the
		// middle tip, whatever the brace's total height.
		float ytopp = (float)(ytop + measureAsc * 0.25);
		float ymidpt = (float)(ymid - measureAsc * 0.25);
		float ymidpb = (float)(ymid + measureAsc * 0.25);
		float ybotp = (float)(ybot - measureAsc * 0.25);

		g.setStroke(stroke);	
		// Traces the outer edge from the top arm down through the middle tip to the bottom arm,
		// then the inner edge back up, closing a filled outline.
		path.moveTo(x1, ytop);
		path.quadTo(x1p, ytop, x1p, ytopp);
		path.lineTo(x1p, ymidpt);
		path.quadTo(x1p, ymid, x0, ymid);
		path.quadTo(x1p, ymid, x1p, ymidpb);
		path.lineTo(x1p, ybotp);
  		path.quadTo(x1p, ybot, x1, ybot);
		path.quadTo(x0p, ybot, x0p, ybotp);
		path.lineTo(x0p, ymidpb);
		path.quadTo(x0p, ymid, x0, ymid);
		path.quadTo(x0p, ymid, x0p, ymidpt);
		path.lineTo(x0p, ytopp);
		path.quadTo(x0p, ytop, x1, ytop);
		path.closePath();
		g.draw(path);
		g.fill(path);    	


		g.setStroke(oldStroke);
	}

	private void renderLSq(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();
		float x0 = (float)(x + posx + sourround * 0.5);
		float x1 = (float)(x + posx + sourround * 0.5 + thickness);
		renderSq(y, path, x1, x0, g);
	}

	private void renderRSq(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();
		float x0 = (float)(x + posx + sourround * 0.5 + thickness);
		float x1 = (float)(x + posx + sourround * 0.5);
		renderSq(y, path, x1, x0, g);
	}


	/**
	 * Draws an open three-sided bracket with a thick stroke; the path is not closed, so only the
	 * bracket lines appear.
	 */
	private void renderSq(double y, GeneralPath path, float x1, float x0, Graphics2D g)
	{
		float strokewidth = 0.3f * blankwidth;

		float ytop = (float)(y + posy - getAsc());
		float ybot = (float)(y + posy + getDesc());

		path.moveTo(x1, ytop);		
		path.lineTo(x0, ytop);
		path.lineTo(x0, ybot);		
		path.lineTo(x1, ybot);		

	    Stroke oldStroke = g.getStroke();
		BasicStroke stroke = new BasicStroke(strokewidth, BasicStroke.CAP_SQUARE, 
			BasicStroke.JOIN_ROUND);
		g.setStroke(stroke);
		g.draw(path);
		g.setStroke(oldStroke);
	}

	private void renderLFloor(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();
		float x0 = (float)(x + posx + sourround * 0.5);
		float x1 = (float)(x + posx + sourround * 0.5 + thickness);
		renderFloor(y, path, x1, x0, g);
	}

	private void renderRFloor(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();
		float x0 = (float)(x + posx + sourround * 0.5 + thickness);
		float x1 = (float)(x + posx + sourround * 0.5);
		renderFloor(y, path, x1, x0, g);
	}


	/**
	 * Floor mark: a vertical line on the x0 side with a foot at the bottom toward x1.
	 */
	private void renderFloor(double y, GeneralPath path, float x1, float x0, Graphics2D g)
	{
		float strokewidth = 0.3f * blankwidth;

		float ytop = (float)(y + posy - getAsc());
		float ybot = (float)(y + posy + getDesc());

		path.moveTo(x0, ytop);		
		path.lineTo(x0, ybot);
		path.lineTo(x1, ybot);		

	    Stroke oldStroke = g.getStroke();
		BasicStroke stroke = new BasicStroke(strokewidth, BasicStroke.CAP_SQUARE, 
			BasicStroke.JOIN_ROUND);
		g.setStroke(stroke);
		g.draw(path);
		g.setStroke(oldStroke);
	}

	private void renderLCeil(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();
		float x0 = (float)(x + posx + sourround * 0.5);
		float x1 = (float)(x + posx + sourround * 0.5 + thickness);
		renderCeil(y, path, x1, x0, g);
	}

	private void renderRCeil(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();
		float x0 = (float)(x + posx + sourround * 0.5 + thickness);
		float x1 = (float)(x + posx + sourround * 0.5);
		renderCeil(y, path, x1, x0, g);
	}


	/**
	 * Ceiling mark: a top bar from x1 to x0 and a vertical line down the x0 side.
	 */
	private void renderCeil(double y, GeneralPath path, float x1, float x0, Graphics2D g)
	{
		float strokewidth = 0.3f * blankwidth;

		float ytop = (float)(y + posy - getAsc());
		float ybot = (float)(y + posy + getDesc());

		path.moveTo(x1, ytop);		
		path.lineTo(x0, ytop);
		path.lineTo(x0, ybot);		

	    Stroke oldStroke = g.getStroke();
		BasicStroke stroke = new BasicStroke(strokewidth, BasicStroke.CAP_SQUARE, 
			BasicStroke.JOIN_ROUND);
		g.setStroke(stroke);
		g.draw(path);
		g.setStroke(oldStroke);
	}

	private void renderLAngle(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();
		float x0 = (float)(x + posx + sourround * 0.5);
		float x1 = (float)(x + posx + sourround * 0.5 + thickness);
		renderAngle(y, path, x1, x0, g);
	}

	private void renderRAngle(double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();
		float x0 = (float)(x + posx + sourround * 0.5 + thickness);
		float x1 = (float)(x + posx + sourround * 0.5);
		renderAngle(y, path, x1, x0, g);
	}


	/**
	 * Two straight lines meet at the vertical midpoint on the x0 side, which forms the angle's
	 * point.
	 */
	private void renderAngle(double y, GeneralPath path, float x1, float x0, Graphics2D g)
	{
		float strokewidth = 0.3f * blankwidth;

		float ytop = (float)(y + posy - getAsc());
		float ybot = (float)(y + posy + getDesc());
		float ymid = (ytop + ybot)/2;

		path.moveTo(x1, ytop);
		path.lineTo(x0, ymid);
		path.lineTo(x1, ybot);		

	    Stroke oldStroke = g.getStroke();
		BasicStroke stroke = new BasicStroke(strokewidth, BasicStroke.CAP_SQUARE, 
			BasicStroke.JOIN_ROUND);
		g.setStroke(stroke);
		g.draw(path);
		g.setStroke(oldStroke);
	}

	/**
	 * Unlike the other shapes, the bar spans the contents' own ascent and descent rather than this
	 * object's stretched extent, so arg0 must be set before drawing; its x is rounded to a whole
	 * pixel so the thin line stays sharp.
	 */
	private void renderVert( double x, double y, Graphics2D g)
	{
		GeneralPath path = new GeneralPath ();
		float x0 = (float)(x + posx);
		float y0 = (float)(y + posy);
		float x1 = Math.round(x0 + (float)(sourround * 0.5));
		float y1 = y0 + (float)arg0.getDesc();
		float x2 = x1;
		float y2 = y0 - (float)arg0.getAsc();
	    path.moveTo( x1, y1 );
	    path.lineTo( x2, y2 );
	    
	    Stroke oldStroke = g.getStroke();
		BasicStroke stroke = new BasicStroke(thickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
		g.setStroke(stroke);
	    g.draw(path);
		g.setStroke(oldStroke);
	}
	

    /**
     * Sets the contents that createDims stretches around, as CTeXPmatrix does before layout runs.
     */
    public void contents( CTeXRenderer formula )
    {
		arg0 = formula;
    }


    /**
     * Width of the delimiter's stroke band; createDims makes it 0.2 space for "|", 0 for ".", and
     * otherwise one space.
     */
    float thickness;
    /**
     * Empty margin around the stroke; half a space for ".", one space otherwise.
     */
    float sourround;
    /**
     * Font ascent kept before asc is stretched; the curve shapes use it so their bend radii do not
     * grow with the delimiter.
     */
    float measureAsc;
    float measureDesc;
    
    float blankwidth;
    
	/**
	 * Total width is the margin plus the stroke band, for example one space of 6 gives 12 for a
	 * parenthesis and 3 for ".".
	 */
	public void createDims()
	{
		blankwidth = fm(level, fracLevel).stringWidth(" ");
		sourround = fm(level, fracLevel).stringWidth(" ");
		if (source.equals("|"))
			thickness = sourround * 0.2f;
		else if (source.equals("."))
		{
			thickness = 0;
			sourround *= 0.5f;
		}
		else
		{
			thickness = fm(level, fracLevel).stringWidth(" ");
		}
		width = sourround + thickness;
		
		asc = fm(level, fracLevel).getAscent();
		desc = fm(level, fracLevel).getDescent();

		measureAsc = (float)asc;
		measureDesc = (float)desc;
		
		// Centres the delimiter on the font's axis mid, half the ascent minus descent above the
		// baseline, and stretches it evenly to cover whichever side of the contents reaches
		// further. With font asc 10 and desc 4, mid is 3; with contents asc 20 and desc 2, ext is
		// max(17, 5) = 17, giving asc 20 and desc 14.
		if (arg0 != null)
		{
			double mid = (asc - desc) / 2.0;
			asc = arg0.getAsc();
			desc = arg0.getDesc();
			double ext = Math.max(asc - mid, mid + desc);
			asc = mid + ext;
			desc = -mid + ext;
		}

	}


    /**
     * Needs exactly the contents and the closer; with any other count it returns without placing
     * anything. The closer is sized before this object's own dims, and then overwritten with this
     * object's stretched ascent and descent, so both delimiters come out the same height.
     */
    protected void executeLayout( CTeXRenderer master, java.util.Vector<CTeX> args )
    {

		if (args.size() != 2) return;

		arg0 = args.get(0);
		arg1 = args.get(1);
		if (arg1 instanceof CTeXCloser)
		{
			((CTeXCloser)arg1).setArg0(arg0);
			arg1.createDims();
		}

		setPos( master.x, master.y);
		createDims();

		arg0.setPos(master.x+width, y);
		arg1.setPos(master.x+width+arg0.getWidth(), y);

		if (arg1 instanceof CTeXCloser)
		{
			((CTeXCloser)arg1).setAsc(asc);
			((CTeXCloser)arg1).setDesc(desc);
		}

		// The three pieces are added in left-to-right order, and master.x moves past all of them;
		// clearing collect stops the pieces from being laid out again.
		master.subformulas.add( this );
		master.subformulas.add( arg0 );
		master.subformulas.add( arg1 );

		master.x = master.x + width + arg0.getWidth() + arg1.getWidth();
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
