/*
 * Builds a regular n-gon from two clicked points and a third click that sets the number of
 * corners. The first two releases pick e1 and e2. After that, mouseMoved derives npoly and side
 * from the cursor and drawPreview shows a rotated-edge preview. The next release calls
 * createPolygon, which builds the polygon from helper elements: a joining line, a midpoint, a
 * helper circle, an orthogonal line and their intersections. The Vec, Complex and Coordinate
 * fields are scratch buffers reused on every call, and npoly and side carry the cursor result into
 * createPolygon and drawPreview.
 */
package de.telnetec.modes;

import cinderella.files.Fonts;
import cinderella.files.Messages;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.CircleHelperForPolygons;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.algorithms.PolygonMPForPP;
import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Selector;
import de.telnetec.math.Complex;
import de.telnetec.math.Coordinate;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.ModeListener;
import de.telnetec.ports.PortView;
import de.telnetec.ports.Selection;
import de.telnetec.ports.SphericalPort;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Defines a regular Polygon (n-gon)
 */
public final class DefinePolygonPP extends Mode implements ModeListener {

	private Selection selection;

	private PortView port = null;

	private ConstructionElement2 e1, e2;

	Vec a1 = new Vec(0.0, 0.0, 0.0), a2 = new Vec(0.0, 0.0, 0.0), an = new Vec(0.0, 0.0, 0.0),
			a1a2 = new Vec(0.0, 0.0, 0.0), a2an = new Vec(0.0,
					0.0, 0.0);

	Complex lCn = new Complex(), Cn = new Complex();

	/**
	 * npoly starts at 2 and side at 1 until the cursor first moves with both points chosen.
	 */
	int ps = 0, ls = 0, npoly = 2, side = 1;

	Coordinate p1 = new Coordinate(), p2 = new Coordinate(),
			p2p1 = new Coordinate();

	@Override
	public void activate() {
		super.activate();
		context.editor.clearSelection();
		selection = context.selection;

		ConstructionPort.repainter.repaint(context);
		context.setStatus(Messages.get(getMessageKey() + "0"));
	}

	@Override
	public void deactivate() {
		super.deactivate();

		e1 = null;
		e2 = null;

		if (port != null)
			port.removeOverlay(this);
	}

	@Override
	public void mouseMoved(MouseEvent e, Vec cn, PortView port) {

		if ((e1 == null) || (e2 == null))
			return;

		// this.port was stored when e1 was picked, so it is set whenever both points are.
		this.port.addOverlay(this);

		// calculate the angle between the selected points and the cursor
		a1.assign(e1.coords).normalize();
		// In homogeneous coordinates the cross product of two points is their joining line. So
		// a1a2 is the line e1e2 and a2an is the line from e2 to the cursor, and the geometry's
		// angle between them gives the corner angle.
		a2.assign(e2.coords).normalize();
		an.assign(cn).normalize();

		a1a2.cross(a1, a2);
		a2an.cross(a2, an);

		// get the sign for the side
		Cn.setDeterminant(a1, a2, an);
		context.editor.getGeometry().angle(a2an, a1a2, lCn);

		// The determinant's sign fixes the preview's turn direction and which angle is used:
		// lCn.re on one side, its supplement on the other.
		side = Cn.re > 0 ? -1 : 1;

		double angle = Cn.re > 0 ? lCn.re : Math.PI - lCn.re;

		// The corner count is a full turn divided by the angle, rounded and kept within 2 to 120;
		// an angle of pi/3 gives 6, and pi/2 gives 4.
		npoly = (int) Math.round(Math.PI * 2 / angle);
		npoly = Math.max(npoly, 2);

		if (npoly > 120)
			npoly = 120;
		// Counts below 9 have their own message; larger counts are placed between a front text and
		// a back text.
		if (npoly < 9)
			context.setStatus(Messages.get(getMessageKey() + ".ngon." + npoly));
		else
			context.setStatus(Messages.get(getMessageKey() + ".front") + " " + npoly + Messages.get(getMessageKey() + ".back"));

		ConstructionPort.repainter.repaint(context);
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec p, PortView port) {
		// Refreshes npoly and side at the release point before anything is built.
		mouseMoved(e, p, port); // avoid large jumps of rubberband
		port.pickNear(selection, e.getX(), e.getY());
		// Once both points are chosen, any release builds the polygon, whatever lies under the
		// cursor.
		if (e1 != null && e2 != null) {
			// create the polygon
			createPolygon();
			context.setStatus(Messages.get(getMessageKey() + "0"));
		} else if (selection.pointCount() == 1) {
			if (e1 == null) {
				e1 = selection.getPoint(0);
				context.editor.setSelected(e1, true);
				this.port = port;
				context.setStatus(Messages.get(getMessageKey() + "1"));
			} else if (e2 == null) {
				e2 = selection.getPoint(0);
				// Picking the first point again cancels both choices.
				if (e2 == e1) {
					context.editor.setSelected(e1, false);
					e1 = null;
					e2 = null;
					context.setStatus(Messages.get(getMessageKey() + "0"));
				} else {
					context.editor.setSelected(e2, true);
					context.setStatus(Messages.get(getMessageKey() + "2"));
				}
			}
		}
		ConstructionPort.repainter.repaint(context);
	}

	private void createPolygon() {
		boolean select = false;
		Algorithm join = new Join();
		join.setGeometry(context.editor.getGeometry());
		PGElement args1[] = { e1, e2 };
		// Helpers are built with select false, so only the final polygon ends up selected.
		PGElement l21 = context.construct(join, args1, select);

		Algorithm g2 = new Mid();
		g2.setGeometry(context.editor.getGeometry());
		PGElement args[] = { e1, e2 };
		PGElement g = context.construct(g2, args, select);

		if (!(context.editor.getGeometry() instanceof ConicElement)) {
			context.configure(g, 1, select);
		}

		Algorithm g4 = new CircleHelperForPolygons();
		g4.setGeometry(context.editor.getGeometry());
		((CircleHelperForPolygons) g4).setCorners(npoly);
		PGElement arg4[] = { e1, g };
		PGElement circle = context.construct(g4, arg4, select);

		Algorithm ortho = new Orthogonal();
		ortho.setGeometry(context.editor.getGeometry());
		PGElement orthoArgs[] = { l21, g };
		PGElement orthoLine = context.construct(ortho, orthoArgs, select);

		Algorithm auswahl = new IntersectionConicLine();
		auswahl.setGeometry(context.editor.getGeometry());
		PGElement iA[] = { circle, orthoLine };
		// The circle and the orthogonal line meet in two candidates. The sign test below keeps the
		// one on the cursor's side, switching to result[1] when the signs disagree.
		PGElement result[] = context.constructAll(auswahl, iA, select);

		PGElement tri = result[0];
		PGElement tri2 = result[1];

		// check if the polygon must be mirrored
		a1.assign(e1.coords).normalize();
		a2.assign(e2.coords).normalize();
		an.assign(((ConstructionElement2) tri).coords).normalize();

		a1a2.cross(a1, a2);
		a2an.cross(a2, an);

		// get the sign for the side
		Cn.setDeterminant(a1, a2, an);
		context.editor.getGeometry().angle(a2an, a1a2, lCn);

		int ns = Cn.re > 0 ? -1 : 1;

		if (ns == -side)
			tri = tri2;

		Algorithm conn = new Join();
		conn.setGeometry(context.editor.getGeometry());
		PGElement connArgs[] = { tri, e1 };
		PGElement connection = context.construct(conn, connArgs, select);

		Algorithm pgon = new PolygonMPForPP();
		pgon.setGeometry(context.editor.getGeometry());
		((PolygonMP) pgon).setCorners(npoly);
		((PolygonMP) pgon).setRegular(true);
		PGElement input[] = { tri, e1,
				connection, orthoLine };
		// The polygon takes a vertex, e1, their joining line and the orthogonal line, with npoly
		// corners; only the helper line l21 is then discarded.
		context.constructAll(pgon, input, true);

		context.editor.discard(l21);
		ConstructionPort.repainter.repaint(context);

		// reset the selection
		e1 = null;
		e2 = null;
		port.removeOverlay(this);
		context.selectorControl.setSelector((Selector) null);
	}


    @Override
    public void reset() {
	}

	public void drawPreview(Graphics2D g2, PortView view) {

		if (view instanceof EuclideanPort || view instanceof SphericalPort || view instanceof HyperbolicPort) {
			view.toScreenCoordinate(e1.coords, p1);
			view.toScreenCoordinate(e2.coords, p2);
			p2p1.set(p2.getX() - p1.getX(), p2.getY() - p1.getY());

			g2.setColor(view.colorScheme.getHighlightColor());

			double phi;
			// Each step draws one edge and rotates the screen edge vector by side*phi. For npoly
			// 4, phi is pi/2, so four quarter turns close a square back at e1. The count is
			// printed beside the final end point.
			phi = 2 * Math.PI / npoly;

			for (int i = 0; i < npoly; i++) {

				g2.drawLine((int) p1.getX(), (int) p1.getY(), (int) p2.getX(),
						(int) p2.getY());
				
				p2p1.rotate(side * phi);
				p1.assign(p2);
				p2.add(p2p1);
			}

			Font f = g2.getFont();
			g2.setColor(view.colorScheme.getHighlightColor());
			g2.setFont(Fonts.labelFont);
			g2.drawString(new Integer(npoly).toString(), (int) p2.getX() + 10,
					(int) p2.getY() + 10);
			g2.setFont(f);
		}
	}

	public void drawFill(Graphics2D g, PortView view) {
	}
}
