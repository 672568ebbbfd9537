/*
 * Displays and prints a plane view whose ViewTransform maps world points, held as homogeneous Vec
 * values, to screen pixels and back. Four toggles (axes, mesh, tmesh, snap) appear in the toolbar;
 * one observer watches them and the model value passed to init, pushes snap and mesh state into
 * the transform and schedules a refresh. drawUnderlay paints a square or triangular grid, axes, a
 * scale label and, for the hyperbolic model, an origin circle beneath the elements, while
 * computeBorders keeps the screen edges as world lines. evaluate and visit read and write the same
 * settings as attributes, and printPage shrinks the transform to fit the page, paints, then
 * restores it.
 */
package de.telnetec.ports;

import de.telnetec.api.ViewSettings;
import de.telnetec.controls.Fonts;
import de.telnetec.controls.ResourceSource;
import de.telnetec.controls.SwitchObserver;
import de.telnetec.geometry.ElementAttribute;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.AttributeValueException;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.IntRangeProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.toolkit.ComponentGroup;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.ObservableValue;
import de.telnetec.toolkit.Palette;
import de.telnetec.toolkit.Toggle;
import de.telnetec.toolkit.ToggleMenuItem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.print.PageFormat;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * View for the euclidean plane. It holds the view transformation, the mesh,
 * axes and snap toggles, and draws and prints the view.
 */
public class EuclideanPort extends ViewPort {
	/**
	 * Each toggle is watched by the shared observer and linked to the others by the SwitchObserver
	 * instances built in swapBuffers.
	 */
	public Toggle tmeshToggle = new Toggle("tmesh", false),
			meshToggle = new Toggle("mesh", false), axesToggle = new Toggle(
					"axes", false), snapToggle = new Toggle("snap", false);
	/**
	 * Filled by computeBorders as homogeneous world lines along the four screen sides; the plain
	 * edges lie one pixel outside the component, the inner ones inset pixels inside it.
	 */
	public Vec leftEdge = new Vec(), topEdge = new Vec(),
			rightEdge = new Vec(), bottomEdge = new Vec(),
			innerLeftEdge = new Vec(), innerTopEdge = new Vec(),
			innerRightEdge = new Vec(), innerBottomEdge = new Vec();

	/**
	 * Distance in pixels of the inner edges from the component border; with 3 and a 400 px wide
	 * view the inner right edge runs through screen x 397.
	 */
	public int inset = 3;

	/**
	 * Scratch objects reused by drawAxes, drawOrigin and drawUnderlay, so each of those calls
	 * overwrites what the previous one left in them.
	 */
	private Point originPoint = new Point();
	private Location originScreen = new Location();
	private Location unitXScreen = new Location();
	private Vec originVec = new Vec();
	private Vec gridVec = new Vec();

	/**
	 * Fires for any toggle change and for changes of the value given to init; it does nothing
	 * while renderer is still null. Mesh and snap are copied into the transform because it keeps
	 * its own copy, while axes and tmesh only need a repaint.
	 */
	private Observer observer = new Observer() {
		public void update(Observable o, Object arg) {
			if (renderer != null) {
				view.setSnapEnabled(snapToggle.state);
				view.setMeshEnabled(meshToggle.state);
				scheduleRefresh();
				Dispatcher.globalUpdater.schedule(EuclideanPort.this);
			}
		}
	};

	/**
	 * Model value from init; drawUnderlay compares it with GeometryModel.hyperbolic to decide
	 * whether to draw origin circles, so it must be set before painting.
	 */
	private ObservableValue renderer2;
	public final ViewTransform view;

	public static final Attribute meshAttribute = new IntProperty(
			6, 4, 1, 49), tmeshAttribute = new IntProperty(
			6, 4, 2, 50), axesAttribute = new IntProperty(
			6, 4, 4, 51);

	public static final Attribute snapAttribute = new IntProperty(
			6, 5, 1, 52);

	public static final Attribute modeAttribute = new IntRangeProperty(
			6, 4, 3, 53, -3, 3);

	/**
	 * ViewPort's attributes followed by the five declared above; the list is static, so every
	 * instance hands out this same Vector from getChildren.
	 */
	protected static Vector attributes = new Vector();
	static {
		attributes.addAll(ViewPort.ATTRIBUTES);
		attributes.add(meshAttribute);
		attributes.add(tmeshAttribute);
		attributes.add(axesAttribute);
		attributes.add(snapAttribute);
		attributes.add(modeAttribute);
	}
	
	public Vector getChildren() {
		return attributes;
	}
	

	
	/**
	 * Returns the toggle states as boxed booleans and the transform mode as an Integer for ids 49
	 * to 53; any other id goes to ViewPort.
	 */
	public Object evaluate(Attribute a,
			ElementAttribute pga)
			throws AttributeException {
		switch (a.getId()) {
		case 49:
			return PGElement.boxBoolean(meshToggle.getState());
		case 50:
			return PGElement.boxBoolean(tmeshToggle.getState());
		case 51:
			return PGElement.boxBoolean(axesToggle.getState());
		case 52:
			return PGElement.boxBoolean(snapToggle.getState());
		case 53:
			return new Integer(view.mode);
		default:
			return super.evaluate(a,pga);
		}
	}

	/**
	 * Mesh and snap are also written into the transform, and a mode change calls view.refresh so
	 * the new mode takes effect; tmesh and axes only change their toggle.
	 */
	public void visit(Attribute a,
			PropertyValue v) throws AttributeValueException, AttributeException {
		switch (a.getId()) {
		case 49:
			meshToggle.setState(v.getBoolean());
			view.setMeshEnabled(meshToggle.state);
			return;
		case 50:
			tmeshToggle.setState(v.getBoolean());
			return;
		case 51:
			axesToggle.setState(v.getBoolean());
			return;
		case 52:
			snapToggle.setState(v.getBoolean());
			view.setSnapEnabled(snapToggle.state);
			return;
		case 53:
			view.mode = v.getInt();
			view.refresh();
			return;
		default:
			super.visit(a,v);
			return;
		}
	}

	private final static AttributeNode[] NO_ATTRIBUTES = new AttributeNode[0];

	/**
	 * Returns one shared empty array, whatever getChildren holds.
	 */
	public AttributeNode[] getChildArray() {
		return NO_ATTRIBUTES;
	}
	

	protected DrawingPort createRootNode() {
		return new PortRenderer(this);
	}

	/**
	 * The transform must exist before loadSettings receives it; swapBuffers then registers the
	 * observer and toggle links once, before clearAll.
	 */
	public EuclideanPort() {
		view = new ViewTransform();
		super.loadSettings(view);
		swapBuffers();
		clearAll();
	}
	


	/**
	 * Registers the observer on all four toggles and builds the SwitchObserver links between them;
	 * it runs from the constructor only.
	 */
	private void swapBuffers() {
		meshToggle.addObserver(observer);
		axesToggle.addObserver(observer);
		snapToggle.addObserver(observer);
		tmeshToggle.addObserver(observer);

		SwitchObserver sObserver = new SwitchObserver(snapToggle);
		sObserver.addWatchFour(snapToggle, true, axesToggle, false,
				tmeshToggle, false, meshToggle, true);
		sObserver.addWatchFour(snapToggle, true, meshToggle, false,
				tmeshToggle, false, axesToggle, true);

		sObserver = new SwitchObserver(meshToggle);
		sObserver.addWatchFour(meshToggle, false, axesToggle, false,
				tmeshToggle, false, snapToggle, false);
		sObserver.addWatchThree(meshToggle, true, tmeshToggle, true,
				tmeshToggle, false);

		sObserver = new SwitchObserver(tmeshToggle);
		sObserver.addWatchThree(meshToggle, true, tmeshToggle, true,
				meshToggle, false);
		sObserver.addWatchFour(meshToggle, false, axesToggle, false,
				tmeshToggle, false, snapToggle, false);

		sObserver = new SwitchObserver(axesToggle);
		sObserver.addWatchFour(meshToggle, false, tmeshToggle, false,
				axesToggle, false, snapToggle, false);
	}

	/**
	 * Starts as the Euclidean factory and is replaced by setPolarFlag.
	 */
	private PortFactory paintStrategy = new EuclideanPortFactory(this);

	PortFactory getRenderContext() {
		return paintStrategy;
	}

	/**
	 * Acts only when the flag actually changes, so repeating the current value keeps the existing
	 * factory; the factory is swapped before the flag is passed on to ViewPort.
	 */
	public void setPolarFlag(boolean b) {
		if (isPolar() != b) {
			if (b) {
				paintStrategy = new PolarPortFactory(this);
			} else {
				paintStrategy = new EuclideanPortFactory(this);
			}
			super.setPolarFlag(b);
		}
	}

	/**
	 * Maps the four corners to world points and crosses neighbouring pairs, walking round tl, bl,
	 * br, tr; in homogeneous coordinates the cross product of two points is the line through them.
	 * For a 400x300 view the outer corners are (-1,-1), (-1,301), (401,-1) and (401,301).
	 */
	public void computeBorders() {
		Point tl = new Point(-1, -1);
		Point bl = new Point(-1, this.getHeight() + 1);
		Point tr = new Point(this.getWidth() + 1, -1);
		Point br = new Point(this.getWidth() + 1,
				this.getHeight() + 1);
		Vec tmpedge1 = new Vec(0, 0, 0);
		Vec tmpedge2 = new Vec(0, 0, 0);
		Vec tmpedge3 = new Vec(0, 0, 0);
		Vec tmpedge4 = new Vec(0, 0, 0);

		view.screenToWorld(tl, tmpedge1);
		view.screenToWorld(bl, tmpedge2);
		view.screenToWorld(tr, tmpedge3);
		view.screenToWorld(br, tmpedge4);

		Vec tmp = new Vec(0, 0, 0);
		tmp.cross(tmpedge1, tmpedge2);
		leftEdge.copyFrom(tmp);
		tmp.cross(tmpedge2, tmpedge4);
		bottomEdge.copyFrom(tmp);
		tmp.cross(tmpedge4, tmpedge3);
		rightEdge.copyFrom(tmp);
		tmp.cross(tmpedge3, tmpedge1);
		topEdge.copyFrom(tmp);

		// Same corners moved inset pixels inward; with inset 3 and 400x300 they are (3,3),
		// (3,297), (397,3) and (397,297).
		tl.setLocation(inset, inset);
		bl.setLocation(inset, this.getHeight() - inset);
		tr.setLocation(this.getWidth() - inset, inset);
		br.setLocation(this.getWidth() - inset,
				this.getHeight() - inset);

		view.screenToWorld(tl, tmpedge1);
		view.screenToWorld(bl, tmpedge2);
		view.screenToWorld(tr, tmpedge3);
		view.screenToWorld(br, tmpedge4);

		tmp.cross(tmpedge1, tmpedge2);
		innerLeftEdge.copyFrom(tmp);
		tmp.cross(tmpedge2, tmpedge4);
		innerBottomEdge.copyFrom(tmp);
		tmp.cross(tmpedge4, tmpedge3);
		innerRightEdge.copyFrom(tmp);
		tmp.cross(tmpedge3, tmpedge1);
		innerTopEdge.copyFrom(tmp);

		// The element layer is resized to the component and flushed after the edges change, so
		// nothing drawn for the old size survives.
		this.elements.setSize(getWidth(), getHeight());

		elements.flush();
	}

	

	/**
	 * Borders first, then the transform refresh, then clearing elements, so elements are redrawn
	 * against the new view.
	 */
	public void updateView() {
		computeBorders();
		view.refresh();
		clearElements();
	}

	/**
	 * Watching o as well makes a model change trigger the same refresh as a toggle change.
	 */
	public void init(Palette palette, DrawMode drawMode,
			ObservableValue o,
			ViewSettings eval) {
		super.init(palette, drawMode, o,eval);
		o.addObserver(observer);
		this.renderer2 = o;
	}

	private Color lastBackground;

	/**
	 * The background image is rebuilt only when renderer's background Color is a different object
	 * from the last one seen; without an image the area is filled with that colour.
	 */
	public void paintTop(Graphics g) {
		if (scaledBackground != null) {
			if (renderer.getBackground() != lastBackground) {
				updateBackground();
				lastBackground = renderer.getBackground();
			}
			g.drawImage(scaledBackground, 0, 0, getWidth(), getHeight(), this);
		} else {
			g.setColor(renderer.getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * Draws a scale bar l pixels long and three pixels thick with end ticks, with txt
	 * right-aligned above its end. A bar ending within 7 px of the right edge moves left by l:
	 * width 400, x 380, l 50 gives 400-380-50 = -30, so x becomes 330.
	 */
	public void drawScaleLabel(Graphics g, int x, int y, int l, double txt) {

		if (this.getWidth() - x - l < 7)
			x -= l;

		if (this.getHeight() - y < 7)
			y -= l;

		g.setColor(renderer.shade(.4));
		g.drawLine(x, y, x + l, y);
		g.drawLine(x, y + 1, x + l, y + 1);
		g.drawLine(x, y - 1, x + l, y - 1);
		g.drawLine(x, y - 3, x, y + 3);
		g.drawLine(x + l, y - 3, x + l, y + 3);

		String txt2 = txt + "";
		g.drawString(txt2, x + l - Fonts.textMetrics.stringWidth(txt2), y
				- Fonts.textMetrics.getDescent());
	}

	/**
	 * Both axes pass through the screen position of world (0,0,1), each three pixels wide, with
	 * arrowheads at the top and right edges.
	 */
	public void drawAxes(Graphics g) {
		originVec.set(0, 0, 1);
		view.worldToScreen(originVec, originPoint);
		g.setColor(renderer.shade(.2));

		g.drawLine(originPoint.x, 1, originPoint.x, this.getHeight());
		g.drawLine(originPoint.x - 1, 1, originPoint.x - 1, this
				.getHeight());
		g.drawLine(originPoint.x + 1, 1, originPoint.x + 1, this
				.getHeight());
		g.drawLine(originPoint.x - 5, 5, originPoint.x, 0);
		g.drawLine(originPoint.x + 5, 5, originPoint.x, 0);
		g.drawLine(originPoint.x - 5, 6, originPoint.x, 1);
		g.drawLine(originPoint.x + 5, 6, originPoint.x, 1);

		g.drawLine(0, originPoint.y, this.getWidth() - 1, originPoint.y);
		g.drawLine(0, originPoint.y - 1, this.getWidth() - 1,
				originPoint.y - 1);
		g.drawLine(0, originPoint.y + 1, this.getWidth() - 1,
				originPoint.y + 1);
		g.drawLine(this.getWidth() - 5, originPoint.y - 5,
				this.getWidth(), originPoint.y);
		g.drawLine(this.getWidth() - 5, originPoint.y + 5,
				this.getWidth(), originPoint.y);
		g.drawLine(this.getWidth() - 5 - 1, originPoint.y - 5,
				this.getWidth() - 1, originPoint.y);
		g.drawLine(this.getWidth() - 5 - 1, originPoint.y + 5,
				this.getWidth() - 1, originPoint.y);
	}

	/**
	 * Circle about the origin whose radius is the screen distance from world (0,0) to (1,0); if x
	 * = 1 lies 80 px right of the origin, the box is 160 px wide. thick adds four more circles
	 * offset by one pixel.
	 */
	public void drawOrigin(Graphics g, boolean thick) {
		originVec.set(0, 0, 1);
		view.worldToLocation(originVec, originScreen);
		originVec.set(1, 0, 1);
		view.worldToLocation(originVec, unitXScreen);

		double rx = unitXScreen.getX() - originScreen.getX();
		g.setColor(renderer.shade(.2));
		g.drawOval((int) (originScreen.getX() - rx),
				(int) (originScreen.getY() - rx + 1), (int) (2 * rx),
				(int) (2 * rx));
		if (thick) {
			g.drawOval((int) (originScreen.getX() - rx + 1),
					(int) (originScreen.getY() - rx), (int) (2 * rx),
					(int) (2 * rx));
			g.drawOval((int) (originScreen.getX() - rx - 1),
					(int) (originScreen.getY() - rx), (int) (2 * rx),
					(int) (2 * rx));
			g.drawOval((int) (originScreen.getX() - rx),
					(int) (originScreen.getY() - rx), (int) (2 * rx),
					(int) (2 * rx));
			g.drawOval((int) (originScreen.getX() - rx),
					(int) (originScreen.getY() - rx + 2), (int) (2 * rx),
					(int) (2 * rx));
		}
	}

	/**
	 * In the hyperbolic model a thin origin circle is drawn first; grid, axes and label are drawn
	 * only when one of mesh, tmesh or axes is on.
	 */
	public void drawUnderlay(Graphics g) {
		if (renderer2.getValue() == GeometryModel.hyperbolic) {
			drawOrigin(g, false);
		}

		if (meshToggle.state || tmeshToggle.state || axesToggle.state) {
			double x;
			double y;

			x = y = 0;

			int w = this.getWidth();
			int h = this.getHeight();

			originVec.set(0, 0, 1);
			gridVec.set(view.scale, 0, 1);
			view.worldToLocation(originVec, originScreen);
			view.worldToScreen(originVec, originPoint);
			view.worldToLocation(gridVec, unitXScreen);

			// dx is the screen width of one grid step view.scale; if that step maps to 40 px, dx
			// is 40.
			double dx = unitXScreen.getX() - originScreen.getX();

			// World point at the screen's top-left, homogenized, kept in gridVec for the
			// triangular grid and then rounded down to a multiple of scale so the grid starts at
			// or before the corner: scale 2 and x -3.5 give floor(-1.75) * 2 = -4.
			view.coordsToWorld(0.0, 0.0, originVec);
			originVec.homogenize();
			gridVec.copyFrom(originVec);

			originVec.x = Math.floor(originVec.x / view.scale) * view.scale;
			originVec.y = Math.floor(originVec.y / view.scale) * view.scale;

			view.worldToLocation(originVec, originScreen);

			g.setColor(renderer.shade(.1));

			// Axes only: short ticks reaching 4 px on each side of each axis, one per grid step,
			// from the rounded start to the right and bottom edges.
			if (meshToggle.state == false && tmeshToggle.state == false) {
				int ax = originPoint.x - 4;
				int bx = originPoint.x + 4;
				int ay = originPoint.y - 4;
				int by = originPoint.y + 4;

				for (x = originScreen.getX(); x < w; x += dx) {
					g.drawLine((int) x, ay, (int) x, by);
				}

				for (y = originScreen.getY(); y < h; y += dx) {
					g.drawLine(ax, (int) y, bx, (int) y);
				}

			} else {
				// Triangular grid with rows scale*sqrt(3/4) apart (34.6 px when dx is 40). off
				// shifts the diagonals by the fraction of a row between the corner and the rounded
				// row, plus half a step on odd rows, so the diagonals meet the row lines.
				if (tmeshToggle.state) {
					double ydx = Math.sqrt(3.0 / 4.);
					double rowsUp = gridVec.y / (view.scale * ydx);
					gridVec.x = Math.floor(gridVec.x / view.scale) * view.scale;
					gridVec.y = Math.floor(gridVec.y / (view.scale * ydx))
							* (view.scale * ydx);
					view.worldToLocation(gridVec, originScreen);
					double upDiff = rowsUp - gridVec.y / (view.scale * ydx);
					x = originScreen.getX();
					double xs = x;
					double off = upDiff * dx / 2;
					double off2 = (gridVec.y / (view.scale * ydx)) % 2
							* (dx / 2);
					off += off2;
					// Diagonals fall h*0.5/ydx pixels sideways over the full height; x runs right
					// to 2*(w+h) and xs steps left, so lines that start outside the view but cross
					// it are drawn too.
					for (x = originScreen.getX(); x < 2 * (w + h); x += dx) {
						xs -= dx;
						g.drawLine((int) (x + off), 0, (int) (x + h * .5
								/ ydx + off), h);
						g.drawLine((int) (xs + off), 0, (int) (xs + h * .5
								/ ydx + off), h);
					}
					xs = originScreen.getX();
					for (x = originScreen.getX(); x < 2 * (w + h); x += dx) {
						xs -= dx;
						g.drawLine((int) (x - off), 0, (int) (x - h * .5
								/ ydx - off), h);
						g.drawLine((int) (xs - off), 0, (int) (xs - h
								* .5 / ydx - off), h);
					}

					for (y = originScreen.getY(); y < h; y += dx * ydx) {
						g.drawLine(0, (int) y, w, (int) y);
					}

				}

				// Square grid: vertical and horizontal lines every dx from the rounded start to
				// the right and bottom edges.
				if (meshToggle.state) {
					for (x = originScreen.getX(); x < w; x += dx) {
						g.drawLine((int) x, 0, (int) x, h);
					}

					for (y = originScreen.getY(); y < h; y += dx) {
						g.drawLine(0, (int) y, w, (int) y);
					}
				}
			}

			// With the mesh on, x and y still hold the first positions past the edges from the
			// mesh loops, so the label ends on the last vertical line and sits one step above the
			// bottom; otherwise it is placed 10 px in from the bottom-right corner.
			if (axesToggle.state) {
				double labelY = y - dx;
				double labelX = x - 2 * dx;

				if (meshToggle.state == false) {
					labelY = h - 10;
					labelX = w - 10 - dx;
				}

				drawAxes(g);

				drawScaleLabel(g, (int) labelX, (int) labelY, (int) dx, view.scale);
			}

			// The thick origin circle is drawn last so it lies over the grid and axes.
			if (renderer2.value == GeometryModel.hyperbolic) {
				drawOrigin(g, true);
			}
		}

	}

	/**
	 * Only an exact "true" turns a toggle on; tmesh is not read here.
	 */
	public void loadSettings(ResourceSource s) {
		super.loadSettings(s);
		snapToggle.setState(s.getString("snap").equals("true"));
		meshToggle.setState(s.getString("mesh").equals("true"));
		axesToggle.setState(s.getString("axes").equals("true"));
	}

	/**
	 * Writes mesh, axes and snap after ViewPort's own settings; tmesh is not written.
	 */
	public void saveSettings(ParserHelper ph) {
		super.saveSettings(ph);
		ph.writeBooleanSetter("Mesh", meshToggle.state);
		ph.writeBooleanSetter("Axes", axesToggle.state);
		ph.writeBooleanSetter("Snap", snapToggle.state);
	}

	public void setScale(Complex value) {
		view.setScale(value.value);
	}

	public void setOriginX(Complex value) {
		view.setOriginX(value.value);
	}

	public void setOriginY(Complex value) {
		view.setOriginY(value.value);
	}

	/**
	 * Skips the update while either size is zero, as before layout, when the corners would all
	 * collapse to one point.
	 */
	public void onResize() {
		super.onResize();
		if (getWidth() > 0 && getHeight() > 0)
			updateView();
	}

	/**
	 * Screen length of one world unit, e.g. scale 2 and unit 40 give 80.
	 */
	public double getUnitSize() {
		return view.scale * view.unit;
	}

	/**
	 * Leaves a 20 pt margin on every side and only ever shrinks: imageable 500x700 gives 460x660,
	 * and an 800x600 view gives min(0.575, 1.1) = 0.575, so it prints 460x345 shifted down
	 * (660-345)/2 = 157. Origin, unit, borders and caches are restored afterwards, and the passed
	 * Graphics is disposed, so the caller must not reuse it.
	 */
	public void printPage(Graphics myG2, PageFormat format) {
		double formatWidth = format.getImageableWidth() - 40;
		double formatHeight = format.getImageableHeight() - 40;

		Graphics2D g = (Graphics2D) myG2;

		double projectWidth = getWidth();
		double projectHeight = getHeight();

		double ux = view.origin.x;
		double uy = view.origin.y;
		double uu = view.unit;

		double scale = Math.min(formatWidth / projectWidth, formatHeight
				/ projectHeight);
		if (scale < 1.0) {

			view.unit *= scale;
			view.origin.x = (int) (view.origin.x * scale);
			view.origin.y = (int) (view.origin.y * scale);
			computeBorders();

			projectWidth *= scale;
			projectHeight *= scale;
		}

		// Caches and elements are reset before painting so screen positions computed at the
		// on-screen scale are not reused on the page.
		invalidateCache();

		Graphics2D g2 = (Graphics2D) myG2;

		elements.reset();

		g.translate(20, 20);

		g.translate((int) (formatWidth - projectWidth) / 2, 
                        (int) ((formatHeight - projectHeight) / 2.));

		g.setColor(Color.black);
		g.drawRect(0, 0, (int) projectWidth, (int) projectHeight);
		g.setClip(0, 0, (int) projectWidth, (int) projectHeight);

		g.setFont(Fonts.labelFont);

		drawUnderlay(g);
		updateAnimations(g2);
		elements.paintBackground(g2);
		drawRoot(g2);
		elements.paintElements(g);
		elements.paintOverlays(g);
		g.drawRect(0, 0, (int) projectWidth, (int) projectHeight);

		// The saved origin values are put back through int casts.
		view.origin.x = (int) ux;
		view.origin.y = (int) uy;
		view.unit = uu;
		computeBorders();
		invalidateCache();

		elements.reset();

		g.dispose();
	}

	

	public String getViewName() {
		return "EuclideanPort";
	}

	/**
	 * Adds axes, mesh and snap items after ViewPort's own menu items; tmesh is not offered here.
	 */
	public PopupMenu createPopupMenu(Dispatcher d) {
		PopupMenu sm = (super.createPopupMenu(d));		
		sm.add(new ToggleMenuItem(axesToggle));
		sm.add(new ToggleMenuItem(meshToggle));
		sm.add(new ToggleMenuItem(snapToggle));
		return sm;
	}

	/**
	 * Unlike visit, this does not call view.refresh.
	 */
	public void setMode(int value) {
		view.mode = value;
	}
	/**
	 * All four toggles, including tmesh, go into the toolbar.
	 */
	protected void addToolbarItems(ComponentGroup group, Dispatcher d) {
		group.addComponent(GuiFactory.register(axesToggle));
        	group.addComponent(GuiFactory.register(meshToggle));
        	group.addComponent(GuiFactory.register(tmeshToggle));
        	group.addComponent(GuiFactory.register(snapToggle));
	}
	
	/**
	 * A null argument throws a NullPointerException on booleanValue.
	 */
	public void setAxes(Boolean v) {
		axesToggle.setState(v.booleanValue());
	}
	public void setMesh(Boolean v) {
		meshToggle.setState(v.booleanValue());
	}
	public void setSnap(Boolean v) {
		snapToggle.setState(v.booleanValue());		
	}
}
