/*
 * Turns a conic from the geometry model into screen polylines for a hyperbolic viewport and draws
 * them. recalc reads the conic matrix and sends degenerate ones to recalcLines as two lines.
 * Otherwise it parametrizes the curve by an angle through eigenvalues and eigenvectors, picks one
 * or two angle intervals from where the conic meets infcircle, and fills the front A and B arrays
 * by adaptive subdivision in connect. Points stored through addpt are kept only when testDrawing
 * puts them on the arc; rejected ones become Integer.MAX_VALUE markers at which drawWrapped cuts
 * the polyline. recalcHQ fills double arrays the same way, must be followed by finishPS, and for
 * hyperbolic circles may compute screen circles instead.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.Util;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * parametric representation of conic = x0 ev1 + x1 ev2 + x2 ev3
 */
public final class HyperbolicConicArc extends GenericConic
{

	/**
	 * Conic matrix of the element, taken in recalc and recalcHQ; the eigen data, the line
	 * splitting and the circle test all read from it.
	 */
	private Mat cc;
	
	/**
	 * Screen centre and radius of the first circle: recalcLines sets them from the first line,
	 * recalcHQ from the diameter points of a hyperbolic circle.
	 */
	private Point2D midp = new Point2D();
	private double rad = 0;

	/**
	 * Same for the second line in recalcLines, or for the second reflected circle when recalcHQ
	 * finds outside true.
	 */
	private Point2D midp2 = new Point2D();
	private double rad2 = 0;

	/**
	 * Set only in recalcHQ for hyperbolic circles; true gives two circles built from reflected
	 * diameter points, false a single circle.
	 */
	private boolean outside = false;
	private boolean circleDrawing = false;

	private Vec tmp = new Vec(0, 0, 0);

	/**
	 * Eigenvectors solved for v1 and v2 in recalc; ev3 is their cross product, and plotPoint
	 * combines all three.
	 */
	private Vec ev1 = new Vec(0, 0, 0);
	private Vec ev2 = new Vec(0, 0, 0);
	private Vec ev3 = new Vec(0, 0, 0);

	private Vec va = new Vec(0, 0, 0);
	private Vec vb = new Vec(0, 0, 0);

	private Complex v1 = new Complex();
	private Complex v2 = new Complex();
	private Complex v3 = new Complex();

	/**
	 * Absolute ratios |v2/v1| and |v3/v1| that plotPoint uses to scale the ev2 and ev3 parts.
	 */
	private double a;
	private double b;

	private static final double pi = Math.PI;
	private Vec inf1 = new Vec(0, 0, 0);
	private Vec inf2 = new Vec(0, 0, 0);
	private Vec inf3 = new Vec(0, 0, 0);
	private Vec inf4 = new Vec(0, 0, 0);
	
	/**
	 * generateAngles intersects cc with this matrix; the real intersections decide the drawn angle
	 * intervals.
	 */
	private Mat infcircle = new Mat(1, 1, -1, 0, 0, 0);
	
	private Complex d1 = new Complex();
	private Complex d2 = new Complex();
	private Complex d3 = new Complex();

	private Mat deg = new Mat();

	/**
	 * noBranch starts true, so before the first successful recalc only the twoLines path of draw
	 * could paint anything.
	 */
	private boolean	twoLines = false,
					firstCircle = false,
					secondCircle = false,
					circular = false,
					twoBranches = false,
					noBranch = true;

	/**
	 * Next free slot for addpt, connect and connectPS. Callers set it to 0, let the recursion
	 * advance it, then copy it into countA or countB.
	 */
	private int count = 0;
	private Vec ex1 = new Vec(0, 0, 0);

	// results from angle generation
	double winf1 = 0, winf2 = 0, winf3 = 0, winf4 = 0;

	/**
	 * Screen point of the parameter midpoint in connect and connectPS, shared across all recursion
	 * levels.
	 */
	private Point2D dpm = new Point2D();

	/**
	 * Scratch buffers for one marker-free run in drawWrapped, sized to the viewport height plus 15
	 * by portSizeHasChanged.
	 */
	protected int[] fillix;

	protected int[] filliy;

	/**
	 * Fix size of internal arrays when port size has changed.
	 */
	@Override
	public void portSizeHasChanged()
	{

		// The arrays are rebuilt only when this size changes, e.g. a height of 600 gives 615
		// entries; an unchanged size keeps the old arrays.
		int i = viewport.getHeight() + 15;
		if (i != currentHeight)
		{
			currentHeight = i;
			clearArrays();
			fillix = new int[i];
			filliy = new int[i];

		}
	}
	
	private Vec tmpv = new Vec(0,0,0);
	
	private Complex cr1 = new Complex();
	
	/**
	 * Two points count as on the same side when the cross ratio of a, b, t1 and t2 taken on
	 * actualConic has a positive real part.
	 */
	public boolean sameSide(Vec a, Vec b, Vec t1, Vec t2){
		cr1.crossratio(actualConic,a,b,t1,t2);
		return (cr1.real>0);
	}
	
	/**
	 * Maps a screen position to a homogeneous vector and checks it against the arc's points a and
	 * c with b as reference; addpt and isHot both rely on this test.
	 */
	public boolean testDrawing(double x0, double y0){
		viewport.toVec(x0, y0, tmpv);
		return sameSide(((PGArc)idea).a,((PGArc)idea).c,((PGArc)idea).b,tmpv);
	}
	

	/**
	 * Walks the packed point list, copying coordinates into fillix/filliy until a marker pair ends
	 * the run, then draws that run with CGraphics.draw. Two markers in a row give a call with
	 * count 0.
	 */
	private void drawWrapped(
		Graphics2D ggg,
		Color highlight,
		Color color,
		int[] plx,
		int[] ply,
		int len,
		int thickness)
	{

		// This local count shadows the field count used by addpt and connect.
		int count = 0;
		boolean active = false;

		for (int i = 0; i <= len - 1; i++)
		{
			int dx = plx[i];
			int dy = ply[i];
			
			if (dx == Integer.MAX_VALUE && dy == Integer.MAX_VALUE)
			{
				CGraphics.draw(
					ggg,
					highlight,
					color,
					fillix,
					filliy,
					count,
					thickness,
					drawSelected());

				count = 0;
				active = false;
			} else
			{
				fillix[count] = dx;
				filliy[count] = dy;
				count++;
				active = true;
			}
		}
		// Flushes the last run when the list does not end on a marker; a list of only markers
		// draws nothing here.
		if (active)
		{
			CGraphics.draw(
				ggg,
				highlight,
				color,
				fillix,
				filliy,
				count,
				thickness,
				drawSelected());
		}
	}
	
	/**
	 * Appends exactly one entry and returns the next index: the truncated screen coordinates when
	 * testDrawing accepts the point, e.g. (12.7, -3.2) becomes (12, -3), or a marker pair
	 * otherwise. The caller must leave room for it.
	 */
	private int addpt(double x, double y, int xs[], int ys[], int c){
		if (testDrawing(x,y)){
			xs[c] = (int) x;
			ys[c] = (int) y;
			c++;
		} else {
			// marker that splits the polyline
			xs[c] = Integer.MAX_VALUE;
			ys[c] = Integer.MAX_VALUE;
			c++;
		}
		return c;
	}

	/**
	 * The circle meets the unit circle at right angles, so its part inside the disk spans
	 * atan(scale / r) to either side of the direction towards the disk centre. 65 points of that
	 * part go through addpt, so only the arc is drawn; a line that misses the disk has no real r
	 * and no points. Returns the number of points.
	 */
	private int addCirclePart(HyperbolicPort myPort, Point2D mid, double r, int xs[], int ys[]){
		// Screen angle from the circle centre towards the screen position of the disk centre,
		// which is the translation of htrans.
		double w = Math.atan2(myPort.htrans.translation.y - mid.getY(), myPort.htrans.translation.x - mid.getX());
		// Example: scale 200 and r 200 give span atan(1) = π/4, so the 65 points run from w − 45°
		// to w + 45° in steps of about 1.4°.
		double span = Math.atan(myPort.htrans.scale / r);
		int c = 0;
		for (int i = -32; i <= 32 && r > 0; i++)
			c = addpt(mid.getX() + r * Math.cos(w + span * i / 32),
				mid.getY() + r * Math.sin(w + span * i / 32), xs, ys, c);
		return c;
	}

	public HyperbolicConicArc(PGElement pe, ViewPort po)
	{
		super(pe, po);
		// Allocating fillix and filliy here means drawWrapped has buffers before any resize notice
		// arrives.
		portSizeHasChanged();
	}

	/**
	 * elements so far have to provide indivual draw methods
	 */
	@Override
	public void draw(Graphics2D g)
	{

		// Selected or highlighted elements are painted even when not visible; invalid ones never
		// are.
		if (valid && (selectionMasterSelOrHigh() || isVisible()))
		{
			Appearance app = idea.getAppearance();
			Color mainColor = proposedMainColor();
			Color highlightColor = viewport.colorSpace.getSelectionColor();

			if (valid)
			{
				// Degenerate conics set twoLines in recalcLines and paint both line polylines;
				// otherwise branch A is painted unless noBranch, and branch B only for twoBranches
				// or circular, matching the arrays recalc filled.
				if (twoLines)
				{
					drawWrapped(
						g,
						highlightColor,
						mainColor,
						getFrontAX(),
						getFrontAY(),
						countA,
						app.polarSize);

					drawWrapped(
						g,
						highlightColor,
						mainColor,
						getFrontBX(),
						getFrontBY(),
						countB,
						app.polarSize);
				} else if (!noBranch)
				{

					drawWrapped(
						g,
						highlightColor,
						mainColor,
						getFrontAX(),
						getFrontAY(),
						countA,
						app.polarSize);

					if (twoBranches || circular)
					{
						drawWrapped(
							g,
							highlightColor,
							mainColor,
							getFrontBX(),
							getFrontBY(),
							countB,
							app.polarSize);
					}
				}

			}
		}
	}

	private Point2D dp1 = new Point2D();
	private Point2D dp2 = new Point2D();

	private Point2D dp1r = new Point2D();
	private Point2D dp2r = new Point2D();
	private Point2D dpp = new Point2D();

	private Vec m = new Vec(0, 0, 0);
	private Vec line = new Vec(0, 0, 0);
	private Vec p1 = new Vec(0, 0, 0);
	private Vec p2 = new Vec(0, 0, 0);

	private Complex determ = new Complex();
	private Complex ax = new Complex();
	private Complex ay = new Complex();
	private Complex bx = new Complex();
	private Complex by = new Complex();
	private Complex det = new Complex();
	private Complex det3 = new Complex();

	private Vec coord1 = new Vec(0, 0, 0);
	private Vec coord2 = new Vec(0, 0, 0);

	private Mat tmpM = new Mat();

	private Point2D pp = new Point2D();

	/**
	 * Handles a conic whose determinant is almost zero as two lines, coord1 and coord2. Each real
	 * line becomes either a circle part through addCirclePart or, for z = 0 or a huge screen
	 * radius, nine fixed points; a non-real line gives an empty polyline.
	 */
	public void recalcLines()
	{

		double radiusSqS = 0;
		HyperbolicPort myPort = (HyperbolicPort) viewport;
		
		// The degenerate matrix is reduced to rank one in tmpM, its two factor vectors become the
		// line coordinates, and normalizeMax rescales each.
		tmpM.assign(cc).makeRank1();
		tmpM.assignVecsFromRank1Matrix(coord1, coord2);
		coord1.normalizeMax();
		coord2.normalizeMax();

		twoLines = true;
		firstCircle = true;
		secondCircle = true;

		// valid is refreshed only when a line is real; a non-real first line leaves it as recalc
		// set it.
		if (coord1.isAlmostReal())
		{
			valid = idea.valid;

			if (coord1.zr != 0d)
			{
				// Centre −(x, y)/z with radius² = |m|² − 1, the circle meeting the unit circle at
				// right angles. Example: coord1 = (1, 0, −0.5) gives m = (2, 0), radius² = 3, and
				// with scale 100 a screen radius of about 173 px.
				double mx = -coord1.xr / coord1.zr;
				double my = -coord1.yr / coord1.zr;
				double radiusSq = mx * mx + my * my - 1d;

				midp.setLocation(
					mx * myPort.htrans.scale + myPort.htrans.translation.x,
					my * myPort.htrans.scale + myPort.htrans.translation.y);

				radiusSqS = radiusSq * myPort.htrans.scale * myPort.htrans.scale;
				rad = Math.sqrt(radiusSqS);

			}

			// Lines through the origin (z = 0) and circles with a screen radius above √6,000,000 ≈
			// 2449 px are drawn through nine points of the line instead. radiusSqS is only
			// recomputed when z ≠ 0.
			if ((coord1.zr == 0d) || radiusSqS > 6000 * 1000)
			{
				firstCircle = false;

				// The nine vectors (−ac + l·b·dis, −bc − l·a·dis, a² + b²) for l = 1, 0.95, 0.7,
				// 0.4, 0 and the mirrored values all satisfy a·x + b·y + c·z = 0; at l = ±1 they
				// also satisfy x² + y² = z², since the squares sum to (a² + b²)(c² + dis²) = z².
				// Example: (1, 0, 0) gives z = 1, dis = 1 and points (0, −l, 1), from (0, −1, 1)
				// through (0, 0, 1) to (0, 1, 1).
				double a = coord1.xr;
				double b = coord1.yr;
				double c = coord1.zr;

				double z = a * a + b * b;
				double dis = Math.sqrt(z - c * c);

				ex1.assign(-a * c + b * dis, -b * c - a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				// These points are written straight into the front arrays, not through addpt, so
				// testDrawing does not filter them and no markers appear.
				countA = 0;
				getFrontAX()[countA] = (int) pp.getX();
				getFrontAY()[countA] = (int) pp.getY();
				countA++;

				ex1.assign(-a * c + 0.95 * b * dis, -b * c - 0.95 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontAX()[countA] = (int) pp.getX();
				getFrontAY()[countA] = (int) pp.getY();
				countA++;

				ex1.assign(-a * c + 0.7 * b * dis, -b * c - 0.7 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontAX()[countA] = (int) pp.getX();
				getFrontAY()[countA] = (int) pp.getY();
				countA++;

				ex1.assign(-a * c + 0.4 * b * dis, -b * c - 0.4 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontAX()[countA] = (int) pp.getX();
				getFrontAY()[countA] = (int) pp.getY();
				countA++;

				// l = 0 gives (−ac, −bc, a² + b²), the midpoint of the two end vectors in these
				// coordinates.
				ex1.assign(-a * c, -b * c, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontAX()[countA] = (int) pp.getX();
				getFrontAY()[countA] = (int) pp.getY();
				countA++;

				ex1.assign(-a * c - 0.4 * b * dis, -b * c + 0.4 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontAX()[countA] = (int) pp.getX();
				getFrontAY()[countA] = (int) pp.getY();
				countA++;

				ex1.assign(-a * c - 0.7 * b * dis, -b * c + 0.7 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontAX()[countA] = (int) pp.getX();
				getFrontAY()[countA] = (int) pp.getY();
				countA++;

				ex1.assign(-a * c - 0.95 * b * dis, -b * c + 0.95 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontAX()[countA] = (int) pp.getX();
				getFrontAY()[countA] = (int) pp.getY();
				countA++;

				ex1.assign(-a * c - b * dis, -b * c + a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontAX()[countA] = (int) pp.getX();
				getFrontAY()[countA] = (int) pp.getY();
				countA++;

			} else
			{
				// Usual case: the part of the circle inside the disk, filtered by addpt.
				countA = addCirclePart(myPort, midp, rad, getFrontAX(), getFrontAY());
			}
		} else
		{
			firstCircle = false;
			countA = 0;
		}

		// The second line goes through the same steps into midp2, rad2 and the B arrays. When
		// coord2 has z = 0, radiusSqS may still hold the first line's value, but that case takes
		// the nine-point path anyway.
		if (coord2.isAlmostReal())
		{
			valid = idea.valid;
			if (coord2.zr != 0d)
			{
				double mx = -coord2.xr / coord2.zr;
				double my = -coord2.yr / coord2.zr;
				double radiusSq = mx * mx + my * my - 1d;

				midp2.setLocation(
					mx * myPort.htrans.scale + myPort.htrans.translation.x,
					my * myPort.htrans.scale + myPort.htrans.translation.y);

				radiusSqS = radiusSq * myPort.htrans.scale * myPort.htrans.scale;
				rad2 = Math.sqrt(radiusSqS);

			}

			if (((coord2.zr == 0d))
				|| radiusSqS > 6000 * 1000)
			{
				secondCircle = false;

				double a = coord2.xr;
				double b = coord2.yr;
				double c = coord2.zr;

				double z = a * a + b * b;
				double dis = Math.sqrt(z - c * c);

				ex1.assign(-a * c + b * dis, -b * c - a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				countB = 0;
				getFrontBX()[countB] = (int) pp.getX();
				getFrontBY()[countB] = (int) pp.getY();
				countB++;

				ex1.assign(-a * c + 0.95 * b * dis, -b * c - 0.95 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontBX()[countB] = (int) pp.getX();
				getFrontBY()[countB] = (int) pp.getY();
				countB++;

				ex1.assign(-a * c + 0.7 * b * dis, -b * c - 0.7 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontBX()[countB] = (int) pp.getX();
				getFrontBY()[countB] = (int) pp.getY();
				countB++;

				ex1.assign(-a * c + 0.4 * b * dis, -b * c - 0.4 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontBX()[countB] = (int) pp.getX();
				getFrontBY()[countB] = (int) pp.getY();
				countB++;

				ex1.assign(-a * c, -b * c, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontBX()[countB] = (int) pp.getX();
				getFrontBY()[countB] = (int) pp.getY();
				countB++;

				ex1.assign(-a * c - 0.4 * b * dis, -b * c + 0.4 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontBX()[countB] = (int) pp.getX();
				getFrontBY()[countB] = (int) pp.getY();
				countB++;

				ex1.assign(-a * c - 0.7 * b * dis, -b * c + 0.7 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontBX()[countB] = (int) pp.getX();
				getFrontBY()[countB] = (int) pp.getY();
				countB++;

				ex1.assign(-a * c - 0.95 * b * dis, -b * c + 0.95 * a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontBX()[countB] = (int) pp.getX();
				getFrontBY()[countB] = (int) pp.getY();
				countB++;

				ex1.assign(-a * c - b * dis, -b * c + a * dis, z);
				myPort.htrans.toPoint(ex1, pp);
				getFrontBX()[countB] = (int) pp.getX();
				getFrontBY()[countB] = (int) pp.getY();
				countB++;

			} else
			{
				countB = addCirclePart(myPort, midp2, rad2, getFrontBX(), getFrontBY());
			}

		} else
		{
			secondCircle = false;
			countB = 0;
		}
	}

	/**
	 * Double-precision variant used by recalcHQ: a real line with z = 0 or a screen radius above
	 * the limit is sampled at 101 points into dfrontAX/AY or dfrontBX/BY. recalcHQ must have
	 * allocated those arrays first.
	 */
	public void recalcLinesPS()
	{

		double radiusSqS = 0;
		HyperbolicPort myPort = (HyperbolicPort) viewport;

		tmpM.assign(cc).makeRank1();
		tmpM.assignVecsFromRank1Matrix(coord1, coord2);
		coord1.normalizeMax();
		coord2.normalizeMax();

		twoLines = true;
		firstCircle = true;
		secondCircle = true;

		if (coord1.isAlmostReal())
		{
			valid = idea.valid;

			if (coord1.zr != 0d)
			{
				double mx = -coord1.xr / coord1.zr;
				double my = -coord1.yr / coord1.zr;
				double radiusSq = mx * mx + my * my - 1d;

				midp.setLocation(
					mx * myPort.htrans.scale + myPort.htrans.translation.x,
					my * myPort.htrans.scale + myPort.htrans.translation.y);

				radiusSqS = radiusSq * myPort.htrans.scale * myPort.htrans.scale;
				rad = Math.sqrt(radiusSqS);

			}

			if ((coord1.zr == 0d) || radiusSqS > 6000 * 1000)
			{
				firstCircle = false;

				double a = coord1.xr;
				double b = coord1.yr;
				double c = coord1.zr;

				double z = a * a + b * b;
				double dis = Math.sqrt(z - c * c);

				countA = 0;

				// l runs from −1 in steps of 0.02, so i = 0..100 gives 101 points whose ends lie
				// on x² + y² = z² as in recalcLines; rounding leaves the last l only close to 1.
				double ldelta = 0.02;
				double l = -1;

				for (int i = 0; i <= 100; i++)
				{
					ex1.assign(-a * c + l * b * dis, -b * c - l * a * dis, z);
					myPort.htrans.toPoint(ex1, dpp);
					dfrontAX[countA] = dpp.getX();
					dfrontAY[countA] = dpp.getY();
					countA++;
					l += ldelta;
				}

			}
		} else
		{
			firstCircle = false;
			countA = 0;
		}

		if (coord2.isAlmostReal())
		{
			valid = idea.valid;
			if (coord2.zr != 0d)
			{
				double mx = -coord2.xr / coord2.zr;
				double my = -coord2.yr / coord2.zr;
				double radiusSq = mx * mx + my * my - 1d;

				midp2.setLocation(
					mx * myPort.htrans.scale + myPort.htrans.translation.x,
					my * myPort.htrans.scale + myPort.htrans.translation.y);

				radiusSqS = radiusSq * myPort.htrans.scale * myPort.htrans.scale;
				rad2 = Math.sqrt(radiusSqS);

			}

			if (((coord2.zr == 0d))
				|| radiusSqS > 6000 * 1000)
			{
				secondCircle = false;

				double a = coord2.xr;
				double b = coord2.yr;
				double c = coord2.zr;

				double z = a * a + b * b;
				double dis = Math.sqrt(z - c * c);

				countB = 0;

				double ldelta = 0.02;
				double l = -1;

				for (int i = 0; i <= 100; i++)
				{
					ex1.assign(-a * c + l * b * dis, -b * c - l * a * dis, z);
					myPort.htrans.toPoint(ex1, dpp);
					dfrontBX[countB] = dpp.getX();
					dfrontBY[countB] = dpp.getY();
					countB++;
					l += ldelta;
				}

			}

		} else
		{
			secondCircle = false;
			countB = 0;
		}
	}

	@Override
	public void recalc()
	{
		// The conic is valid when its element is valid and either real or shown on a port with
		// complex display on.
		HyperbolicPort myPort = (HyperbolicPort) viewport;
		valid = (idea.valid) && (idea.real || myPort.complex);

		cc = ((PGConic) idea).ccoord;

		// testDrawing reads actualConic, so it is set before any addpt call below.
		actualConic.assign(cc);
		
		determ.det(cc);

		circleDrawing = false;
		twoLines = false;
		// A vanishing determinant means the conic splits into lines, which are handled without the
		// eigen parametrization.
		if (determ.isAlmostZero())
		{
			recalcLines();
			return;
		}

		// circleDrawing was just cleared, so this block always runs in recalc.
		if (!circleDrawing)
		{
			cc.eigenValues(v1, v2, v3);

			// make sure v1 is the one which corresponds to the same diagonal
			// as t
			if (v1.real < v2.real)
			{
				Complex swapc = v1;
				v1 = v2;
				v2 = swapc;
			}
			// Together with the swaps before and after, this orders the eigenvalues by real part
			// from largest to smallest.
			if (v2.real < v3.real)
			{
				Complex swapc = v2;
				v2 = v3;
				v3 = swapc;
			}
			if (v1.real < v2.real)
			{
				Complex swapc = v1;
				v1 = v2;
				v2 = swapc;
			}
			// When v1 and v2 share a sign, v3 moves to the front, leaving v1 as the eigenvalue
			// whose sign differs from the others. Example: 3, 1, −2 stays in that order; 3·1 >
			// 1e-8, so v1 = −2, v2 = 1, v3 = 3.
			if (v1.real * v2.real > 1e-08)
			{
				Complex swapc = v1;
				v1 = v3;
				v3 = swapc;
			}

			// |v1| must exceed 1e-4 because a and b divide by it.
			valid = valid
				&& ((v1.real * v1.real) > 1e-08);

			if (valid)
			{
				// Eigenvector of v1 from the equations of cc − v1·I.
				deg.assign(cc).subDiag(v1);

				//should be dependent!
				ev1.solveLinearEquation(deg).normalizeMax().normalizeAbs();

				deg.assign(cc).subDiag(v2);
				ev2.solveLinearEquation(deg).normalizeMax().normalizeAbs();
				// ev3 is taken orthogonal to ev1 and ev2 instead of being solved from v3.
				ev3.cross(ev1, ev2).normalizeMax().normalizeAbs();

				// With the example above, a = |1/−2| = 0.5 and b = |3/−2| = 1.5.
				a = v2.real / v1.real;
				b = v3.real / v1.real;

				a = a > 0 ? a : -a;
				b = b > 0 ? b : -b;

				// derive angles where drawing might start and end
				noBranch = false;
				twoBranches = false;
				circular = false;
				// Hyperbolic circles skip the intersection search and are drawn as two halves, 0
				// to π and π to 2π.
				if (((PGConic) idea).isHCircle)
				{
					winf1 = 0;
					winf2 = pi;
					winf3 = pi;
					winf4 = 2 * pi;
					twoBranches = true;

				} else 
				{
					generateAngles();
				}

				if (circular)
				// check whether this is really a circle
				{
					ax.ax(cc);
					bx.bx(cc);
					ay.ay(cc);
					by.by(cc);

					ax.mul(by);
					bx.mul(ay);

					// det3 becomes (ax·by − bx·ay)³ divided twice by the determinant of cc, which
					// then replaces det.
					det.assign(ax).sub(bx);
					det3.assign(det).mul(det).mul(det);

					det.det(cc);
					det3.div(det).div(det);

					// When that determinant is almost real and the ratio is below 1, recalc
					// returns with countA and countB left as before, and draw skips both branches
					// because noBranch is true.
					noBranch = (det.isAlmostReal() && (det3.real < 1));
					if (noBranch)
						return;

				}

				// make object
				Point2D dp1 = new Point2D();
				// These locals shadow the fields dp1 and dp2.
				Point2D dp2 = new Point2D();

				// alpha branch

				plotPoint(winf1, tmp);
				myPort.htrans.toPoint(tmp, dp1);

				plotPoint(winf2, tmp);
				myPort.htrans.toPoint(tmp, dp2);

				// Branch A is built as start point, the subdivision points from connect, then the
				// end point; each goes through addpt, so points off the arc become markers.
				count = 0;
				count = addpt(dp1.getX(), dp1.getY(),getFrontAX(),getFrontAY(),count);
				connect(
					winf1,
					winf2,
					dp1.getX(),
					dp1.getY(),
					dp2.getX(),
					dp2.getY(),
					getFrontAX(),
					getFrontAY());
				count = addpt(dp2.getX(), dp2.getY(),getFrontAX(),getFrontAY(),count);
				countA = count;

				// beta branch
				if (twoBranches || circular)
				{

					// Branch B repeats this for winf3 to winf4 with its own count.
					plotPoint(winf3, tmp);
					myPort.htrans.toPoint(tmp, dp1);

					plotPoint(winf4, tmp);
					myPort.htrans.toPoint(tmp, dp2);

					count = 0;
					count = addpt(dp1.getX(), dp1.getY(),getFrontBX(),getFrontBY(),count);
					connect(
						winf3,
						winf4,
						dp1.getX(),
						dp1.getY(),
						dp2.getX(),
						dp2.getY(),
						getFrontBX() ,
						getFrontBY() );
					count = addpt(dp2.getX(), dp2.getY(),getFrontBX(),getFrontBY(),count);
					countB = count;
				}
			}
		}
	}

	
	/**
	 * High-quality variant that writes double coordinates to newly allocated 1000-entry arrays,
	 * which finishPS releases. Degenerate conics go to recalcLinesPS, hyperbolic circles may end
	 * as screen circles in midp/rad, and the rest follows recalc but with no addpt arc filter.
	 */
	@Override
	public void recalcHQ(){
		
		//for high quality recalc
		dfrontAX = new double[1000];
		dfrontAY = new double[1000];
		dfrontBX = new double[1000];
		dfrontBY = new double[1000];

		HyperbolicPort myPort = (HyperbolicPort) viewport;
		valid = (idea.valid) && (idea.real || myPort.complex);

		cc = ((PGConic) idea).ccoord;

		determ.det(cc);

		twoLines = false;
		if (determ.isAlmostZero())
		{
			recalcLinesPS();
			return;
		}

		// For hyperbolic circles circleDrawing starts true and stays so only when valid diameter
		// points are found and the screen radii stay below 1000.
		if (((PGConic) idea).isHCircle)
		{
			circleDrawing = true;
			
			//m center is center of circle
			m.center(cc).normalizeZ();

			double tab = cc.bxr;
			double tac = cc.cxr;

			double tbc = cc.cyr;

			double ab2 = tab * tab;
			double bc2 = tbc * tbc;
			double ac2 = tac * tac;

			// outside is decided from the squares of cc.bxr, cc.cxr and cc.cyr; the two fallbacks
			// cover the cases where two of those squares are below 1e-14.
			outside = (ab2 * ac2 + ab2 * bc2 - bc2 * ac2) > 0;

			if ((ab2 < 1E-14) && (ac2 < 1E-14))
				outside = (-2 * cc.axr + cc.byr - cc.czr) > 0;
			if ((ab2 < 1E-14) && (bc2 < 1E-14))
				outside = (-2 * cc.byr + cc.axr - cc.czr) > 0;

			// fall back to the line x = 0 when the line through m and the origin has a vanishing y component
			line.cross(m, Vec.e3);
			if ((line.yr<0.00001) && (line.yr>-0.00001)) 
				line.assign(1,0,0);
			
			// The line through the centre m and e3 crosses the circle at p1 and p2, which serve as
			// diameter end points.
			cc.intersectConicWithLine(line, p1, p2);

			p1.normalizeMax();

			myPort.htrans.toPoint(p1, dp1);
			myPort.htrans.toPoint(p2, dp2);

			// Since | binds tighter than &&, this is valid && (first | second); the
			// non-short-circuit | lets both toPoint calls run, so dp1 and dp2 are both set.
			valid =
				valid
					&& (myPort.htrans.toPoint(p1, dp1) && p1.isAlmostReal())
					|
				     (myPort.htrans.toPoint(p2, dp2) && p2.isAlmostReal());
			if (valid)
			{
				if (!outside)
				{
					// Diameterpts
					Util.mid(midp, dp1, dp2);
					rad = Util.rad(dp1, dp2);

					// Only a circle of screen radius under 1000 is kept for circle drawing; larger
					// ones fall through to the parametric path below.
					circleDrawing =
						circleDrawing && ((rad < 1000));
				} else
				{
					// make 2 branches
					// reflect dp1,dp2 at unit circle
					
					double x = (dp1.getX() - myPort.htrans.translation.x) / myPort.htrans.scale;
					double y = (dp1.getY() - myPort.htrans.translation.y) / myPort.htrans.scale;
					// Inversion in the unit circle in disk units, (x, y)/|p|²; for example a point
					// at disk coordinates (2, 0) maps to (0.5, 0).
					double n = x * x + y * y;
					x = x / n;
					y = y / n;
					dp1r.setLocation(
						x * myPort.htrans.scale + myPort.htrans.translation.x,
						y * myPort.htrans.scale + myPort.htrans.translation.y);

					x = (dp2.getX() - myPort.htrans.translation.x) / myPort.htrans.scale;
					y = (dp2.getY() - myPort.htrans.translation.y) / myPort.htrans.scale;
					n = x * x + y * y;
					x = x / n;
					y = y / n;
					dp2r.setLocation(
						x * myPort.htrans.scale + myPort.htrans.translation.x,
						y * myPort.htrans.scale + myPort.htrans.translation.y);

					// Diameterpts
					Util.mid(midp, dp1, dp2r);
					// Each of the two circles pairs one original diameter point with the
					// reflection of the other.
					rad = Util.rad(dp1, dp2r);
					Util.mid(midp2, dp1r, dp2);
					rad2 = Util.rad(dp1r, dp2);

					circleDrawing =
						circleDrawing && ((rad < 1000)) && (rad2 < 1000);
				}
			}
		}

		// circleDrawing keeps its value until the next recalc, which clears it before its
		// parametric path.
		if (!circleDrawing)
		{
			cc.eigenValues(v1, v2, v3);

			// make sure v1 is the one which corresponds to the same diagonal
			// as t
			if (v1.real < v2.real)
			{
				Complex swapc = v1;
				v1 = v2;
				v2 = swapc;
			}
			if (v2.real < v3.real)
			{
				Complex swapc = v2;
				v2 = v3;
				v3 = swapc;
			}
			if (v1.real < v2.real)
			{
				Complex swapc = v1;
				v1 = v2;
				v2 = swapc;
			}
			if (v1.real * v2.real > 1e-08)
			{
				Complex swapc = v1;
				v1 = v3;
				v3 = swapc;
			}

			valid = valid
				&& ((v1.real * v1.real) > 1e-08);

			if (valid)
			{
				deg.assign(cc).subDiag(v1);

				//should be dependent!
				ev1.solveLinearEquation(deg).normalizeMax().normalizeAbs();

				deg.assign(cc).subDiag(v2);
				ev2.solveLinearEquation(deg).normalizeMax().normalizeAbs();
				ev3.cross(ev1, ev2).normalizeMax().normalizeAbs();

				a = v2.real / v1.real;
				b = v3.real / v1.real;

				a = a > 0 ? a : -a;
				b = b > 0 ? b : -b;

				// derive angles where drawing might start and end
				noBranch = false;
				twoBranches = false;
				circular = false;
				if (((PGConic) idea).isHCircle)
				{
					winf1 = 0;
					winf2 = pi;
					winf3 = pi;
					winf4 = 2 * pi;
					twoBranches = true;

				} else 
				{
					generateAngles();
				}

				if (circular)
				// check whether this is really a circle
				{
					ax.ax(cc);
					bx.bx(cc);
					ay.ay(cc);
					by.by(cc);

					ax.mul(by);
					bx.mul(ay);

					det.assign(ax).sub(bx);
					det3.assign(det).mul(det).mul(det);

					det.det(cc);
					det3.div(det).div(det);

					noBranch = (det.isAlmostReal() && (det3.real < 1));
					if (noBranch)
						return;

				}

				// make object
				Point2D dp1 = new Point2D();
				Point2D dp2 = new Point2D();

				// alpha branch

				plotPoint(winf1, tmp);
				myPort.htrans.toPoint(tmp, dp1);

				plotPoint(winf2, tmp);
				myPort.htrans.toPoint(tmp, dp2);

				// Here the end points and the connectPS points are written directly, with no
				// testDrawing check and no markers.
				count = 0;

				dfrontAX[0] = dp1.getX();
				dfrontAY[0] = dp1.getY();
				
				count++;
				// connectPS appends the subdivision points after index 0 and advances count, so
				// the end point lands at the final count.
				connectPS(
					winf1,
					winf2,
					dp1.getX(),
					dp1.getY(),
					dp2.getX(),
					dp2.getY(),
					dfrontAX,
					dfrontAY);

				dfrontAX[count] = dp2.getX();
				dfrontAY[count] = dp2.getY();
				
				count++;
				countA = count;

				// beta branch
				if (twoBranches || circular)
				{

					plotPoint(winf3, tmp);
					myPort.htrans.toPoint(tmp, dp1);

					plotPoint(winf4, tmp);
					myPort.htrans.toPoint(tmp, dp2);

					count = 0;

					dfrontBX[0] = dp1.getX();
					dfrontBY[0] = dp1.getY();
					
					count++;

					connectPS(
						winf3,
						winf4,
						dp1.getX(),
						dp1.getY(),
						dp2.getX(),
						dp2.getY(),
						dfrontBX,
						dfrontBY);

					dfrontBX[count] = dp2.getX();
					dfrontBY[count] = dp2.getY();
					
					count++;
					
					countB = count;
				}
			}
		}
		
	}
	
	// return the angle w of the border point inf in the parametrization
	// ev1 + cos(w)*ev2 + sin(w)*ev3 used by plotPoint
	public double transformBorderPoint(Vec inf)
	{
		// Flips inf so that its ev1 component is not negative, then reads the angle from its ev2
		// and ev3 components; the flip also changes the caller's vector.
		d1.scalarProduct(inf, ev1);
		if (d1.real < 0)
			inf.mul(-1.0);

		d2.scalarProduct(inf, ev2);
		d3.scalarProduct(inf, ev3);

		// atan plus π for negative d2, then wrapped into [0, 2π]: d2 = −1, d3 = 1 gives −π/4 + π =
		// 3π/4; d2 = 1, d3 = −1 gives −π/4 + 2π = 7π/4.
		double w = Math.atan(d3.real / d2.real);
		if (d2.real < 0)
			w = w + pi;

		if (w < 0)
			w = w + 2 * pi;
		if (w > 2 * pi)
			w = w - 2 * pi;

		return w;
	}

	/**
	 * Orders the two boundary angles and makes winf1 → winf2 the interval whose middle lies inside
	 * the unit disk.
	 */
	public void sort2()
	{

		if (winf1 > winf2)
		{
			double w = winf1;
			winf1 = winf2;
			winf2 = w;
		}

		double w = (winf1 + winf2) / 2;
		plotPoint(w, tmp);
		tmp.normalizeZ();

		// If the middle point lies outside, winf1 gets 2π added so the interval covers the other
		// side. Example: 1 and 2 with 1.5 outside become winf1 ≈ 7.28, winf2 = 2, and the first
		// midpoint in connect is then 1.5 + π ≈ 4.64.
		if ((tmp.xr * tmp.xr + tmp.yr * tmp.yr) > 1)
		{
			winf1 = winf1 + 2 * pi;
		}
	}

	/**
	 * The six compare-swaps sort the four angles in ascending order.
	 */
	public void sort4()
	{

		if (winf1 > winf2)
		{
			double w = winf1;
			winf1 = winf2;
			winf2 = w;
		}

		if (winf1 > winf3)
		{
			double w = winf1;
			winf1 = winf3;
			winf3 = w;
		}

		if (winf1 > winf4)
		{
			double w = winf1;
			winf1 = winf4;
			winf4 = w;
		}

		if (winf2 > winf3)
		{
			double w = winf2;
			winf2 = winf3;
			winf3 = w;
		}

		if (winf2 > winf4)
		{
			double w = winf2;
			winf2 = winf4;
			winf4 = w;
		}

		if (winf3 > winf4)
		{
			double w = winf3;
			winf3 = winf4;
			winf4 = w;
		}

		// If the gap between the first two angles lies outside the disk, the list is rotated by
		// one so that winf1→winf2 and winf3→winf4 pass through the inside: 1, 2, 3, 4 becomes 2,
		// 3, 4, 1 + 2π.
		double w = (winf1 + winf2) / 2;
		plotPoint(w, tmp);
		tmp.normalizeZ();
		if ((tmp.xr * tmp.xr + tmp.yr * tmp.yr) > 1)
		{
			// lower branch
			w = winf1 + 2 * pi;
			winf1 = winf2;
			winf2 = winf3;
			winf3 = winf4;
			winf4 = w;
		}
	}

	// count the real intersections of cc with the infinity circle
	public void generateAngles()
	{
		cc.intersectConicWithConic(infcircle, inf1, inf2, inf3, inf4);
		inf1.normalizeMax().normalizeAbs();
		inf2.normalizeMax().normalizeAbs();
		inf3.normalizeMax().normalizeAbs();
		inf4.normalizeMax().normalizeAbs();

		// A candidate sets its bit only when it is almost real and not zero, bit i for candidate i
		// + 1; for example real inf1 and inf3 give 1 + 4 = 5, handled like any other pair.
		int mask =
			((inf1.isAlmostReal() && !inf1.isZero()) ? 1 : 0)
				+ ((inf2.isAlmostReal() && !inf2.isZero()) ? 2 : 0)
				+ ((inf3.isAlmostReal() && !inf3.isZero()) ? 4 : 0)
				+ ((inf4.isAlmostReal() && !inf4.isZero()) ? 8 : 0);

		switch (mask)
		{
			// no intersections
			case 0 :
				{
					// No boundary point: the curve is taken as closed and drawn as two halves,
					// subject to the circular check in the caller.
					winf1 = 0;
					winf2 = pi;
					winf3 = pi;
					winf4 = 2 * pi;
					circular = true;
					break;
				}

			// two generic points
			case 3 :
				{ // inf1,inf2
					winf1 = transformBorderPoint(inf1);
					winf2 = transformBorderPoint(inf2);
					sort2();
					break;
				}
			// inf1,inf3
			case 5 :
				{
					winf1 = transformBorderPoint(inf1);
					winf2 = transformBorderPoint(inf3);
					sort2();
					break;
				}
			// inf2,inf3
			case 6 :
				{
					winf1 = transformBorderPoint(inf2);
					winf2 = transformBorderPoint(inf3);
					sort2();
					break;
				}
			// inf1,inf4
			case 9 :
				{
					winf1 = transformBorderPoint(inf1);
					winf2 = transformBorderPoint(inf4);
					sort2();
					break;
				}
			// inf2,inf4
			case 10 :
				{
					winf1 = transformBorderPoint(inf2);
					winf2 = transformBorderPoint(inf4);
					sort2();
					break;
				}
			// inf3,inf4
			case 12 :
				{
					winf1 = transformBorderPoint(inf3);
					winf2 = transformBorderPoint(inf4);
					sort2();
					break;
				}
			// four real intersection
			case 15 :
				{

					winf1 = transformBorderPoint(inf1);
					winf2 = transformBorderPoint(inf2);
					winf3 = transformBorderPoint(inf3);
					winf4 = transformBorderPoint(inf4);
					sort4();
					// Four boundary points give two branches, A over winf1→winf2 and B over
					// winf3→winf4.
					twoBranches = true;
					break;
				}
			default :
				{
					// Any other mask, such as one or three real points, sets noBranch so nothing
					// is drawn.
					noBranch = true;
					break;
				}
		}
	}

	/**
	 * Point at angle w: ev1 + (cos w / r)·ev2 + (sin w / r)·ev3 with r² = a·cos²w + b·sin²w. With
	 * x0 = 1, x1 = cos w / r and x2 = sin w / r, the sum v1·x0² + v2·x1² + v3·x2² is zero whenever
	 * v2 and v3 have the sign opposite to v1.
	 */
	private void plotPoint(double w, Vec pp)
	{
		double u = Math.sin(w);
		double v = Math.cos(w);
		// Example with a = 0.5, b = 1.5 at w = 0: r ≈ 0.707, so the point is ev1 + 1.414·ev2, and
		// with the eigenvalues above −2 + 1·2 = 0.
		double r = Math.sqrt(u * u * b + v * v * a);
		va.assign(ev2).mul(v / r);
		vb.assign(ev3).mul(u / r);
		pp.assign(ev1).add(va).add(vb);
	}

	/**
	 * Recursively halves the angle interval t1..t2 until the three screen points are nearly
	 * collinear, appending points through addpt at the field count.
	 */
	private void connect(
		double t1,
		double t2,
		double dp1x,
		double dp1y,
		double dp2x,
		double dp2y,
		int xArray[],
		int yArray[])
	{
		double tm = (t1 + t2) / 2;
		plotPoint(tm, tmp);
		viewport.toPoint(tmp, dpm);
		double t, dpmx, dpmy;
		dpmx = dpm.getX();
		dpmy = dpm.getY();

		// t is twice the signed area of the triangle formed by the two end points and the
		// midpoint. Example: ends (0, 0) and (10, 0) with midpoint (5, 1) give t = 10 and a split;
		// midpoint (5, 0.05) gives t = 0.5, t² ≤ 1, and the interval stays one segment.
		t =
			dp1x * dp2y
				+ dp2x * dpmy
				+ dpmx * dp1y
				- dp1y * dp2x
				- dp2y * dpmx
				- dpmy * dp1x;

		if (t * t > 1)
		{
			// The left half is handled before the right half, so entries follow the parameter from
			// t1 to t2.
			connect(t1, tm, dp1x, dp1y, dpmx, dpmy, xArray, yArray);
			count = addpt(dpm.getX(), dpm.getY(), xArray, yArray, count);
			connect(tm, t2, dpmx, dpmy, dp2x, dp2y, xArray, yArray);
		}
	}

	/**
	 * Same subdivision as connect, but stores double coordinates directly, with no arc test.
	 */
	private void connectPS(
		double t1,
		double t2,
		double dp1x,
		double dp1y,
		double dp2x,
		double dp2y,
		double dxArray[],
		double dyArray[])
	{
		
		
		double tm = (t1 + t2) / 2;
		plotPoint(tm, tmp);
		viewport.toPoint(tmp, dpm);
		double t, dpmx, dpmy;
		dpmx = dpm.getX();
		dpmy = dpm.getY();

		t =
			dp1x * dp2y
				+ dp2x * dpmy
				+ dpmx * dp1y
				- dp1y * dp2x
				- dp2y * dpmx
				- dpmy * dp1x;

		if (t * t > 1)
		{
			connectPS(t1, tm, dp1x, dp1y, dpmx, dpmy, dxArray, dyArray);
			
			dxArray[count] = dpm.getX();
			dyArray[count] = dpm.getY();
			count++;
			
			connectPS(tm, t2, dpmx, dpmy, dp2x, dp2y, dxArray, dyArray);
		}
	}

	/**
	 * Drops the high-quality arrays after use; recalcHQ allocates new ones on its next call.
	 */
	public void finishPS(){
		dfrontBY = null;
		dfrontBX = null;
		dfrontAY = null;
		dfrontAX = null;
	}
	
	@Override
	public boolean isHot(int x, int y){
		// A position off the arc is never hot, whatever the inherited hit test would say.
		if (!testDrawing(x,y)) return false;
		return super.isHot(x,y);
	}
}
