/*
 * Builds a regular polygon from two clicked adjacent vertices, with the mouse choosing the side
 * count and the side. release fills firstPoint, then secondPoint, from single point hits, and the
 * next release calls createPolygon. Once both points exist, hover derives sides and direction from
 * the mouse position and registers the mode as overlay, so that paint can draw a screen-space
 * preview from them. createPolygon turns the two points into a chain of algorithms (join,
 * midpoint, circle, orthogonal line, intersection, polygon) through the dispatcher and records one
 * undo step. The scratch Vec and Complex fields are shared by hover and createPolygon and
 * overwritten on each call.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.CircleHelperForPolygons;
import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.algorithms.PolygonMPForPP;
import de.telnetec.controls.Fonts;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * A tool that creates a regular polygon from two adjacent vertices.
 * 
 * ElementHandler
 *   0. click sets the first point
 *   1. click sets the second point
 *   2. click creates the polygon; the mouse position while hovering
 *      determines the number of sides and the orientation
 *   
 *   clicking the first point again as second point resets the tool
 */
public final class DefinePolygonPP extends Mode implements Overlay {

	/**
	 * The dispatcher's element handler, taken in activate; release has the port fill it with the
	 * points under the cursor and uses its entry only when there is exactly one.
	 */
	private ElementBuilder elementBuilder;

	// the view on which the first point was clicked
	private ViewPort currentPort = null;

	/**
	 * Both null means waiting for the first vertex; only firstPoint set means waiting for the
	 * second; both set means hover previews and the next release builds the polygon.
	 */
	private PointElement firstPoint, secondPoint;

	// temporary variables used by hover() and createPolygon()
	Vec firstPos = new Vec();
	Vec secondPos = new Vec();
	Vec mousePos = new Vec();
	Vec lineDirection = new Vec();
	Vec perpendicular = new Vec();
	Complex arcAngle = new Complex();
	Complex orientation = new Complex();

	int counter = 0;
	int index = 0;

	/**
	 * Set by hover and clamped to 2..120; read by paint for the preview and by createPolygon for
	 * the circle helper and the polygon.
	 */
	int sides = 2;
	/**
	 * Either 1 or -1: the turning sign for paint's preview, and the reference side createPolygon
	 * uses to choose between the two intersection points.
	 */
	int direction = 1;

	// temporary variables used by paint()
	Location startPoint = new Location(); 
	Location endPoint = new Location();
	Location rotation = new Location();

	public void activate() {
		super.activate();

		dispatcher.kernel.clearSelection();
		elementBuilder = dispatcher.elementHandler;
		dispatcher.view.addInputHandler(dispatcher);
		dispatcher.setStatus(Intl.getMessage(getStatusPrefix()+"0"));
	}
	public void deactivate() {
		super.deactivate();

		firstPoint = null;
		secondPoint = null;

		if (currentPort!=null)
			currentPort.removeOverlay(this);
	}

	public void release(MouseEvent e, Vec p, ViewPort currentPort) {
		// Runs hover first so that sides and direction reflect the release position before
		// createPolygon reads them.
		hover(e, p, currentPort);
		currentPort.selectPointsAt(elementBuilder,e.getX(),e.getY());

		// With both vertices set, this release builds the polygon whatever lies under the cursor.
		if (firstPoint != null && secondPoint != null) {
			createPolygon();
			dispatcher.setStatus(Intl.getMessage(getStatusPrefix()+"0"));

		} else {
			// Zero or several hits leave the state unchanged.
			if (elementBuilder.size() == 1) {
				if (firstPoint == null) {
					firstPoint = elementBuilder.get(0);
					dispatcher.kernel.setSelected(firstPoint, true);
					this.currentPort = currentPort;
					dispatcher.setStatus(Intl.getMessage(getStatusPrefix()+"1"));
				} else {
					// the clicked point is the second point
					if (secondPoint == null) {
						secondPoint = elementBuilder.get(0);
						// must not be the first point
						if (secondPoint == firstPoint) {
							// Picking the first point again as second point deselects it and
							// returns to the starting state.
							dispatcher.kernel.setSelected(firstPoint, false);
							firstPoint = null;
							secondPoint = null;
							dispatcher.setStatus(Intl.getMessage(getStatusPrefix()+"0"));
						} else {
							dispatcher.kernel.setSelected(secondPoint, true);
							dispatcher.setStatus(Intl.getMessage(getStatusPrefix()+"2"));
						}

					}
				}
			}
		}

		dispatcher.view.addInputHandler(dispatcher);
	}

	public void hover(MouseEvent e, Vec p, ViewPort currentPort) {
		if (firstPoint!=null && secondPoint!=null) {
			// The overlay goes on the port where the first point was picked, not on the port
			// passed in.
			this.currentPort.addOverlay(this);

			firstPos.set(firstPoint.location).normalize();
			secondPos.set(secondPoint.location).normalize();

			mousePos.set(p).normalize();
			// In homogeneous coordinates these cross products are the line through both vertices
			// and the line through the second vertex and the mouse; the triple product's sign
			// tells which side of the vertex line the mouse is on.
			lineDirection.setCross(firstPos,secondPos);
			perpendicular.setCross(secondPos,mousePos);

			orientation.setTripleProduct(firstPos,secondPos,mousePos);

			dispatcher.kernel.getContext().angleBetween(perpendicular,lineDirection,arcAngle);
			direction = (orientation.re > 0) ? -1 : 1;
			// Example: with a positive triple product and an angle of pi/3, sides =
			// round(2pi/(pi/3)) = 6; on the other side the supplement is used, so an angle of
			// 2pi/3 also gives pi - 2pi/3 = pi/3 and 6 sides.
			sides = (int)Math.round(2*Math.PI/((orientation.re > 0) ? arcAngle.re : Math.PI-arcAngle.re));

			sides = Math.max(sides,2);
			if (sides>120)
				sides = 120;

			// Counts below 9 each have their own message key, for example suffix ".ngon.5"; larger
			// counts put the number between a front and a back message.
			if (sides<9) {
			dispatcher.setStatus(
				Intl.getMessage(
					getStatusPrefix()+".ngon."+sides
				)
			);
			}
			else {
				dispatcher.setStatus(
					Intl.getMessage(
						getStatusPrefix()+".front"
					)
					+" "+sides
					+Intl.getMessage(
						getStatusPrefix()+".back"
					)
			);
			}

			dispatcher.view.addInputHandler(dispatcher);
		}
	}
	private void createPolygon() {
		// Helper elements are added with sticky false, and only the final polygon is added with
		// !sticky.
		boolean sticky = false;
		Constructible algorithm;

		algorithm = new Join();
		algorithm.describe(dispatcher.kernel.getContext());
		PGElement[] joinIn = new PGElement[2];
		joinIn[0] = firstPoint;
		joinIn[1] = secondPoint;
		PGElement joinedLine = dispatcher.addAlgorithm(algorithm,joinIn,sticky);

		algorithm = new Mid();
		algorithm.describe(dispatcher.kernel.getContext());
		PGElement[] midIn = new PGElement[2];
		midIn[0] = firstPoint;
		midIn[1] = secondPoint;
		PGElement midPoint = dispatcher.addAlgorithm(algorithm,midIn,sticky);
		// adjust the visibility of the helper midpoint
		if (!(dispatcher.kernel.getContext() instanceof BasisElement)) {
			dispatcher.setVisibility(midPoint,1,sticky);
		}

		algorithm = new CircleHelperForPolygons();
		algorithm.describe(dispatcher.kernel.getContext());
		((CircleHelperForPolygons)algorithm).setRealFactor(sides);

		PGElement[] circleIn = new PGElement[2];
		circleIn[0] = firstPoint;
		circleIn[1] = midPoint;
		PGElement circle = dispatcher.addAlgorithm(algorithm,circleIn,sticky);

		// The line orthogonal to the vertex join through the midpoint; intersecting it with the
		// circle gives the two candidate points pole and anti.
		algorithm = new Orthogonal();
		algorithm.describe(dispatcher.kernel.getContext());
		PGElement[] orthoIn = new PGElement[2];
		orthoIn[0] = joinedLine;
		orthoIn[1] = midPoint;
		PGElement orthogonal = dispatcher.addAlgorithm(algorithm,orthoIn,sticky);

		algorithm = new IntersectionConicLine();
		algorithm.describe(dispatcher.kernel.getContext());
		PGElement[] IntersectionConicLineIn = new PGElement[2];
		IntersectionConicLineIn[0] = circle;
		IntersectionConicLineIn[1] = orthogonal;
		PGElement[] IntersectionConicLineOut = 
				dispatcher.addAlgorithms(algorithm,IntersectionConicLineIn,sticky);
		PGElement pole, anti;
		pole = IntersectionConicLineOut[0];
		anti = IntersectionConicLineOut[1];

		// Repeats hover's side test with pole in place of the mouse; this overwrites the scratch
		// fields, and the local int below shadows the Complex field, hence this.orientation.
		firstPos.set(firstPoint.location).normalize();
		secondPos.set(secondPoint.location).normalize();

		mousePos.set(((PointElement)pole).location).normalize();
		lineDirection.setCross(firstPos,secondPos);
		perpendicular.setCross(secondPos,mousePos);
		orientation.setTripleProduct(firstPos,secondPos,mousePos);

		dispatcher.kernel.getContext().angleBetween(perpendicular,lineDirection,arcAngle);
		int orientation = (this.orientation.re > 0) ? -1 : 1;

		// pick the intersection that matches the orientation chosen while hovering
		if (orientation == -direction) 
			pole = anti;

		// The join of pole and first vertex is one of the four PolygonMPForPP inputs, along with
		// pole, the first vertex and the orthogonal line.
		algorithm = new Join();
		algorithm.describe(dispatcher.kernel.getContext());
		joinIn = new PGElement[2];
		joinIn[0] = pole;
		joinIn[1] = firstPoint;
		PGElement poleTmp = dispatcher.addAlgorithm(algorithm,joinIn,sticky);

		algorithm = new PolygonMPForPP();
		algorithm.describe(dispatcher.kernel.getContext());
		((PolygonMP)algorithm).setSides(sides);
		((PolygonMP)algorithm).setClosed(true);
		PGElement[] PolygonIn = new PGElement[4];
		PolygonIn[0] = pole;
		PolygonIn[1] = firstPoint;
		PolygonIn[2] = poleTmp;
		PolygonIn[3] = orthogonal;
		dispatcher.addAlgorithms(algorithm, PolygonIn,!sticky);

		// Of the helpers built above, only the first join is removed here, after the polygon that
		// used its derived line exists.
		dispatcher.kernel.removeElement(joinedLine);

		dispatcher.view.addInputHandler(dispatcher);

		// Clearing both points makes the next release start from the first vertex again.
		firstPoint = null;
		secondPoint = null;
		// clean up preview polygon
		currentPort.removeOverlay(this);

		dispatcher.undoManager.record((UndoOperation) null);
	}

	/**
	 * Draws only on Euclidean, spherical and hyperbolic ports, in screen space for all three, and
	 * uses firstPoint and secondPoint without a null check.
	 */
	public void paint(Graphics2D g, ViewPort port) {

		if( !(port instanceof EuclideanPort ) &&
			!(port instanceof SphericalPort) &&
			!(port instanceof HyperbolicPort)
		)
			return;
		// no real distinction between ports
		if ( !(port instanceof EuclideanPort ) 
		) {}

		port.layoutManager.toScreen(firstPoint.location, startPoint);
		port.layoutManager.toScreen(secondPoint.location, endPoint);

		// The first edge vector runs from the first to the second vertex in screen coordinates;
		// each loop step draws an edge, turns the vector by direction*2pi/sides and appends it.
		rotation.set(endPoint.getX()-startPoint.getX(), endPoint.getY()-startPoint.getY());

		g.setColor(port.renderer.getColor());

		double benchmark = 2*Math.PI/sides;
		// Example: sides 4 and direction 1 turn the vector by 90 degrees each step and draw a
		// square; after all turns the vectors sum to zero, so endPoint is back at the second
		// vertex, where the label is drawn.
		for (int i=0; i<sides; i++) {
			g.drawLine((int)startPoint.getX(),(int)startPoint.getY(),(int)endPoint.getX(),(int)endPoint.getY());
			rotation.rotate(direction*benchmark);
			startPoint.set(endPoint);
			endPoint.add(rotation);
		}
		// draw a label to inform the user
		Font oldFont = g.getFont();
		g.setColor(port.renderer.getColor());
		g.setFont(Fonts.labelFont);
		g.drawString((new Integer(sides)).toString(), (int) endPoint.getX() + 10, (int) endPoint.getY() + 10);
		g.setFont(oldFont);
	}

	public void paintOverlay(Graphics2D g, ViewPort port) {}

	public void dispatchTo(Dispatcher dispatcher) {
	}
}
