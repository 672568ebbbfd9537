/*
 * Recognizes a small closed stroke as a point gesture and turns it into a point element. setStroke
 * resets selectedCount, score classifies the stroke and records in selectedCount whether it stands
 * for one centre or for the midpoint of its two points, and apply reads that state to build the
 * element, so score must run after setStroke and before apply. The three size limits are editable
 * attributes through getAttributeValue and setAttributeValue, and the step table sets the
 * resulting point size.
 */
package app.editor;

import de.telnetec.geometry.Change;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PointList;
import de.telnetec.math.Coordinate;
import de.telnetec.ports.Dispatcher;
import de.telnetec.strokes.Analyzer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public class CircleStroke extends AbstractAnalyzer {

	int selectedCount=0;
	
	//* 0: nothing recognized
	//* 1: one center point
	//* 2: center at the midpoint of two selected points

    private static final int[] DEFAULT_STEPS = new int[] {
            1, 3, 5, 8, 12, 15, 18
    };
    
    
    
	/**
	 * Squared radius in screen units; the default of 20*20 means the two-point midpoint must lie
	 * within 20 of the area centre.
	 */
	private int maxSquared=20*20;
    private int maxLength = 20*20;
    private int maxSide = 30;
    
    private PGPoint startPoint,endPoint;
    
    /**
     * Candidate point sizes in ascending order, used by nearestStep in apply; the one-argument
     * constructor replaces the default table.
     */
    private int[] sampleSteps = DEFAULT_STEPS;

    public static Bounds circleAttr =
    new RangeBounds(
            9, 52, 1, 151, 5, 50
    );
    public static Bounds sizeAttr =
    new RangeBounds(
            9, 52, 2, 152, 100, 600
    );
    public static Bounds marginAttr =
    new RangeBounds(
            9, 52, 3, 153, 10, 50
    );
    
    /**
     * Filled by the static block below, which runs after the three attribute fields above are
     * initialized, so none of them is added as null.
     */
    protected static Vector attrs = new Vector();
    
    @Override
    public Vector<Bounds> getAttributes() {
        return attrs;
    }
    
    @Override
    public Object getAttributeValue(Bounds attr, de.telnetec.geometry.Context c)
    throws PropertyException {        
        switch( attr.getId() ) {
            case 151 : {
               	// The radius is stored squared, so it is read back by square root: setting 20
               	// stores 400 and reads back 20.
               	return new Integer((int) java.lang.Math.sqrt(maxSquared));
            }
            case 152 : {
                return new Integer(maxLength);
            }
            case 153 : {
                return new Integer(maxSide);
            }
            default: return super.getAttributeValue(attr, c);
        }        
    }
    
    @Override
    public void setAttributeValue(Bounds attr, PropertyValue v) 
    throws PropertyException {        
        switch( attr.getId() ) {
            case 151 : {
                // Squared once here so that score can compare squared distances without taking a
                // root.
                maxSquared = v.intValue() * v.intValue();
                break;
            }
            case 152: {
                maxLength = v.intValue();
                break;
            }
            case 153 : {
                maxSide = v.intValue();
                break;
            }
            default: super.setAttributeValue(attr, v);
        }
    }
    
    static {
        attrs.addAll(AbstractAnalyzer.baseAttributes);
        attrs.add(circleAttr);
        attrs.add(sizeAttr);
        attrs.add(marginAttr);        
    }
    
    
	
    public CircleStroke() {
    	
    }

    public CircleStroke(int[] steps) {
        sampleSteps = steps;
    }
    
    
	@Override
	public void setStroke(de.telnetec.strokes.Stroke st) {
		this.selectedCount = 0;
		super.setStroke(st);
	}

	private Point midpoint=new Point();
	private Point secondPoint=new Point();

	public int score() {
		
	    // Any stroke kind other than 1 is rejected with -1, and the selection state is cleared so
	    // that a later apply creates no element.
	    if(this.stroke.getKind() != 1) {
            this.selectedCount = 0;
    	    return -1;    	        
	    }
        
        AreaInfo info = (AreaInfo)this.stroke.getData().getProperty("Area");
        // The stroke's recorded area must stay within maxLength in length and within maxSide in
        // width and height; a larger stroke is not treated as this gesture.
        if( info.getLength() > this.maxLength || info.getWidth() > this.maxSide ||
                info.getHeight() > this.maxSide)
        {
            this.selectedCount = 0;
            return -1;
        }
        
        this.selectedCount = 1;
        
        PointList sp=this.stroke.getData().getPoints();
    	// Only a stroke with exactly two recorded points is tested for the midpoint case; any
    	// other count stays in the one-centre mode.
    	if (sp.size() == 2) {
    		this.stroke.getData().getTransform().toScreen(sp.get(0).location,midpoint);        
    		this.stroke.getData().getTransform().toScreen(sp.get(1).location,secondPoint);
    		// Averages the two screen positions with integer division, e.g. (10,20) and (31,40)
    		// give (20,30).
    		midpoint.x+=secondPoint.x;
    		midpoint.x/=2;  // div 2
    		midpoint.y+=secondPoint.y;
    		midpoint.y/=2;  // div 2
        
            AreaInfo centre = AreaStroke.infoOf(stroke.getData());                            
        
            // If that midpoint lies within the squared radius of the area's centre, both points
            // are kept so that apply can build a midpoint element from them.
            if( 
                    squaredDistance(
                            midpoint.x, midpoint.y,
                            centre.getX() + centre.getWidth() / 2,
                            centre.getY() + centre.getHeight() / 2
                    ) < this.maxSquared
            )
            {
                this.selectedCount = 2;
                this.startPoint = sp.get(0);
                this.endPoint  = sp.get(1);
            }
    	}    	
        
        // Every stroke that passed the checks scores 100, whichever mode was chosen.
        return 100;
	}

	private static Analyzer[] analyzers = 
		new Analyzer[] {
			new AreaStroke()
	};

	public Analyzer[] getAnalyzers() {
		return analyzers;
	}

	public void paint(Graphics2D g, int x, int y, int w, int h) {
		int px=x+w/2-5;
		int py=y+h/2-5;
		
		g.setColor(Color.red);					
		g.fillOval(px,py,10,10);
		g.setColor(Color.black);
		g.drawOval(px,py,10,10);
		
		// The two extra dots beside the red marker show the midpoint mode.
		if (this.selectedCount == 2) 
		{
			g.setColor(Color.black);					
			g.fillOval(px-11,py+3,4,4);
			g.fillOval(px+17,py+3,4,4);
		}
	}

	public void apply(Dispatcher construction, de.telnetec.ports.View v) {
	    PGElement pgw;
        AreaInfo centre = AreaStroke.infoOf(stroke.getData());
		// The anchor is set to the area centre in both modes, before either element is built.
		stroke.setAnchor(new Coordinate(
		        centre.getX() + centre.getWidth() / 2,
		        centre.getY() + centre.getHeight() / 2
		));

		if (this.selectedCount == 1) 
		{
		    pgw = 
		        createPoint(
		                v,
		                construction,
		                centre.getX() + centre.getWidth() / 2,
		                centre.getY() + centre.getHeight() / 2
		        );
		    pgw.setAnimation(stroke.getAnimation(),construction);
		    // The point size follows half the average of width and height: width 20 and height 16
		    // give 36/4+1 = 10, which the default steps round down to 8.
		    int max = (centre.getWidth() + centre.getHeight()) / 4 + 1;
		    pgw.appearance.setPointSize(
		            nearestStep(max, sampleSteps
		            )
		            );
		            construction.refreshKernel();
		            construction.undoHistory.record((Change) null);
		            
		}
		else if (this.selectedCount == 2) 
		{
		    pgw = midpoint(construction, this.startPoint, this.endPoint);
		    pgw.setAnimation(stroke.getAnimation(),construction);
            int max = (centre.getWidth() + centre.getHeight()) / 4 + 1;
             pgw.appearance.setPointSize(nearestStep(max, sampleSteps)
                    );
		    pgw.coordinates.normalize();
			construction.refreshKernel();
			construction.undoHistory.record((Change) null);
		}
		
		// Fired whatever mode was chosen, including when selectedCount is 0 and nothing was
		// created.
		construction.construction.fireChanged();
	}
    
    /**
     * Nearest default step not above i.
     */
    public static int sqrtBucket(int i) {
        return nearestStep(i, DEFAULT_STEPS);
    }
    
    /**
     * Returns the largest step not above i, or the first step if all are above.
     */
    public static int nearestStep(int i,int[] b) {
        // Walks while i is at least the current step; the stopping index is one past the largest
        // step not above i. With the default table, i=10 stops at index 4 and returns 8, i=20 runs
        // off the end and returns 18, and i=0 stops at index 0 and returns 1. An empty array
        // throws an index exception.
        int index = 0;
        while(index < b.length &&  i >= b[index] )
            index++;
        
        if( index == 0)
            return b[index];
        else
            return b[index-1];
    }
    	
    public int getModeId() {
    	return 128;
    }
	
}
