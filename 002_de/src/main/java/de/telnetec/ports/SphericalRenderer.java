/*
 * Draws straight lines and segments of the spherical view as arcs of projected ellipses, in the
 * line colour, as a border pass or as the selection highlight. Both public entry points map the
 * line's homogeneous coordinates through the port's inverse transform. They turn the result into a
 * rotation (s, c), a flattening factor b, a radius dia and a centre (tx, ty), and store these in
 * fields. drawSegmentInternal and makePath read those fields, so the fields must be set first. The
 * path p and the scratch vectors are reused by every call, so two draws running at once would
 * overwrite each other's state.
 */
package de.telnetec.ports;

import de.telnetec.api.LineStorage;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * SphericalRenderer draws lines and segments for the spherical geometry
 */
public class SphericalRenderer extends GenericRenderer {

    private SphericalPort sphericalPort;

    /**
	 * creates SphericalRenderer
     * @param ex the corresponding port
	 */
	public SphericalRenderer(SphericalPort ex) {
        super(ex);
		this.sphericalPort = ex;
	}

    /**
     * sets the stroke size depending from the current port size
     * @param size the size of a point, line, ... to be set
     */
    public void setPointStrokeSize(double size) {
        super.setPointStrokeSize(adjustSize(size));
    }

    private double adjustSize(double si) {
        // The factor grows with port width and is capped at 4, so a stroke grows by at most
        // sqrt(4) = 2; e.g. width 800 gives f = 2, and size 2 becomes about 2.83.
        double f=sphericalPort.getWidth()/400.0;
        if (f > 4) f=4;
        double size = si*Math.sqrt(f);
        // A scaled size in (0, 1] falls back to the requested size; e.g. width 100 gives f = 0.25,
        // size 2 scales to 1 and is reverted to 2. Zero stays zero.
        if ((size > 0) && (size <= 1)) size = si;
        return size;
    }
    
    private double getDist(Point2D p) {
        // Inverts makePath: rotating the offset from the centre back by (c, s) cancels the
        // flattened x part and leaves dia*cos(w), so the result is cos(w) for a point on the
        // current ellipse, and acos recovers w in [0, PI].
        return (-(p.getX()-tx)*s+(p.getY()-ty)*c)/dia;
    }

    /**
     * draws a segment for selection
     * @param coo1 first endpoint
     * @param coo2 second endpoint
     * @param g graphical context
     * @param throughInfinity when the segment should be drawn through infinity or not
     */
    public void drawSegmentSelection(Vec coo1, Vec coo2, Graphics2D g, boolean throughInfinity) {
        drawSegmentStrokeInternal(coo1, coo2, throughInfinity, g, null, true);
    }

    /**
     * draws a segment based on two endpoints
     * @param g graphical context
     * @param coo1 first endpoint
     * @param coo2 second endpoint
     * @param throughInfinity flag if the line goes through infinity or not (outside)
     * @param coords storage for the drawn line data, may be null
     */
    public void drawSegmentStroke(Graphics2D g, Vec coo1, Vec coo2, boolean throughInfinity, LineStorage coords) {
        drawSegmentStrokeInternal(coo1, coo2, throughInfinity, g, coords, false);
    }

    private Point2D pinf = new Point2D();
    private Vec coord = new Vec(0, 0, 0);
    private Vec coord0 = new Vec(0, 0, 0);
    private final double PI = Math.PI;

    /**
     * Ellipse parameters of the line being drawn: rotation sine and cosine, flattening, radius and
     * screen centre. They are written by drawSegmentStrokeInternal or drawLineInternal and read by
     * getDist and makePath.
     */
    private double s,c,b,dia,tx,ty;

    private void drawSegmentStrokeInternal(Vec coo1, Vec coo2, boolean throughInfinity, Graphics2D g, LineStorage coords, boolean forSelection) {
        toPoint(coo1, start);
        toPoint(coo2, end);
        // Segments use twice the line size minus one, so size 1 gives 1 and size 3 gives 5; full
        // lines use the plain size.
        float size = (float)(app.getLineSize()*2 - 1);

        // The cross product of the endpoints is the homogeneous line through them, then scaled and
        // mapped like a line in drawLineInternal.
        coord0.cross(coo1, coo2);
        double diam = sphericalPort.strans.scal;
        coord0.xr *= diam;
        coord0.yr *= diam;
        coord0.xi *= diam;
        coord0.yi *= diam;
        sphericalPort.strans.map.inversetfm(coord0, coord);
        coord.normalizeAbs();
        double nn = Math.sqrt(coord.xr*coord.xr+coord.yr*coord.yr);
        // Dividing by the length of the (xr, yr) part makes s*s + c*c = 1, which getDist needs to
        // cancel the rotation.
        s = -coord.yr/nn;
        c = -coord.xr/nn;
        b = coord.zr;
        dia = sphericalPort.strans.diameter;
        tx = sphericalPort.strans.translation.x;
        ty = sphericalPort.strans.translation.y;
        
        // Endpoint parameters along the half ellipse, swapped below so that wstart <= wend.
        double wstart = Math.acos(getDist(start));
        double wend = Math.acos(getDist(end));
        if(wend < wstart) {
            double swap = wstart; wstart = wend; wend = swap;
        }
        // The line's point where it meets z = 0; its parameter winf decides which arc between the
        // endpoints is the segment.
        tmp.assign(0,0,1).cross(coord0);
        sphericalPort.strans.toPoint(tmp, pinf);
        double winf = Math.acos(getDist(pinf));
        // If winf lies strictly between wstart and wend the product is negative and the two outer
        // pieces [0, wstart] and [wend, PI] are drawn; e.g. wstart 0.5, wend 2, winf 1 gives 1 *
        // -0.5 < 0.
        boolean twoBranches = (wend - winf)*(wstart - winf) < 0.;
        
        if(throughInfinity) twoBranches = !twoBranches;

        // A non-positive size draws nothing but still records the geometry in coords.
        if (size > 0) {
            g.setColor(forSelection ? viewport.colorSpace.selectionColor : app.getLineColor(viewport.colorSpace.background));
        	drawSegmentInternal(g, size, twoBranches, wstart,wend, forSelection, false);
            if (app.getBorderL()) {
                g.setColor(app.getLineBorderColor(viewport.colorSpace.background));
                // The border pass runs after the line pass and outlines the same stroked shape on
                // top of it.
                drawSegmentInternal(g, size, twoBranches, wstart,wend, false, true);
            }
        }
        if (coords != null) {
            coords.setExtremes(start, end, throughInfinity);
            coords.setSphericalInfo(twoBranches, s,c,wstart,wend,b);
        }
    }

    GeneralPath p=new GeneralPath();
    public void drawLineSelection(Vec coo, Graphics2D g) {
        drawLineInternal(coo, g, null, false, true);
    }
    public void drawLineStroke(Graphics2D g, Vec coo, LineStorage coords) {
        drawLineInternal(coo, g, coords, app.getBorderL(), false);
    }

    private void drawLineInternal(Vec coo, Graphics2D g, LineStorage coords, boolean borderL, boolean forSelection) {

        coord0.assign(coo);

        double diam = sphericalPort.strans.scal;
        coord0.xr *= diam;
        coord0.yr *= diam;
        coord0.xi *= diam;
        coord0.yi *= diam;
        sphericalPort.strans.map.inversetfm(coord0, coord);
        coord.normalizeAbs();
        
        tmp.assign(0, 0, 1).cross(coord);
        sphericalPort.strans.toPoint(tmp, pinf);
        double nn = Math.sqrt(coord.xr*coord.xr+coord.yr*coord.yr);
        s = -coord.yr/nn;
        c = -coord.xr/nn;
        b = coord.zr;
        dia = sphericalPort.strans.diameter;        
        tx = sphericalPort.strans.translation.x;
        ty = sphericalPort.strans.translation.y;

        float size = (float)app.getLineSize();
        if (size > 0) {
            g.setColor(forSelection ? viewport.colorSpace.selectionColor : app.getLineColor(viewport.colorSpace.background));
            // A full line is the whole half ellipse, parameters 0 to PI, as a single branch.
            drawSegmentInternal(g, size, false, 0, PI, forSelection, false);
            if (borderL) {
                g.setColor(app.getLineBorderColor(viewport.colorSpace.background));
                drawSegmentInternal(g, size, false, 0, PI, false, true);
            }
        }

        if (coords != null) {
            coords.setSphericalInfo(false, s,c,0,PI,b);
        }

    }
        
    private void drawSegmentInternal(Graphics2D g, float size, boolean twoBranches, double wstart, double wend, boolean forSelection, boolean border) {
        BasicStroke stroke;

        // Dash and gap are equal and grow with width: size 2 gives 16-pixel dashes and 16-pixel
        // gaps.
        if (app.getLinedashing() > 0) {
            float dashlen=12 + 2*size;
            stroke = new BasicStroke(size, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND, 0, new float[] { dashlen, dashlen}, 0);
        } else {
            stroke = new BasicStroke(size, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND);
        }

        p.reset();
        if(twoBranches) {
            makePath(0,wstart);
            makePath(wend,PI);
        } else {
            makePath(wstart, wend);
        }
        // Selection outlines the stroked shape with a fixed 3-pixel pen, border outlines it with
        // the current pen, and the normal case draws the path with the line stroke; each case that
        // changes the stroke restores it.
        if (forSelection) {
            Stroke oldStroke = g.getStroke();
            g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND,
                                        BasicStroke.JOIN_ROUND));
            g.draw(stroke.createStrokedShape(p));
            g.setStroke(oldStroke);
        } else if (border) {
            g.draw(stroke.createStrokedShape(p));
        } else {
            Stroke oldStroke = g.getStroke();
            g.setStroke(stroke);
            g.draw(p);
            g.setStroke(oldStroke);
        }
    }

    /**
     * Each branch is a polyline of 41 points, i.e. 40 equal steps; for 0 to PI each step is PI/40
     * radians.
     */
    public static final int LEN=41;
    public static final double DLEN=LEN-1;
    private void makePath(double w1, double w2) {
        double w=w1;
        double wdelta = (w2-w1)/DLEN;
        double x1 = dia*Math.sin(w);
        double y1 = dia*Math.cos(w);
        
        // At w = 0 the point is (tx - s*dia, ty + c*dia), one end of the ellipse's axis.
        p.moveTo((float)(c*x1*b-s*y1+tx), (float)(s*x1*b+c*y1+ty));
        w += wdelta;
        for(int i=1; i<LEN; ++i) {
            x1 = dia*Math.sin(w);
            y1 = dia*Math.cos(w);
            p.lineTo((float)(c*x1*b-s*y1+tx), (float)(s*x1*b+c*y1+ty));
            w+=wdelta;
        }
    }
    
}
