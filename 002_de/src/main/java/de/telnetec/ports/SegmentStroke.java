/*
 * Pooled stroke for a plain segment. getOne takes an instance from this class's StrokeCache and
 * sets both end points, the throughInfinity flag and the LineStorage appearance. stroke forwards
 * them to Renderer.drawSegmentStroke, and returnToCache drops the appearance reference before
 * putting the instance back in the pool.
 */
package de.telnetec.ports;

import de.telnetec.api.LineStorage;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class SegmentStroke extends AbstractStroke {
    public static final int TYPE=603;
    public int getType(){
		return TYPE;
	}

    private Vec myStart=new Vec(0,0,0);
    private Vec myEnd=new Vec(0,0,0);

	private boolean throughInfinity;


    private LineStorage linestorage;

    private final static StrokeCache cache= new StrokeCache(
            new StrokeFactory(){
                public AbstractStroke create(){
                    return new SegmentStroke();}
            }
    );
    public void returnToCache(){
        linestorage=null;
        cache.add(this);
    }

    public void stroke(
            Graphics2D myGraphics,
            Renderer  myRenderer){
        myRenderer.drawSegmentStroke(
                myGraphics,
                myStart,
                myEnd,
				throughInfinity,
                linestorage);
    }

    public static SegmentStroke getOne(Vec pt1,Vec pt2, boolean throughInfinity, LineStorage linestorage){
        SegmentStroke ss=(SegmentStroke)cache.getOne();
        ss.setParams(pt1,pt2,throughInfinity, linestorage);
        return ss;
    }

    public void setParams(Vec pt1, Vec pt2, boolean throughInfinity, LineStorage linestorage){
        myStart.assign(pt1);
        myEnd.assign(pt2);
        this.linestorage=linestorage;
		this.throughInfinity = throughInfinity;
    }

    /**
     * The copy is taken from the pool as well, so it must be given back through returnToCache like
     * any other instance; it refers to the same LineStorage object as this stroke.
     */
    public AbstractStroke getCopy(){
        return getOne(myStart,myEnd, throughInfinity, linestorage);
    }
    /**
     * Throws ClassCastException if other is not a SegmentStroke.
     */
    public void assign(AbstractStroke other){
        SegmentStroke os=(SegmentStroke)other;
        setParams(os.myStart,os.myEnd, os.throughInfinity,os.linestorage);
    }
}
