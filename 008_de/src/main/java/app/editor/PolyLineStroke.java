/*
 * Recognizes a stroke as a polyline and builds connected points and segments from it. score
 * rejects strokes that stray too far from straight lines, whose end regions are too large, or that
 * have fewer than two corners. apply then uses buildPoints to place one point halfway between the
 * ends of each stretch outside the corner ranges, and merges points that fall close together. It
 * creates point and line elements animated from the stroke, and adds a polygon when the last point
 * merges with the first. All thresholds are editable attributes through getAttributeValue and
 * setAttributeValue.
 */
package app.editor;

import de.telnetec.animations.Animation;
import de.telnetec.geometry.Change;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Coordinate;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortProperties;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.StrokeData;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PolyLineStroke extends AbstractAnalyzer {

    private static final Logger logger = Logger.getLogger(
            "de.telnetec.strokes.analyzer.PolyLineA");    

    /**
     * Squared merge distance passed to buildPoints; the default 15*15 = 225 merges points closer
     * than 15 units.
     */
    private int thresholdSquared = 15*15;
    private int maxDimension = 5*5;
    private double maxLineOffset = 0.3;
    private int minSteps = 4;

	/**
	 * Whether to add a polygon when the polyline ends at its start point.
	 */
	private boolean closeLoops = true;
	
	public static final Bounds lineAttr=
		new RangeBounds(
            9, 55, 0, 210, 0, 30);
    public static final Bounds dimAttr = 
        new RangeBounds(
                9, 55, 1, 211, 5, 35);

    
    public static final Bounds defaultAttr = LineAnalyzer.lineOffsetAttr; 
        
    public static final Bounds pointAttr =
        new RangeBounds(
                9, 55, 2, 212, 2, 10
        );
    
    public static final Bounds flagAttr =
        new FlagBounds(
                9, 55, 3, 213
        );
	
	private static Vector attrs=new Vector();
	
	static {
		attrs.add(lineAttr);
		attrs.add(dimAttr);
        attrs.add(defaultAttr);
        attrs.add(pointAttr);
        attrs.add(flagAttr);
	}


    @Override
    public Vector<Bounds> getAttributes() {
        return attrs;
    }
	

	@Override
	public Object getAttributeValue(Bounds attr, de.telnetec.geometry.Context c)
	throws PropertyException {             
	    switch(attr.getId()) {
	        case 206: 
	            return new Double(this.maxLineOffset);
	        case 210:
	            // Stored squared, so the attribute reads back the root: setting 15 stores 225 and
	            // reads back 15.
	            return new Integer((int)java.lang.Math.sqrt(this.thresholdSquared));
	        case 211:
	            return new Integer(this.maxDimension);
	        case 212: return new Integer(this.minSteps);
	        case 213: return this.closeLoops 
	                ? Boolean.TRUE : Boolean.FALSE;
	        default: return super.getAttributeValue(attr, c);
	    }        
	}
	
	@Override
	public void setAttributeValue(Bounds attr, PropertyValue v) throws PropertyException {
	    switch(attr.getId()) {
	        case 206:
	            this.maxLineOffset = v.doubleValue();
	            break;
	        case 210:
	            this.thresholdSquared = v.intValue() * v.intValue();
	            break;
	        case 211:
	            this.maxDimension = v.intValue();
	            break;
	        case 213:
	            this.closeLoops = v.booleanValue();
	            break;
	        case 212:
	            this.minSteps = v.intValue();
	            break;
	        default: super.setAttributeValue(attr, v);
	    }       
	}

	public int score() {
		
        PolyLineInfo info = PolyLineAnalyzer.infoOf(stroke.getData());

        // The three checks run in order and the first failure returns 0; a stroke that passes all
        // of them scores 100.
        if( info.getLineOffset() > maxLineOffset ) {
            if (logger.isDebugEnabled())
                logger.debug(
                        "line off too far: "+info.getLineOffset()
                );
            return 0;
        }
        if (info.getFirstDimension() > maxDimension || info.getSecondDimension() > maxDimension) {
            if (logger.isDebugEnabled())
                logger.debug("point dim too high: "+info.getFirstDimension()+"; "+info.getSecondDimension());
            return 0;
        }

        // Rejecting fewer than two corners means buildPoints returns at least three points and
        // apply joins at least two segments.
        if(info.getCornerCount() < 2) {
            return 0;
        }
        
		
		return 100; 
	}

	public void paint(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.blue);
		int poly[] = new int[] {
			x+2,y+2,
			x+w-2,y+5,
			x+w/2,y+h-4,
			x+w/2+2,y+h-8,
			x+7,y+h/2+3,
			x+2,y+2			
		};
		// Six coordinate pairs, the last equal to the first, give five lines that close the icon
		// outline.
		for (int i=0; i<poly.length-2; i+=2)
			g.drawLine(poly[i],poly[i+1],poly[i+2],poly[i+3]);

	}

	public void apply(Dispatcher c, de.telnetec.ports.View v) {
		
		StrokeData ctx = this.stroke.getData();
		PolyLineInfo info = PolyLineAnalyzer.infoOf(ctx);
		
		int points[][] = buildPoints(info, ctx, thresholdSquared);
		
		Vector newSelection = new Vector();
        
        PGElement[] resultPoints = new PGElement[points.length];
		
		for (int i=0; i < points.length; i++) {
			
			// A merged point reuses the element of the point it was merged into; that index is
			// always earlier, so the element already exists.
			if( points[i][0] == -1 ) {
			    resultPoints[i] = resultPoints[points[i][1]];
			    
			} else {
				resultPoints[i] = createPoint(v, c, points[i][0],points[i][1]);            
				// The animation covers the stroke from the previous corner's end, or from the
				// stroke start, to this point's corner start, or to the stroke end, with the new
				// point's coordinate.
				Animation steps = stroke.getData().animationBetween(
						i > 0 ? info.getCornerEnd(i-1) : 0,
						i < points.length - 1 ? info.getCornerStart(i) : stroke.getData().size(),
						new Coordinate(
						        points[i][0],
						        points[i][1]
						)
				);

				// An animation with fewer than minSteps steps is replaced by one built from the
				// view's animation settings.
				if (steps.getStepCount()<minSteps) {
				    steps = Animation.
				    of(
				            ((PortProperties)v.getProperties()).animationSettings);
				}
				resultPoints[i].setAnimation(steps,c);            
				newSelection.add(resultPoints[i]);
			}
		}

		
		for (int i=0; i<resultPoints.length-1; i++) {
			// A merged point's coordinates are looked up through its alias, so the segment
			// animation gets real values rather than -1.
			int[] at = points[i][0] == -1 ? points[points[i][1]] : points[i];
			// Segment i joins point i to point i+1 and is animated over corner range i.
			PGElement seg = joinElements(c, resultPoints[i], resultPoints[i+1]);
			seg.appearance.setLineSize(2);
			 
			seg.setAnimation(
			        stroke.getData().animationBetween(info.getCornerStart(i), info.getCornerEnd(i), 
			                new Coordinate(at[0],at[1])
			        ),
			        c
			);
			newSelection.add(seg);
		}
		
		// Identity comparison: true only when the last point was merged into the first one, that
		// is, when the stroke ends near where it started.
		if (closeLoops && resultPoints[0]==resultPoints[resultPoints.length-1])
			newSelection.add(polygon(c, resultPoints));
	
	
		c.construction.fireChanged();
		c.undoHistory.record((Change) null);
	}
    
    /**
     * Computes the corner points of the polyline. A point closer than
     * maxCenterDistance (squared) to an earlier one is marked with -1
     * and the index of that earlier point.
     */
    public static int[][] buildPoints(PolyLineInfo i, StrokeData ctx, int maxCenterDistance) {
        // One point before the first corner plus one after each corner.
        int[][] points = new int[i.getCornerCount()+1][];
        
        StrokePoint start = ctx.first();
        StrokePoint firstEnd = ctx.get(i.getCornerStart(0));
        // Integer averages truncate: x values 3 and 8 give 5.
        int firstCenterX = (start.getX() + firstEnd.getX()) / 2;
        int firstCenterY = (start.getY() + firstEnd.getY()) / 2;
        points[0] = new int[] { firstCenterX, firstCenterY };
        
        
        for (int k=0; k<i.getCornerCount(); k++) {
            
            StrokePoint pointStart = ctx.get(i.getCornerEnd(k));
            StrokePoint pointEnd;
            if(k < i.getCornerCount() -1 )
                pointEnd = ctx.get(i.getCornerStart(k+1));
            else
                pointEnd = ctx.last();
            
            int segmentX = (pointStart.getX() + pointEnd.getX()) / 2;
            int segmentY = (pointStart.getY() + pointEnd.getY()) / 2;
            
            points[k+1] = new int[] { segmentX, segmentY };
            
        }
        
        
        // Each later point is compared with the earlier points in order and merged into the first
        // one within range. Merged points compare as infinitely far, so an alias never points at
        // another alias. With the default threshold of 225, (5,0) and (14,0) are 81 apart and
        // merge, while (5,0) and (30,0) are 625 apart and stay separate.
        for (int k = 1; k < points.length; k++) {
            for (int l = 0; l < k; l++) {
                if (distanceSquared(points, k, l) < maxCenterDistance) {
                    //use the other point as center (which has been calculated before)
                    points[k][0] = -1;
                    points[k][1] = l;
                    break;
                }
            }
        }
        
        return points;
    }
	
    /** squared distance of two points, MAX_VALUE if either is marked with -1 */
    private static int distanceSquared(int[][] points,int i,int j) {
        if( points[i][0] == -1 || points[j][0] == -1 )
            return Integer.MAX_VALUE;
        else
            return (points[i][0]-points[j][0])*(points[i][0]-points[j][0]) +
                    (points[i][1]-points[j][1])*(points[i][1]-points[j][1]);
    }
	
	private Analyzer[] analyzers = 
		new Analyzer[] {
			new PolyLineAnalyzer()
	};

	public Analyzer[] getAnalyzers() {
		return analyzers;
	}
	
    public int getModeId() {
    	return 129;
    }
}
