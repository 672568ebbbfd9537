/*
 * Pooled stroke for a segment given by start, end and a via point: getOne fills an instance from
 * the StrokeCache, and stroke passes the three points to the three-point drawSegmentStroke
 * overload of Renderer.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class SegmentViaStroke
	extends AbstractStroke
	{
	public static final int TYPE=23;
	public int getType(){
		return TYPE;
	}


	private Vec myStart=new Vec(0,0,0);
	private Vec myEnd=new Vec(0,0,0);
	private Vec myVia=new Vec(0,0,0);

	private final static StrokeCache cache=
		new StrokeCache(
			new StrokeFactory(){
				public AbstractStroke create(){
					return
						new SegmentViaStroke();
					}
			}
		);
	/**
	 * The stroke holds no object references besides its own Vec fields, so nothing is cleared
	 * before the instance goes back to the pool.
	 */
	public void returnToCache(){
		cache.add(this);
	}

	public void stroke(
	         Graphics2D myGraphics,
	         Renderer  myRenderer){
		      myRenderer.drawSegmentStroke(
		         myStart,
		         myEnd,
		         myVia,
		         myGraphics);
	}

	public static SegmentViaStroke getOne(Vec pt1,Vec pt2, Vec via){
		SegmentViaStroke ss=
			(SegmentViaStroke)cache.getOne();
		ss.setParams(pt1,pt2,via);
		return ss;
	}

	public void setParams(Vec pt1,Vec pt2, Vec via){
		myStart.assign(pt1);
		myEnd.assign(pt2);
		myVia.assign(via);
	}
	public AbstractStroke getCopy(){
		return getOne(myStart,myEnd,myVia);
	}
	public void assign(AbstractStroke other){
		SegmentViaStroke os=(SegmentViaStroke)other;
		setParams(os.myStart,os.myEnd,os.myVia);
	}
}
