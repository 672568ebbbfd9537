/*
 * Pooled, reusable stroke that draws the selection or highlight marking of a segment. getOne takes
 * an instance from a shared StrokeCache and assigns the two end points and flag into it. stroke
 * forwards them to Renderer.drawSegmentSelection, and returnToCache clears the Selection reference
 * before handing the instance back to the pool.
 */
package de.telnetec.ports;

import de.telnetec.api.Selection;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class SegmentSelectionStroke extends AbstractStroke {
  public static final int TYPE=702;
  private boolean throughInfinity;
	public int getType(){
		return TYPE;
	}


	/**
	 * These Vec objects belong to the stroke and survive pool cycles; setParams assigns into them
	 * instead of keeping the caller's vectors.
	 */
	private Vec myStart=new Vec(0,0,0);
	private Vec myEnd=new Vec(0,0,0);

	private Selection idea;

	private final static StrokeCache cache= new StrokeCache(
		new StrokeFactory(){
			public AbstractStroke create(){
				return new SegmentSelectionStroke();}
		}
	);
	public void returnToCache(){
		idea=null;
		cache.add(this);
	}

	public void stroke(
	         Graphics2D myGraphics,
	         Renderer  myRenderer){
         // With no Selection attached the segment is always drawn; with one attached it is drawn
         // only while selected or highlighted, otherwise stroke draws nothing.
         if ((idea == null) || (idea.isSelected()) || (idea.isHighlight())) {
		    myRenderer.drawSegmentSelection(
			 myStart,
			 myEnd,
			 myGraphics, throughInfinity);
         }
	}

	public static SegmentSelectionStroke getOne(Selection idea, Vec pt1,Vec pt2, boolean throughInfinity){
		SegmentSelectionStroke ss=(SegmentSelectionStroke)cache.getOne();
		ss.setParams(idea,pt1,pt2,throughInfinity);
		return ss;
	}

	public void setParams(Selection idea, Vec pt1, Vec pt2, boolean throughInfinity){
		myStart.assign(pt1);
		myEnd.assign(pt2);
		this.idea=idea;
		this.throughInfinity = throughInfinity;
	}


	public AbstractStroke getCopy(){
		return getOne(idea,myStart,myEnd, throughInfinity);
	}
	public void assign(AbstractStroke other){
		SegmentSelectionStroke os=(SegmentSelectionStroke)other;
		setParams(os.idea,os.myStart,os.myEnd, os.throughInfinity);
	}
}
