/*
 * Draws a flat point element in a viewport and lets the user pick it and drag its label. recalc
 * sets validity and converts the coordinate to the screen position dp1, then drawThePoint rebuilds
 * the point buffer db and label buffer ldb; hit tests and bounds read the dp1 and size left by
 * that call. The stored label offset (poffx, poffy) counts y upward, so screen uses subtract poffy
 * and scale it by 1 + size/length to clear the point's edge.
 */
package de.telnetec.ports;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2D;
import de.telnetec.math.RMat;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.log4j.Logger;

abstract public class GenericPoint extends ViewPortElement {

	private final static Logger cat = Logger.getLogger(GenericPoint.class
			.getName());
	/** nach ViewPort-Umrechnung */
	Point2D dp1 = new Point2D();
	/** Größe des Punktes */
	int size;
	/**
	 * Drawn label offset minus the mouse offset from the point at drag start; set by
	 * setLabelMouseOffset and added in updateLabelOffset so the label keeps its grab point.
	 */
	private int lmoffx; // label-offset
	private int lmoffy;

	public GenericPoint(PGElement pe, ViewPort po) {
		super(pe, po);
	}

	protected boolean usesDrawBuffer() {
		return true;
	}

	@Override
	public int getDefaultPlane() {
		return 2;
	}

	public void drawLabel(Graphics2D g) {
		if (labelIsMoving) {
			// thin highlight connection point -- label position
			Color highlightcolor = viewport.colorSpace.getHighlight(0.3);
			g.setColor(highlightcolor);
			double poffx = ((PGFlat) idea).labelPos.poffx;
			double poffy = ((PGFlat) idea).labelPos.poffy;
			double dist = poffx * poffx + poffy * poffy;
			double faktor = 1;
			if (dist > 0) {
				// Pushes the label out by the point size, e.g. size 5 and offset (3,4) give factor
				// 2 and a line end at (6,8); a zero offset keeps factor 1, so there is no division
				// by zero.
				faktor = 1 + size / Math.sqrt(dist);
			}
			g.drawLine((int) dp1.getX(), (int) dp1.getY(),
					(int) (dp1.getX() + faktor * poffx), (int) (dp1.getY() - faktor
							* poffy));
		}
		ldb.draw(viewport.getRenderer(),g);
	}

	public void drawThePoint() {
		db.clear();
		Color mainColor = originalColor();
		Color borderColor = viewport.colorSpace.getBorderColor();
		// Trace items are scaled by dim and then held at 3 pixels or more.
		if (isATrace)
			size = (int) (size * dim);
		if (isATrace) {
			if (size < 3)
				size = 3; // ATItem Minimalgröße
		}
		db.setPointSize(size);
		double alpha = viewport.colorSpace.getAlpha(idea
				.getAlphaIfVisible(idea.appearance));
		db.setAlpha(alpha);
		PGFlat pgFlat = (PGFlat) idea;
		// The selection is added before the visibility test, so a selected hidden point still
		// shows it.
		db.drawPointSelection(pgFlat.coord, selection);
		// Without a border flag the border takes the main color; an appearance image replaces the
		// dot and its highlight.
		if (isVisible() || viewport.showAll.getValue()) { // sonst nichts zu
			// zeichnen.
			if (!idea.appearance.getBorderP())
				borderColor = mainColor;

			if (idea.appearance.renderimage == null) {
				db.setPointBorderColor(borderColor);
				db.setPointColor(mainColor);
				db.drawPoint(pgFlat.coord);
				db.drawPointHighlight(pgFlat.coord, selection);
			} else
				db.drawImageCentered(pgFlat.coord,
						idea.appearance.renderimage, RMat.identity, 1.0);

			ldb.clear();
			if (idea.appearance.getLabeled()) {
				ldb.setOrigin(pgFlat.coord);
				ldb.setAlpha(alpha);
				ldb.setTextColor(borderColor);
				double poffx = pgFlat.labelPos.poffx;
				double poffy = pgFlat.labelPos.poffy;
				double dist = poffx * poffx + poffy * poffy;
				double faktor = 1;
				if (dist > 0) {
					faktor = 1 + size / Math.sqrt(dist);
				}
				db.setTextColor(proposedBlack());

				ldb.drawNobleString(idea.getLabel(), faktor * poffx, faktor
						* poffy, 0, idea.appearance.getTextSize(),
						idea.appearance.getTextBold(), idea.appearance
								.getTextItalics(), idea.appearance.getFontFamily());
			}
		}
	}

	public void recalc() {
		PGFlat pgflat = (PGFlat) idea;
		// Valid only when the element's flag is set and it is real or the viewport shows complex
		// elements.
		valid = pgflat.valid && (pgflat.real || viewport.complex);
		viewport.toPoint(pgflat.coord, dp1);
		drawThePoint();
	}

	@Override
	public void setLabelMouseOffset(int mausx, int mausy) {
		PGFlat pgFlat = (PGFlat) idea;
		double poffx = pgFlat.labelPos.poffx;
		double poffy = pgFlat.labelPos.poffy;
		double dist = poffx * poffx + poffy * poffy;
		double faktor = 1;
		if (dist > 0) {
			faktor = 1 + size / Math.sqrt(dist);
		}
		// E.g. label drawn at (10,20), mouse 8 right of and 15 above the point give grab offsets
		// (2,5).
		lmoffx = (int) (pgFlat.labelPos.poffx * faktor - (-dp1.getX() + mausx));
		lmoffy = (int) (pgFlat.labelPos.poffy * faktor - (dp1.getY() - mausy));
	}

	@Override
	public void updateLabelOffset(int xx, int yy) {
		PGFlat pgflat = (PGFlat) idea;
		int lwidth = FontData.labelFM.stringWidth(pgflat.label) / 2;
		int maxrad = 60 + lwidth;
		// Mouse offset from the point plus the grab offset, shrunk by d/(size+d); e.g. size 5 and
		// (30,40) give d 50 and store (27,36).
		double lx = -dp1.getX() + xx + lmoffx;
		double ly = dp1.getY() - yy + lmoffy;
		double d = Math.sqrt(lx * lx + ly * ly);
		double faktor = 1;
		if (d > 0) {
			faktor = d / (size + d);
		}
		pgflat.labelPos.poffx = (int) (lx * faktor);
		pgflat.labelPos.poffy = (int) (ly * faktor);
		// maxrad ist der maximale Abstand Mittelpunkt Text zur Darstellung des
		// Punktes (60 + halbe Labelbreite):
		int xe = pgflat.labelPos.poffx + lwidth;
		// Distance is taken to the label's middle; beyond maxrad that middle is scaled back onto
		// the circle and the half width removed again, keeping the drag direction.
		long dist2 = xe * xe + pgflat.labelPos.poffy * pgflat.labelPos.poffy;
		if (dist2 > maxrad * maxrad) {
			// entferntes labels verhindern
			pgflat.labelPos.poffx = (int) (maxrad * xe / Math.sqrt(dist2))
					- lwidth;
			pgflat.labelPos.poffy = (int) (maxrad * pgflat.labelPos.poffy / Math
					.sqrt(dist2));
		}
	}

	public boolean isHot(int x, int y) {
		return isSelectable() && isAt(x, y, true);
	}

	/**
	 * Square box test: with an image, half its width and height; otherwise size plus 20 (far) or 6
	 * on each axis, e.g. size 4 and far accept 23 pixels off, only for valid, opaque enough
	 * points.
	 */
	public boolean isAt(int x, int y, boolean far) {
		int dx = x - (int) dp1.getX();
		int dy = y - (int) dp1.getY();
		dx = dx < 0 ? -dx : dx;
		dy = dy < 0 ? -dy : dy;
		if (idea.getAppearance().renderimage != null)
			return dx < idea.getAppearance().renderimage.getWidth() / 2.0
					&& dy < idea.getAppearance().renderimage.getHeight() / 2.0;
		else
			return (dx < size + (far ? 20 : 6) && dy < size + (far ? 20 : 6))
					&& idea.appearance.getAlpha() > viewport.hotVisibility
					&& valid;
	}

	public Point2D getReferencePoint(int x, int y) {
		return dp1;
	}

	/**
	 * The label is anchored at its baseline start (lx, ly); the hot box reaches 5 pixels past it
	 * on each side, the label width, ascent and descent.
	 */
	public boolean isLabelHot(int x, int y) {
		PGFlat pgFlat = (PGFlat) idea;
		double poffx = pgFlat.labelPos.poffx;
		double poffy = pgFlat.labelPos.poffy;
		double dist = poffx * poffx + poffy * poffy;
		double faktor = 1;
		if (dist > 0) {
			faktor = 1 + size / Math.sqrt(dist);
		}
		double lx = dp1.getX() + pgFlat.labelPos.poffx * faktor;
		double ly = dp1.getY() - pgFlat.labelPos.poffy * faktor;
		return idea.appearance.labeled
				&& idea.appearance.getAlpha() > viewport.hotVisibility
				&& lx - x < 5
				&& x - lx < FontData.labelFM.stringWidth(idea.getLabel()) + 5
				&& y - ly < FontData.labelD + 5
				&& ly - y < FontData.labelA + 5;
	}

	public Rectangle getBoundsOnScreenForFetch() {
		// Returns null for hidden points or ones near infinity; otherwise recomputes dp1 and gives
		// a square of half side size plus 4, joined with a padded label box when shown.
		if (!isVisible() || ((PGFlat) idea).coord.isAlmostInfinity())
			// dann nicht anfordern!
			return null;
		else {
			viewport.toPoint(((PGFlat) idea).coord, dp1);
			int largesize = size + 4;
			Rectangle r1 = new Rectangle((int) (dp1.getX() - largesize),
					(int) (dp1.getY() - largesize), 2 * largesize, 2
							* largesize);
			// auch Text berücksichtigen:
			if (idea.appearance.labeled
					&& idea.appearance.getAlpha() > viewport.hotVisibility) {
				PGFlat pgFlat = (PGFlat) idea;
				double poffx = pgFlat.labelPos.poffx;
				double poffy = pgFlat.labelPos.poffy;
				double dist = poffx * poffx + poffy * poffy;
				double faktor = 1;
				if (dist > 0) {
					faktor = 1 + size / Math.sqrt(dist);
				}
				double lx = dp1.getX() + pgFlat.labelPos.poffx * faktor;
				double ly = dp1.getY() - pgFlat.labelPos.poffy * faktor;
				Rectangle labelR = new Rectangle((int) (lx - 5),
						(int) (ly - 5 - FontData.labelA), FontData.labelFM
								.stringWidth(idea.getLabel())
								+ 10, FontData.labelA + FontData.labelD + 10);

				return r1.union(labelR);
			}

			return r1;
		}
	}

	public boolean isInRect(Point2D start, Point2D end) {
		if (!isSelectable())
			return false;
		// The rectangle grows by the point size on each side, so a point whose edge it touches
		// counts; start is taken as the upper-left corner.
		grabber.setRect(start.x - size, start.y - size,
				end.x - start.x + 2 * size, end.y - start.y + 2 * size);
		return grabber.contains(dp1.getX(), dp1.getY());
	}
}
