/*
 * Converts between screen pixels and world coordinates for a view set by a pixel origin and a
 * scale, and can snap world points to a square or triangular grid. Screen to world divides the
 * offset from origin by scale and gives z = 1; projectOnto goes the other way. Zooming takes two
 * calls: beginZoom records scale and origin and clamps the factor, then animateZoom rebuilds the
 * view from that record for each t.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import app.export.ObjectWriter;
import app.export.PropertyReader;

import java.awt.Point;

public final class GridPort extends AbstractPort2 {
    
    public double scale = 25;
    public Point2D2 origin = new Point2D2(100,300);

    /**
     * lastOrigin and startScale are the record that animateZoom restarts from on every call, so
     * the setters keep them in step with the live values.
     */
    Point2D2 lastOrigin = new Point2D2(100,300);
    private double startScale = 25;

    double gridSpacing = .01d;
    
    // this makes the grid denser or coarser
    int deltaFactor = 0;

    /**
     * Row height of a triangular grid with unit spacing, which is the height of an equilateral
     * triangle.
     */
    private static double triangleRowFactor = Math.sqrt(.75);

    private Vec snapPoint = new Vec(0,0,0);

    private boolean snapEnabled;

    @Override
    public final void pointToWorld(Point p, Vec result) {
	screenToWorld(p.x, p.y, result);
    }

    @Override
    public final void screenToWorld(double x, double y, Vec result) {
	// Example: origin (100,300), scale 25 and screen (150,250) give world (2,-2,1).
	result.set((x-origin.xCoord)/scale,
		(y-origin.yCoord)/scale,1);
    }
    
    @Override
    public final void screenToGrid(double x, double y, Vec result) {
	result.set((x-origin.xCoord)/scale,
		(y-origin.yCoord)/scale,1);
	if (snapEnabled) {
	    snapToGrid(result);
	}
    }

    /**
     * Moves result to the nearest node only when its squared distance is below gridSpacing²/30,
     * about 0.18 spacings. Example with spacing 1: (2.1,3.05) snaps to (2,3) because 0.0125 <
     * 0.033, but (2.3,3) stays.
     */
    private void snapToGrid(Vec result) {
	if (squareGrid) {
	    snapPoint.set(Math.round(result.xRe / gridSpacing)*gridSpacing,
		    Math.round(result.yRe / gridSpacing)*gridSpacing,1);
	    double sx = snapPoint.xRe-result.xRe;
	    double sy = snapPoint.yRe-result.yRe;
	    if ((sx*sx+sy*sy) < (gridSpacing*gridSpacing)/30d)
		result.copyFrom(snapPoint);
	}
	else {
	    // Rows lie gridSpacing*sqrt(.75) apart, and odd rows are shifted by half a spacing, so x
	    // is rounded relative to that shift.
	    if (Math.abs(Math.round(result.yRe / (gridSpacing*triangleRowFactor)))%2 == 1) 
		snapPoint.set(
			gridSpacing/2d + Math.round((result.xRe-gridSpacing/2d) / gridSpacing)*gridSpacing,
			Math.round(result.yRe / (gridSpacing*triangleRowFactor))*gridSpacing*triangleRowFactor,1);
	    else
		snapPoint.set(Math.round(result.xRe / gridSpacing)*gridSpacing,
			Math.round(result.yRe / (gridSpacing*triangleRowFactor))*gridSpacing*triangleRowFactor,1);
	    double sx = snapPoint.xRe-result.xRe;
	    double sy = snapPoint.yRe-result.yRe;
	    if ((sx*sx+sy*sy) < (gridSpacing*gridSpacing)/30d)
		result.copyFrom(snapPoint);
	}
    }

    @Override
    public final void pointToGrid(Point p, Vec result) {
	result.set((p.x-origin.xCoord)/scale,
		(p.y-origin.yCoord)/scale,1);
	if (snapEnabled) {
	    snapToGrid(result);
	}
    }

    /**
     * For a complex z this takes the real parts of x/z and y/z, using the conjugate over |z|², and
     * then maps them to the screen.
     */
    @Override
    public final boolean projectOnto(Vec  element, Point2D2 p) {
	// not for ideal points
	if (element.zRe==0 && element.zIm==0)
	    return false;
	double x,y;
	// special case: real z coordinate
	if (element.zIm==0) {
	    x=element.xRe/element.zRe;
	    y=element.yRe/element.zRe;        
	} 
	else {
	    double quot = element.zRe*element.zRe+element.zIm*element.zIm;
	    x=(element.xRe*element.zRe+element.xIm*element.zIm)/quot;        
	    y=(element.yRe*element.zRe+element.yIm*element.zIm)/quot;
	}
	p.setCoordinates(
		x*scale+origin.xCoord,
		y*scale+origin.yCoord);
	return true;
    }
    
    public final void translate(double dx, double dy) {
        origin.xCoord+=dx;
        origin.yCoord+=dy;
    }

    public final void beginZoom(Point2D2 p, double factor) {
	startScale = scale;
	lastOrigin.setCoordinates(origin.xCoord,origin.yCoord);
	zoomCenter = p;
	// Keeps the final scale within [0.0001, 10000]. Example: startScale 25 with factor 1000 would
	// give 25000, so the factor becomes 400.
	if (factor*startScale < 0.0001d) 
	    factor=0.0001d/startScale;
	if (factor*startScale > 10000d)
	    factor=10000d/startScale;
	zoomFactor = factor;
    }
    
    private Point2D2 zoomCenter;
    private double zoomFactor;

    public final boolean canZoomIn() {
	return scale > 9990d ? false : true;
    }
    
    public final boolean canZoomOut() {
	return scale < 0.0001001d ? false : true;
    }


    public final boolean animateZoom(double t) {
	// Restoring the record first makes each call absolute in t rather than cumulative. At t=1,
	// scale is startScale*zoomFactor and origin is zoomFactor*(lastOrigin - zoomCenter). beginZoom
	// must run first.
	origin.setCoordinates(lastOrigin.xCoord,lastOrigin.yCoord);
	scale = startScale;
        
	origin.xCoord*= (1-t)+zoomFactor*t;
	origin.yCoord*= (1-t)+zoomFactor*t;
	origin.xCoord-=zoomCenter.xCoord*zoomFactor*t;
	origin.yCoord-=zoomCenter.yCoord*zoomFactor*t;
	scale*=(1-t)+zoomFactor*t;
        
	updateGridSpacing();
	return true;
    }

    public final void setView(double x,double y, double newScale) {

	scale = newScale;
	origin.setCoordinates(x,y);        
	startScale = newScale;
	lastOrigin.setCoordinates(x,y);

	updateGridSpacing();
    }

    public final void updateGridSpacing() {

	// ruler is the power of ten at or below 50/scale, and base then picks from the 1-2.5-5 ladder.
	// Example: scale 10 gives deltaScale 5 and ruler 1; since 5 > 4, base is 4 and the spacing is
	// 5.
	double deltaScale = 50/scale;
	double d = Math.floor(Math.log(deltaScale)/Math.log(10));
	double ruler = 1;
	double[] spacing = new double[] 
	                               {.25, .5, 1, 2.5, 5, 10, 25, 50};

	int base = 2;

	// stop too coarse or fine grids
	if (deltaFactor < -2) deltaFactor = -2;
	if (deltaFactor > 2) deltaFactor = 2;

	while (d<0){
	    d++;
	    ruler/=10;
	}
	while (d>0){
	    d--;
	    ruler*=10;
	}

	if (deltaScale > ruler*10*.8) 
	    base = 5;
	else if (deltaScale > ruler*5*.8) 
	    base = 4;
	else if (deltaScale > ruler*2.5*.8) 
	    base = 3;

	// With base in 2..5 and deltaFactor clamped to [-2,2], the index stays in 0..7. A positive
	// deltaFactor chooses a denser spacing.
	gridSpacing = ruler*spacing[base-deltaFactor];
    }
    

    @Override
    public final void loadState(PropertyReader reader){
        // A missing or unparsable property is caught and only reported. If only deltafactor fails,
        // the view from setView is already in place.
        try {

    	    System.err.println("a = "+reader);

    	    String sb = reader.getProperty("originx");
    	    System.err.println("originx = "+sb);
    	    String sd = reader.getProperty("originy");
    	    System.err.println("originy = "+sd);
    	    String ss =  reader.getProperty("scale");
    	    System.err.println("scale = "+ss);

	    setView(new Double(sb).doubleValue(),
		    new Double(sd).doubleValue(),
		    new Double(ss).doubleValue());

	    deltaFactor = new Integer(reader.getProperty("deltafactor")).intValue();
	    updateGridSpacing();
	} catch(Exception e){
	    System.err.println("exc = "+e);
	    System.err.println("Error in HTML: check scale, deltafactor and origin");
	}
	
    }


    @Override
    public final void saveState(ObjectWriter writer) {
	
	
	writer.writeDoubleProperty("Scale", scale);
	writer.writeDoubleProperty("OriginY", origin.yCoord);
	writer.writeDoubleProperty("OriginX", origin.xCoord);

    }

    public final void setSnapEnabled(boolean state) {
	snapEnabled = state;
    }

    private boolean squareGrid = true;

    public final void setSquareGrid(boolean state) {
	squareGrid = state;
    }

    public final void setScale(double value) {
        scale = value;
        startScale = scale;
    }
    
    public final void setOriginY(double value) {
        // Truncates to a whole pixel and updates the zoom record so that a later animateZoom
        // starts from this value.
        origin.yCoord = (int)(value);
        lastOrigin.yCoord = origin.yCoord;
        updateGridSpacing();
    }

    public final void setOriginX(double value) {
        origin.xCoord = (int)(value);
        lastOrigin.xCoord = origin.xCoord;
    }
}
