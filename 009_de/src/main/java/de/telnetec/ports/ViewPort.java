/*
 * Abstract AWT container that renders a geometric construction, with optional double buffering, a
 * scalable background image and draggable overlay panels anchored to the port's corners. Rendering
 * is driven from outside through renderFrame. It calls ensureBuffers, which reacts to a size
 * change by reallocating buffers, rescaling the background and laying out overlays again. It then
 * paints the top layer, the scene and the overlays, and either swaps the two off-screen images or
 * draws straight onto the component. Element views live in an element bag, indexed by element so
 * each is added once, and background, antialiasing and precision settings are exposed as inspector
 * attributes through evaluate and visit.
 */
package de.telnetec.ports;

import com.sun.jimi.core.Jimi;

import de.telnetec.AppState;
import de.telnetec.AttributeSetter;
import de.telnetec.FrameSync;
import de.telnetec.actions.BackgroundLoader;
import de.telnetec.actions.CindyAction;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Fonts;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.MouseInteractive;
import de.telnetec.controls.Positioned;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ResourceSource;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeDefinition;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNames;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.ButtonProperty;
import de.telnetec.inspector.ChoiceProperty;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.LabelProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.kernel.OneShotJob;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.toolkit.ComponentGroup;
import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.ObservableValue;
import de.telnetec.toolkit.Palette;
import de.telnetec.toolkit.Platform;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.Toggle;
import de.telnetec.toolkit.ToolWindow;
import de.telnetec.api.ViewSettings;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class ViewPort extends Container implements AttributeNode,
		ComponentWrapper {
	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(
			"de.telnetec.ports.ViewPort");

	/**
	 * Overlay objects painted below and above the scene in paintScene; addOverlay keeps each one
	 * at most once.
	 */
	protected ArrayList painters = new ArrayList();

	private boolean polar;
	public boolean active;

	/**
	 * Zoom used while show-all is selected; getDefaultZoom returns it.
	 */
	private static double zoomFactor = 0.4;
	/**
	 * Zoom restored when show-all is turned off.
	 */
	protected static double baseZoom = 0.0;
	/**
	 * View bag that paintScene resets, updates and paints each frame and that the find methods
	 * search.
	 */
	protected ElementBag elements = new ElementBag();
	public PortList elementList = new PortList();
	public double scaleStep = 0.3;
	public Palette renderer;
	/**
	 * Index into SCALE_MODE_NAMES, 0 to 4, handed to ImageUtil.scaleImage; starts at 1, the centre
	 * mode.
	 */
	int scaleMode = 1;
	/**
	 * Background transparency from 0 (opaque) to 1; the inspector shows and sets its complement as
	 * the alpha.
	 */
	float bgTransparency = 0f;
	/**
	 * Background already scaled to the port size; rebuilt by updateBackground and null when there
	 * is no image or no positive size.
	 */
	protected BufferedImage scaledBackground = null;
	/**
	 * Single object returned by both getMinimumSize and getPreferredSize; starts at the
	 * screen-limited default set in the constructor.
	 */
	public Dimension minimumSize;

	/**
	 * Size seen at the last ensureBuffers call; starts at 0 x 0, so the first nonzero size
	 * triggers onResize.
	 */
	private Dimension lastSize = new Dimension();
	/**
	 * Drawing size, kept in step by setSize, setBounds and resizeBuffers and used for background
	 * scaling and the Windows clip.
	 */
	protected int portWidth;
	protected int portHeight;
	/**
	 * Fixed size set by setBounds, setPortSize, setPortWidth, setPortHeight and background
	 * loading; once both are positive it becomes the minimum and preferred size.
	 */
	private int fixedWidth;
	private int fixedHeight;
	int frameCounter = 0;
	/**
	 * 1 normally and -1 while show-all is selected, set together with showAllState.
	 */
	protected int viewMode = 1;
	protected int showAllState = 0;

	public Toggle showAllToggle = new Toggle("showAll", false);

	/**
	 * Chosen once in the constructor; when false, resizeBuffers drops both images and every frame
	 * draws on the component's own Graphics.
	 */
	private boolean doubleBuffered;
	/**
	 * Target of the next frame: one of the two buffer graphics, or a component Graphics that
	 * renderFrame disposes after use.
	 */
	protected Graphics2D currentGraphics;
	protected Image bufferImage;
	protected Graphics2D bufferGraphics;
	protected Image secondImage;
	protected Graphics2D secondGraphics;
	/**
	 * Its mode selects the scene pass in paintScene: 0 draft, 1 or 3 normal, 2 detailed with an
	 * extra update.
	 */
	DrawMode drawMode;

	private URL backgroundUrl;
	private File backgroundFile;
	private Image backgroundImage;
	private String backgroundSource;

	public de.telnetec.geometry.Attribute displayContext;

	public PositionHandler layoutManager;
	private Vector dockingStrategies;

	// for draw list
	protected DrawingPort rootNode = createRootNode();
	/**
	 * Maps each element to its view, so addElement adds a view only once and removeView, findView
	 * and dockElementAt can look it up.
	 */
	private HashMap elementPorts = new HashMap();

	public static final Attribute ATTR_BACKGROUND_SIZE = new LabelProperty(
			6, 0, 1, 47);

	public static final Attribute ATTR_CHANGE_BACKGROUND = new ButtonProperty(
			6, 4, 20, 219, "inspector.changebackground.buttontext", null);

	/**
	 * scaleMode is a position in this array, so visit and evaluate translate between names and
	 * indexes through it.
	 */
	private static final String[] SCALE_MODE_NAMES = new String[] {
			"scalemode.scale", "scalemode.center", "scalemode.tile",
			"scalemode.keepaspect", "scalemode.maxaspect" };

	public static final Attribute ATTR_SCALE_MODE = new ChoiceProperty(
			6, 4, 21, 164, SCALE_MODE_NAMES, true);

	public static final Attribute ATTR_BG_ALPHA = new RangeProperty(
			6, 4, 22, 165, 0.0, 1.0, true);

	public static final Attribute ATTR_BG_FILE = new AttributeDefinition(
			16, 3, 7, 166);

	public static final Attribute ATTR_BG_URL = new AttributeDefinition(
			16, 3, 7, 168);

	public static final Attribute ATTR_BG_INDEX = new AttributeDefinition(
			16, 3, 10, 167);

	public static final Attribute ATTR_POLAR = new IntProperty(
			6, 0, 2, 229);
	/**
	 * precisionX and precisionY index into this array, so they must stay within 0 to 5 for
	 * evaluate to return a name.
	 */
	private static final String[] PRECISION_NAMES = new String[] {
			"precision.0", "precision.1", "precision.2", "precision.3",
			"precision.4", "precision.5" };

	private static final String[] MODULO_NAMES = new String[] {
			"modulo.0", "modulo.1", "modulo.2", "modulo.3" };

	public static final Attribute ATTR_PRECISION_X = new ChoiceProperty(
			6, 2, 0, 230, PRECISION_NAMES, true);

	public static final Attribute ATTR_PRECISION_X_DIGITS = new AttributeDefinition(
			16, 2, 11, 233);

	public static final Attribute ATTR_PRECISION_Y = new ChoiceProperty(
			6, 2, 1, 231, PRECISION_NAMES, true);

	public static final Attribute ATTR_PRECISION_Y_DIGITS = new AttributeDefinition(
			16, 2, 12, 234);

	public static final Attribute ATTR_MODULO = new ChoiceProperty(
			6, 2, 1, 248, MODULO_NAMES, true);

	/**
	 * Defaults for the two precision indexes into PRECISION_NAMES.
	 */
	int precisionX = 4;
	int precisionY = 1;

	/** list of toplevel attributes (background etc) */
	protected static Vector ATTRIBUTES;
	static {
		// Built once per class and shared by every instance; getChildren returns this same vector,
		// and loadSettings walks it to restore each attribute by key.
		ATTRIBUTES = new Vector();
		ATTRIBUTES.add(ATTR_BACKGROUND_SIZE);
		ATTRIBUTES.add(ATTR_SCALE_MODE);
		ATTRIBUTES.add(ATTR_BG_ALPHA);
		ATTRIBUTES.add(ATTR_CHANGE_BACKGROUND);
		ATTRIBUTES.add(ATTR_BG_FILE);
		ATTRIBUTES.add(ATTR_BG_INDEX);
		ATTRIBUTES.add(ATTR_BG_URL);
		ATTRIBUTES.add(ATTR_POLAR);
		ATTRIBUTES.add(ATTR_PRECISION_X);
		ATTRIBUTES.add(ATTR_PRECISION_X_DIGITS);
		ATTRIBUTES.add(ATTR_PRECISION_Y);
		ATTRIBUTES.add(ATTR_PRECISION_Y_DIGITS);
		ATTRIBUTES.add(ATTR_MODULO);
	}

	public Vector getChildren() {
		return ATTRIBUTES;
	}

	/**
	 * Takes the attribute id from the real part of the number, turns it into its id string and
	 * delegates as the string overload does.
	 */
	public void setAttribute(Complex attribute, StringPGPair value) {
		AttributeSetter.setAttribute(this, new StringPGPair(
				AttributeNames.getIdString((int) attribute.getReal())), value);
	}

	public void setAttribute(StringPGPair attribute, StringPGPair values) {
		AttributeSetter.setAttribute(this, attribute, values);
	}

	/**
	 * Reports the current value of each supported attribute by id; unknown ids raise
	 * AttributeException. Example: with bgTransparency 0.25, id 165 yields 0.75, and id 166 yields
	 * the file name only while both the file and its image are set.
	 */
	public Object evaluate(Attribute attribute, de.telnetec.geometry.Attribute context) throws AttributeException {
		switch (attribute.getId()) {
		case 47:
			return getSize().getWidth() + " x " + getSize().getHeight();
		case 164:
			return SCALE_MODE_NAMES[scaleMode];
		case 165:
			return new Double(1.0 - bgTransparency);
		case 166:
			return (backgroundFile != null) && (backgroundImage != null) ? backgroundFile
					.getName()
					: "";
		case 167:
			return "" + scaleMode;
		case 168:
			return (backgroundUrl != null) && (backgroundImage != null) ? backgroundUrl
					: "";
		case 219:
			return Boolean.TRUE;
		// Reports whether antialiasing hints are installed, the flag visit sets for this id.
		case 229:
			return PGElement.boxBoolean(renderingHints != null);
		case 230:
			return PRECISION_NAMES[precisionX];
		case 231:
			return PRECISION_NAMES[precisionY];
		case 233:
			return "" + precisionX;
		case 234:
			return "" + precisionY;
		case 248:
			return MODULO_NAMES[moduloIndex];
		default:
			throw new AttributeException(this, attribute, null);
		}
	}

	/**
	 * Applies an inspector edit by attribute id; unknown ids raise AttributeException. The choices
	 * matched by name (164, 230, 231, 248) compare the string with their name array and leave the
	 * field unchanged when no name matches.
	 */
	public void visit(Attribute attribute, PropertyValue value)
			throws AttributeException2, AttributeException {
		switch (attribute.getId()) {
		case 165:
			// Stores the complement of the shown alpha, e.g. alpha 0.75 gives 0.25, and rescales
			// the background with it.
			bgTransparency = 1f - (float) value.getDouble();
			updateBackground();
			break;
		case 166:
			// Sandboxed runs ignore file backgrounds entirely.
			if (Preferences.isSandboxed()) {
				return;
			} else if (value.getString().equals(""))
				backgroundFile = null;
			else {
				backgroundUrl = null;
				if (Preferences.isSandboxed())
					return;
				File file = new File(value.getString());
				if (file.exists()) {
					loadBackgroundFile(file);
				} else {
					// A path that does not exist yet is kept and loaded later by onFileChosen,
					// relative to the document's directory.
					pendingImageName = value.getString();
					System.out.println("delaying image load for "
							+ pendingImageName);
				}
			}
			break;
		case 167:
			// Sets the mode index directly; the scaled background picks it up at the next
			// updateBackground call.
			scaleMode = value.getInt();
			break;
		case 168:
			if (value.getString().equals(""))
				backgroundUrl = null;
			else {
				// File and URL backgrounds exclude each other, so choosing a URL drops the file; a
				// failed load is only logged.
				backgroundFile = null;
				try {
					backgroundUrl = new URL(value.getString());
					loadImageFrom(backgroundUrl);
				} catch (Exception exception) {
					LOG.error("setting bgimgurl", exception);
				}
			}
			break;
		case 164:
			String name = value.getString();
			// Only a matching name changes the mode and rescales the background.
			for (int i = 0; i < SCALE_MODE_NAMES.length; i++)
				if (SCALE_MODE_NAMES[i].equals(name)) {
					scaleMode = i;
					updateBackground();
					break;
				}
			break;
		case 219:
			BackgroundLoader.loadBackground(this);
			break;
		case 229:
			if (value.getBoolean()) {
				// Antialiasing on means a one-entry hint map that applyRenderingHints installs on
				// every frame; off removes the map, so no hints are set.
				renderingHints = new HashMap(1);
				renderingHints.put(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
			} else {
				renderingHints = null;
			}
			break;
		case 230:
			String prex = value.getString();
			for (int i = 0; i < PRECISION_NAMES.length; i++)
				if (PRECISION_NAMES[i].equals(prex)) {
					precisionX = i;
					break;
				}
			// The element cache is marked stale after any precision edit, whether or not a name
			// matched.
			invalidateCache();
			break;
		case 231:
			String prey = value.getString();
			for (int i = 0; i < PRECISION_NAMES.length; i++)
				if (PRECISION_NAMES[i].equals(prey)) {
					precisionY = i;
					break;
				}
			invalidateCache();
			break;
		case 233:
			// Digit values are taken as indexes directly; they must stay within 0 to 5 because
			// evaluate looks up PRECISION_NAMES with them.
			precisionX = value.getInt();
			invalidateCache();
			break;
		case 234:
			precisionY = value.getInt();
			invalidateCache();
			break;
		case 248:
			String p = value.getString();
			for (int i = 0; i < MODULO_NAMES.length; i++)
				if (MODULO_NAMES[i].equals(p)) {
					moduloIndex = i;
					break;
				}
			invalidateCache();
			break;
		default:
			throw new AttributeException(this, attribute, value);
		}
	}

	public void addItem(ElementChangeListener eventAdapter) {
		// These listeners are fired later by scheduleRefresh after a resize.
		listeners.addListener(eventAdapter);
	}

	public void removeItem(ElementChangeListener eventAdapter) {
		listeners.removeListener(eventAdapter);
	}

	public AttributeNode[] getChildArray() {
		return AttributeNode.NO_NODES;
	}

	protected abstract DrawingPort createRootNode();

	public void setFrame(ToolWindow frame) {
		parentWindow = frame;
	}

	public ViewPort() {
		// Double buffering follows the preference, defaulting to on except on Windows outside a
		// sandbox.
		doubleBuffered = Preferences.getBooleanOr("cinderella.double-buffer",
				!Platform.isWindows || Preferences.isSandboxed());

		// Starts with no buffers, so ensureBuffers returns false until the first resize allocates
		// them.
		releaseBuffers();

		// Show-all changes run as a job on the scheduler. Selecting switches to the default zoom
		// and view mode -1. Deselecting restores baseZoom and mode 1 and revalidates before a new
		// frame is requested.
		showAllToggle.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				OneShotJob dispatcherAction = new OneShotJob() {
					public void execute() {
						if (showAllToggle.isSelected()) {
							showAllState = -1;
							viewMode = -1;
							renderer.setZoom(ViewPort.getDefaultZoom());
							invalidateCache();
							Dispatcher.scheduler.requestRender(ViewPort.this);
						} else {
							showAllState = 0;
							viewMode = 1;
							renderer.setZoom(baseZoom);
							invalidateCache();
							validate();
							Dispatcher.scheduler.requestRender(ViewPort.this);
						}
					}
				};
				Dispatcher.scheduler.invokeLater(dispatcherAction);
			}
		});

		// Minimum size is 660 x 350 clamped to the screen, keeping 16 pixels free vertically; on a
		// 640 x 480 screen it becomes 640 x 350.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		minimumSize = new Dimension(Math.min(660, d.width), Math.min(350,
				d.height - 16));

		// Each docking strategy contributes an overlay; this call also creates the strategy
		// vector, which addInputHandler needs to be non-null.
		Iterator dhs = getDockingStrategies().iterator();
		while (dhs.hasNext()) {
			addOverlay(((AbstractPortHandler) dhs.next()).createOverlay(this));
		}

		// A resize only requests a frame; the buffers are rebuilt when ensureBuffers in
		// renderFrame notices the new size.
		addComponentListener(new ComponentAdapter() {
			private final ViewPort port;
			{
				port = ViewPort.this;
			}

			public void componentResized(ComponentEvent e) {
				Dispatcher.scheduler.requestRender(port);
			}
		});
	}

	/**
	 * Reallocates both off-screen images at the new size. A zero or negative dimension leaves the
	 * old buffers in place, and an allocation failure falls back to unbuffered drawing.
	 */
	private void resizeBuffers() {
		Dimension size = getSize();
		if (size == null) {
			LOG.error("no size available, aborted");
			return;
		}
		portWidth = size.width;
		portHeight = size.height;
		if ((portWidth > 0) && (portHeight > 0)) {
			if (doubleBuffered) {
				try {
					// Old graphics and images are disposed and flushed before being replaced,
					// releasing their resources.
					if (bufferImage != null) {
						bufferGraphics.dispose();
						bufferImage.flush();
					}
					bufferImage = ImageUtil.createImage(size.width, size.height);
					currentGraphics = bufferGraphics = (Graphics2D) bufferImage.getGraphics();
					// Drawing starts in the first buffer, so the first swap shows it and moves
					// drawing to the second.
					bufferFlipped = true;
					if (secondImage != null) {
						secondGraphics.dispose();
						secondImage.flush();
					}
					secondImage = ImageUtil.createImage(size.width, size.height);
					secondGraphics = (Graphics2D) secondImage.getGraphics();
					LOG.debug("OffGraphics:" + currentGraphics);
					// Both buffers get the label font, since the drawing target alternates between
					// them.
					applyFont(bufferGraphics);
					applyFont(secondGraphics);
					LOG.debug("created successfully");
				} catch (Exception e) {
					e.printStackTrace();
					releaseBuffers();
					LOG.error("cannot allocate double buffer ");
				}
			} else {
				releaseBuffers();
			}
		}
	}

	private void releaseBuffers() {
		LOG.debug("unsetDoublebuffers");
		bufferImage = null;
		secondImage = null;
		bufferGraphics = null;
		secondGraphics = null;
		currentGraphics = null;
	}

	public void setSize(Dimension size) {
		// Keeps portWidth and portHeight in step with the component size.
		portWidth = size.width;
		portHeight = size.height;
		super.setSize(size);
	}

	public void setBounds(int x, int y, int w, int h) {
		// Unlike setSize, also fixes the size, so getMinimumSize and getPreferredSize report these
		// bounds afterwards.
		portWidth = w;
		fixedWidth = w;
		portHeight = h;
		fixedHeight = h;
		super.setBounds(x, y, w, h);
	}

	public String buildTitle(String objectName) {
		// Combines the localized application text, a ": name" part when a name is given, and the
		// view-specific suffix.
		String str = "";
		if (objectName == null) {
			str = Intl.getText("cindy") + getTitleSuffix() + str;
		} else {
			str = Intl.getText("cindy") + ": " + objectName + getTitleSuffix()
					+ str;
		}

		return str;
	}

	protected String getTitleSuffix() {
		// Embedded use gets no suffix; otherwise a space plus the text keyed by the view name and
		// ".windowtitle".
		return (AppState.embedded ? "" : " " + Intl
				.getText(getViewName() + ".windowtitle"));
	}

	public void init(Palette renderer, DrawMode drawMode,
			ObservableValue result, ViewSettings graphicsRenderer) {
		// Must run before rendering: paintScene reads drawMode, updateBackground and the show-all
		// job read renderer, and drawRoot uses graphicsRenderer.
		this.drawMode = drawMode;
		this.renderer = renderer;
		this.graphicsRenderer = graphicsRenderer;
	}

	public ActionSource attachListeners(Dispatcher dispatcher) {
		// A single input handler receives mouse, motion and key events and is returned as the
		// action source.
		InputHandler i = InputHandler.create(dispatcher);
		addMouseListener(i);
		addMouseMotionListener(i);
		addKeyListener(i);
		return i;
	}

	public void clearElements() {
		elementList.clear();
	}

	public void clearCache() {
		elements.clearCache();
	}

	public void invalidateCache() {
		elements.invalidate();
	}

	/**
	 * Hook for subclasses, drawn after the below-overlays and before the traces; drawOverlay is
	 * the hook drawn last in paintScene.
	 */
	public void drawUnderlay(Graphics g) {
	}

	public void drawOverlay(Graphics g) {
	}

	public void onResize() {
		// Order matters: buffers first, then the background scaled to the new portWidth and
		// portHeight, then overlay positions measured from the new width and height; listeners are
		// notified later and a new frame is requested.
		LOG.debug("size of port has changed");
		resizeBuffers();
		updateBackground();
		layoutOverlays();
		scheduleRefresh();
		Dispatcher.scheduler.requestRender(this);
	}

	protected void updateBackground() {
		// The cached scaled image is dropped first and rebuilt only when the port has a positive
		// size and a background is set.
		scaledBackground = null;
		if ((portWidth > 0) && (portHeight > 0) && (backgroundImage != null)) {
			scaledBackground = ImageUtil.scaleImage(backgroundImage,
					portWidth, portHeight, scaleMode, renderer.getBackgroundColor(),
					bgTransparency);
		}
	}

	protected boolean ensureBuffers() {
		// Runs onResize when the component size differs from the last one seen, then reports
		// whether a buffer graphics is ready; false means the caller must draw on the component
		// directly.
		Dimension currentSize = getSize();
		if ((currentSize != null) && (!currentSize.equals(lastSize))) {
			onResize();
			lastSize.setSize(currentSize);
		}
		return (currentGraphics != null);
	}

	public void applyFont(Graphics g) {
		g.setFont(Fonts.labelFont);
	}

	public void updateAnimations(Graphics2D g2d) {
		// Advances the frame counter, wrapping at 3,000,000, and draws each active tracing element
		// whose step is still below its trace length.
		frameCounter = (frameCounter + 1) % 3000000;
		for (int i = 0; i < elementList.size(); i++) {
			ElementPort3 v = elementList.get(i);
			if (v.element.isTracing()) {
				if (v.step < v.element.getTraceLength() && v.active)
					v.drawMain(g2d);
			}
		}
	}

	public void stopAnimations() {
		// Advances every view's animation once.
		for (int i = 0; i < elementList.size(); i++) {
			ElementPort3 v = elementList.get(i);
			v.advanceAnimation();
		}
	}

	/**
	 * True when the next swap should show the first image and move drawing to the second.
	 */
	private boolean bufferFlipped;
	/**
	 * Image that paint copies to the screen; null until the first swap.
	 */
	private Image displayImage;

	private static final DecimalFormat fpsFormat = new DecimalFormat(
			"###.00");

	private static final boolean showFrameRate = Preferences.getBooleanOr(
			"showframerate", false);

	/**
	 * Smoothed frames per second, drawn only when the frame-rate preference is on.
	 */
	private double frameRate;
	private Map renderingHints;

	/**
	 * File name waiting to be resolved against the document directory in onFileChosen.
	 */
	private String pendingImageName;

	private void swapBuffers() {
		// Shows the image just drawn and redirects drawing to the other one. After a resize,
		// drawing goes to the first buffer with the flag true; the swap shows the first and draws
		// into the second next, and the following swap reverses this.
		if (bufferFlipped) {
			currentGraphics = secondGraphics;
			displayImage = bufferImage;
		} else {
			currentGraphics = bufferGraphics;
			displayImage = secondImage;
		}
		bufferFlipped = !bufferFlipped;
	}

	public void paint(Graphics g) {
		// Never renders by itself: with double buffering it copies the last finished image and
		// requests a frame only while none exists; without it every paint requests a frame.
		if (doubleBuffered) {
			if (displayImage == null) {
				// we do not have an image to show
				Dispatcher.scheduler.requestRender(this);
			}
			if (displayImage != null) {
				g.drawImage(displayImage, 0, 0, this);
			}
		} else {
			Dispatcher.scheduler.requestRender(this);
		}
	}

	public void renderFrame() {
		Frame frame = null;
		// Without buffers, draws on a fresh component Graphics for this frame, wrapped in
		// FrameSync on Windows when a frame window is known; with no Graphics available the frame
		// is skipped.
		if (!ensureBuffers()) {
			currentGraphics = (Graphics2D) getGraphics();
			if (currentGraphics == null)
				return;
			if (Platform.isWindows) {
				frame = getFrame();
				if (frame != null)
					FrameSync.begin(frame);
			}
		}
		long startTime = 0L;

		if (showFrameRate) {
			startTime = System.currentTimeMillis();
		}
		// Hints go first so they affect every layer, and the overlay panels come last so they stay
		// on top of the scene.
		applyRenderingHints(currentGraphics);
		paintTop(currentGraphics);
		paintScene(currentGraphics);
		paintOverlays(currentGraphics);

		if (showFrameRate) {
			long endTime = System.currentTimeMillis();
			// Example: a 20 ms frame gives 50 fps; with a previous average of 60 the result is
			// (600 + 50) / 11 = 59.09. Frames of 1 ms or less give 1000 or infinity and are left
			// out of the average.
			double fps = 1000.0 / (endTime - startTime);

			if (fps < 1000)
				frameRate = (frameRate * 10.0 + fps) / 11.0;
			currentGraphics.setColor(Color.black);
			currentGraphics.drawString(fpsFormat.format(frameRate), 10, 10);
		}

		// A buffered frame is swapped and shown through repaint; otherwise the borrowed Graphics
		// is released.
		if (doubleBuffered && bufferImage != null) {
			swapBuffers();
			repaint();
		} else {
			if (Platform.isWindows && frame != null) {
				FrameSync.end(frame);
			}
			// Disposed and cleared so the next frame fetches fresh component graphics.
			currentGraphics.dispose();
			currentGraphics = null;
		}
	}

	private void applyRenderingHints(Graphics2D graphics2D) {
		if (renderingHints != null)
			graphics2D.setRenderingHints(renderingHints);
	}

	public void paintScene(Graphics2D g) {
		// Draws the scene in a fixed stacking order: views reset and updated, overlays below,
		// underlay hook, traces, background, root drawing, the mode's element pass, overlays
		// above, foreground, then the overlay hook. A mode outside 0 to 3 skips the element pass.
		elements.reset();
		elements.update();
		if (drawMode.mode == 2) {
			elements.updateExtra();
		}
		for (int i = 0; i < painters.size(); i++) {
			((Overlay) painters.get(i)).paintBelow(g, this);
		}

		drawUnderlay(g);
		updateAnimations(g);
		elementList.updateRenderState();

		elements.paintBackground(g);

		// On Windows the clip is reset to the port area before the root drawing and again before
		// the foreground, so each starts from the full port area.
		if (Platform.isWindows)
			g.setClip(0, 0, portWidth, portHeight);
		drawRoot(g);

		switch (drawMode.mode) {
		case 0:
			elements.paintDraft(g);
			break;
		case 1:
		case 3:
			elements.paintNormal(g);
			break;
		case 2:
			elements.paintDetailed(g);
			break;
		}

		for (int i = 0; i < painters.size(); i++) {
			((Overlay) painters.get(i)).paintAbove(g, this);
		}
		if (Platform.isWindows)
			g.setClip(0, 0, portWidth, portHeight);
		elements.paintForeground(g);
		drawOverlay(g);
	}

	public void paintTop(Graphics g) {
	}

	public Dimension getMinimumSize() {
		// Applies the fixed size first, so once both fixed dimensions are positive they replace
		// the default minimum.
		updateMinimumSize();
		return minimumSize;
	}

	public void updateMinimumSize() {
		if ((fixedWidth > 0) && (fixedHeight > 0)) {
			minimumSize.width = fixedWidth;
			minimumSize.height = fixedHeight;
		}
	}

	public Dimension getPreferredSize() {
		// Returns the same object as getMinimumSize, so preferred and minimum sizes are always
		// equal.
		updateMinimumSize();
		return minimumSize;
	}

	abstract PortFactory getRenderContext();

	public final ElementPort3 createView(PGElement element) {
		// The element builds its own view type from this port's render context.
		return element.createPort(getRenderContext());
	}

	public void setPolar(Boolean caller) {
		setPolarFlag(caller.booleanValue());
	}

	public void setPolarFlag(boolean polar) {
		this.polar = polar;
	}

	public boolean isPolar() {
		return polar;
	}

	public void removeElement(PGElement element) {
		// Builds a view for the element through createView and detaches it from the bag;
		// elementPorts is neither consulted nor changed here.
		ElementPort3 view = createView(element);
		if (view != null) {
			view.reset();
			elements.detachView(view);
		}
	}

	public void addElement(PGElement element) {
		// Adds at most one view per element; when createView returns null, nothing is recorded and
		// a later call tries again.
		if (elementPorts.containsKey(element))
			return;
		ElementPort3 view = createView(element);
		if (view != null) {
			view.reset();
			elements.addView(view);
			elementPorts.put(element, view);
		}
	}

	private HashMap elementButtons = new HashMap();

	public void addPortButton(PGElement element, Dispatcher dispatcher) {
		// Adds a button view once per element that asks for one, registering its control with the
		// dispatcher's hub before initializing it.
		if (element.needsPortButton()
				&& !elementButtons.containsKey(element)) {
			LOG.debug(element + " needsPortButton");
			PortButton portButton = new PortButton(element, this);
			PortButton button = portButton;
			PortHub ph = PortHub.getInstance(dispatcher);
			ph.register(button.getControl());
			button.getControl().setHub(
					PortHub.getInstance(dispatcher));
			button.initialize();
			elements.addView(button);
			elementButtons.put(element, button);
		}
	}

	public void clearAll() {
		// Clears the bag and both element maps, so the same elements can be added afresh.
		elementList.resetRenderState();
		elements.removeAll();
		elementPorts.clear();
		elementButtons.clear();
	}

	public void dockElement(AbstractDockablePG el, ElementPort3 view,
			int x, int y, Vec vec, Construction construction) {
		// An element already held by a handler that has not detached it is redocked by that
		// handler. Otherwise the strategies are tried in order, and the first whose tryDock
		// succeeds becomes the element's handler; if none succeeds, only an error is logged.
		AbstractPortHandler h = el.getDockHandler();
		if (h != null && !h.isDetached(el)) {
			h.redock(el, (DockablePort) view, x, y, vec, construction,
					view.port);
		} else {
			for (int i = 0; i < getDockingStrategies().size(); i++) {
				h = (AbstractPortHandler) getDockingStrategies()
						.elementAt(i);
				if (h.tryDock(el, (DockablePort) view, x, y, vec,
						construction, view.port)) {
					el.setDockHandler(h);
					return;
				}
			}
			LOG.error("no docking strategy suceeded for " + el + " in "
					+ this);
		}
	}

	public void dockElementAt(AbstractDockablePG el, int x, int y,
			Vec vec, Construction construction) {
		// The view comes from elementPorts, so the element must have been added first; it is cast
		// to a dockable port.
		dockElement(el, (DockablePort) elementPorts.get(el), x,
				y, vec, construction);
	}

	protected Vector getDockingStrategies() {
		// Created on first use with the picker, the snapper and the selection tool, in that try
		// order; the constructor's call makes it exist afterwards.
		if (dockingStrategies == null) {
			dockingStrategies = new Vector(4);
			dockingStrategies.addElement(ElementPicker
					.getInstance());
			dockingStrategies.addElement(DockSnapper.getInstance());
			dockingStrategies.addElement(SelectionTool
					.getInstance());
		}

		return dockingStrategies;
	}

	public void addInputHandler(Dispatcher h) {
		// Puts the dispatcher's hub first in the try order.
		dockingStrategies.add(0, PortHub.getInstance(h));
	}

	public void loadSettings(ResourceSource prop) {
		// The "polar" entry must be present, since equals is called on it.
		String polar = prop.getString("polar");
		setPolarFlag(polar.equals("true"));

		// The background path comes from the file attribute key, with "backgroundFile" as
		// fallback, and is resolved against the settings' own URL; only when neither exists is an
		// absolute "backgroundURL" tried.
		String path = prop
				.getString(AttributeNames.getIdString(166));
		if ((path == null) || (path.length() == 0)) {
			path = prop.getString("backgroundFile");
		}
		if (path != null) {
			try {
				URL url = new URL(prop.getURL(), path);
				loadImageFrom(url);
			} catch (Exception exception) {
				exception.printStackTrace(System.err);
			}
		} else {
			String pathi = prop.getString("backgroundURL");
			if (pathi != null)
				loadBackgroundUrl(pathi);
		}

		// Size is set after the background, so the saved preferred size replaces the fixed size a
		// loaded image may have set.
		Dimension ps = prop.getPreferredSize();
		setSize(portWidth, portHeight);
		setPortSize(ps.width, ps.height);
		layoutManager.applySettings(prop);

		// Each top-level attribute, then each overlay panel's attributes, is read by key; missing
		// keys leave values as they are.
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			loadAttribute((Attribute) children.elementAt(i), prop,
					this);
		}

		for (int i = 0; i < overlays.size(); i++) {
			Positioned c = (Positioned) overlays.get(i);
			MouseInteractive oc = (MouseInteractive) overlayPanels
					.get(c);
			children = oc.getChildren();
			for (int j = 0; j < children.size(); j++) {
				loadAttribute((Attribute) children.elementAt(j),
						prop, oc);
			}
		}
	}

	public void setProperty(String key, String value) {
		AttributeSetter.setProperty(this, key, value);
	}

	private void loadAttribute(Attribute attr, ResourceSource prop,
			AttributeNode node) {
		String key = AttributeNames.getKey(attr);
		String value = prop.getString(key);
		if (value != null)
			node.setProperty(key, value);
	}

	public void saveSettings(ParserHelper p) {
		// Writes the attribute values, then Polar, the current width and height, and the layout
		// state.
		p.writeAttributes(null, this);

		p.writeBoolean("Polar", polar);

		p.writeInt("PortWidth", getWidth());
		p.writeInt("PortHeight", getHeight());
		layoutManager.writeSettings(p);
	}

	public void setPortWidth(Complex complex) {
		// Only the real part is used, truncated toward zero.
		fixedWidth = (int) complex.real;
	}

	public void setPortHeight(Complex complex) {
		fixedHeight = (int) complex.real;
	}

	public PopupMenu createPopupMenu(Dispatcher dispatcher) {
		return new PopupMenu();
	}

	public String getViewName() {
		return "ViewPort";
	}

	public void setPortSize(int width, int height) {
		fixedWidth = width;
		fixedHeight = height;
	}

	public void setSize(int width, int height) {
		portWidth = width;
		portHeight = height;
		super.setSize(width, height);
	}

	public Frame getFrame() {
		// Casts the window passed to setFrame; null when none was set.
		return (Frame) parentWindow;
	}

	private ViewSettings graphicsRenderer;

	private ToolWindow parentWindow;

	public void setBackgroundImage(Image image) {
		// Rescales at once, so a null image clears the scaled background.
		backgroundImage = image;
		updateBackground();
	}

	public void placeElements(ElementBuilder builder, int x, int y) {
		// The layout manager updates the builder's vector for the pixel position before the
		// builder is reset and the list placed, and moveToPixel runs once more after placing.
		layoutManager.moveTo((double) x, (double) y, builder.getVec());
		builder.reset();
		elements.placeList((ElementList) builder, x, y);
		layoutManager.moveToPixel(x, y, builder.getVec());
	}

	public void placeBuilder(ElementBuilder builder, int x, int y) {
		layoutManager.moveTo((double) x, (double) y, builder.getVec());
		builder.reset();
		elements.place(builder, x, y);
		layoutManager.moveToPixel(x, y, builder.getVec());
	}

	public void resetAndPlace(ElementBuilder builder, int x, int y) {
		// Same as placeAt, with the builder reset first.
		builder.reset();
		placeAt(builder, x, y);
	}

	public void placeAt(ElementBuilder builder, int x, int y) {
		// Unlike placeBuilder, neither resets the builder nor calls moveToPixel after placing.
		layoutManager.moveTo((double) x, (double) y, builder.getVec());
		elements.place(builder, x, y);
	}

	public void placePorts(PortList list, int x, int y) {
		this.elements.placePorts(list, x, y);
	}

	public void addOverlay(Overlay image) {
		// Null and already registered overlays are ignored, so each overlay paints once per layer.
		if (image != null && !painters.contains(image)) {
			painters.add(image);
		}
	}

	public void removeOverlay(Overlay image) {
		painters.remove(image);
	}

	public boolean loadBackgroundUrl(String value) {
		// Loads a background from an absolute URL string and reports errors in a dialog: a
		// malformed string gets its own message, any other failure a message naming the URL.
		// Returns true in every case.
		boolean result = true;
		URL u = null;
		try {
			u = new URL(value);
			LOG.debug(u);
			loadImageFrom(u);
		} catch (MalformedURLException exception) {
			MessageDialog.showMessage(Intl
					.getText("malformedURLTitle"), Intl
					.getText("malformedURLMsg"), true, null, 2);
		} catch (Exception exception) {
			MessageDialog.showMessage(Intl.getText(FileOps
					.expandUrlVariables("urlNotloadedTitle", u)), Intl
					.getText(FileOps.expandUrlVariables("could not load $URL Msg",
							u)), true, null, 0);
		}
		return result;
	}

	public void loadImageFrom(URL url) throws Exception {
		Image image;
		// Sandboxed runs use the AWT toolkit loader, others Jimi; the image is applied first and
		// the URL recorded as the source afterwards.
		if (Preferences.isSandboxed()) {
			image = Toolkit.getDefaultToolkit().getImage(url);
		} else {
			image = Jimi.getImage(url);
		}
		applyImage(image);
		setUrlSource(url);
	}

	private void setFileSource(File file) {
		// File and URL sources exclude each other; setting one clears the other.
		backgroundSource = "File: " + file.toString();
		backgroundFile = file;
		backgroundUrl = null;
	}

	private void setUrlSource(URL u) {
		backgroundSource = u.toExternalForm();
		backgroundUrl = u;
		backgroundFile = null;
	}

	public boolean loadBackgroundFile(File f) {
		// Reads the file through Jimi and applies it; returns false when the image was applied and
		// true when opening or decoding failed and a dialog was shown. The stream is closed in
		// every case.
		boolean result = true;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			Image tmpimage = Jimi.getImage(new BufferedInputStream(fis));
			applyImage(tmpimage);
			setFileSource(f);
			result = false;
		} catch (FileNotFoundException e) {
			MessageDialog.showMessage(FileOps
					.expandFileVariablesDefault("imageNotFoundTitle", f),
					FileOps.expandFileVariablesDefault("imageNotFoundMsg", f), true, null, 2);
		} catch (Exception e) {
			e.printStackTrace(System.err);
			MessageDialog.showMessage(Intl.getText(FileOps
					.expandFileVariablesDefault("imageNotLoadedTitle", f)), Intl
					.getText(FileOps.expandFileVariablesDefault("imageNotLoadedMsg",
							f)), true, null, 0);
		} finally {
			if (fis != null) {
				FileOps.closeQuietly(fis);
			}
		}
		return result;
	}

	public boolean clearBackground() {
		// Removes the background and both sources; always returns false.
		setBackgroundImage(null);
		backgroundFile = null;
		backgroundSource = "no image";
		backgroundUrl = null;
		return false;
	}

	private void applyImage(Image image) throws Exception {
		ResourceImage
				.trackImage(image, backgroundSource);
		// When the image already knows its size it becomes the fixed port size; an AWT image still
		// loading reports -1 and leaves the size unchanged.
		int iw = image.getWidth(null);
		int ih = image.getHeight(null);
		if ((iw > 0) && (ih > 0)) {
			setPortSize(iw, ih);
		}
		setBackgroundImage(image);
	}

	public void clearOverlays() {
		overlayPanels.clear();
		overlays.clear();
	}

	/**
	 * Overlay control receiving the current press, drag and release sequence, or null.
	 */
	private Positioned activeOverlay;
	/**
	 * Per control, its panel and its top-left pixel position, keyed by the same control that is
	 * listed in overlays.
	 */
	private HashMap overlayPanels = new HashMap();
	private ArrayList overlays = new ArrayList();
	private HashMap overlayPositions = new HashMap();

	public void setDispatcher(Dispatcher dispatcher) {
		displayContext = dispatcher.displayContext;
	}

	void addOverlayControl(Positioned c) {
		// Creates the panel, computes its position and registers the control in the list and both
		// maps.
		MouseInteractive p = c.createPanel();
		Point pos = new Point();

		positionOverlay(c, p, pos);
		overlays.add(c);
		overlayPositions.put(c, pos);
		overlayPanels.put(c, p);
	}

	public void layoutOverlays() {
		// Recomputes each position in place, since controls anchored right or bottom move when the
		// port size changes.
		for (int i = 0; i < overlays.size(); i++) {
			Positioned c = (Positioned) overlays.get(i);
			MouseInteractive p = (MouseInteractive) overlayPanels
					.get(c);
			Point pos = (Point) overlayPositions.get(c);
			positionOverlay(c, p, pos);
		}
	}

	private void positionOverlay(Positioned c, MouseInteractive p,
			Point pos) {
		// The index selects the anchored corner: 0 top-left, 1 bottom-left, 2 top-right, 3
		// bottom-right, with the control's position as the offset from that corner. Example: width
		// 600, offset x 10 and panel width 100 put a right-anchored panel at x = 490. Other
		// indexes throw IllegalArgumentException.
		Point position = c.getPosition();
		switch (c.getIndex()) {
		case 0:
			pos.setLocation(position);
			break;
		case 1:
			pos.setLocation(position.x, getHeight() - position.y
					- p.getCanvas().getPreferredSize().getHeight());
			break;
		case 2:
			pos.setLocation(getWidth() - position.x
					- p.getCanvas().getPreferredSize().getWidth(),
					position.y);
			break;
		case 3:
			pos.setLocation(getWidth() - position.x
					- p.getCanvas().getPreferredSize().getWidth(), getHeight()
					- position.y
					- p.getCanvas().getPreferredSize().getHeight());
			break;
		default:
			throw new IllegalArgumentException("position not supported");
		}
	}

	public void removeOverlayControl(Positioned c) {
		// Unknown controls are only logged.
		if (overlayPanels.get(c) != null) {
			overlays.remove(c);
			overlayPanels.remove(c);
			overlayPositions.remove(c);
		} else
			LOG.warn("removing unknown overlaycontrol");
	}

	protected void paintOverlays(Graphics g) {
		for (int i = 0; i < overlays.size(); i++) {
			Positioned c = (Positioned) overlays.get(i);
			MouseInteractive p = (MouseInteractive) overlayPanels
					.get(c);
			Point pos = (Point) overlayPositions.get(c);
			g.setColor(Color.black);
			// Shifts the origin to the panel's position so it paints at its own 0,0, then shifts
			// back for the next panel.
			g.translate((int) pos.getX(), (int) pos.getY());
			p.getCanvas().paint(g);
			g.setColor(Color.black);
			g.translate(-(int) pos.getX(), -(int) pos.getY());
		}
	}

	private Positioned overlayAt(MouseEvent e) {
		// Tests panels in list order against their preferred-size rectangle, so the first listed
		// one wins where panels overlap.
		Rectangle r = new Rectangle();
		for (int i = 0; i < overlays.size(); i++) {
			Positioned c = (Positioned) overlays.get(i);
			MouseInteractive p = (MouseInteractive) overlayPanels
					.get(c);
			r.setFrame((Point) overlayPositions.get(c), p.getCanvas()
					.getPreferredSize());
			if (r.contains(e.getX(), e.getY()))
				return c;
		}
		return null;
	}

	public boolean mousePressedOverlay(MouseEvent e) {
		// A press arriving while an interaction is still active first ends it; that release shifts
		// the event into the old panel's coordinates, so it is shifted back before hit testing.
		// The event is then translated into the hit panel's coordinates and forwarded; false means
		// no panel was hit.
		dragEnded = false;
		if (activeOverlay != null) {
			Point prev = (Point) overlayPositions.get(activeOverlay);
			mouseReleasedOverlay(e);
			e.translatePoint((int) prev.getX(), (int) prev.getY());
		}
		activeOverlay = overlayAt(e);
		if (activeOverlay == null)
			return false;

		Point pos = (Point) overlayPositions.get(activeOverlay);

		e.translatePoint((int) -pos.getX(), (int) -pos.getY());

		MouseInteractive panel = (MouseInteractive) overlayPanels
				.get(activeOverlay);
		panel.getMouseListener().mousePressed(e);
		return true;
	}

	public boolean mouseReleasedOverlay(MouseEvent e) {
		// Ends the interaction, translating the event into the panel's coordinates and setting
		// dragEnded so the following click is consumed.
		if (activeOverlay == null)
			return false;

		Point pos = (Point) overlayPositions.get(activeOverlay);

		e.translatePoint((int) -pos.getX(), (int) -pos.getY());

		MouseInteractive panel = (MouseInteractive) overlayPanels
				.get(activeOverlay);
		panel.getMouseListener().mouseReleased(e);
		activeOverlay = null;
		dragEnded = true;
		return true;
	}

	boolean dragEnded = false;

	public boolean consumeClick(MouseEvent e) {
		// Swallows exactly one click after an overlay release, then resets.
		if (!dragEnded)
			return false;
		dragEnded = false;
		return true;
	}

	public boolean mouseDraggedOverlay(MouseEvent e) {
		// Forwards drags to the active panel in its own coordinates; false when no press started
		// on a panel.
		if (activeOverlay == null)
			return false;

		Point pos = (Point) overlayPositions.get(activeOverlay);

		e.translatePoint((int) -pos.getX(), (int) -pos.getY());

		MouseInteractive panel = (MouseInteractive) overlayPanels
				.get(activeOverlay);
		panel.getMouseMotionListener().mouseDragged(e);
		return true;
	}

	public void drawRoot(Graphics2D g2) {
		// Every frame starts the root from the default transform before rendering.
		rootNode.setTransform(Vec.DEFAULT);
		graphicsRenderer.render(
				rootNode, g2);
	}

	protected GeometryListenerList listeners = new GeometryListenerList();
	/**
	 * Index into MODULO_NAMES, 0 to 3, starting at 0.
	 */
	int moduloIndex;

	void setLayoutManager(PositionHandler notifier) {
		layoutManager = notifier;
	}

	public void buildToolbar(ComponentGroup g, CindyAction[] items,
			Dispatcher dispatcher) {
		// The toolbar layout is read only when the toolbar preference is enabled; if the group
		// ends up null or empty, nothing else is added. Otherwise subclass items, the show-all
		// toggle outside embedded use, a separator and three geometry model buttons follow.
		String s = null;
		if (Preferences.isEnabled("cinderella.toolbar.enabled")) {
			s = Preferences.getProperty("cinderella." + getViewName()
					+ ".toolbar");
		}
		ToolbarFactory.addToolset(g, s, items, dispatcher);
		if ((g == null) || (g.getComponentCount() == 0))
			return;
		addToolbarItems(g, dispatcher);
		if (!AppState.embedded) {
			LOG.debug("adding ShowAll Button...");
			g.addItem(GuiFactory.createToggleButton(showAllToggle));
			LOG.debug("done");
		}
		g.addSeparator();
		g.addItem(GuiFactory.createModelButton(dispatcher.kernel.geometryModel, GeometryModel.EUCLIDEAN));
		g.addItem(GuiFactory.createModelButton(dispatcher.kernel.geometryModel, GeometryModel.HYPERBOLIC));
		g.addItem(GuiFactory
				.createModelButton(dispatcher.kernel.geometryModel, GeometryModel.ELLIPTIC));
	}

	protected void addToolbarItems(ComponentGroup g, Dispatcher dispatcher) {
	}

	public void dockToDefault(PGElement element) {
		// dock objects at top left
		Vec vec = new Vec();
		layoutManager.moveTo(10.0, 10.0, vec);
		SelectionTool.getInstance().tryDock((AbstractDockablePG) element,
				null, 10, 10, vec, null, this);
		((AbstractDockablePG) element)
				.setDockHandler(SelectionTool.getInstance());
	}

	public DrawingPort getRootNode() {
		return rootNode;
	}

	public void removeView(PGElement element) {
		// Removes the stored view and, for elements that need one, the port button, from both the
		// bag and their maps; elements not found are ignored.
		ElementPort3 view = (ElementPort3) elementPorts.get(element);
		if (view != null) {
			elements.removeView(view);
			elementPorts.remove(element);
		}
		if (element.needsPortButton()) {
			view = (ElementPort3) elementButtons.get(element);
			if (view != null) {
				elements.removeView(view);
				elementButtons.remove(element);
			}
		}
	}

	public ElementPort3 findViewOfClass(Class class1, int x, int y,
			boolean ignoreSelected) {
		return elements.findOfClass(class1, x, y, ignoreSelected);
	}

	public ElementPort3 findViewAt(int x, int y) {
		return elements.findAt(x, y);
	}

	public ElementPort3 findViewNear(int x, int y) {
		return elements.findNear(x, y);
	}

	public ElementPort3 findViewByKind(PortPolicy selector, int x,
			int y) {
		return elements.findByKind(selector, x, y);
	}

	public void findViewsIn(Collection result,
			PortPolicy p, int x, int y) {
		elements.collect(result, p, x, y);
	}

	public ElementPort3 findView(PGElement element) {
		return (ElementPort3) elementPorts.get(element);
	}

	public void resetViews() {
		// Same reset and update that start every paintScene.
		elements.reset();
		elements.update();
	}

	public void findViewsAt(Collection list, int x, int y) {
		findViewsIn(list, PortPolicy.DEFAULT, x, y);
	}

	public Palette getRenderer() {
		return renderer;
	}

	abstract void printPage(Graphics g, PageFormat pageFormat);

	public boolean isPrintable() {
		return false;
	}

	protected void scheduleRefresh() {
		// Listeners are notified later on the scheduler rather than inside onResize.
		OneShotJob dispatcherAction = new OneShotJob() {
			private final ViewPort port;
			{
				port = ViewPort.this;
			}

			public void execute() {
				port.listeners.fireUpdate();
			}
		};
		Dispatcher.scheduler.invokeLater(dispatcherAction);
	}

	public void updateAnimatedViews() {
		// Animates each view in the bag that reports itself animated.
		for (int i = 0; i < elements.size(); i++) {
			ElementPort3 view = elements.get(i);
			if (view.isAnimated())
				view.animate();
		}
	}

	public void onFileChosen(ApplicationWindow app) {
		// Resolves a delayed background name against the chosen document's directory and clears
		// it, so it loads once.
		if (pendingImageName != null) {
			loadBackgroundFile(new File(app.getDocument().source.directory,
					pendingImageName));
			pendingImageName = null;
		}
	}

	static double getDefaultZoom() {
		return zoomFactor;
	}
}
