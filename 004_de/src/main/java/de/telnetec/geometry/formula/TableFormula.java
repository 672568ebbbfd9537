/*
 * Draws a list as a one-column table, or a list of lists as a two-dimensional table. The table is
 * placed by a position list that may be segment-shaped or triangle-shaped. It reuses the inherited
 * transform, offsets, alignment and modifier handling, and adds cell size, depth, flipping, border
 * and background settings. applyProperties must run before the cell height and offsets are
 * computed, because it may set height, width and align. The result is always blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class TableFormula extends TextFormula {

	public TableFormula(CindyScriptCompiler s) {
		super(s);
	}

	/**
	 * True only when a "height" modifier was seen in the current applyProperties call; otherwise
	 * the cell height is derived from the text size.
	 */
	private boolean heightSet = false;
	private boolean italics2 = false;
	private boolean bold2 = false;
	private String fontName = "SansSerif";

	/**
	 * Cell sizes are in the same units as the offsets passed to drawText and the drawGrid
	 * segments.
	 */
	private int cellWidth = 100;
	private int cellHeight = 20;
	/**
	 * 1 means a single list, one item per cell; 2 means rows of cells.
	 */
	private int depth = 1;
	/**
	 * When true, rows and columns swap: a single list runs across instead of down.
	 */
	private boolean flip = false;
	private boolean border = true;
	private Vec backColor = new Vec(1, 1, 1);
	/**
	 * This opacity is applied only while the background rectangle is filled.
	 */
	private double backAlpha = .5;
	private boolean drawBackground = true;

	@Override
	public final Expression evaluate() {
		if (args[0].isNull() || args[1].isNull()) {
			return BlankFormula.INSTANCE;
		}
		Expression position = evaluateArg(args[0]);
		Expression text = args[1].evaluate();

		TupleList list = (text).asList();
		// Depth is reset on every call and raised to 2 if any item is itself a list. A "depth"
		// modifier read later in applyProperties overrides it.
		depth = 1;
		if (list == null)
			return BlankFormula.INSTANCE;
		// type 14 is a list; a list of lists makes a two-dimensional table
		for (int i = 0; i < list.size(); i++) {
			if (((Expression) list.get(i)).getType() == 14) {
				depth = 2;
			}
		}
		if (position.getType() == 14) {
			applyProperties();

			// For example, a text size of 12 gives a cell height of (int) 19.2 = 19.
			if (!heightSet) {
				cellHeight = (int) (1.6 * context.getView().getTextSize());
			}
			int xtextoffset = 0;
			// The border gap is 30% of the cell height. For example, a cell height of 20 gives 6.
			int xborderoffset = (int) (cellHeight * 0.3);
			int yborderoffset = (int) (cellHeight * 0.3);

			// With width 100 and gap 6: left alignment gives x offset 6, centered gives 50, and
			// right gives 94.
			if (align == 0) {
				xtextoffset = xtextoffset + xborderoffset;
			} else if (align == 1) {
				xtextoffset = cellWidth / 2;
			} else if (align == 2) {
				xtextoffset = cellWidth - xborderoffset;
			}
			switch (depth) {
			case 1:
				// A segment-shaped position uses a fixed third component of 1. A triangle-shaped
				// position supplies all three components. In both cases the second component is
				// negated.
				if (((TupleList) position).isSegment()) {
					Vec2 v2 = ((TupleList) position).toVec2();
					transform.setComponents(v2.re1, v2.im1, -v2.re2, -v2.im2, 1, 0);
				} else if (((TupleList) position).isTriangle()) {
					Vec v = ((TupleList) position).toVec();
					transform.setComponents(v.xRe, v.xIm, -v.yRe, -v.yIm, v.zRe, v.zIm);
				} else {
					return BlankFormula.INSTANCE;
				}
				int count = list.size();
				if (border) {
					drawGrid(count, 1);
				}
				for (int j = 0; j < list.size(); j++) {

					text = (Expression) list.get(j);

					context.getView().setTransform(transform);

					// Flipped items run along x. Otherwise item j sits at y (count-1-j) rows up,
					// so the first item gets the largest y.
					if (flip)
						context.getView().drawText(text.toText(this.context.getPorts().format), offsetX + j * cellWidth + xtextoffset,
								-(-offsetY - yborderoffset), align, false, false, fontName);
					else
						context.getView().drawText(text.toText(this.context.getPorts().format), offsetX + xtextoffset,
								-(-(count - 1 - j) * cellHeight - offsetY - yborderoffset), align, false, false, fontName);
				}
				break;
			case 2:
				if (((TupleList) position).isSegment()) {
					Vec2 v2 = ((TupleList) position).toVec2();
					transform.setComponents(v2.re1, v2.im1, -v2.re2, -v2.im2, 1, 0);
				} else if (((TupleList) position).isTriangle()) {
					Vec v = ((TupleList) position).toVec();
					transform.setComponents(v.xRe, v.xIm, -v.yRe, -v.yIm, v.zRe, v.zIm);
				} else {
					return BlankFormula.INSTANCE;
				}
				// maxx is the widest row, at least 1. For example, rows (a, b) and (c, d, e) give
				// maxx 3 and maxy2 2.
				int maxx = 1;
				int maxy2 = list.size();
				for (Expression e : (Iterable<Expression>) list) {
					TupleList l = e.asList();
					if (l != null) {
						maxx = Math.max(maxx, l.size());
					}
				}
				if (border) {
					drawGrid(maxy2, maxx);
				}
				for (int j = 0; j < list.size(); j++) {
					TupleList ye = ((Expression) list.get(j)).asList();
					// Items that are not lists are skipped, but they still take up a row in the
					// grid.
					if (ye == null)
						continue;
					for (int k = 0; k < ye.size(); k++) {
						text = (Expression) ye.get(k);
						context.getView().setTransform(transform);

						// Flipped, row j becomes column j and column k is placed at y (maxx-k-1)
						// rows.
						if (flip)
							context.getView().drawText(text.toText(this.context.getPorts().format),
									offsetX + j * cellWidth + xtextoffset,
									-(-offsetY - (maxx - k - 1) * cellHeight - yborderoffset), align, false, false,
									fontName);
						else
							context.getView().drawText(text.toText(this.context.getPorts().format), offsetX + k * cellWidth + xtextoffset,
									-(-offsetY - (maxy2 - j - 1) * cellHeight - yborderoffset), align, false, false,
									fontName);
					}

				}
				break;
			default:
				break;
			}
			endDraw();
		} else {
			// A position that is not a list is passed to storeResult and nothing is drawn.
			storeResult();
		}
		return BlankFormula.INSTANCE;
	}

	/**
	 * Draws the cell grid of y rows and x columns from the origin under the current transform, and
	 * optionally fills it first. The view state is saved and then restored, so the fill color,
	 * alpha and the thicker border line size do not leak out.
	 */
	private void drawGrid(int y, int x) {
		context.getView().saveState();
		if (flip) {
			// Flipping swaps the counts so the grid matches the transposed cell placement.
			int temp = x;
			x = y;
			y = temp;
		}
		context.getView().setTransform(transform);

		if (this.drawBackground) {
			context.getView().saveState();
			context.getView().setAlpha(backAlpha);
			context.getView().setFillColor(backColor);
			context.getView().setTransform(transform);
			context.getView().fillRect((double) 0, (double) 0, (double) x * cellWidth, (double) y * cellHeight);
			context.getView().restoreState();
		}

		int i;
		// A grid of y rows needs y + 1 horizontal lines. For example, 3 rows give lines at 0, 1, 2
		// and 3 cell heights.
		for (i = 0; i <= y; i++) {
			context.getView().drawSegment(0, i * cellHeight, x * cellWidth, i * cellHeight);
		}
		for (i = 0; i <= x; i++) {
			context.getView().drawSegment(i * cellWidth, 0, i * cellWidth, y * cellHeight);
		}

		// The outer border is redrawn one unit thicker over the inner grid lines.
		context.getView().setLineSize(context.getView().getLineSize() + 1);
		// Border
		context.getView().drawSegment(0, y * cellHeight, x * cellWidth, y * cellHeight);
		context.getView().drawSegment(0, 0, x * cellWidth, 0);
		context.getView().drawSegment(x * cellWidth, 0, x * cellWidth, y * cellHeight);
		context.getView().drawSegment(0, 0, 0, y * cellHeight);

		context.getView().restoreState();
	}

	/**
	 * Resets the background and height flags, applies the inherited text modifiers, and then reads
	 * the table-specific ones. The background is drawn only when "back" is true or a color, or
	 * when "backalpha" is given, so the field's initial true is overwritten on every call.
	 */
	@Override
	final void applyProperties() {
		this.drawBackground = false;
		heightSet = false;
		FormulaElement fe;
		super.applyProperties();

		for (int i = 0; i < this.getArgList().size(); i++) {

			fe = (FormulaElement) this.getArgList().get(i);
			String param = fe.key;
			Expression e1 = fe.args[0].evaluate();

			// Depth is clamped to 1..2 after truncation. For example, 0 becomes 1 and 5 becomes 2.
			if (param.equals("depth") && e1.getType() == 2) {
				depth = (int) ((Complex) e1).re;
				if (depth <= 0)
					depth = 1;
				if (depth > 2)
					depth = 2;
			}
			if (param.equals("width") && e1.getType() == 2) {
				cellWidth = (int) ((Complex) e1).re;
			}

			if (param.equals("height") && e1.getType() == 2) {
				cellHeight = (int) ((Complex) e1).re;
				heightSet = true;
			}

			if (param.equals("flip") && e1.getType() == 1) {
				flip = ((BoolValue) e1).value;
			}
			if (param.equals("border") && e1.getType() == 1) {
				this.border = ((BoolValue) e1).value;
			}
			if (param.equals("back") && e1.getType() == 1) {
				this.drawBackground = ((BoolValue) e1).value;
			}
			// A color list for "back" both sets the fill color and turns the background on.
			if (param.equals("back") && e1.getType() == 14) {
				this.backColor.setFromList((TupleList) e1);
				this.drawBackground = true;
			}
			if (param.equals("backalpha") && e1.getType() == 2) {
				this.backAlpha = ((Complex) e1).re;
				this.drawBackground = true;
			}

		}
	}
}
