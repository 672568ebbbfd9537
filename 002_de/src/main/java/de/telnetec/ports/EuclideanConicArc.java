/*
 * Draws an arc of a conic in a Euclidean view. recalc takes the conic matrix, or its adjoint in
 * polar view, and then does one of three things: it finds a circle's center and pixel radius,
 * splits a near-degenerate conic into two lines, or scans the screen one line at a time and solves
 * a quadratic for each line. The two roots of each scan line build two polylines, broken wherever
 * testDrawing rejects a point. draw and isHot then use only these cached arrays, so recalc must
 * run after every change, and portSizeHasChanged must run before it whenever the viewport size
 * changes.
 */
package de.telnetec.ports;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

public final class EuclideanConicArc
    extends GenericConic
    implements Renderable {

	/**
	 * Outputs of quad, in world units: linear is the midpoint of the two roots and disc is the
	 * value under their square root.
	 */
	private double linear;
	private double disc;
	private Mat cc = new Mat();
	private Mat ccoord0 = new Mat();

	private Vec pp = new Vec(0, 0, 0);

	/**
	 * Forward-difference state of a scan. l0 grows by the constant step l1, and d0 grows by d1,
	 * which itself grows by the constant d2. This works because the root midpoint is linear and
	 * the discriminant is quadratic in the scan coordinate.
	 */
	private double dpa, dpb, b;
	private double dv0, dv1, dv2;
	private double lv0, lv1;
	private double l0, l1, d0, d1, d2;
	private Point clipPoint = new Point();
	/**
	 * Branch 1 holds the plus root and branch 2 the minus root. The a arrays take the run before
	 * the discriminant first turns non-positive, and the b arrays take everything after. fillix
	 * and filliy are scratch buffers shared by fill and drawWrapped.
	 */
	private int[] pl1xa, pl1ya, pl2xa, pl2ya, pl1xb, pl1yb, pl2xb, pl2yb;
	private int [] fillix, filliy;

	private double[] pdl1xa, pdl1ya, pdl2xa, pdl2ya, pdl1xb, pdl1yb, pdl2xb,
	        pdl2yb;

	private int len1a, len1b, len2a, len2b;
	/**
	 * midp is the circle center in pixels, radp is the world radius used as an anchor, and rad is
	 * the radius in pixels once a circle is computed.
	 */
	private Point2D midp = new Point2D();
	private Point2D radp = new Point2D();
	private Point2D dpoi = new Point2D();
	private Vec mid = new Vec(0, 0, 0);
	private double rad = 60;

	Complex yy0 = new Complex();
	Complex c1 = new Complex();
	Complex c2 = new Complex();

	Complex p = new Complex();
	Complex q = new Complex();

	Complex ax = new Complex();
	Complex ay = new Complex();
	Complex az = new Complex();

	Complex cz = new Complex();
	Complex by = new Complex();
	Complex bx = new Complex();

	Complex cx = new Complex();
	Complex cy = new Complex();
	Complex bz = new Complex();

	Complex tmp = new Complex();

	/**
	 * swapped means the matrix had x and y exchanged, so each x array holds screen y and each y
	 * array holds screen x; draw and fill undo this by passing the arrays crosswise.
	 */
	boolean swapped = false;
	boolean circular = false;

	public EuclideanShape renderer;
	private Vec p2 = new Vec(0, 0, 0);
	private Vec p1 = new Vec(0, 0, 0);
	private boolean refPtIsInside;
	private Vec tmpv = new Vec(0, 0, 0);
	private Complex cr1 = new Complex();

	/**
	 * A positive real cross ratio of a, b, t1 and t2 with respect to the conic is taken to mean
	 * that t1 and t2 lie on the same side of the pair a, b.
	 */
	public boolean sameSide(Vec a, Vec b, Vec t1, Vec t2) {
		cr1.crossratio(actualConic, a, b, t1, t2);
		return cr1.real > 0;
	}

	/**
	 * Accepts the screen point only if it falls on the same side of the arc endpoints a and c as
	 * the middle point b, which keeps the drawing to the arc's part of the conic.
	 */
	public boolean testDrawing(double x, double y) {
		viewport.toVec(x, y, tmpv);
		return sameSide(((PGArc) idea).a,
		        ((PGArc) idea).c,
		        ((PGArc) idea).b,
		        tmpv);
	}

	/**
	 * Anchor 2 is the radius point; anchor 1 and every other index give the center.
	 */
	public Point2D getAnchor(int i) {
		switch (i) {
			case 1 :
				return midp;
			case 2 :
				return radp;
		}
		return midp;
	}

	public int renderType() {
		return 5;
	}

	public EuclideanShape getRenderer() {
		return renderer;
	}
	public void setRenderer(EuclideanShape r) {
		renderer = r;
	}

	public EuclideanConicArc(PGElement pe, ViewPort po) {
		super(pe, po);
		// The buffers must be allocated here, before any recalc writes into them.
		portSizeHasChanged();
	}
	int oldSize = 0;
	public void portSizeHasChanged() {
        // For example, an 800 by 600 port gives 1615 slots. The diagonal scan writes at most
        // 2*max(w,h)+12 entries, and the row scan writes height+9 plus one joining point, so both
        // fit.
        int size = 2*Math.max(viewport.getHeight(), viewport.getWidth())+15;
	    if (size != oldSize) {
	        oldSize = size;
            pl1xa = new int[size];
            pl1ya = new int[size];
            pl2xa = new int[size];
            pl2ya = new int[size];
            pl1xb = new int[size];
            pl1yb = new int[size];
            pl2xb = new int[size];
            pl2yb = new int[size];
            // Fill polygons join two branches plus a few corner points, which is why these buffers
            // are twice the size.
            fillix = new int [ 2*size + 10];
            filliy = new int [ 2*size + 10];
	    }
	}

	public void draw(Graphics2D g) {

		Appearance app = idea.getAppearance();
		// When a renderer is attached and rendering is on, it replaces all of the drawing below.
		if (renderer != null && app.rendering) {
			renderer.draw(g);
			return;
		}
		if (selectionMasterSelOrHigh() || isVisible()) {

			Color mainColor = proposedMainColor();
			Color highlightColor = viewport
			        .colorSpace
			        .getSelectionColor();

			if (app.polarSize > 1) {
				mainColor =
					MixColor.convertToPure(
					    mainColor,
					        viewport.colorSpace.getBackground());
			}
			int nofInc, startInc;
			// Clipping mode 2 repeats the drawing once per incident point, clipped to a square
			// around that point; any other mode runs the loop once, with index -1 and no clip.
			if(app.clipping == 2) {
				nofInc = idea.incidences.size();
				startInc = 0;
			}
			else {
				startInc = -1;
				nofInc = 0;
			}

			for(int incNumber = startInc; incNumber < nofInc; incNumber++){
				Graphics2D ggg;
			    if (incNumber > -1) {
				    PGPoint incPoint = (PGPoint)idea.incidences.elementAt(incNumber);
			    	viewport.toPoint(incPoint.coord,clipPoint);
				    int incSize = incPoint.appearance.overlap;
				    clipPoint.x -= incSize;
				    clipPoint.y -= incSize;
				    ggg = (Graphics2D)g.create();
				    // The square is 1+2*overlap pixels on each side and centered on the point,
				    // because its corner was moved back by overlap.
				    ggg.clipRect(clipPoint.x, clipPoint.y, 1+2*incSize, 1+2*incSize);
			    }
			    else {
			    	ggg = g;
			    }
				// A circle is drawn directly from its center and pixel radius, and the polyline
				// arrays are ignored.
				if (circular) {
					if (app.getFillAlpha() > 0) {
						ggg.setColor(proposedSecondaryColor());
						CGraphics.fillCircle(ggg,
						        rad,
						        midp.getX(),
						        midp.getY());
					}
					CGraphics.drawCirc(ggg,
					        highlightColor,
					        mainColor,
					        rad,
					        midp.getX(),
					        midp.getY(),
					        app.polarSize,
					        5,
					        app.dashType, drawSelected());

				}
				if (!circular) {
					if (app.getFillAlpha () > 0) {
						// When swapped, the x and y arrays are passed crosswise so the solved
						// coordinate lands on the screen y axis.
						if (!swapped)
							fill(
							        ggg,
							        viewport,
							        pl1xa,
							        pl1ya,
							        pl2xa,
							        pl2ya,
							        len1a,
							        len2a,
							        pl1xb,
							        pl1yb,
							        pl2xb,
							        pl2yb,
							        len1b,
							        len2b);
						else {
							fill(
							        ggg,
							        viewport,
							        pl1ya,
							        pl1xa,
							        pl2ya,
							        pl2xa,
							        len1a,
							        len2a,
							        pl1yb,
							        pl1xb,
							        pl2yb,
							        pl2xb,
							        len1b,
							        len2b);
						}

					}
					// Each of the four runs is stroked separately, so a and b parts are never
					// joined by a stray segment.
					if (!swapped) {

						drawWrapped(ggg, highlightColor, mainColor, pl1xa, pl1ya, len1a, app.polarSize);
						drawWrapped(ggg, highlightColor, mainColor, pl2xa, pl2ya, len2a, app.polarSize);
						drawWrapped(ggg, highlightColor, mainColor, pl1xb, pl1yb, len1b, app.polarSize);
						drawWrapped(ggg, highlightColor, mainColor, pl2xb, pl2yb, len2b, app.polarSize);

					}
					if (swapped) {
						drawWrapped(ggg, highlightColor, mainColor, pl1ya, pl1xa, len1a, app.polarSize);
						drawWrapped(ggg, highlightColor, mainColor, pl2ya, pl2xa, len2a, app.polarSize);
						drawWrapped(ggg, highlightColor, mainColor, pl1yb, pl1xb, len1b, app.polarSize);
						drawWrapped(ggg, highlightColor, mainColor, pl2yb, pl2xb, len2b, app.polarSize);
					}
				}
				if (ggg != g) {
					ggg.dispose();
				}
			}
		}
	}

	// Draws the polyline in pieces, split at the Integer.MAX_VALUE markers.
	private void drawWrapped(Graphics2D ggg,
	        Color highlight,
	        Color color,
			int [] plx,
			int [] ply,
			int len,
			int thickness) {
		// Runs are collected in fillix and filliy, and count restarts after each marker; two
		// markers in a row hand an empty run to CGraphics.draw.
		int count = 0;
		for (int i = 0; i <= len; i ++) {
			int dx = plx[i];
			int dy = ply[i];
			if (dx == Integer.MAX_VALUE &&
				    dy == Integer.MAX_VALUE) {
		        CGraphics.draw(ggg, highlight, color,
		               fillix, filliy, count, thickness, drawSelected());
		        count = 0;
			} else {
				fillix[count] = dx;
				filliy[count] = dy;
				count++;
			}
		}
        CGraphics.draw(ggg, highlight, color,
                fillix, filliy, count-1, thickness, drawSelected());
	}

	Polygon poly = new Polygon();

	/**
	 * Write position in fillix and filliy, shared by addPt and clearPts; every polygon in fill
	 * starts with clearPts.
	 */
	int count = 0;
	private void addPt(int x, int y) {
		fillix[count] = x;
		filliy[count] = y;
		count++;
	}
	private void clearPts() {
		count = 0;
	}

	private void fill(
	        Graphics ggg,
	        ViewPort myPort,
	        int[] pl1x,
	        int[] pl1y,
	        int[] pl2x,
	        int[] pl2y,
	        int l1,
	        int l2,
	        int[] pl1xb,
	        int[] pl1yb,
	        int[] pl2xb,
	        int[] pl2yb,
	        int l1b,
	        int l2b) {
		Color colo = proposedSecondaryColor();
		ggg.setColor(colo);

        double sat = 1.0f;
		// With deg = 1e-5/|det|², a value of 1100 gives sat = exp(-1), about 0.37. Any deg up to
		// 100, meaning |det|² of at least 1e-7, keeps the full color.
		double deg = (1e-5/determ.abs2());

		// fade the fill out as the conic approaches degeneracy
		if(deg > 100)
		{
			sat = (Math.abs(deg)-100)/1000;
			sat = Math.exp(-sat*sat);
			Color col = new Color(colo.getRed()/255.0f,colo.getGreen()/255.0f, colo.getBlue()/255.0f,(float)sat);
			ggg.setColor(col);
		 }


		boolean hyp = isHyp();

		// A length of height+9 or width+9 equals the number of scan steps from -5 through size+3,
		// so branch 1 got a point on every row or column and never broke into b.
		if (hyp
		        && (l1 == myPort.getWidth() + 9 || l1 == myPort.getHeight() + 9)) {
			if (l1 == myPort.getHeight() + 9) {
				if (l1 > 1) {
					clearPts();

					// Branch 1 is closed toward x = 5000 and branch 2, walked backwards, toward x
					// = -5000. Leaving out the repeated last corner with count-1 lets fillPolygon
					// close the shape.
					addPt(5000, pl1y[0]);
					for (int i = 0; i < l1; i++)
						addPt(pl1x[i], pl1y[i]);

					addPt(5000, pl1y[l1 - 1]);
					addPt(5000, pl1y[0]);
					ggg.fillPolygon(fillix, filliy, count-1);

					clearPts();

					addPt(-5000, pl2y[l2 - 1]);
					for (int i = l2 - 1; i >= 0; i--)
						addPt(pl2x[i], pl2y[i]);

					addPt(-5000, pl2y[0]);
					addPt(-5000, pl2y[l2 - 1]);
					ggg.fillPolygon(fillix, filliy, count-1);
				}
			}
			if (l1 == myPort.getWidth() + 9) {
				if (l1 > 1) {
					clearPts();
					addPt(pl1x[0], 5000);
					for (int i = 0; i < l1; i++)
						addPt(pl1x[i], pl1y[i]);
					addPt(pl1x[l1 - 1], 5000);
					addPt(pl1x[0], 5000);
					ggg.fillPolygon(fillix, filliy, count-1);

					clearPts();
					addPt(pl2x[l2 - 1], -5000);
					for (int i = l2 - 1; i >= 0; i--)
						addPt(pl2x[i], pl2y[i]);
					addPt(pl2x[0], -5000);
					addPt(pl2x[l2 - 1], -5000);
					ggg.fillPolygon(fillix, filliy, count-1);
				}
			}

		}
		else {
			// A closed region is formed by walking branch 1 forward and branch 2 backward, first
			// for part a and then for part b.
			if (l1 > 1) {
				clearPts();
				for (int i = 0; i < l1; i++) {
					addPt(pl1x[i], pl1y[i]);
				}
				for (int i = l2 - 1; i >= 0; i--) {
					addPt(pl2x[i], pl2y[i]);
				}
				ggg.fillPolygon(fillix, filliy, count-1);
			}

			clearPts();
			if (l1b > 1) {
				for (int i = 0; i < l1b; i++) {
					addPt(pl1xb[i], pl1yb[i]);

				}
				for (int i = l2b - 1; i >= 0; i--) {
					addPt(pl2xb[i], pl2yb[i]);
				}
				ggg.fillPolygon(fillix, filliy, count-1);
			}
		}
	}

	/**
	 * Used when the conic has no x² or y² term. It rotates the matrix by 45 degrees (x = (u+v)/√2,
	 * y = (v-u)/√2) and scans along diagonals. It returns false if the xy term is also near zero,
	 * so recalc can fall back to the row scan.
	 */
	private boolean drawDiagonal() {
		if ((cc.ayr * cc.ayr + cc.ayi * cc.ayi) < 0.00001) {
			return false;
		}
		double sq = Math.sqrt(0.5);
		double sq2 = 1 / sq;

		// For a pure xy term a, the new x² coefficient becomes -a, the new y² coefficient becomes
		// a, and the new cross term is 0. The mirrored entries bx, cx and cy are kept equal to ay,
		// az and bz.
		double tmpaxr = (cc.axr + cc.byr) / 2 - cc.ayr;
		double tmpaxi = (cc.axi + cc.byi) / 2 - cc.ayi;
		double tmpayr = (cc.axr - cc.byr) / 2;
		double tmpayi = (cc.axi - cc.byi) / 2;
		double tmpbyr = (cc.axr + cc.byr) / 2 + cc.ayr;
		double tmpbyi = (cc.axi + cc.byi) / 2 + cc.ayi;

		double tmpazr = (cc.azr - cc.bzr) * sq;
		double tmpazi = (cc.azi - cc.bzi) * sq;
		double tmpbzr = (cc.azr + cc.bzr) * sq;
		double tmpbzi = (cc.azi + cc.bzi) * sq;

		cc.axr = tmpaxr;
		cc.axi = tmpaxi;
		cc.ayr = tmpayr;
		cc.ayi = tmpayi;
		cc.bxr = tmpayr;
		cc.bxi = tmpayi;
		cc.byr = tmpbyr;
		cc.byi = tmpbyi;
		cc.azr = tmpazr;
		cc.azi = tmpazi;
		cc.cxr = tmpazr;
		cc.cxi = tmpazi;
		cc.bzr = tmpbzr;
		cc.bzi = tmpbzi;
		cc.cyr = tmpbzr;
		cc.cyi = tmpbzi;

		double ox = ((EuclideanPort) viewport).etrans.origin.x;
		double oy = ((EuclideanPort) viewport).etrans.origin.y;
		double s = ((EuclideanPort) viewport).etrans.scale;
		double tx = (-oy * 0.5 + ox * 0.5);

		viewport.toVec(0, 0, pp);
		double offset = -sq * (pp.xr + pp.yr) * s - oy;

		int max = Math.max(viewport.getSize().width + 3, viewport.getSize().height + 3);

		// Three samples one diagonal step apart fix the linear midpoint and the quadratic
		// discriminant; the loop below only adds differences to them.
		quad(-5 * sq2 - offset, cc);
		lv0 = linear;
		dv0 = disc;
		quad(-4 * sq2 - offset, cc);
		lv1 = linear;
		dv1 = disc;
		quad(-3 * sq2 - offset, cc);
		dv2 = disc;

		int[] pl1x = pl1xa;
		int[] pl1y = pl1ya;
		int[] pl2x = pl2xa;
		int[] pl2y = pl2ya;
		int len1 = 0, len2 = 0;
		boolean set = false;

		l0 = lv0;
		l1 = lv1 - lv0;

		d0 = dv0;
		d1 = dv1 - dv0;
		d2 = dv2 - dv1 - (dv1 - dv0);

		for (int i = -5; i <= 2 * max; i++) {
			if (d0 > 0) {
				b = Math.sqrt(d0);
				dpa = l0 + b;
				dpa = sq * dpa;
				dpb = l0 - b;
				dpb = sq * dpb;
				dpa = s*dpa + tx;
				dpb = s*dpb + tx;
				final double CUTOFF = 10000.0;
                // Roots beyond ±10000 pixels are clamped, so near-asymptotic points still fit in
                // int screen coordinates.
                double pa = dpa < -CUTOFF ? -CUTOFF : dpa > CUTOFF ? CUTOFF : (int)dpa;
                double pb = dpb < -CUTOFF ? -CUTOFF : dpb > CUTOFF ? CUTOFF : (int)dpb;

				// A root at distance pa along the scan diagonal i maps to screen point (i+pa,
				// i-pa).
				len1 = addpt(i + pa, i - pa, pl1x, pl1y, len1);
				len2 = addpt(i + pb, i - pb, pl2x, pl2y, len2);
			} else {
				// The first row with no real root ends part a. Later rows with real roots, such as
				// the second branch of a hyperbola, go to part b.
				if (!set) {
					pl1x = pl1xb;
					pl1y = pl1yb;
					pl2x = pl2xb;
					pl2y = pl2yb;
					len1a = len1;
					len2a = len2;
					len1 = 0;
					len2 = 0;
					set = true;
				}
			}
			l0 += l1;
			d0 += d1;
			d1 += d2;
		}
		if (set) {
			len1b = len1;
			len2b = len2;

			if (len1a == 0) {
			}
		} else {
			len1a = len1;
			len2a = len2;
			len1b = 0;
			len2b = 0;
		}

		return true;
	}

	/**
	 * Exchanges every x and y coefficient, so solving for x now solves for y. recalc uses this
	 * when the x² coefficient vanishes, which would otherwise make quad divide by zero.
	 */
	private void swap(Mat c) {
		double tmp = c.axr;
		c.axr = c.byr;
		c.byr = tmp;
		tmp = c.axi;
		c.axi = c.byi;
		c.byi = tmp;
		tmp = c.azr;
		c.azr = c.bzr;
		c.bzr = tmp;
		tmp = c.azi;
		c.azi = c.bzi;
		c.bzi = tmp;
		tmp = c.cxr;
		c.cxr = c.cyr;
		c.cyr = tmp;
		tmp = c.cxi;
		c.cxi = c.cyi;
		c.cyi = tmp;
		swapped = true;

	}

	private Complex determ = new Complex();
	private Vec coord1 = new Vec(0, 0, 0);
	private Vec coord2 = new Vec(0, 0, 0);
	private Vec tmpV = new Vec(0, 0, 0);
	private Mat tmpM = new Mat();

	/**
	 * Treats the conic as a pair of lines. It splits a rank-one form into two line vectors and
	 * clips each real line to the left and right borders when steep, or to the top and bottom
	 * borders otherwise. Lines that are not real get both endpoints at (-1000, -1000).
	 */
	private void recalcLines() {

		EuclideanPort myPort = (EuclideanPort) viewport;
		swapped = false;
		tmpM.assign(cc).makeRank1();
		tmpM.assignVecsFromRank1Matrix(coord1, coord2);
		coord1.normalizeMax();
		coord2.normalizeMax();

		if (coord1.isAlmostReal()) {
			valid = idea.valid;
			if (coord1.isSteep()) {
				tmpV.cross(myPort.leftline, coord1);
				myPort.etrans.toPoint(tmpV, dpoi);
				pl1xa[0] = (int) dpoi.getX();
				pl1ya[0] = (int) dpoi.getY();
				tmpV.cross(myPort.rightline, coord1);
				myPort.etrans.toPoint(tmpV, dpoi);
				pl1xa[1] = (int) dpoi.getX();
				pl1ya[1] = (int) dpoi.getY();
			} else {
				tmpV.cross(myPort.topline, coord1);
				myPort.etrans.toPoint(tmpV, dpoi);
				pl1xa[0] = (int) dpoi.getX();
				pl1ya[0] = (int) dpoi.getY();
				tmpV.cross(myPort.bottomline, coord1);
				myPort.etrans.toPoint(tmpV, dpoi);
				pl1xa[1] = (int) dpoi.getX();
				pl1ya[1] = (int) dpoi.getY();
			}
		} else {
			pl1xa[0] = -1000;
			pl1ya[0] = -1000;
			pl1xa[1] = -1000;
			pl1ya[1] = -1000;
		}

		if (coord2.isAlmostReal()) {
			valid = idea.valid;
			if (coord2.isSteep()) {
				tmpV.cross(myPort.leftline, coord2);
				myPort.etrans.toPoint(tmpV, dpoi);
				pl2xa[0] = (int) dpoi.getX();
				pl2ya[0] = (int) dpoi.getY();
				tmpV.cross(myPort.rightline, coord2);
				myPort.etrans.toPoint(tmpV, dpoi);
				pl2xa[1] = (int) dpoi.getX();
				pl2ya[1] = (int) dpoi.getY();
			} else {
				tmpV.cross(myPort.topline, coord2);
				myPort.etrans.toPoint(tmpV, dpoi);
				pl2xa[0] = (int) dpoi.getX();
				pl2ya[0] = (int) dpoi.getY();
				tmpV.cross(myPort.bottomline, coord2);
				myPort.etrans.toPoint(tmpV, dpoi);
				pl2xa[1] = (int) dpoi.getX();
				pl2ya[1] = (int) dpoi.getY();
			}
		} else {
			pl2xa[0] = -1000;
			pl2ya[0] = -1000;
			pl2xa[1] = -1000;
			pl2ya[1] = -1000;
		}

		len1a = 2;
		len2a = 2;
		len1b = 0;
		len2b = 0;
	}

	/**
	 * Stores the point if testDrawing accepts it; when swapped, the point is tested with its
	 * coordinates exchanged back. Otherwise it stores an Integer.MAX_VALUE pair, which later
	 * splits the polyline. Either way, exactly one slot is used.
	 */
	private int addpt(
	        double x,
	        double y,
	        int[] xs,
	        int[] ys,
		int len) {
		if (!swapped && testDrawing(x, y)) {
			xs[len] = (int) x;
			ys[len] = (int) y;
			len++;
		} else if (swapped && testDrawing(y, x)) {
			{
				xs[len] = (int) x;
				ys[len] = (int) y;
				len++;
			}
		} else {
			xs[len] = Integer.MAX_VALUE;
			ys[len] = Integer.MAX_VALUE;
			len++;
		}
		return len;
	}

	/**
	 * Every GenericElement can decide how to recalculate itself.
	 */
	public void recalc() {
		circular = false;
		this.valid = idea.valid && (idea.real || viewport.complex);
		// protectCoord keeps a trace from overwriting the stored coordinates; it is reset on each
		// call from isATrace.
		if (!protectCoord)
			this.ccoord0.assign(((de.telnetec.geometry.PGConic) idea).ccoord);
		// update prototype only when change from regulars
		protectCoord = isATrace;

		// In polar view the dual conic, the adjoint, is drawn instead, normalized by its largest
		// entry.
		if (viewport.isPolar()) {
			cc.adjoint(ccoord0);
			cc.normalizeMax();
		}
		else
			cc.assign(ccoord0);

		this.actualConic.assign(cc);
		this.actualConicDual.adjoint(cc);

		determ.det(cc);

		refPtIsInside = isInside(0, 0);
		// A near-zero determinant means the conic is degenerate, so it is drawn as two lines.
		if (determ.isAlmostZero()) {
			recalcLines();
		}

		if (((de.telnetec.geometry.PGConic)idea).isCircle && !viewport.isPolar()) {
			double x = -cc.cxr / cc.axr;
			double y = -cc.cyr / cc.byr;
			// This is the conic's value at the center divided by ax, which equals -r². For
			// x²+y²-2x-3 = 0 the center is (1, 0), r2 = (1-2-3)/1 = -4 and rad = 2, which is why
			// the absolute value is taken.
			double r2 = (cc.axr * (x * x + y * y)+2*cc.cxr*x+2*cc.cyr*y + cc.czr) / cc.axr;
			rad = Math.sqrt(r2 > 0 ? r2 : -r2);
			radp.setLocation(rad, 0);
			rad = rad * ((EuclideanPort) viewport).etrans.scale;

			mid.assign(x, y, 1);
			viewport.toPoint(mid, this.midp);
			circular = true;
             }
		// Circles still go through the scan when the preference asks for it, in polar view, or
		// when the pixel radius is over 500 or NaN.
		if (Preferences.getBoolean("cinderella.circles.asConics")
			|| viewport.isPolar()
				|| !((de.telnetec.geometry.PGConic)idea).isCircle
				|| rad > 500
				|| new Double(rad).isNaN()
					) {

		swapped = false;
		circular = false;
		// sax and sby are the squared magnitudes of the x² and y² coefficients; both near zero
		// selects the diagonal scan.
		double sax = cc.axr * cc.axr + cc.axi * cc.axi;
		double sby = cc.byr * cc.byr + cc.byi * cc.byi;

		if (sax < 0.0001 && sby < 0.0001) {
			if (drawDiagonal())
				return;
		}

		if (sax < 0.0001) {
			swap(cc);
		}

			{
			double s = ((EuclideanPort) viewport).etrans.scale;
			double tx = swapped ?
					((EuclideanPort) viewport).etrans.origin.y :
					((EuclideanPort) viewport).etrans.origin.x;
			// The scan runs over screen rows, or over columns when swapped, from -5 through
			// size+3, so the curve runs past the borders.
			int max = swapped ? viewport.getSize().width + 3 : viewport.getSize().height + 3;

			int[] pl1x = pl1xa;
			int[] pl1y = pl1ya;
			int[] pl2x = pl2xa;
			int[] pl2y = pl2ya;

			double offset = 0;
			if (swapped) {
				// quad always samples through the row coordinate. When swapped, shifting by the
				// difference of the two origin coordinates makes the sample index follow screen
				// columns instead.
				offset = ((EuclideanPort) viewport).etrans.origin.x - ((EuclideanPort) viewport).etrans.origin.y;
			}

			quad(-5 - offset, cc);
			lv0 = linear;
			dv0 = disc;
			quad(-4 - offset, cc);
			lv1 = linear;
			dv1 = disc;
			quad(-3 - offset, cc);
			dv2 = disc;

			int len1 = 0, len2 = 0;
			boolean set = false;

			l0 = lv0;
			l1 = lv1 - lv0;
			d0 = dv0;
			d1 = dv1 - dv0;
			d2 = dv2 - dv1 - (dv1 - dv0);

			// Scaling the midpoint and its step by s, and later adding the origin tx, turns world
			// roots into screen pixels.
			l0 *= s;
			l1 *= s;
			for (int i = -5; i <= max; i++) {
				if (d0 > 0) {
					b = Math.sqrt(d0) * s;
					dpa = l0 + b + tx;
					dpb = l0 - b + tx;
					final double CUTOFF = 10000.0;
                    double pa = dpa < -CUTOFF ? -CUTOFF : dpa > CUTOFF ? CUTOFF : dpa;
                    double pb = dpb < -CUTOFF ? -CUTOFF : dpb > CUTOFF ? CUTOFF : dpb;

					len1 = addpt(pa, i, pl1x, pl1y, len1);
					len2 = addpt(pb, i, pl2x, pl2y, len2);
				} else {
					if (!set) {
						pl1x = pl1xb;
						pl1y = pl1yb;
						pl2x = pl2xb;
						pl2y = pl2yb;
						len1a = len1;
						len2a = len2;
						// Slot 0 of branch 1 in part b is reserved. After the loop it gets the
						// first point of branch 2, joining the two branches where part b starts.
						len1 = 1;
						len2 = 0;
						set = true;
					}
				}
				l0 += l1;
				d0 += d1;
				d1 += d2;
			}
			if (set) {
				pl1xb[0] = pl2xb[0];
				pl1yb[0] = pl2yb[0];
				len1b = len1;
				len2b = len2;
				// The last point of branch 1 is appended to branch 2 of the part that has points,
				// closing the far end, as for an ellipse lying wholly in part b.
				if (len1a == 0) {
					len2b = addpt(pl1xb[len1b - 1], pl1yb[len1b - 1], pl2xb, pl2yb, len2b);
				} else {
					len2a = addpt(pl1xa[len1a - 1], pl1ya[len1a - 1], pl2xa, pl2ya, len2a);
				}
			} else {
				len1a = len1;
				len2a = len2;
				len1b = 0;
				len2b = 0;
			}
		}
		}

		updateRenderInfo();
		if (renderer != null && idea.getAppearance().rendering) {
			renderer.recalc();
		}
	}

	/**
	 * Intersects the dual conic with the vector of screen pixel (x, y) and reports whether the
	 * first result, normalized by z, is almost real.
	 */
	private boolean isInside(int x, int y) {
		viewport.toVec(x, y, pp);
		actualConicDual.intersectConicWithLine(pp, p1, p2);
		p1.normalizeZ();
		return p1.isAlmostReal();
	}

	/**
	 * The vector (1, 1, 10000) is the line x + y + 10000 = 0, far from the origin. A real first
	 * intersection with it is taken as the unbounded, hyperbolic case in fill.
	 */
	private boolean isHyp() {
		pp.assign(1, 1, 10000.);
		cc.intersectConicWithLine(pp, p1, p2);
		p1.normalizeZ();
		return p1.isAlmostReal();
	}

	/**
	 * Turns screen row i into world y = y/z, then divides the conic equation by ax to get the form
	 * x² + p x + q = 0.
	 */
	private final void quad(double i, Mat cc) {

		viewport.toVec(0, i, pp);

		c1.y(pp);
		c2.z(pp);

		yy0.quot(c1, c2);

		ay.ay(cc);
		bx.bx(cc);
		by.by(cc);

		bz.bz(cc);
		az.az(cc);
		cx.cx(cc);

		ax.ax(cc);

		cy.cy(cc);
		cz.cz(cc);

		p.sum(ay, bx).mul(yy0).add(az).add(cx).div(ax);
		// p collects the x terms (ay+bx)·y+az+cx and q the rest ((by·y+bz+cy)·y+cz), both divided
		// by ax.
		q.prod(by, yy0).add(bz).add(cy).mul(yy0).add(cz).div(ax);

		linear = -p.real / 2;

		// disc is p²/4 - q, whose square root is added to and subtracted from linear to give the
		// two roots. The mul calls reuse p in place, so p no longer holds the coefficient
		// afterwards.
		disc = p.mul(p).mul(0.25).sub(q).real;
	}

	public boolean isHot(int x, int y) {
		if (renderer != null && idea.getAppearance().rendering) {
			return renderer.isHot(x, y);
		}
		// Points outside the arc's part of the conic are never hot, even if they lie near the full
		// curve.
		if (!testDrawing(x,y))
			return false;
		return super.isHot(x, y);
	}

}
