/*
 * An interactive construction mode that reflects one element in another. The first selected
 * element is the mirror, which may be a point, a line or a circle or conic, and the second
 * selected element is the object that gets reflected. Mouse presses, drags and releases find the
 * elements under the pointer through the shared hotlist and change the construction's selection,
 * and every path ends in tryToDefine, which reads the selection back. With two elements selected,
 * tryToDefine inserts a chain of algorithms through the dispatcher, each fed by earlier outputs,
 * and the final element takes the reflected object's appearance. The object is then deselected
 * while the mirror stays selected, so more objects can be reflected in it, and the field second
 * keeps the last object so one drag does not reflect it twice.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.ConicBy5;
import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PolarLine;
import de.telnetec.algorithms.PolarPoint;
import de.telnetec.algorithms.RandomLine;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class DefineReflection extends Mode{
   
   /**
    * Taken from the dispatcher in select. The mouse handlers fill it through findHot with the
    * elements under the pointer before changing the selection, so select must have run before any
    * mouse event reaches this mode.
    */
   protected Hotlist  hl;
   /**
    * first is the mirror, recorded when exactly one element is selected. second is the object
    * being reflected, and after a reflection it stays as the object just reflected, which
    * defineUnlessReflectedAgain checks against.
    */
   PGElement second, first;
   /**
    * Suffix added to getKey() to look up the hint text. tryToDefine resets it to the startup
    * suffix and then replaces it according to the mirror's type.
    */
   String message="_Startup";
   /**
    * Set only by the branch of tryToDefine that inserts the final element, and cleared again right
    * after its appearance is set, so it is null between calls.
    */
   private PGElement result;
   
   /**
    * Starts the mode with an empty selection, so the next element picked becomes the mirror, then
    * repaints and shows the startup hint.
    */
   @Override
   public void select(){
      super.select();
      dispatcher.construction.clearSelection();
      hl = dispatcher.hotlist;
	  dispatcher.repaint();
      message="_Startup";
      dispatcher.message(Intl.getModemessage(getKey()+message));
   }      
 
   /**
    * Lets selection changes made outside this mode's mouse handlers update first and second, and
    * insert a reflection, in the same way as a click.
    */
   public void selectionChanged(){
      tryToDefine();
   }   
   
   @Override
   public void mousePressed(MouseEvent e, Vec p, ViewPort s) {
      // A new gesture has reflected nothing yet, so mouseDragged refuses no object.
      second = null;
   }

   /**
    * A click toggles the selection of what lies under the pointer. Clicking the only selected
    * mirror again empties the selection, and tryToDefine then forgets both first and second.
    */
   @Override
   public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
      s.findHot(hl, e.getX(), e.getY());
      dispatcher.construction.toggleSelection(hl);
      defineUnlessReflectedAgain();
  }
 
   /**
    * Dragging selects every element passed over, or deselects it while Shift is held, and tries a
    * reflection after each move event, so several objects can be reflected in one mirror within a
    * single stroke.
    */
   @Override
   public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
      boolean sel;
      s.findHot(hl, e.getX(), e.getY());
      // Shift-drag deselects instead of selecting, which also lets the user drop the mirror
      // without clicking.
      sel = !e.isShiftDown();
      dispatcher.construction.setSelected(hl,sel);
      defineUnlessReflectedAgain();
   }

   /**
    * The object just reflected, passed over again or released on in the same drag, stays
    * unselected and is not reflected again.
    */
   private void defineUnlessReflectedAgain() {
      PGSet cur = dispatcher.construction.pgelements.getSelectionAsSet();
      // Example: mirror M is selected and line L was reflected earlier in this drag, so second is
      // L and L is already deselected. Passing over L again reselects it, the set becomes {M, L}
      // of size 2, and L is deselected at once rather than getting a second image.
      if (cur.size()==2 && second != null && (cur.elementAt(0)==second || cur.elementAt(1)==second)) {
         dispatcher.construction.setSelected(second,false);
         return;
      }
      tryToDefine();
   }
 
   /**
    * Acts on the size of the current selection. Size 0 clears both roles, size 1 records the
    * mirror, and size 2 picks the object and inserts the construction for the (mirror, object)
    * type pair; larger selections only refresh the hint. Each branch passes false to insertAlg for
    * its helpers and true only for its final element.
    */
   protected void tryToDefine(){
      PGSet p = dispatcher.construction.pgelements.getSelectionAsSet();
      // An empty selection forgets the mirror, so the next element picked starts a new mirror.
      if (p.size()==0){
         first=null;
         second=null;
      }
      // The single selected element becomes the mirror; after each reflection the selection is
      // back at this size with the mirror still in it.
      if (p.size()==1){
         first = p.elementAt(0);
      }
      if (p.size()==2){
         PGElement neu =p.elementAt(1);
         // Whichever selected element is not the current mirror becomes second. If first was never
         // set, for example when the selection jumped from zero straight to two elements, no type
         // branch below matches, nothing is inserted and second is just deselected.
         if (neu == first) // keep the earlier selected element as first
            second =p.elementAt(0);
         else
            second =neu;
			// Point mirror, line object: the foot of the perpendicular from the point is carried
			// through the point to the other side, and the image is the line through that carried
			// foot at right angles to the perpendicular, which makes it parallel to the original
			// line.
			if (first instanceof PGPoint && second instanceof PGLine) {
						                Algorithm alg = new Orthogonal(); //point and line -> point reflection.
						                PGElement p1[] = { second, first };
						                PGElement perp = dispatcher.insertAlg(alg, p1, false);
                                   
						                Algorithm alg1 = new Meet(); // get the foot of the perpendicular.
						                PGElement p2[] = { second, perp };
						                PGElement meet = dispatcher.insertAlg(alg1, p2, false);
		
						                Algorithm alg2 = new CircleMP(); // make a circle around the point through the foot.
						                PGElement p3[] = { first, meet };
						                PGElement circle = dispatcher.insertAlg(alg2, p3, false);
						
						                // Example: point (0,2) and line y=0 give the perpendicular
						                // x=0 and the foot (0,0); the circle around (0,2) of
						                // radius 2 meets x=0 again at (0,4), and the line through
						                // (0,4) perpendicular to x=0 is y=4.
						                Algorithm alg3 = new OtherIntersectionCL(); // find the second intersection of circle and perp.
						                PGElement p4[] = { circle, perp, meet };
						                PGElement out = dispatcher.insertAlg(alg3, p4, false);
						
						                Algorithm alg4 = new Orthogonal(); // now mirror by taking the perpendicular through *that* point.
						                PGElement p5[] = { perp, out };
						
						                result = dispatcher.insertAlg(alg4, p5, true);	   
						   // Called once per branch, after all insertions of that branch.
						   dispatcher.undoManager.finishAdd(null);
			}
			else if (first instanceof PGLine && second instanceof PGPoint) {
				Algorithm alg = new Orthogonal(); // get perpendicular.
				PGElement p1[] = { first, second };
				PGElement perp = dispatcher.insertAlg(alg, p1, false);

				Algorithm alg1 = new Meet(); // get the foot of the pependicular.
				PGElement p2[] = { first, perp };
				PGElement meet = dispatcher.insertAlg(alg1, p2, false);

				Algorithm alg2 = new CircleMP(); // make a circle with center on the foot through the point.
				PGElement p3[] = { meet, second };
				PGElement circle = dispatcher.insertAlg(alg2, p3, false);

				Algorithm alg3 = new OtherIntersectionCL(); // find the second intersection of circle and perp.
				// The object point itself is the known intersection, so the other intersection
				// lies on the far side of the foot.
				PGElement p4[] = { circle, perp, second };
				result = dispatcher.insertAlg(alg3, p4, true);
					dispatcher.undoManager.finishAdd(null);
			} else if (first instanceof PGPoint && second instanceof PGPoint) {
				Algorithm alg = new Join(); // get join of points
				PGElement p1[] = { first, second };
				PGElement join = dispatcher.insertAlg(alg, p1, false);

				Algorithm alg2 = new CircleMP(); //circle around the first point through the second
				PGElement p3[] = { first, second };
				PGElement circle = dispatcher.insertAlg(alg2, p3, false);

				Algorithm alg3 = new OtherIntersectionCL();
				PGElement p4[] = { circle, join, second };
				result = dispatcher.insertAlg(alg3, p4, true);
					dispatcher.undoManager.finishAdd(null);

			} 
			
			
			else 
				if (first instanceof PGLine && second instanceof PGLine) {
					// Line mirror, line object: one point of the object line, picked through a
					// random helper line, is reflected in the mirror. The image line joins that
					// point with the crossing point of the two lines, which lies on the mirror and
					// so stays fixed.
					Algorithm alg = new Meet();	    //intersect
				    PGElement p1[] = { first, second };
				    PGElement meet = dispatcher.insertAlg(alg, p1, false);

				    Algorithm alg1 = new RandomLine(); //random helper line
				    PGElement p0[] = {};
				    PGElement help = dispatcher.insertAlg(alg1, p0, false);
				    
				    Algorithm alg1a = new Meet();	    //get that pointon line2
				    PGElement p1a[] = { help, second  };
				    PGElement meet2 = dispatcher.insertAlg(alg1a, p1a, false);
				    
					// Example: mirror y=0 and object y=x; if the helper meets y=x at (2,2), the
					// foot on y=0 is (2,0), the circle around it of radius 2 meets x=2 again at
					// (2,-2), and joining that with (0,0) gives y=-x.
					Algorithm alg2 = new Orthogonal();	//get perp from point on line 2
				    PGElement p2[] = { first, meet2 };
				    PGElement perp = dispatcher.insertAlg(alg2, p2, false);
				
				
					Algorithm alg3 = new Meet(); //get intersection with line1
				    PGElement p3[] = { first, perp };
				    PGElement meet3 = dispatcher.insertAlg(alg3, p3, false);
				
					Algorithm alg4 = new CircleMP(); //use that for a circle center
				    PGElement p4[] = { meet3,  meet2 };
				    PGElement circle = dispatcher.insertAlg(alg4, p4, false);
				
									//meet circle with perpendicular on the second line
					Algorithm alg5 = new OtherIntersectionCL();  
			        PGElement p5[] = { circle, perp, meet2 };
			        PGElement out = dispatcher.insertAlg(alg5, p5, false);
			
					Algorithm alg6 = new Join();				//joint this second line with the meetpoint.
			      	PGElement p6[] = { meet, out };
			      	result = dispatcher.insertAlg(alg6, p6, true);
					// meet, the crossing point of the two lines, is not in this list, so only the
					// helpers have their coordinates suppressed.
					suppressCoords(new PGElement[] {help, meet2, perp, meet3, circle, out});
					dispatcher.undoManager.finishAdd(null);

				}else if (first instanceof PGPoint && second instanceof PGConic){
					// Point mirror, conic object, in three sub-cases. A circle in Euclidean
					// geometry, or a hyperbolic or elliptic circle in its own geometry, is mapped
					// by reflecting its centre. Any other conic is mapped by reflecting five of
					// its points.
					if ((((PGConic)second).isCircle) && 
						(dispatcher.construction.getGeometry()==Geometry.euclidean)) {
						Algorithm alg4 = new Center();	    //center
				        PGElement p14[] = { second };
				        PGElement center = dispatcher.insertAlg(alg4, p14, false);
						
						Algorithm alg = new RandomLine();	    //random helper line
				        PGElement p1[] = { };
				        PGElement help = dispatcher.insertAlg(alg, p1, false);	
					    
					    // po is intersection 0 of the circle with the random line, a point on the
					    // circle that together with the centre gives the radius.
					    Algorithm alg6 = new IntersectionConicLine(); //point on that.
						PGElement input[] = { second , help };
						PGElement po = dispatcher.insertAlg(alg6, input, 0, false);

					    Algorithm alg2 = new Join();	//join point and center
				        PGElement p6[] = { first, center };
				        PGElement jc = dispatcher.insertAlg(alg2, p6, false);
					
						Algorithm alg5 = new CircleMP();  //circle through it
				        PGElement p5[] = { first, center };
				        PGElement circ = dispatcher.insertAlg(alg5, p5, false);
				
	        			// q is the centre reflected through first: the circle around first through
	        			// the centre meets their join again at the opposite point.
	        			Algorithm alg10 = new OtherIntersectionCL();  
			        	PGElement p10[] = { circ, jc, center };
			        	PGElement q = dispatcher.insertAlg(alg10, p10, false);
					
						Algorithm alg11x = new Compass();
						p10 = new PGElement[]{center, po, q };
						// Compass gets the original centre, a point on the original circle and the
						// reflected centre q. A point reflection keeps the radius, so only the
						// centre moves.
						result = dispatcher.insertAlg(alg11x,p10,true);
					
						suppressCoords(new PGElement[] {help, po});
					}
					
					else if ((((PGConic)second).isHCircle && 
						      (dispatcher.construction.getGeometry()==Geometry.hyperbolic))
						       |
						       (((PGConic)second).isECircle && 
							    (dispatcher.construction.getGeometry()==Geometry.elliptic))
						       ) {
												
						// Hyperbolic or elliptic circle: the centre is built here rather than
						// taken from Center. At a point of the circle its polar is the tangent,
						// and the line through that point orthogonal to the tangent passes through
						// the centre, so two such normals meet at the centre.
						Algorithm alg1 = new RandomLine();	    //random helper line
				        PGElement p1[] = { };
				        PGElement help = dispatcher.insertAlg(alg1, p1, false);	
					    
					    Algorithm alg6 = new IntersectionConicLine(); //point on that.
						PGElement input[] = { second , help };
						PGElement po1 = dispatcher.insertAlg(alg6, input, 0, false);

						Algorithm alg76 = new IntersectionConicLine(); //point on that.
						PGElement input6[] = { second , help };
						// po2 is intersection 1 of the same helper line, so it differs from po1.
						// It is hidden and serves only for the second normal.
						PGElement po2 = dispatcher.insertAlg(alg76, input6, 1, false);
						po2.getAppearance().setVisibility(0);

						Algorithm alg7 = new PolarPoint(); //polar of po1
						PGElement input7[] = { po1 , second };
						PGElement li1 = dispatcher.insertAlg(alg7, input7, 0, false);
	

						Algorithm alg9 = new PolarPoint(); //polar of po2
						PGElement input9[] = { po2 , second };
						PGElement li2 = dispatcher.insertAlg(alg9, input9, 0, false);
						
						Algorithm alg10 = new Orthogonal();
						PGElement input10[] = { li1 , po1};			//orthogonal po li
						PGElement perp1 = dispatcher.insertAlg(alg10, input10, 0, false);
    
						Algorithm alg11 = new Orthogonal();
						PGElement input11[] = { li2 , po2 };		//orthogonal po li
						PGElement perp2 = dispatcher.insertAlg(alg11, input11, 0, false);
    
						Algorithm algj = new Meet(); // meet the two (center)
					    PGElement p2[] = { perp1, perp2 };
						// This meet of the two normals is the centre. From here on the steps
						// repeat the Euclidean sub-case with meet in place of center.
						PGElement meet = dispatcher.insertAlg(algj, p2, false);

						Algorithm algm = new Join(); //join the point to the center
						PGElement p6[] = { first, meet };
						PGElement join = dispatcher.insertAlg(algm, p6, false);
						
						Algorithm algu = new CircleMP(); // and make a circle
						PGElement p5[] = { first, meet };
						PGElement circle = dispatcher.insertAlg(algu, p5, false);	

						Algorithm algmeet = new OtherIntersectionCL(); //second intersection
				        PGElement p10[] = { circle, join, meet };
				        PGElement q = dispatcher.insertAlg(algmeet, p10, false);						
						
						Algorithm algCompass = new Compass();
						p10 = new PGElement[]{meet, po1, q};
						result = dispatcher.insertAlg(algCompass,p10,true);
					
						suppressCoords(new PGElement[] {help, po1, po2, li1, li2, perp1, perp2});
					
					}					
					else {								//no special case.
						// Any other conic: five points on it come from three random lines, namely
						// both intersections with the first two lines (a, b and c, d) and one with
						// the third (f). Each point is reflected through first by the
						// join-and-circle step of the two-point case. A point reflection maps a
						// conic onto a conic, and five points fix it, so ConicBy5 gives the image.
						PGElement p10[];
						Algorithm alg1 = new RandomLine();	    //random helper line
				        PGElement p1[] = { };
				        PGElement help1 = dispatcher.insertAlg(alg1, p1, false);
				        
						Algorithm alg1a = new RandomLine();	    //random helper line
				        PGElement p2[] = { };
				        PGElement help2 = dispatcher.insertAlg(alg1a, p2, false);

						Algorithm alg1b = new RandomLine();	    //random helper line
				        PGElement p3[] = { };
				        PGElement help3 = dispatcher.insertAlg(alg1b, p3, false);	
					    
						Algorithm alg2 = new IntersectionConicLine(); 
						PGElement input2[] = { second , help1 };
						PGElement a = dispatcher.insertAlg(alg2, input2, 0, false);
    
						Algorithm alg3 = new OtherIntersectionCL(); //second intersection
				        PGElement p4[] = { second, help1 , a };
				        PGElement b = dispatcher.insertAlg(alg3, p4, false);
						// b and d are hidden, while a, c and f keep their visibility, though all
						// five have their coordinates suppressed at the end.
						b.getAppearance().setVisibility(0);

						Algorithm alg2a = new IntersectionConicLine(); 
						PGElement input2a[] = { second , help2 };
						PGElement c = dispatcher.insertAlg(alg2a, input2a, 0, false);
    
						Algorithm alg3a = new OtherIntersectionCL(); //second intersection
				        PGElement p4a[] = { second, help2 , c };
				        PGElement d = dispatcher.insertAlg(alg3a, p4a, false);
						d.getAppearance().setVisibility(0);

						Algorithm alg2b = new IntersectionConicLine(); 
						PGElement input2b[] = { second , help3 };
						PGElement f = dispatcher.insertAlg(alg2b, input2b, 0, false);
   
						Algorithm algj = new Join(); //join
				        PGElement p5[] = { first,  a };
				        PGElement jc = dispatcher.insertAlg(algj, p5, false);	
						
						Algorithm algu = new CircleMP(); // and make a circle
						PGElement p6[] = { first, a };
						PGElement circle = dispatcher.insertAlg(algu, p6, false);	

						Algorithm algmeet = new OtherIntersectionCL(); //second intersection
				        p10 = new PGElement[]{ circle, jc, a };
				        // J is a reflected through first; J2 to J5 below repeat the same three
				        // steps for b, c, d and f.
				        PGElement J = dispatcher.insertAlg(algmeet, p10, false);	
						// reflect the other four conic points the same way
					
						Algorithm algj2 = new Join(); //join
				        p10 = new PGElement[]{ first, b };
				        PGElement jc2 = dispatcher.insertAlg(algj2, p10, false);	
						
						Algorithm algu2 = new CircleMP(); // and make a circle
						p10 = new PGElement[]{ first, b };
						PGElement circle2 = dispatcher.insertAlg(algu2, p10, false);	

						Algorithm algmeet2 = new OtherIntersectionCL(); //second intersection
				        p10 = new PGElement[]{ circle2, jc2, b };
				        PGElement J2 = dispatcher.insertAlg(algmeet2, p10, false);	

						Algorithm algj3 = new Join(); //join
				        p10 = new PGElement[]{ first, c };
				        PGElement jc3 = dispatcher.insertAlg(algj3, p10, false);	
						
						Algorithm algu3 = new CircleMP(); // and make a circle
						p10 = new PGElement[]{ first, c };
						PGElement circle3 = dispatcher.insertAlg(algu3, p10, false);	

						Algorithm algmeet3 = new OtherIntersectionCL(); //second intersection
				        p10 = new PGElement[]{ circle3, jc3, c };
				        PGElement J3 = dispatcher.insertAlg(algmeet3, p10, false);	

						Algorithm algj4 = new Join(); //join
				        p10 = new PGElement[]{ first, d };
				        PGElement jc4 = dispatcher.insertAlg(algj4, p10, false);	
						
						Algorithm algu4 = new CircleMP(); // and make a circle
						p10 = new PGElement[]{ first, d };
						PGElement circle4 = dispatcher.insertAlg(algu4, p10, false);	

						Algorithm algmeet4 = new OtherIntersectionCL(); //second intersection
				        p10 = new PGElement[]{ circle4, jc4, d };
				        PGElement J4 = dispatcher.insertAlg(algmeet4, p10, false);	

						Algorithm algj5 = new Join(); //join
				        p10 = new PGElement[]{ first, f };
				        PGElement jc5 = dispatcher.insertAlg(algj5, p10, false);	
						
						Algorithm algu5 = new CircleMP(); // and make a circle
						p10 = new PGElement[]{ first, f };
						PGElement circle5 = dispatcher.insertAlg(algu5, p10, false);	

						Algorithm algmeet5 = new OtherIntersectionCL(); //second intersection
				        p10 = new PGElement[]{ circle5, jc5, f };
				        PGElement J5 = dispatcher.insertAlg(algmeet5, p10, false);	
			
				        Algorithm alg_final = new ConicBy5(); //conic through the five reflected points.
				        p10 = new PGElement[]{ J, J2, J3, J4, J5 };
				        result = dispatcher.insertAlg(alg_final, p10, true);
	
						suppressCoords(new PGElement[] {help1, help2, help3, a, b, c, d, f, jc, jc2, jc3, jc4, jc5, circle, circle2, circle3, circle4, circle5, J, J2, J3, J4, J5});
					}
					// Reached after whichever of the three sub-cases ran, so it is called once for
					// this pair of types.
					dispatcher.undoManager.finishAdd(null);
	
				}else if (first instanceof PGLine && second instanceof PGConic){
					// Line mirror, conic object, with the same three sub-cases as the point
					// mirror. Here each point, or centre, is reflected across the line by a
					// perpendicular, its foot and a circle around the foot.
					if ((((PGConic)second).isCircle) && (dispatcher.construction.getGeometry()==Geometry.euclidean)) {
						Algorithm alg4 = new Center();	    //center
				        PGElement p14[] = { second };
				        PGElement center = dispatcher.insertAlg(alg4, p14, false);
					    
						Algorithm alg1 = new RandomLine();	    //random helper line
				        PGElement p1[] = { };
				        PGElement help = dispatcher.insertAlg(alg1, p1, false);	
					    
						Algorithm alg6 = new IntersectionConicLine(); //point on that.
						PGElement input[] = { second , help };
						PGElement po = dispatcher.insertAlg(alg6, input, 0, false);
									    	
					    // jc is the perpendicular from the centre to the mirror and meet is its
					    // foot. Example: mirror x=5 and centre (1,0) give the foot (5,0); the
					    // circle around the foot of radius 4 meets jc again at q=(9,0).
					    Algorithm alg2 = new Orthogonal(); // orthogonal on center take
				        PGElement p5[] = { first , center };
				        PGElement jc = dispatcher.insertAlg(alg2, p5, false);	
						
						Algorithm algmeet3 = new Meet();
					    PGElement p15[] = { first, jc };
					    PGElement meet = dispatcher.insertAlg(algmeet3, p15, false);

						Algorithm align = new CircleMP(); // circle center on that
						PGElement p10[] = { meet, center };
						PGElement circ = dispatcher.insertAlg(align, p10, false);
        					    
	        			Algorithm alg10 = new OtherIntersectionCL();  
			        	PGElement p11[] = { circ, jc, center };
			        	PGElement q = dispatcher.insertAlg(alg10, p11, false);
					
						// A line reflection also keeps the radius, so Compass again needs only the
						// old centre, a point on the circle and the new centre.
						Algorithm alg11x = new Compass();
						p10 = new PGElement[]{center, po, q };
						result = dispatcher.insertAlg(alg11x,p10,true);
						suppressCoords(new PGElement[] {help, po});
					}
						
					else if ((((PGConic)second).isHCircle && 
						      (dispatcher.construction.getGeometry()==Geometry.hyperbolic))
						       |
						       (((PGConic)second).isECircle && 
							    (dispatcher.construction.getGeometry()==Geometry.elliptic))
						       ) {
						// The centre is found from the normals at po1 and po2 as in the
						// point-mirror branch, then reflected in the line as in the Euclidean
						// sub-case.
						Algorithm alg1 = new RandomLine();	    //random helper line
				        PGElement p1[] = { };
				        PGElement help = dispatcher.insertAlg(alg1, p1, false);	
					    
					    Algorithm alg6 = new IntersectionConicLine(); //point on that.
						PGElement input[] = { second , help };
						PGElement po1 = dispatcher.insertAlg(alg6, input, 0, false);

						Algorithm alg7 = new IntersectionConicLine(); //point on that.
						PGElement input6[] = { second , help };
						PGElement po2 = dispatcher.insertAlg(alg7, input6, 1, false);
						po2.getAppearance().setVisibility(0);

						Algorithm alg8 = new PolarPoint(); //polar of po1
						PGElement input7[] = { po1 , second };
						PGElement li1 = dispatcher.insertAlg(alg8, input7, 0, false);
	
						Algorithm alg9 = new PolarPoint(); //polar of po2
						PGElement input9[] = { po2 , second };
						PGElement li2 = dispatcher.insertAlg(alg9, input9, 0, false);
						
						Algorithm alg10 = new Orthogonal();
						PGElement input10[] = { li1 , po1};			//orthogonal po li
						PGElement perp1 = dispatcher.insertAlg(alg10, input10, 0, false);
    
						Algorithm alg11 = new Orthogonal();
						PGElement input11[] = { li2 , po2 };		//orthogonal po li
						PGElement perp2 = dispatcher.insertAlg(alg11, input11, 0, false);
    
						Algorithm algj = new Meet(); // meet the two (center)
					    PGElement p2[] = { perp1, perp2 };
						PGElement center = dispatcher.insertAlg(algj, p2, false);

						Algorithm alg2 = new Orthogonal(); // orthogonal on center take
				        PGElement p5[] = { first , center };
				        PGElement jc = dispatcher.insertAlg(alg2, p5, false);	
						
						Algorithm algmeet3 = new Meet();
					    PGElement p15[] = { first, jc };
					    PGElement meet= dispatcher.insertAlg(algmeet3, p15, false);

						Algorithm align = new CircleMP(); // circle center on that
						PGElement p10[] = { meet, center };
						PGElement circ = dispatcher.insertAlg(align, p10, false);
        					    
	        			Algorithm alg10x = new OtherIntersectionCL();  
			        	PGElement p11[] = { circ, jc, center };
			        	PGElement q = dispatcher.insertAlg(alg10x, p11, false);
					
						Algorithm alg11x = new Compass();
						p10 = new PGElement[]{center, po1, q };
						result = dispatcher.insertAlg(alg11x,p10,true);
						suppressCoords(new PGElement[] {help, po1, po2, li1, li2, perp1, perp2});
					}


					
					else {								//no special case.
						// Any other conic: the same five points a, b, c, d, f as in the
						// point-mirror branch. Each is reflected in the line by a perpendicular,
						// its foot jh and the circle around jh, and ConicBy5 passes a conic
						// through the five images.
						Algorithm alg1 = new RandomLine();	    //random helper line
				        PGElement pts[] = { };
				        PGElement help1 = dispatcher.insertAlg(alg1, pts, false);
				        
						Algorithm alg1a = new RandomLine();	    //random helper line
				        PGElement p2[] = { };
				        PGElement help2 = dispatcher.insertAlg(alg1a, p2, false);

						Algorithm alg1b = new RandomLine();	    //random helper line
				        PGElement p3[] = { };
				        PGElement help3 = dispatcher.insertAlg(alg1b, p3, false);	
					    
						Algorithm alg2 = new IntersectionConicLine(); 
						PGElement input2[] = { second , help1 };
						PGElement a = dispatcher.insertAlg(alg2, input2, 0, false);
    
						Algorithm alg3 = new OtherIntersectionCL(); //second intersection
				        PGElement p4[] = { second, help1 , a };
				        PGElement b = dispatcher.insertAlg(alg3, p4, false);
						b.getAppearance().setVisibility(0);

						Algorithm alg2a = new IntersectionConicLine(); 
						PGElement input2a[] = { second , help2 };
						PGElement c = dispatcher.insertAlg(alg2a, input2a, 0, false);
    
						Algorithm alg3a = new OtherIntersectionCL(); //second intersection
				        PGElement p4a[] = { second, help2 , c };
				        PGElement d = dispatcher.insertAlg(alg3a, p4a, false);
						d.getAppearance().setVisibility(0);

						Algorithm alg2b = new IntersectionConicLine(); 
						PGElement input2b[] = { second , help3 };
						PGElement f = dispatcher.insertAlg(alg2b, input2b, 0, false);
   
						Algorithm alg_ortho = new Orthogonal();
						// pts, first used as the empty input of the helper line, is reassigned for
						// the perpendicular and foot steps of each point.
						pts = new PGElement[]{first, a};
						PGElement jc = dispatcher.insertAlg(alg_ortho, pts, false);	
					
						Algorithm alg_ortho2 = new Meet();
						pts = new PGElement[]{first,jc};
						PGElement jh = dispatcher.insertAlg(alg_ortho2, pts , false);

						Algorithm align = new CircleMP(); // circle center on that
						PGElement p10[] = { jh, a };
						PGElement circ = dispatcher.insertAlg(align, p10, false);

						Algorithm algmeet2 = new OtherIntersectionCL(); //second intersection
				        p10 = new PGElement[]{ circ, jc, a };
				        PGElement J = dispatcher.insertAlg(algmeet2, p10, false);
	
					
						Algorithm alg_ortho3 = new Orthogonal(); //second point.
						pts = new PGElement[]{first, b};
						PGElement jc2 = dispatcher.insertAlg(alg_ortho3, pts, false);	
					
						Algorithm alg_ortho4 = new Meet();
						pts = new PGElement[]{first,jc2};
						PGElement jh2 = dispatcher.insertAlg(alg_ortho4, pts, false);

						Algorithm align2 = new CircleMP(); // circle center on that
						p10 = new PGElement[]{ jh2, b };
						PGElement circ2 = dispatcher.insertAlg(align2, p10, false);	

						Algorithm algmeet3 = new OtherIntersectionCL(); //second intersection
				        p10 = new PGElement[]{ circ2, jc2, b };
				        PGElement J2 = dispatcher.insertAlg(algmeet3, p10, false);
								
					
						Algorithm alg_ortho5 = new Orthogonal(); //third point.
						pts = new PGElement[]{first, c};
						PGElement jc3 = dispatcher.insertAlg(alg_ortho5, pts, false);	
					
						Algorithm alg_ortho6 = new Meet();
						pts = new PGElement[]{first,jc3};
						PGElement jh3 = dispatcher.insertAlg(alg_ortho6, pts, false);

						Algorithm align3 = new CircleMP(); // circle center on that
						p10 = new PGElement[]{ jh3, c };
						PGElement circ3 = dispatcher.insertAlg(align3, p10, false);	

						Algorithm algmeet4 = new OtherIntersectionCL(); //second intersection
				        p10 = new PGElement[]{ circ3, jc3, c };
				        PGElement J3 = dispatcher.insertAlg(algmeet4, p10, false);
											
						Algorithm alg_ortho7 = new Orthogonal(); //fourth point.
						pts = new PGElement[]{first, d};
						PGElement jc4 = dispatcher.insertAlg(alg_ortho7, pts, false);	
					
						Algorithm alg_ortho8 = new Meet();
						pts = new PGElement[]{first,jc4};
						PGElement jh4 = dispatcher.insertAlg(alg_ortho8, pts, false);

						Algorithm align4 = new CircleMP(); // circle center on that
						p10 = new PGElement[]{ jh4, d };
						PGElement circ4 = dispatcher.insertAlg(align4, p10, false);	

						Algorithm algmeet5 = new OtherIntersectionCL(); //second intersection
				        p10 = new PGElement[]{ circ4, jc4, d };
				        PGElement J4 = dispatcher.insertAlg(algmeet5, p10, false);
							
						Algorithm alg_ortho9 = new Orthogonal(); //fifth point.
						pts = new PGElement[]{first, f};
						PGElement jc5 = dispatcher.insertAlg(alg_ortho9, pts, false);	
					
						Algorithm alg_ortho10 = new Meet();
						pts = new PGElement[]{first,jc5};
						PGElement jh5 = dispatcher.insertAlg(alg_ortho10, pts, false);

						Algorithm align5 = new CircleMP(); // circle center on that
						p10 = new PGElement[]{ jh5, f };
						PGElement circ5 = dispatcher.insertAlg(align5, p10, false);	

						Algorithm algmeet6 = new OtherIntersectionCL(); //second intersection
				        p10 = new PGElement[]{ circ5, jc5, f };
				        PGElement J5 = dispatcher.insertAlg(algmeet6, p10, false);
			
				        Algorithm alg_final = new ConicBy5(); //conic through the five reflected points.
				        p10 = new PGElement[]{ J, J2, J3, J4, J5 };
				        result = dispatcher.insertAlg(alg_final, p10, true);
	
						suppressCoords(new PGElement[] {help1, help2, help3, a, b, c, d, f, jc, jc2, jc3, jc4, jc5, jh, jh2, jh3, jh4, jh5, circ, circ2, circ3, circ4, circ5, J, J2, J3, J4, J5});
					
					}
						
					dispatcher.undoManager.finishAdd(null);
				
				
				}else if (first instanceof PGConic && second instanceof PGPoint){
					// Circle mirror, point object: inversion. Only a Euclidean circle is handled;
					// for any other conic, nothing is inserted, finishAdd is not called, and
					// second is still deselected below.
					if ((((PGConic)first).isCircle) && (dispatcher.construction.getGeometry()==Geometry.euclidean)) {
						Algorithm alg = new PolarPoint(); // inversion of the point in the circle
						PGElement p1[] = { second, first };
						PGElement polar = dispatcher.insertAlg(alg, p1, false);

						Algorithm alg1 = new Orthogonal();
						PGElement p2[] = { polar, second };
						PGElement perp = dispatcher.insertAlg(alg1, p2, false);

						// The polar of the point is perpendicular to the line from the centre
						// through the point and crosses it at the inverse point, so the
						// perpendicular from the point to its polar meets the polar there.
						// Example: unit circle at the origin and point (2,0) give the polar x=1/2,
						// the perpendicular y=0 and the result (1/2,0).
						Algorithm alg2 = new Meet();
						PGElement p3[] = { polar, perp };
						result = dispatcher.insertAlg(alg2, p3, true);
						dispatcher.undoManager.finishAdd(null);
					}
				}else if (first instanceof PGConic && second instanceof PGLine){
					// Circle mirror, line object. Only a Euclidean circle is handled here, and for
					// any other conic nothing is inserted.
					if ((((PGConic)first).isCircle) && (dispatcher.construction.getGeometry()==Geometry.euclidean)) {
						Algorithm alg = new PolarLine(); // inversion of the line: circle through the center
						PGElement p1[] = { second, first };
						PGElement polar = dispatcher.insertAlg(alg, p1, false);

						Algorithm alg1 = new Center();
						PGElement p2[] = { first };
						PGElement center = dispatcher.insertAlg(alg1, p2, false);

						// polar holds the pole of the line, which is the inverse of the foot of
						// the perpendicular from the centre. The image circle has the centre and
						// the pole as the ends of a diameter, so it passes through the centre.
						// Example: unit circle at the origin and line x=2 give the pole (1/2,0),
						// the midpoint (1/4,0) and a circle of radius 1/4.
						Algorithm alg2 = new Mid();
						PGElement p3[] = { polar, center };
						PGElement mid = dispatcher.insertAlg(alg2, p3, false);

						Algorithm alg3 = new CircleMP();
						PGElement p4[] = { mid, center };
						result = dispatcher.insertAlg(alg3, p4, true);
						dispatcher.undoManager.finishAdd(null);
					}
				}else if (first instanceof PGConic && second instanceof PGConic && ((PGConic)first).isCircle
						&& ((PGConic)second).isCircle && (dispatcher.construction.getGeometry()==Geometry.euclidean)) {
					// invert three points of the second circle and take the circle through them
					Algorithm algl1 = new FreeLine();
					((FreeLine)algl1).data.random();
					PGElement pp1[] = { };
					// Each FreeLine has its data randomised before insertion, and intersection 0
					// of that line with the second circle gives one point to invert.
					PGElement l1 = dispatcher.insertAlg(algl1, pp1, false);

					Algorithm alg1 = new IntersectionConicLine();
					PGElement input1[] = { second, l1 };
					PGElement p1 = dispatcher.insertAlg(alg1, input1, 0, false);

					Algorithm alg12 = new PolarPoint();
					PGElement p11[] = { p1, first };
					PGElement polar1 = dispatcher.insertAlg(alg12, p11, false);

					Algorithm alg13 = new Orthogonal();
					PGElement p12[] = { polar1, p1 };
					PGElement perp1 = dispatcher.insertAlg(alg13, p12, false);

					Algorithm alg14 = new Meet();
					PGElement p13[] = { polar1, perp1 };
					// q1 is p1 inverted in the first circle by the same polar, perpendicular and
					// meet steps as the point case; q2 and q3 repeat this with fresh lines.
					PGElement q1 = dispatcher.insertAlg(alg14, p13, false);

					Algorithm algl2 = new FreeLine();
					((FreeLine)algl2).data.random();
					PGElement pp2[] = { };
					PGElement l2 = dispatcher.insertAlg(algl2, pp2, false);

					Algorithm alg2 = new IntersectionConicLine();
					PGElement input2[] = { second, l2 };
					PGElement p2 = dispatcher.insertAlg(alg2, input2, 0, false);

					Algorithm alg22 = new PolarPoint();
					PGElement p21[] = { p2, first };
					PGElement polar2 = dispatcher.insertAlg(alg22, p21, false);

					Algorithm alg23 = new Orthogonal();
					PGElement p22[] = { polar2, p2 };
					PGElement perp2 = dispatcher.insertAlg(alg23, p22, false);

					Algorithm alg24 = new Meet();
					PGElement p23[] = { polar2, perp2 };
					PGElement q2 = dispatcher.insertAlg(alg24, p23, false);

					Algorithm algl3 = new FreeLine();
					((FreeLine)algl3).data.random();
					PGElement pp3[] = { };
					PGElement l3 = dispatcher.insertAlg(algl3, pp3, false);

					Algorithm alg3 = new IntersectionConicLine();
					PGElement input3[] = { second, l3 };
					PGElement p3 = dispatcher.insertAlg(alg3, input3, 0, false);

					Algorithm alg32 = new PolarPoint();
					PGElement p31[] = { p3, first };
					PGElement polar3 = dispatcher.insertAlg(alg32, p31, false);

					Algorithm alg33 = new Orthogonal();
					PGElement p32[] = { polar3, p3 };
					PGElement perp3 = dispatcher.insertAlg(alg33, p32, false);

					Algorithm alg34 = new Meet();
					PGElement p33[] = { polar3, perp3 };
					PGElement q3 = dispatcher.insertAlg(alg34, p33, false);

					Algorithm algres = new CircleBy3();
					PGElement pres[] = { q1, q2, q3 };
					result = dispatcher.insertAlg(algres, pres, true);
					dispatcher.undoManager.finishAdd(null);
				}
          
         // Only a branch that inserted a final element leaves result set. The image then gets a
         // new Appearance built from the reflected object's appearance.
         if (result != null) {
         	result.setAppearance(new Appearance(second.appearance));
         }
         // Cleared so that a later call that inserts nothing does not restyle this element.
         result = null;
          
         // Deselecting the object leaves only the mirror selected, so the next pick reflects
         // another object in the same mirror; second still refers to it for
         // defineUnlessReflectedAgain.
         dispatcher.construction.setSelected(second,false);
      }
      
      message="_Startup";
      // The hint depends only on first's type: a point, a line, or a conic with isCircle set,
      // whatever the geometry. Other conics and an unset mirror keep the startup hint.
      if (first instanceof PGPoint){
         message="_PointReflection";
      }
      if (first instanceof PGLine){
         message="_LineReflection";
      }
      if (first instanceof PGConic && ((PGConic)first).isCircle) {
         message="_CircleReflection";
      }
      dispatcher.message(Intl.getModemessage(getKey()+message));
      dispatcher.repaint();
   }


   /**
    * Left empty; this mode posts its hints itself from select and tryToDefine.
    */
   @Override
   public void message(){
   }
	
	/**
	 * Calls suppressCoords on every element of the array in order; the branches above pass their
	 * helper elements here after inserting the final one.
	 */
	private void suppressCoords(PGElement[] e) {
		//WARNING: do not suppress any points that the user might want shown!
		for (int i=0; i< e.length; i++) {
			e[i].suppressCoords();
		}
	}
   
   
   
}
