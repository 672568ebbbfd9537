/*
 * Holds a hand-drawn shape as a list of strokes, each a Vector of Point2D, built by startNewStroke
 * followed by addPoint calls. Every change to the points clears the set of aliases that already
 * have a renderer. The next createRenderer call then gives an alias a fresh EuclideanMScribble
 * pointing back at this shape. writeData turns the strokes into script lines, while
 * randomPointScribble and minDim serve evaluation.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2D;
import de.telnetec.ports.EuclideanMScribble;
import de.telnetec.ports.Renderable;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Represents an idea scribbled in by a user.
 */
public class ScribbledShape
{    
    ///////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////
    
    public Vector strokes = new Vector();
    private static Random rand = new Random();
        
    public boolean isGeometric = false;
    public PGFlat anchor1, anchor2;
    
    public void startNewStroke()
    {
        Vector stroke = new Vector();
        strokes.addElement(stroke);
        
        rendererHash.clear();
    }
    
    /**
     * Appends to the newest stroke, so startNewStroke must have run first; on an empty strokes
     * Vector, lastElement throws NoSuchElementException.
     */
    public void addPoint(Point2D pt)
    {
        ((Vector)strokes.lastElement()).addElement(pt);
        
        rendererHash.clear();
    }
    
    public Vector lastElement()
    {
        return (Vector)strokes.lastElement();
    }
    
    /**
     * Aliases that already received a renderer for the current points; createRenderer skips them
     * until a change clears the set.
     */
    private HashSet rendererHash = new HashSet();
    
    public void createRenderer(Renderable alias)
    {       
        if(!rendererHash.contains(alias))
        {
            EuclideanMScribble mrenderer = new EuclideanMScribble();
             
            mrenderer.setRenderType(alias.renderType());
            mrenderer.idea = this;
            mrenderer.alias = alias;
            alias.setRenderer(mrenderer);
            rendererHash.add(alias);
        }
    }
    
    public void convertToPolarCoordinates(double mx, double my, double radius)
    {
        rendererHash.clear();
        
        // Only the newest stroke is converted, in place: x becomes the distance from (mx, my) in
        // units of radius, and y becomes the angle atan2(dx, dy), measured from +y towards +x.
        // E.g. with centre (0,0) and radius 2, (0,2) becomes (1, 0) and (2,0) becomes (1, π/2).
        Vector stroke = (Vector)strokes.lastElement();
        for(int i=0; i<stroke.size(); i++)
        {
            Point2D p = (Point2D)stroke.elementAt(i);
            double dx = - (mx-p.getX());
            double dy = - (my-p.getY());

            double r = Math.sqrt(dx*dx+dy*dy)/radius;
            double w = Math.atan2(dx,dy);  
                        
            p.setLocation(r,w);
        }
    }
    
    public void writeData(PrintWriter out, PGElement el) {
        // Emits the script that rebuilds the strokes; coordinates are cast to float, so they keep
        // only float precision.
        out.println("  "+el+".setScribble();");
        for(int i=0; i < strokes.size(); i++)
        {
            out.println("   "+el+".newStroke();");

            Vector stroke = (Vector)strokes.elementAt(i);
            for(int j=0; j<stroke.size(); j++)
            {
                Point2D p = (Point2D)stroke.elementAt(j);
                out.println("    "+el+".addScribblePoint("+
                        ((float)p.getX())+","+((float)p.getY())+");");
            }

            // This sits inside the stroke loop, so the geometric marker is written once after each
            // stroke.
            if(isGeometric) {
               out.println("   "+el+".geometricScribble();");    
            }
        }
    }
    
    ///////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////
    // Methods for use with evaluation.
    ///////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////
        
    /**
     * Returns a random shape of one stroke: the origin followed by
     * 5 to 9 points placed in [-5,5)x[-5,5). These points are scaled by
     * factor 1/scale.
     */
    public static ScribbledShape randomPointScribble(double scale)
    {
        ScribbledShape scrs = new ScribbledShape();
        
        int num = rand.nextInt(5)+5;
        scrs.startNewStroke();
        scrs.addPoint(new Point2D(0,0));
        
        for(int i = 0; i<num; i++)
        {
               // nextInt(1000)/100 - 5 gives -5.00 to 4.99 in steps of 0.01; e.g. 250 gives -2.5,
               // which becomes -1.25 for scale 2.
               scrs.addPoint(new Point2D(
                   ( ((double)rand.nextInt(1000))/100 - 5),
                   ( ((double)rand.nextInt(1000))/100 - 5)
              ).div(scale));
        }
        
        return scrs;
    }

    /**
     * @return Length of shorter bounding box side.
     */
    public double minDim()
    {
        // The sentinels start inverted so the first point sets all four bounds.
        double minX = Integer.MAX_VALUE;
        double maxX = Integer.MIN_VALUE;
        double minY = Integer.MAX_VALUE;
        double maxY = Integer.MIN_VALUE;
        
        Iterator strokeIterator = strokes.iterator();
        while(strokeIterator.hasNext())
        {
             Vector stroke = (Vector) strokeIterator.next();
             Iterator pointIterator = stroke.iterator();
             while(pointIterator.hasNext())
             {
                 Point2D p = (Point2D) pointIterator.next();
                 minX = Math.min(p.getX(), minX);
                 minY = Math.min(p.getY(), minY);
                 maxX = Math.max(p.getX(), maxX);
                 maxY = Math.max(p.getY(), maxY);
            }
        }
        
        // Example: points (0,0) and (4,1) give dx 4 and dy 1, so the result is 1. With no points
        // the sentinels remain, and both differences are -4294967295.
        double dx = (maxX-minX);
        double dy = (maxY-minY);
        
        return Math.min(dx,dy);
    }
}
