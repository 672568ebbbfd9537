/*
 * Provides a Euclidean drawing viewport. A ViewTransform maps screen pixels to homogeneous world
 * vectors and back. The port keeps the edge lines of the visible area in world form and paints a
 * background with an optional square mesh, triangular mesh, axes and scale bar. Four toggle flags
 * are linked by trigger observers and all report to one shared PortObserver. Inspector properties,
 * XML state and @Load setters read and write these flags and the transform's scale and origin.
 * Most view changes end in refreshView, which recomputes the edges from the current size and
 * transform before invalidating stored elements.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.algorithms.Fonts;
import de.telnetec.controls.TriggerObserver;
import de.telnetec.controls.XmlReader;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.Modes;
import de.telnetec.geometry.formula.CindyList;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.DoubleProperty;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorScheme;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ToggleFlag;
import de.telnetec.toolkit.ToggleMenuItem;
import persistence.XmlAttributes;
import persistence.XmlCommands;
import persistence.XmlWriter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.print.PageFormat;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPopupMenu;

@Applet
public class EuclideanPort extends ViewPort {

	private ToggleFlag triangularMeshFlag = new ToggleFlag("tmesh", false);

	public ToggleFlag meshFlag = new ToggleFlag("mesh", false);
	public ToggleFlag axesFlag = new ToggleFlag("axes", false);
	public ToggleFlag snapFlag = new ToggleFlag("snap", false);

	/**
	 * Lines bounding the drawing area in homogeneous world form. computeEdges refills them, and
	 * each is the cross product of two neighbouring corner vectors.
	 */
	public Vec leftEdge = new Vec(0, 0, 0), topEdge = new Vec(0, 0, 0),
			rightEdge = new Vec(0, 0, 0), bottomEdge = new Vec(0, 0, 0);

	/**
	 * The same four lines, but through corners pulled inward by margin2 pixels.
	 */
	public Vec leftBound = new Vec(0, 0, 0), topBound = new Vec(0, 0, 0),
			rightBound = new Vec(0, 0, 0), bottomBound = new Vec(0, 0, 0);

	public int margin2 = 3;

	/**
	 * Scratch objects reused by drawPointMarker, drawBackground and drawAxes to avoid allocating
	 * while painting, so these methods overwrite each other's values.
	 */
	private Point originPixel = new Point();
	private Point2D2 originPoint = new Point2D2(), unitPoint = new Point2D2();
	private Vec gridOrigin = new Vec(0, 0, 0);
	private Vec gridStep = new Vec(0, 0, 0);

	/**
	 * One observer is shared by all four flags and, after attachDocument, by the construction's
	 * mode selection.
	 */
	private Observer observer = new PortObserver(this);

	/**
	 * Created once in the constructor and handed to ViewPort through setViewTransform.
	 */
	public final ViewTransform view;

	/**
	 * getValue and setValue choose their branch by the ids these descriptors return from getId.
	 */
	public static final Property meshProperty = new BoundProperty(6, 44, 1, 49);
	private static Property triangularMeshProperty = new BoundProperty(6, 44, 2, 50);
	public static final Property axesProperty = new BoundProperty(6, 44, 4, 51);
	public static final Property snapProperty = new BoundProperty(6, 46, 1, 52);
	public static final Property gridAngleProperty = new IntRange(6, 44, 3, 53, -3, 3);

	public static Property scaleProperty = new DoubleProperty(6, 40, 5, 286,
			1.0, 100.0, true);
	public static Property originXProperty = new DoubleProperty(16, 40, 6, 320,
			-Double.MAX_VALUE, Double.MAX_VALUE, true);
	public static Property originYProperty = new DoubleProperty(16, 40, 7, 321,
			-Double.MAX_VALUE, Double.MAX_VALUE, true);

	/**
	 * Built once for the class: the inherited inspector attributes come first, followed by this
	 * port's eight properties. getAttributes returns this same shared vector.
	 */
	private static Vector<Property> properties;
	static {
		properties = new Vector<Property>();

		properties.addAll(ViewPort.inspectorAttributes);

		properties.add(meshProperty);
		properties.add(triangularMeshProperty);
		properties.add(axesProperty);
		properties.add(snapProperty);
		properties.add(gridAngleProperty);

		properties.add(scaleProperty);
		properties.add(originXProperty);
		properties.add(originYProperty);

	}

	/**
	 * Returns whichever factory setPolar2 last selected. The field's initializer runs only after
	 * the superclass constructor returns.
	 */
	@Override
	final ElementDrawerFactory createFactory() {
		return state;
	}

	@Override
	protected final PortController createController() {
		return new EuclideanPortController(this);
	}

	/**
	 * The transform must be installed before the observers and triggers are wired, and clearAll
	 * runs last, once everything is in place.
	 */
	public EuclideanPort() {
		view = new ViewTransform();
		super.setViewTransform(view);
		meshFlag.addObserver(observer);
		axesFlag.addObserver(observer);
		snapFlag.addObserver(observer);
		triangularMeshFlag.addObserver(observer);
		// Each TriggerObserver is built on one flag and given rules as flag/value pairs. Snap gets
		// two four-flag rules, mesh and triangular mesh each get a three-pair rule naming the
		// other mesh flag, and axes gets one four-flag rule.
		TriggerObserver snapTrigger = new TriggerObserver(snapFlag);
		snapTrigger.addQuadTrigger(snapFlag, true, axesFlag, false,
				triangularMeshFlag, false, meshFlag, true);
		snapTrigger.addQuadTrigger(snapFlag, true, meshFlag, false,
				triangularMeshFlag, false, axesFlag, true);
		TriggerObserver meshTrigger = new TriggerObserver(meshFlag);
		meshTrigger.addQuadTrigger(meshFlag, false, axesFlag, false,
				triangularMeshFlag, false, snapFlag, false);
		meshTrigger.addTrigger(meshFlag, true, triangularMeshFlag, true,
				triangularMeshFlag, false);
		TriggerObserver triangularMeshTrigger = new TriggerObserver(
				triangularMeshFlag);
		triangularMeshTrigger.addTrigger(meshFlag, true, triangularMeshFlag,
				true, meshFlag, false);
		triangularMeshTrigger.addQuadTrigger(meshFlag, false, axesFlag, false,
				triangularMeshFlag, false, snapFlag, false);
		TriggerObserver axesTrigger = new TriggerObserver(this.axesFlag);
		axesTrigger.addQuadTrigger(meshFlag, false, triangularMeshFlag, false,
				axesFlag, false, snapFlag, false);
		clearAll();
	}

	/**
	 * Swapped between PortFactory and AlternatePortFactory by setPolar2.
	 */
	private ElementDrawerFactory state = new PortFactory(this);

	@Override
	public final void setPolar2(final boolean polar) {
		// Acts only on a real change, so repeating the current mode keeps the existing factory
		// instance.
		if (isPolar() != polar) {
			if (polar)
				state = new AlternatePortFactory(this);
			else
				state = new PortFactory(this);
			super.setPolar2(polar);
		}
	}

	/**
	 * Does not refresh the view; getDockingStrategies follows it with zoom and updateView.
	 */
	public final void zoomAround(Point2D2 corner, double factor) {
		view.zoomAround(corner, factor);
	}

	public final boolean zoom(double rp) {
		view.zoom(rp);
		refreshView();
		return true;
	}

	public final void updateView() {
		view.update();
		refreshView();
	}

	/**
	 * The corner pixels sit one pixel outside the scaled window. For width 400 at scale 1, the far
	 * x is 401 and the near x is -1, so the edge lines lie just beyond the visible area.
	 */
	public final void computeEdges() {
		Point flr = new Point(-1, -1);
		Point frr = new Point(-1, (int) (getHeight() * scale + 1));
		Point flb = new Point((int) (getWidth() * scale + 1), -1);
		Point frb = new Point((int) (getWidth() * scale + 1), (int) (getHeight()
				* scale + 1));
		Vec nlt = new Vec(0, 0, 0);
		Vec nrt = new Vec(0, 0, 0);
		Vec nlb = new Vec(0, 0, 0);
		Vec nrb = new Vec(0, 0, 0);
		// By position, frr holds the bottom-left pixel and flb the top-right, and nrt and nlb
		// receive those corners in world form.
		view.toWorld(flr, nlt);
		view.toWorld(frr, nrt);
		view.toWorld(flb, nlb);
		view.toWorld(frb, nrb);
		Vec edge = new Vec(0, 0, 0);
		// The cross product of two homogeneous points is the line through them. The four products
		// walk top-left, bottom-left, bottom-right, top-right, so all four lines share one
		// orientation.
		edge.setCross(nlt, nrt);
		leftEdge.copyFrom(edge);
		edge.setCross(nrt, nrb);
		bottomEdge.copyFrom(edge);
		edge.setCross(nrb, nlb);
		rightEdge.copyFrom(edge);
		edge.setCross(nlb, nlt);
		topEdge.copyFrom(edge);

		// margin-corrected edges
		flr.setLocation(margin2, margin2);
		// This block uses getWidth and getHeight without the scale factor applied in the block
		// above.
		frr.setLocation(margin2, getHeight() - margin2);
		flb.setLocation(getWidth() - margin2, margin2);
		frb.setLocation(getWidth() - margin2, getHeight() - margin2);
		view.toWorld(flr, nlt);
		view.toWorld(frr, nrt);
		view.toWorld(flb, nlb);
		view.toWorld(frb, nrb);
		edge.setCross(nlt, nrt);
		leftBound.copyFrom(edge);
		edge.setCross(nrt, nrb);
		bottomBound.copyFrom(edge);
		edge.setCross(nrb, nlb);
		rightBound.copyFrom(edge);
		edge.setCross(nlb, nlt);
		topBound.copyFrom(edge);

		// Elements are resized and updated only after both edge sets are refilled.
		elements.resize(getWidth(), getHeight());
		elements.update();
	}

	/**
	 * Marks the document as modified, recomputes the view edges and
	 * invalidates the element store.
	 */
	public final void refreshView() {
		// zoom, updateView, onStart, relayout and the scale and origin inspector branches all end
		// here.
		document.modified = true;
		computeEdges();
		view.update();
		elementStore.invalidate();
	}

	/**
	 * Also observes the mode selection of the document's construction.
	 */
	@Override
	public final void attachDocument(Dispatcher doc) {
		super.attachDocument(doc);
		// Lets mode changes, such as switching to the point tool that drawBackground marks, reach
		// the shared observer.
		doc.construction.modeSelection.addObserver(observer);
	}

	@Override
	public final void paintBackground(Graphics2D g2) {
		if (backgroundImage != null) {
			ColorScheme bg;
			// The image is regenerated only when the scheme's colour differs from the cached one,
			// and the cache is then updated; either way the image is stretched to the scaled
			// window size.
			if ((bg = background).color != backgroundColor) {
				updateBackground();
				backgroundColor = (bg = background).color;
			}
			g2.drawImage(backgroundImage, 0, 0, (int) (getWidth() * scale),
					(int) (getHeight() * scale), this);
		} else {
			final ColorScheme bg;
			g2.setColor((bg = background).color);
			g2
					.fillRect(0, 0, (int) (getWidth() * scale),
							(int) (getHeight() * scale));
		}
	}

	@Override
	protected final int getDefaultHeight() {
		return 680;
	}

	@Override
	protected final int getDefaultWidth() {
		return 350;
	}

	/**
	 * Colour for which updateBackground last ran. It starts null, so the first image paint
	 * regenerates unless the scheme colour is also null.
	 */
	private Color backgroundColor;

	@Override
	public final Vector<Property> getAttributes() {
		return properties;
	}

	@Override
	public final Object getValue(final Property prop, final GeometryContext context)
			throws PropertyException {
		// Flags are returned as their stored values, while scale, origin and grid angle are boxed
		// from the transform; any other id is passed to the superclass.
		switch (prop.getId()) {
		case 0x31: // mesh
			return meshFlag.value;
		case 0x32:
			return triangularMeshFlag.value;
		case 0x33: // axes
			return axesFlag.value;
		case 0x34: // snap
			return snapFlag.value;
		case 0x11e: // scale
			return new Double(view.scale);
		case 0x140: // origin x
			return new Double(view.origin.x);
		case 0x141: // origin y
			return new Double(view.origin.y);
		case 0x35: // grid angle
			return new Integer(view.gridAngle);
		default:
			return super.getValue(prop, context);
		}
	}

	@Override
	public final void setValue(final Property prop, final AttributeValue value)
			throws PropertyException {
		switch (prop.getId()) {
		case 0x31: // mesh
			// Besides its flag, mesh is pushed into the transform through setMesh, and snap is
			// copied into view.snap. Triangular mesh and axes set only their flags.
			meshFlag.setValue(value.getBoolean());
			view.setMesh(meshFlag.value);
			return;
		case 0x32:
			triangularMeshFlag.setValue(value.getBoolean());
			return;
		case 0x33: // axes
			axesFlag.setValue(value.getBoolean());
			return;
		case 0x34: // snap
			snapFlag.setValue(value.getBoolean());
			view.snap = snapFlag.value;
			return;
		case 0x35: // gridAngle
			// Grid angle updates the transform but does not call refreshView.
			view.gridAngle = value.getInt();
			view.update();
			return;
		case 0x11e: // scale
			// Keeps the current view centre and applies only the new scale, then refreshes so the
			// edges follow.
			setViewCenter(view.center.x, view.center.y, value.getDouble());
			refreshView();
			return;
		case 0x140: // orx
			view.setOriginY(value.getDouble());
			refreshView();
			return;
		case 0x141: // ory
			view.setOriginX(value.getDouble());
			refreshView();
			return;
		default:
			super.setValue(prop, value);
			return;
		}
	}

	@Override
	public final void readState(XmlReader file, Dispatcher doc) {
		super.readState(file, doc);
		// A flag becomes true only for the exact string "true". triangularMeshFlag is not read
		// here.
		snapFlag.setValue(file.getAttribute("snap").equals("true")); //$NON-NLS-1$
		meshFlag.setValue(file.getAttribute("mesh").equals("true")); //$NON-NLS-1$ //$NON-NLS-2$
		axesFlag.setValue(file.getAttribute("axes").equals("true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public final void writeState(XmlWriter file) {
		// Writes the same three attribute names that readState reads.
		super.writeState(file);
		file.attribute("mesh", meshFlag.value); //$NON-NLS-1$
		file.attribute("axes", axesFlag.value); //$NON-NLS-1$
		file.attribute("snap", snapFlag.value); //$NON-NLS-1$
	}

	@Override
	public final void writeProperties(XmlAttributes meta) {
		super.writeProperties(meta);
		// Property metadata uses capitalised keys, separate from the attribute names in
		// writeState.
		meta.put("Mesh", meshFlag.value); //$NON-NLS-1$
		meta.put("Axes", axesFlag.value); //$NON-NLS-1$
		meta.put("Snap", snapFlag.value); //$NON-NLS-1$
	}

	/**
	 * Only the real part of the loaded number is used, and baseScale is set to the same value.
	 */
	@Load
	public void setScale(Complex s) {
		view.scale = s.real;
		view.baseScale = view.scale;
	}

	@Load
	public void setOriginX(Complex x) {
		view.setOriginX(x.real);
	}

	@Load
	public void setOriginY(Complex y) {
		view.setOriginY(y.real);
	}

	/**
	 * The product of grid size and scale; gridSize 1 at scale 25 gives 25.0.
	 */
	public final double getWindowTitleSuffix() {
		return view.gridSize * view.scale;
	}

	/**
	 * Fits the view to the bounds of all drawn elements.
	 */
	public final void getDockingStrategies() {

		// Starts from infinities so the first element with bounds sets all four limits.
		double minx = Double.POSITIVE_INFINITY;
		double maxx = Double.NEGATIVE_INFINITY;
		double miny = Double.POSITIVE_INFINITY;
		double maxy = Double.NEGATIVE_INFINITY;

		boolean found = false;
		for (int i = 0; i < elements.count(); i++) {
			final ElementPortBase element = elements.elementAt(i);
			Rectangle dims;
			// Elements whose getBounds returns null are skipped, and with none left, found stays
			// false and the view is untouched.
			if ((dims = element.getBounds()) != null) {
				maxx = Math.max(maxx, dims.getX() + dims.getWidth());
				minx = Math.min(minx, dims.getX());
				maxy = Math.max(maxy, dims.getY() + dims.getHeight());
				miny = Math.min(miny, dims.getY());
				found = true;
			}
		}

		if (found) {
			double w = maxx - minx;
			double h = maxy - miny;
			// Pads by 10 percent on each side. Bounds x 100..200 give w 100, then minx 90, maxx
			// 210 and w 120.
			minx -= w * 0.1;
			maxx = minx + w * 1.2;
			miny -= h * 0.1;
			maxy = miny + h * 1.2;
			w *= 1.2;
			h *= 1.2;
			// When both padded sizes are below about 6.3, only the corner is moved, with factor 1.
			if (w * w < 40 && h * h < 40) {
				zoomAround(new Point2D2(minx - getWidth() / 2, miny
						- getHeight() / 2), 1);
			} else if (w * getHeight() > h * getWidth()) {
				double ratio = (w / getWidth());
				double y0 = (miny + maxy - ratio * getHeight()) / 2.0;
				zoomAround(new Point2D2(minx, y0), 1 / ratio);
			} else {
				double ratio = (h / getHeight());
				double x0 = (minx + maxx - ratio * getWidth()) / 2.0;
				zoomAround(new Point2D2(x0, miny), 1 / ratio);
			}
			// zoomAround does not refresh, so zoom(1) and updateView apply the change.
			zoom(1);
			updateView();
		}
	}

	private void setViewCenter(double x, double y, double scale) {
		view.setCenterAndScale(x, y, scale);
	}

	@Override
	public final void onStart() {
		// With width 350 and height 680, the centre becomes (116, 453) by integer division at
		// scale 25. Before the window has a size, it falls back to (0, 0).
		if (getWidth() != 0) {
			setViewCenter(getWidth() / 3, (getHeight() * 2) / 3, 25.0);
		} else {
			setViewCenter(0, 0, 25.0);
		}
		refreshView();
	}

	@Override
	public final void printPage(final Graphics g, PageFormat pf, final double ratioX) {
		pf.getPaper();
		Graphics2D g2 = (Graphics2D) g;
		// Saves size, origin and scale so they can be written back after printing.
		double w = getWidth();
		double h = getHeight();
		double x = view.origin.x;
		double y = view.origin.y;
		double sca = view.scale;
		double margin = 20;
		double w2 = pf.getImageableWidth() - 2 * margin;
		double h2 = pf.getImageableHeight() - 2 * margin;
		double r = Math.min(w2 / w, h2 / h);
		r = 1.0 / view.scale * ratioX / 0.013888888888888888 * printResolution
				/ screenResolution;
		System.out.println("w = " + w);
		System.out.println("h = " + h);
		System.out.println("sca = " + sca);
		System.out.println("r = " + r);
		// Scales the transform and origin by r and recomputes the edges, so the elements are laid
		// out in print units.
		view.scale *= r;
		view.origin.x *= r;
		view.origin.y *= r;
		computeEdges();
		w *= r;
		h *= r;
		System.out.println("w = " + w);
		System.out.println("h = " + h);
		Graphics2D tar = (Graphics2D) g;
		elements.update();
		elements.revalidate();

		// Shifts past the margin and centres the scaled drawing in the printable area, then frames
		// and clips it.
		g2.translate((int) margin, (int) margin);
		g2.translate((int) (w2 - w) / 2, (int) ((h2 - h) / 2));
		g2.setColor(Color.black);
		g2.drawRect(0, 0, (int) w, (int) h);
		g2.setClip(0, 0, (int) w, (int) h);
		g2.setFont(Fonts.font);
		{
			drawBackground(g2);
			drawElements(tar);
			elements.paintAll(tar);

			renderContext.load(Vec.ZERO);
			document.backBuffer.paint(renderContext, tar);
			// Layers 0 to 255 are painted in ascending order. In each, element content comes first
			// and document content on top, and overlays follow only after every layer is done.
			for (int i = 0; i < 256; i++) {
				elements.paintLayer(g2, i);
				renderContext.load(Vec.ZERO);
				document.drawLayer(renderContext, tar, i);
			}
			for (int i = 0; i < 256; i++) {
				elements.paintLayerOverlay(g2, i);
			}

			drawForeground(g);

			renderContext.load(Vec.ZERO);
			document.frontBuffer.paint(renderContext, tar);
		}
		g2.drawRect(0, 0, (int) w, (int) h);
		// Writes the saved origin and scale back, recomputes the edges and marks the port dirty so
		// the screen view is rebuilt.
		view.origin.x = (int) x;
		view.origin.y = (int) y;
		view.scale = sca;
		computeEdges();
		markDirty();
		elements.revalidate();
		g2.dispose();
	}

	@Override
	public final double getDefaultRatio() {
		return view.scale;
	}

	@Override
	public final boolean isInteractive() {
		return true;
	}

	@Override
	public final double getMinRatio() {
		// Both ratio bounds are the scale divided by 72; scale 36 gives 0.5.
		return view.scale / 72;
	}

	@Override
	public final double getMaxRatio() {
		return view.scale / 72;
	}

	@Override
	public final void handleMouseWheel(final MouseWheelEvent e) {
		// Shift moves the pan to the x axis, otherwise it goes along y.
		super.handleMouseWheel(e);
		boolean shift = e.isShiftDown();
		switch (e.getScrollType()) {
		case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
			// A block scroll moves half the window in the direction of the wheel's sign.
			view.pan(-(shift ? getWidth() / 2
					* Math.signum(e.getWheelRotation()) : 0.f),
					-(shift ? 0.f : getHeight() / 2
							* Math.signum(e.getWheelRotation())));
		case MouseWheelEvent.WHEEL_UNIT_SCROLL:
			// A unit scroll moves by rotation times scroll amount, negated; rotation 2 with amount
			// 3 pans by -6.
			view.pan(-(shift ? e.getWheelRotation()
					* e.getScrollAmount() : 0),
					-(shift ? 0 : e.getWheelRotation()
							* e.getScrollAmount()));
			break;
		}
		// Runs for every scroll type, marking the port dirty and notifying the global dispatcher.
		markDirty();
		Application.dispatcher.portChanged(this);
	}

	@Override
	public final boolean hasPendingWork() {
		return true;
	}

	/**
	 * Widens the stored corner i toward the window corner at pixel (cx, cy). dx +1 keeps the
	 * smaller x and -1 the larger, while dy +1 keeps the larger y and -1 the smaller. For example,
	 * p (2,3) against o (1,5) with +1,+1 becomes (1,5).
	 */
	private void clampCorner(int i, CindyList corners, int cx, int cy, int dx,
			int dy) {
		Vec o = new Vec(0, 0, 0);
		view.toWorldAt(cx, cy, o);
		o.normalize();
		Vec p = (Vec) corners.get(i);
		// A corner with any nonzero status just takes the window's world point.
		if (p.status != 0) {
			p.copyFrom(o);
			return;
		}
		if (dx * p.x > dx * o.x)
			p.x = o.x;
		if (dy * p.y < dy * o.y)
			p.y = o.y;
	}

	@Override
	public final void setCorners(CindyList corners) {
		// Corners go top-left, top-right, bottom-right, bottom-left in scaled pixels, so the list
		// needs at least four Vec entries.
		clampCorner(0, corners, 0, 0, +1, +1);
		clampCorner(1, corners, (int) (getWidth() * scale), 0, -1, +1);
		clampCorner(2, corners, (int) (getWidth() * scale), (int) (getHeight() * scale), -1, -1);
		clampCorner(3, corners, 0, (int) (getHeight() * scale), +1, -1);
	}

	@Override
	public final void relayout() {
		super.relayout();
		// Skips the refresh until the window has a size, so edges are never computed for a
		// zero-size area.
		if (getWidth() > 0 && getHeight() > 0) {
			refreshView();
		}
	}

	@Override
	public final String getName() {
		return "EuclideanPort"; //$NON-NLS-1$
	}

	@Override
	public final JPopupMenu createPopupMenu(final Dispatcher document) {
		JPopupMenu popup = super.createPopupMenu(document);
		popup.add(new ToggleMenuItem(axesFlag));
		popup.add(new ToggleMenuItem(meshFlag));
		popup.add(new ToggleMenuItem(snapFlag));
		return popup;
	}

	public final void setGridRotation(int angle) {
		view.gridAngle = angle;
	}

	@Override
	protected final void writeCommands(XmlCommands file, Dispatcher doc) {
		// Writes all four flags, including triangular mesh, in the order axes, mesh, triangular
		// mesh, snap.
		file.add(ComponentFactory.create(axesFlag));
		file.add(ComponentFactory.create(meshFlag));
		file.add(ComponentFactory.create(triangularMeshFlag));
		file.add(ComponentFactory.create(snapFlag));
	}

	/**
	 * These setters only set the flag; they do not touch view.snap or call view.setMesh as
	 * setValue does.
	 */
	@Load
	public void setAxes(Bool m) {
		axesFlag.setValue(m.value);
	}

	@Load
	public void setMesh(Bool m) {
		meshFlag.setValue(m.value);
	}

	@Load
	public void setSnap(Bool m) {
		snapFlag.setValue(m.value);
	}

	/**
	 * Draws a circle centred on the world origin whose radius is the screen distance to world
	 * (1,0). If that point lies 25 pixels to the right, each oval is 50 pixels across. The outer
	 * pass adds offset copies to thicken the ring.
	 */
	private void drawPointMarker(Graphics g, boolean outer) {

		gridOrigin.set(0, 0, 1);
		view.toScreen(gridOrigin, originPoint);
		gridOrigin.set(1, 0, 1);
		view.toScreen(gridOrigin, unitPoint);
		double r = unitPoint.x - originPoint.x;
		g.setColor(background.shade(0.2));
		g.drawOval((int) (originPoint.x - r), (int) (originPoint.y - r + 1),
				(int) (r * 2), (int) (r * 2));
		if (outer) {
			g.drawOval((int) (originPoint.x - r + 1), (int) (originPoint.y - r),
					(int) (r * 2), (int) (r * 2));
			g.drawOval((int) (originPoint.x - r - 1), (int) (originPoint.y - r),
					(int) (r * 2), (int) (r * 2));
			g.drawOval((int) (originPoint.x - r), (int) (originPoint.y - r),
					(int) (r * 2), (int) (r * 2));
			g.drawOval((int) (originPoint.x - r), (int) (originPoint.y - r + 2),
					(int) (r * 2), (int) (r * 2));
		}
	}

	@Override
	public final void drawBackground(Graphics g) {
		// With the point tool active, a thin marker goes under the grid and, inside the grid
		// branch, a thick one over it.
		if (document.construction.modeSelection.current == Modes.DRAW_POINT_TOOL) {
			drawPointMarker(g, false);
		}
		if (meshFlag.value || triangularMeshFlag.value || axesFlag.value) {
			double x = 0.0;
			double y = 0.0;
			final int width = getWidth();
			final int height = getHeight();
			gridOrigin.set(0, 0, 1);
			gridStep.set(view.gridSize, 0, 1);
			view.toScreen(gridOrigin, originPoint);
			view.toScreenPixel(gridOrigin, originPixel);
			view.toScreen(gridStep, unitPoint);
			// stepW is the screen length of one grid step.
			double stepW = unitPoint.x - originPoint.x;
			view.toWorldAt(0, 0, gridOrigin);
			gridOrigin.dehomogenize();
			// gridStep now holds the world position of the top-left pixel, reused by the
			// triangular branch.
			gridStep.copyFrom(gridOrigin);
			// Snaps down to a grid multiple so the first line is at or before the window edge;
			// with grid size 1, x -3.4 becomes -4.
			gridOrigin.x = Math.floor(gridOrigin.x / view.gridSize) * view.gridSize;
			gridOrigin.y = Math.floor(gridOrigin.y / view.gridSize) * view.gridSize;
			view.toScreen(gridOrigin, originPoint);
			g.setColor(background.shade(0.1));

			// With only axes on, short ticks 4 pixels each side are drawn along the axes instead
			// of full lines.
			if (!(meshFlag.value || triangularMeshFlag.value)) {
				int leftX = originPixel.x - 4;
				int rightX = originPixel.x + 4;
				int topY = originPixel.y - 4;
				int bottomY = originPixel.y + 4;
				for (x = originPoint.x; x < width; x += stepW)
					g.drawLine((int) x, topY, (int) x, bottomY);
				for (y = originPoint.y; y < height; y += stepW)
					g.drawLine(leftX, (int) y, rightX, (int) y);
			} else {
				if (triangularMeshFlag.value) {
					// This is the height of an equilateral triangle of side 1, so rows lie
					// gridSize*0.866 apart in the world; with stepW 20 they are about 17.3 pixels
					// apart on screen.
					double sqrt = Math.sqrt(3. / 4.);
					// time is the top-left y measured in triangle rows, before snapping.
					double time = gridStep.y / (view.gridSize * sqrt);

					{
						gridStep.x = Math.floor(gridStep.x / view.gridSize) * view.gridSize;
						gridStep.y = Math.floor((gridStep.y / (view.gridSize * sqrt)))
								* (view.gridSize * sqrt);
						// Overwrites originPoint, so if the square mesh is also on, its loops
						// start from this snapped row position.
						view.toScreen(gridStep, originPoint);
					}
					double timeOrigin = (gridStep.y / (view.gridSize * sqrt));
					double ddelta = time - timeOrigin;

					x = originPoint.x;
					double delta = 0;
					delta += ddelta * stepW / 2;
					// Shifts the diagonals by half a step per fraction of a row scrolled, plus
					// half a step on odd rows, keeping the lattice anchored to world positions.
					delta += (timeOrigin % 2) * (stepW / 2);

					double x2 = originPoint.x;
					// Each diagonal rises height*0.5/0.866 pixels sideways over the full height,
					// which is 60 degrees. px walks right while x walks left, and the bound
					// 2*(width+height) covers lines that enter from off-screen.
					for (double px = x2; px < 2 * (width + height); px += stepW) {
						x -= stepW;
						g.drawLine((int) (px + delta), 0, (int) (px + height
								* 0.5 / sqrt + delta), height);
						g.drawLine((int) (x + delta), 0, (int) (x + height
								* 0.5 / sqrt + delta), height);
					}
					x2 = originPoint.x;
					// Same pattern with the opposite slope.
					for (double px = originPoint.x; px < 2 * (width + height); px += stepW) {
						x2 -= stepW;
						g.drawLine((int) (px - delta), 0, (int) (px - height
								* 0.5 / sqrt - delta), height);
						g.drawLine((int) (x2 - delta), 0, (int) (x2 - height
								* 0.5 / sqrt - delta), height);
					}
					for (double py = originPoint.y; py < height; py += stepW
							* sqrt)
						g.drawLine(0, (int) py, width, (int) py);
				}
				if (meshFlag.value) {
					for (x = originPoint.x; x < width; x += stepW)
						g.drawLine((int) x, 0, (int) x, height);
					for (y = originPoint.y; y < height; y += stepW)
						g.drawLine(0, (int) y, width, (int) y);
				}
			}
			if (axesFlag.value) {
				// x and y still hold where the grid loops stopped, and the scale bar is placed
				// relative to them. Without the square mesh, it goes to a fixed spot 10 pixels in
				// from the bottom-right.
				double y0 = y - stepW;
				x -= 2 * stepW;
				if (!meshFlag.value) {
					y0 = height - 10;
					x = width - 10 - stepW;
				}
				drawAxes(g, stepW, (int) x, (int) y0);
			}
			if (document.construction.modeSelection.current == Modes.DRAW_POINT_TOOL) {
				drawPointMarker(g, true);
			}
		}
	}

	/**
	 * Draws both coordinate axes with arrow heads and a scale bar labelled
	 * with the grid size.
	 */
	private void drawAxes(Graphics g, double step, int x, int y) {
		// Each axis is three pixels thick with an arrowhead, the y axis at the top and the x axis
		// at the right edge.
		gridOrigin.set(0, 0, 1);
		view.toScreenPixel(gridOrigin, originPixel);
		g.setColor(background.shade(0.2));
		g.drawLine(originPixel.x, 1, originPixel.x, getHeight());
		g.drawLine(originPixel.x - 1, 1, originPixel.x - 1, getHeight());
		g.drawLine(originPixel.x + 1, 1, originPixel.x + 1, getHeight());
		g.drawLine(originPixel.x - 5, 5, originPixel.x, 0);
		g.drawLine(originPixel.x + 5, 5, originPixel.x, 0);
		g.drawLine(originPixel.x - 5, 6, originPixel.x, 1);
		g.drawLine(originPixel.x + 5, 6, originPixel.x, 1);
		g.drawLine(0, originPixel.y, getWidth() - 1, originPixel.y);
		g.drawLine(0, originPixel.y - 1, getWidth() - 1, originPixel.y - 1);
		g.drawLine(0, originPixel.y + 1, getWidth() - 1, originPixel.y + 1);
		g.drawLine(getWidth() - 5, originPixel.y - 5, getWidth(), originPixel.y);
		g.drawLine(getWidth() - 5, originPixel.y + 5, getWidth(), originPixel.y);
		g.drawLine(getWidth() - 5 - 1, originPixel.y - 5, getWidth() - 1, originPixel.y);
		g.drawLine(getWidth() - 5 - 1, originPixel.y + 5, getWidth() - 1, originPixel.y);

		double gridSize = view.gridSize;
		int length = (int) step;
		// The bar moves left by its own length if it would end within 7 pixels of the right edge.
		// With width 350, x 310 and length 40, x becomes 270. The same rule lifts it away from the
		// bottom.
		if (getWidth() - x - length < 7) {
			x -= length;
		}
		if (getHeight() - y < 7) {
			y -= length;
		}
		g.setColor(background.shade(0.4));
		g.drawLine(x, y, x + length, y);
		g.drawLine(x, y + 1, x + length, y + 1);
		g.drawLine(x, y - 1, x + length, y - 1);
		g.drawLine(x, y - 3, x, y + 3);
		g.drawLine(x + length, y - 3, x + length, y + 3);
		// The grid size label is right-aligned to the bar's end and sits above it by the font
		// descent.
		String label = String.valueOf(gridSize);
		g.drawString(label, x + length - Fonts.metrics.stringWidth(label),
				y - Fonts.metrics.getDescent());
	}

}
