package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.actions.CindyAction;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.controls.AppFrame;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.InspectorPanel;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.controls.XmlReader;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.ports.ElementFilter;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Selectable;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.FormulaSet;
import de.telnetec.inspector.AttributeNames;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.ButtonAttribute;
import de.telnetec.inspector.DoubleProperty;
import de.telnetec.inspector.EnumValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.ListenerList;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.inspector.ReadOnlyStringAttribute;
import de.telnetec.inspector.StringAttribute;
import de.telnetec.inspector.StringValue;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorScheme;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ImageFactory;
import de.telnetec.toolkit.PortComponent;
import de.telnetec.toolkit.ToggleFlag;

import analyzer.XmlAttributes;
import analyzer.XmlCommands;
import analyzer.XmlWriter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * This is the base class for all kinds of View Ports.
 */
abstract public class ViewPort extends JComponent implements Inspectable, PortComponent {

  /** The log. */
  final static Logger log = Logger.getLogger("de.telnetec.ports.ViewPort");

  /** The drawables. */
  protected ArrayList<Controller2> drawables = new ArrayList<Controller2>();

  /** The polar. */
  private boolean polar;

  /** The default ratio. */
  static double defaultRatio = 0.4;

  /** The offset. */
  static protected double offset = 0;

  /**
   * The element views of this view port.
   */
  protected ElementViewList elements = new ElementViewList();
  /** Store for the collected element views. */
  public ElementViewStore elementStore = new ElementViewStore();

  /**
   * The margin.
   */
  public double margin = .3;

  /**
   * The color scheme of this view port.
   */
  public ColorScheme background;

  /** The scale mode. */
  private int scaleMode = 1;

  /** The alpha. */
  private float alpha;

  /** The cached background. */
  protected BufferedImage cachedImage;
  /** The preferred size. */
  private Dimension preferredSize;

  /** The size at the last layout. */
  private Dimension lastSize = new Dimension();

  /** The frame counter. */
  int frameCounter;

  /**
   * The step size.
   */
  protected float stepSize = .1f;
  /**
   * The tolerance.
   */
  protected float tolerance = .01f;

  /**
   * Flag to show all elements on the canvas.
   */
  public ToggleFlag showAllOption = new ToggleFlag("showAll", false);

  /**
   * The way this panel should be drawn.
   */
  DrawMode drawMode;

  /**
   * The geometry context.
   */
  public GeometryContext transform;

  /**
   * The transformation between geometry and view.
   */
  protected ViewTransform viewTransform;

  /**
   * The docking strategies.
   */
  private Vector<InteractionTool> dockingStrategies;

  /**
   * The render context.
   */
  protected RenderContext renderContext = createRenderContext();

  /**
   * The element map.
   */
  private HashMap<PGElement, ElementView> elementMap = new HashMap<PGElement, ElementView>();

  /**
   * The size of the viewport.
   */
  private static Property sizeAttribute = new ReadOnlyStringAttribute(6, 40, 1, 47);

  /**
   * The background attribute.
   */
  private static Property backgroundColorAttribute = new BackgroundAttribute(22, 43, 20, 280,
      "inspector.changebackground.buttontext");

  /**
   * The image file attribute.
   */
  public static final Property imageFileAttribute = new ButtonAttribute(6, 43, 20, 312,
      "inspector.changebackground.buttontext");

  /** The scale mode names. */
  private static final String scaleModeNames[] = new String[] {"scalemode.scale",
                  "scalemode.center", "scalemode.tile", "scalemode.keepaspect",
                  "scalemode.maxaspect"};

  /**
   * The scale mode attribute.
   */
  private static Property scaleModeAttribute = new EnumValue(6, 43, 21, 0xa4, scaleModeNames, true);

  /**
   * The alpha attribute.
   */
  private static Property alphaAttribute = new DoubleProperty(6, 43, 22, 0xa5, 0.0, 1.0, true);

  /**
   * The scale index attribute.
   */
  private static Property scaleIndexAttribute = new StringAttribute(16, 43, 10, 167);

  /**
   * The background visible attribute.
   */
  private static Property backgroundVisibleAttribute = new BoundProperty(6, 40, 3, 0xfb);

  /** The precision names. */
  private static final String precisionNames[] = new String[] {"precision.0", "precision.1",
                  "precision.2", "precision.3", "precision.4", "precision.5"};

  /** The modulo names. */
  private static final String moduloNames[] = new String[] {"modulo.0", "modulo.1", "modulo.2",
                  "modulo.3"};

  /** The ratio names. */
  private static final String ratioNames[] = new String[] {"100:1", "10:1", "5:1", "2:1", "1:1",
                  "1:2", "1:5", "1:10", "1:100"};

  /**
   * The horizontal precision attribute.
   */
  private static Property horizontalPrecisionAttribute = new EnumValue(20, 42, 0, 230,
      precisionNames, true);

  /**
   * The horizontal precision index attribute.
   */
  private static Property horizontalPrecisionIndexAttribute = new StringAttribute(16, 42, 11, 233);

  /**
   * The vertical precision attribute.
   */
  private static Property verticalPrecisionAttribute = new EnumValue(20, 42, 1, 231, precisionNames,
      true);

  /**
   * The vertical precision index attribute.
   */
  private static Property verticalPrecisionIndexAttribute = new StringAttribute(16, 42, 12, 234);

  /**
   * The modulo attribute.
   */
  private static Property moduloAttribute = new EnumValue(20, 42, 1, 248, moduloNames, true);

  /**
   * The ratio attribute.
   */
  private static Property ratioAttribute = new EnumValue(20, 45, 1, 249, ratioNames);

  /**
   * The ratio index attribute.
   */
  private static Property ratioIndexAttribute = new StringAttribute(16, 45, 1, 250);

  /**
   * The horizontal precision.
   */
  int horizontalPrecision = 2;

  /**
   * The vertical precision.
   */
  int verticalPrecision = 1;

  /**
   * The inspector attributes.
   */
  protected final static Vector<Property> inspectorAttributes = new Vector<Property>();

  /**
   * The geometry listeners.
   */
  protected ListenerList geometryListeners = new ListenerList();

  /**
   * The port buttons.
   */
  private HashMap<PGElement, PortButton> portButtons = new HashMap<PGElement, PortButton>();

  /**
   * The active overlay.
   */
  private AlgorithmControl activeOverlay;

  /**
   * The overlay components.
   */
  private HashMap<AlgorithmControl, InspectorPanel> overlayComponents = new HashMap<AlgorithmControl, InspectorPanel>();

  /**
   * The overlays.
   */
  private ArrayList<AlgorithmControl> overlays = new ArrayList<AlgorithmControl>();

  /**
   * The overlay positions.
   */
  private HashMap<AlgorithmControl, Point> overlayPositions = new HashMap<AlgorithmControl, Point>();

  /** The overlay just released. */
  boolean overlayJustReleased;

  /** The Constant frameRateFormat. */
  private static final DecimalFormat frameRateFormat = new DecimalFormat("###.00");

  /** The Constant showFrameRate. */
  private static final boolean showFrameRate = Settings.getBoolean("showframerate", false);

  /** The render fps. */
  private double renderFps;

  /** The paint fps. */
  private double paintFps;

  /** The last frame time. */
  private long lastFrameTime = System.currentTimeMillis();

  /**
   * The rendering hints.
   */
  private Map<Object, Object> renderingHints;

  /**
   * The modulo index.
   */
  int moduloIndex;

  /**
   * The ratio x.
   */
  protected int ratioX = 1;

  /**
   * The ratio y.
   */
  protected int ratioY = 1;

  /**
   * The input listener.
   */
  private ListenerLookup inputListener;

  /**
   * The document.
   */
  public Dispatcher document;

  /**
   * The background image.
   */
  private MediaImage backgroundImage;

  /**
   * The resize listener.
   */
  private ComponentAdapter resizeListener;

  /**
   * The scale.
   */
  public float scale = 1;

  @Override
  public Vector<Property> getAttributes() {
    // Returns the shared static list, so any change to it affects every port.
    return inspectorAttributes;
  }

  /**
   * Sets the attribute given by its id.
   */
  @Load
  public void setAttribute(Complex id, StringPGPair value) {
    // The real part of the id is truncated to an int and mapped to its attribute name.
    InspectableAttributes.loadAttribute(this, new StringPGPair(AttributeNames.getName((int) id.real)),
        value);
  }

  /**
   * Sets the attribute given by its name.
   */
  @Override
  @Load
  public void setAttribute(StringPGPair name, StringPGPair value) {
    InspectableAttributes.loadAttribute(this, name, value);
  }

  /**
   * Gets the value of an attribute.
   */
  @Override
  public Object getValue(Property attribute, GeometryContext target) throws PropertyException {

    // The case numbers are the ids of the static properties above. Index attributes report
    // numbers, and name attributes report message keys.
    switch (attribute.getId()) {
      case 167:
        return "" + scaleMode;
      case 250:
        return ratioX + ":" + ratioY;

      case 47:
        // Both parts are doubles, so a 400 by 300 port reads "400.0 x 300.0".
        return getSize().getWidth() + " x " + getSize().getHeight();
      case 164:
        return scaleModeNames[scaleMode];

      case 248:
        return moduloNames[moduloIndex];
      case 249:
        return ratioX + ":" + ratioY;

      case 165:
        // Inverse of setValue case 165, which stores 1 minus the value.
        return 1.0 - alpha;

      case 230:
        return precisionNames[horizontalPrecision];

      case 231:
        return precisionNames[verticalPrecision];

      case 233:
        return horizontalPrecision + "";

      case 234:
        return verticalPrecision + "";

      case 251:
        // Needs a color scheme, which attachDocument sets.
        return background.isDarkMode();

      case 312:
        // Reports an empty name when no background image is set.
        if (backgroundImage == null)
          return "";
        return backgroundImage.getName();

      // Ids 219 and 168 always report constant values, and setValue ignores them.
      case 219:
        return Boolean.TRUE;

      case 168:
        return "";

      default:
        // Every id not listed here, including the background colour (280), throws.
        throw new PropertyException(this, attribute, null);
    }
  }

  /** The background visible. */
  private boolean backgroundVisible = true;

  private AppFrame parentFrame;

  /**
   * Sets the value of an attribute.
   */
  @Override
  public void setValue(Property attribute, AttributeValue value) throws PropertyException {

    switch (attribute.getId()) {

      case 164:
        String scale = value.getString();
        // Looks the name up among the five mode names. An unknown name leaves the mode and the
        // cached background unchanged.
        for (int i = 0; i < 5; i++) {
          if (scaleModeNames[i].equals(scale)) {
            scaleMode = i;
            updateBackground();
            break;

          }
        }
        break;
      case 165:
        alpha = 1 - (float) value.getDouble();
        updateBackground();
        break;
      case 167:
        // Sets the mode index directly, without rebuilding the cached background.
        scaleMode = value.getInt();
        break;
      case 230:
        String hprecision = value.getString();
        // An unknown name keeps the previous precision, but the port is still marked dirty.
        for (int i = 0; i < 6; i++) {
          if (precisionNames[i].equals(hprecision)) {
            horizontalPrecision = i;
            break;
          }
        }
        markDirty();
        break;
      case 231:
        String vprecision = value.getString();
        for (int i = 0; i < 6; i++) {
          if (precisionNames[i].equals(vprecision)) {
            verticalPrecision = i;
            break;
          }
        }
        markDirty();
        break;

      case 233:
        horizontalPrecision = value.getInt();
        markDirty();
        break;

      case 234:
        verticalPrecision = value.getInt();
        markDirty();
        break;
      case 168:
        break;

      case 219:
        break;
      case 248:
        String modulo = value.getString();
        for (int i = 0; i < 4; i++) {
          if (moduloNames[i].equals(modulo)) {
            moduloIndex = i;
            break;
          }
        }
        markDirty();
        break;
      case 249:
      case 250:
        String rat = value.getString();
        // Splits "x:y" at the first colon, so "1:5" gives ratioX 1 and ratioY 5. Without a colon
        // substring throws StringIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        String rat1 = rat.substring(0, rat.indexOf(':'));
        String rat2 = rat.substring(1 + rat.indexOf(':'));
        ratioX = Integer.parseInt(rat1);
        ratioY = Integer.parseInt(rat2);
        break;
      case 251:
        // The flag is kept even while there is no color scheme, so attachDocument can apply it
        // later.
        backgroundVisible = value.getBoolean();
        if (background != null) {
          background.setDarkMode(value.getBoolean());
        }
        markDirty();
        break;

      case 280:
        String img = value.getString();
        // A non-empty name is resolved through MediaImage.findOrCreate and registered as a
        // document resource. An empty name drops only the cached rendering, and backgroundImage is
        // kept.
        if (img.length() > 0) {
          this.backgroundImage = MediaImage.findOrCreate(document, img);
          this.document.addResource(this.backgroundImage);
          updateBackground();
        } else
          cachedImage = null;
        break;
      case 312:
        // Looks the image up among the document's resources by name.
        backgroundImage = (MediaImage) document.findResource(value.getString());
        updateBackground();
        break;

      default:
        throw new PropertyException(this, attribute, value);
    }

  }

  @Override
  public final void addListener2(GeometryListener l) {

    geometryListeners.add(l);

  }

  @Override
  public final void removeListener2(GeometryListener l) {

    geometryListeners.remove(l);

  }

  @Override
  public final Inspectable[] getChildren() {
    return NO_INSPECTABLES;
  }

  /**
   * Creates the render context for this view port. Called while the view port is constructed.
   * 
   * @return the render context
   */
  protected abstract RenderContext createRenderContext();

  public final void setParentFrame(AppFrame p) {
    parentFrame = p;
  }

  /**
   * The constructor.
   */
  public ViewPort() {
    // Field initializers, including the call to the abstract createRenderContext(), have already
    // run here. Subclass fields are not yet set at that point.
    setAntialias(Settings.getBoolean("cinderella.antialias", true));
    showAllOption.addObserver(new ShowAllObserver(this));

    // getDockingStrategies() creates the vector lazily, so it exists from construction on.
    // addDockingStrategy relies on this.
    for (InteractionTool strategy : getDockingStrategies()) {
      addLayer(strategy.getLayer());
    }
  }

  /**
   * Sets the bounds and remembers the size as port size.
   */
  @Override
  public void setBounds(int x, int y, int w, int h) {

    // Keeps the port size in step with the real bounds, for getPortSize and updatePreferredSize.
    width = w;
    height = h;

    super.setBounds(x, y, w, h);
  }

  /**
   * Gets a title for this view port, depending on the document's file.
   * 
   * @param file
   *          the file name or null
   * 
   * @return the title
   */
  public final String buildTitle(String file) {

    if (file == null)
      return Messages.getString("cindy").concat(getWindowTitleSuffix()).concat("");
    return Messages.getString("cindy").concat(": ").concat(file).concat(getWindowTitleSuffix())
        .concat("");
  }

  /**
   * Gets the window title suffix.
   * 
   * @return the window title suffix
   */
  private String getWindowTitleSuffix() {
    return " ".concat(Messages.getString(getPortName().concat(".windowtitle")));
  }

  /**
   * Attach document.
   */
  public void attachDocument(Dispatcher doc) {
    document = doc;
    drawMode = doc.drawMode;
    background = doc.colorScheme;
    // Applies the flag that setValue(251) may have stored before a scheme was present.
    if (background != null)
      background.setDarkMode(backgroundVisible);
  }

  /**
   * Creates and registers the input listener of this view port.
   * 
   * @return the input listener
   */
  public InputListener createInputListener(Dispatcher doc) {
    // While events are being captured, a capturing listener wraps the document instead of the
    // normal lookup.
    inputListener = CinderellaEvent.isCapturing() ? CaptureListener.create(doc) : ListenerLookup
        .create(doc);

    addMouseListener(inputListener);
    addMouseMotionListener(inputListener);
    addKeyListener(inputListener);

    // Applets get no mouse wheel listener.
    if (!Settings.isApplet())
      addMouseWheelListener(inputListener);
    return inputListener;
  }

  /**
   * Refresh elements.
   */
  public final void refreshElements() {
    elements.invalidate();
  }

  /**
   * Mark dirty.
   */
  public final void markDirty() {
    elements.markDirty();
    // Requires an attached document. setValue calls this for precision, modulo and background
    // changes.
    document.dirty = true;
  }

  /**
   * Draw anything in this view port that is below the elements.
   */
  public void drawBackground(Graphics g) {
  }

  /**
   * Draw anything in this view port that is on top of everything.
   */
  public void drawForeground(Graphics g) {
  }

  /**
   * Rebuilds the background and the overlay positions after a size change.
   */
  public void relayout() {
    updateBackground();
    for (AlgorithmControl control : overlays) {
      positionOverlay(control, overlayComponents.get(control), overlayPositions.get(control));
    }

    notifyChanged();

    // Recorded last, so paintComponent compares against the size of the completed layout.
    lastSize.setSize(getSize());
  }

  /**
   * Renders the background image into the cached image, according to the scale mode and alpha.
   */
  protected final void updateBackground() {
    // Dropped first, so a zero-sized port or a missing image leaves no stale background behind.
    cachedImage = null;
    if (getWidth() > 0 && getHeight() > 0 && backgroundImage != null) {
      BufferedImage image = backgroundImage.image;
      int vpWidth = getWidth();
      int vpHeight = getHeight();
      Color color = background.backgroundColor;
      int imgWidth = image.getWidth(null);
      int imgHeight = image.getHeight(null);
      ImageSupport.prepare(image);
      BufferedImage result = GraphicsEnvironment.getLocalGraphicsEnvironment()
          .getDefaultScreenDevice().getDefaultConfiguration()
          .createCompatibleImage(vpWidth, vpHeight, 1);
      Graphics g = result.createGraphics();
      g.setColor(color);
      g.fillRect(0, 0, vpWidth, vpHeight);
      // Cases follow the order of scaleModeNames: 0 scale, 1 center, 2 tile, 3 keepaspect, 4
      // maxaspect.
      switch (scaleMode) {
        case 0:
          g.drawImage(image, 0, 0, vpWidth, vpHeight, null);
          break;
        case 1:
          // Drawn at its own size and centred. A larger image gets negative offsets and is cropped
          // evenly on both sides.
          g.drawImage(image, (vpWidth - imgWidth) / 2, (vpHeight - imgHeight) / 2, imgWidth,
              imgHeight, null);
          break;
        case 2: {
          int x = 0;
          // Tiles start at the top-left corner. x is reset after each row, so every row starts at
          // 0.
          for (int y = 0; y < vpHeight; y += imgHeight) {
            for (; x < vpWidth; x += imgWidth) {
              g.drawImage(image, x, y, imgWidth, imgHeight, null);
            }
            x = 0;
          }
          break;
        }
        case 3: {
          double ratioW = (double) imgWidth / vpWidth;
          double ratioH = (double) imgHeight / vpHeight;
          // Scales so the image covers the whole port and crops the overflow. For an 800x600 image
          // in 400x400: ratioW 2.0 and ratioH 1.5, so w = 533 and x = -66, which trims the left
          // and right.
          if (ratioW < ratioH) {
            int h = (int) (imgHeight / ratioW);
            g.drawImage(image, 0, (vpHeight - h) / 2, vpWidth, h, null);
            break;
          }
          int w = (int) (imgWidth / ratioH);
          g.drawImage(image, (vpWidth - w) / 2, 0, w, vpHeight, null);
          break;
        }
        case 4: {
          double ratioW = (double) imgWidth / vpWidth;
          double ratioH = (double) imgHeight / vpHeight;
          // Scales so the whole image fits and the colour fill shows in the gaps. For 800x600 in
          // 400x400: h = 300 and y = 50, leaving bands above and below.
          if (ratioW > ratioH) {
            int h = (int) (imgHeight / ratioW);
            g.drawImage(image, 0, (vpHeight - h) / 2, vpWidth, h, null);
            break;
          }
          int w = (int) (imgWidth / ratioH);
          g.drawImage(image, (vpWidth - w) / 2, 0, w, vpHeight, null);
          break;
        }
        default:
          break;
      }
      // cover the image with the background color, weighted by alpha
      ((Graphics2D) g).setComposite(AlphaComposite.getInstance(3, alpha));
      g.setColor(color);
      g.fillRect(0, 0, vpWidth, vpHeight);
      ImageSupport.release(g);
      g.dispose();
      cachedImage = result;
    }

  }

  /**
   * Draw elements.
   */
  public final void drawElements(Graphics2D g) {

    // Wraps at 3,000,000 so the counter never overflows an int: after 2,999,999 it goes back to 0.
    frameCounter = (frameCounter + 1) % 3000000;

    for (int i = 0; i < elementStore.size(); i++) {
      ElementView el = elementStore.get(i);
      PGElement pgel = el.element;
      // A view is drawn only if three things hold: its element is visible, the view's level is
      // below the element's level count, and the view is enabled.
      if (pgel.visible && el.level < pgel.getLevelCount() && el.enabled) {
        el.draw(g);
      }
    }

  }

  /**
   * Paint this ViewPort in g.
   */
  @Override
  public final void paintComponent(Graphics g) {

    Dimension s = getSize();
    // lastSize is updated only at the end of relayout(), so relayout runs once per size change. It
    // starts at 0 x 0, so the first paint with a real size always triggers it.
    boolean changedSize = s != null && !s.equals(lastSize);
    if (changedSize) {
      document.dirty = true;
      relayout();
    }
    // Drawing happens in a space scale times larger than the component, and is shrunk back here.
    // With scale 2 and a 300 pixel wide port, paintContent works with a width of 600.
    if (scale != 1) {
    	((Graphics2D)g).scale(1.0 / scale, 1.0 / scale);
    }
    paintContent((Graphics2D) g);
    ((Graphics2D)g).scale(1,1);
  }

  /** The corner. */
  private Vec corner = new Vec(0, 0, 0);

  /**
   * Paint content.
   */
  protected void paintContent(Graphics2D g2) {
    // Width and height are in the scaled space, rounded up so the last partial pixel is included.
    // Zero or negative sizes paint nothing.
    int w = (int) Math.ceil(getWidth()*scale);
    int h = (int) Math.ceil(getHeight()*scale);
    if (w <= 0 || h <= 0) {
      return;
    }

    long startTime = 0;
    if (showFrameRate) {
      startTime = System.currentTimeMillis();
    }
 

    if (renderingHints != null)
      g2.setRenderingHints(renderingHints);

    drawContent(g2);

    paintAll(g2);
    drawOverlays(g2);

    if (showFrameRate) {
      long renderTime = System.currentTimeMillis() - startTime;

      // A render time of 0 ms gives Infinity, and 1 ms gives exactly 1000. Both fail the "< 1000"
      // test below, so they never reach the averages.
      double rf = 1000.0 / renderTime;
      double pf = 1000.0 / (System.currentTimeMillis() - lastFrameTime);
      lastFrameTime = System.currentTimeMillis();

      // Running average that weights the old value 10 to 1. For example, 50 fps with a sample of
      // 61 gives (500 + 61) / 11 = 51.
      if (rf < 1000)
        renderFps = (renderFps * 10 + rf) / 11;
      if (pf < 1000)
        paintFps = (paintFps * 10 + pf) / 11;

      g2.setColor(Color.black);
      g2.drawString(frameRateFormat.format(renderFps) + " - " + frameRateFormat.format(paintFps),
          10, 10);
    }

  }

  /**
   * Paints the layers and elements.
   */
  public void paintAll(Graphics2D g) {

    // Paint order, from bottom to top: drawables' drawBelow, background, stored views, pending
    // views, back buffer, the 256 layers, drawables' drawAbove, top layers, foreground, front
    // buffer.
    elements.beginPaint();

    elements.updateOrder();

    // Mode 2 resets colors and draws false-color layers instead of normal ones. createSnapshot
    // sets this mode.
    if (drawMode.mode == 2)
      elements.resetColors();

    for (Controller2 drawable : drawables) {
      drawable.drawBelow(g, this);
    }

    drawBackground(g);

    drawElements(g);
    // The store is flushed right after its views are drawn, before the pending views.
    elementStore.flush();

    elements.drawPending(g);

    // The render context is reset to the origin before each document buffer or layer is drawn.
    renderContext.resetTransform(Vec.ORIGIN);
    document.backBuffer.draw(renderContext, g);

    // Layers are painted from 0 to 255. In each layer the document's layer is drawn over the
    // element layer of the same index.
    for (int i = 0; i < 256; i++) {
      if (drawMode.mode == 2)
        elements.drawFalseColorLayer(g, i);
      else
        elements.drawLayer(g, i);

      renderContext.resetTransform(Vec.ORIGIN);
      document.drawLayer(renderContext, g, i);
    }

    for (Controller2 drawable : drawables) {
      drawable.drawAbove(g, this);
    }

    for (int i = 0; i < 256; i++) {
      elements.drawTopLayer(g, i);
    }

    drawForeground(g);

    renderContext.resetTransform(Vec.ORIGIN);
    document.frontBuffer.draw(renderContext, g);
  }

  /**
   * Draw content.
   */
  public void drawContent(Graphics2D g) {

  }

  /**
   * Gets the minimum size.
   * 
   * @return the minimum size
   */
  @Override
  public Dimension getMinimumSize() {
    // Returns the same Dimension object as getPreferredSize.
    return getPreferredSize();
  }

  /**
   * Update preferred size.
   */
  public final void updatePreferredSize() {

    // Only a size that is positive in both directions replaces the preferred size. The same
    // Dimension object is changed in place, so earlier callers see the update.
    if (width > 0 && height > 0) {
      if (preferredSize == null) {
        preferredSize = new Dimension(0, 0);
      }
      preferredSize.width = width;
      preferredSize.height = height;
    }

  }

  /**
   * Gets the port size.
   * 
   * @return the port size
   */
  public final Dimension getPortSize() {
    // If either dimension is still 0, a 400x400 default is returned.
    if (height == 0 || width == 0) {
      // default case
      return new Dimension(400, 400);
    } else {
      return new Dimension(width, height);
    }
  }

  /** The port width and height. */
  private int width, height;

  /**
   * Gets the preferred size.
   * 
   * @return the preferred size
   */
  @Override
  public Dimension getPreferredSize() {
    if (preferredSize == null) {

      Dimension s = Toolkit.getDefaultToolkit().getScreenSize();

      // Limited to the screen size, with the height reduced by 16. updatePreferredSize then
      // replaces it with the port size if one is known.
      preferredSize = new Dimension(Math.min(getDefaultHeight(), s.width), Math.min(
          getDefaultWidth(), s.height - 16));
    }
    updatePreferredSize();
    return preferredSize;
  }

  /**
   * Gets the default width.
   * 
   * @return the default width
   */
  protected int getDefaultWidth() {
    return 400;
  }

  /**
   * Gets the default height.
   * 
   * @return the default height
   */
  protected int getDefaultHeight() {
    return 400;
  }

  /**
   * Creates the factory for the element views of this port.
   */
  abstract ViewFactory createFactory();

  /**
   * Creates the element view of an element for this port.
   * 
   * @return the element view
   */
  public final ElementView getElementView(PGElement e) {
    // The factory is created anew on every call.
    return e.createView(createFactory());

  }

  /**
   * Sets the polar.
   */
  @Load
  public void setPolar(Bool value) {
    setPolar2(value.value);
  }

  public void setPolar2(boolean value) {
    polar = value;
  }

  /**
   * Polar.
   * 
   * @return true, if polar
   */
  public final boolean isPolar() {
    return polar;
  }

  /**
   * Refreshes the element view of an element.
   */
  public void refreshElement(PGElement element) {
    ElementView elementView = getElementView(element);
    if (elementView != null) {

      elementView.refresh();
      elements.reinsert(elementView);
    }
  }

  /**
   * Registers an element with this port.
   */
  public final void registerElement(PGElement el) {
    elements.register(el);
  }

  /**
   * Adds a PGElement to this ViewPort.
   */
  public void addElement(PGElement e) {
    // Duplicates are ignored. If no view can be made, nothing is recorded, so a later call tries
    // again.
    if (elementMap.containsKey(e)) {
      return;
    }
    ElementView element = getElementView(e);
    if (element != null) {
      element.refresh();
      elements.add(element);
      elementMap.put(e, element);
    }
  }

  /**
   * Adds a port button for an element that needs one.
   */
  public void addPortButton(PGElement elPG, Dispatcher doc) {
    // Each element gets at most one button. Button views live in portButtons, not in elementMap.
    if (elPG.needsPortButton() && !portButtons.containsKey(elPG)) {
      log.debug(elPG + " needsPortButton");
      PortButton el = new PortButton(elPG, this);
      StackedDockLayout layout = StackedDockLayout.getInstance(doc);
      // The button's element must be an AbstractDockablePG. It is registered with the document's
      // stacked layout, and that layout also becomes its docking strategy.
      layout.register((AbstractDockablePG) el.element);
      ((AbstractDockablePG) el.element).setDockingStrategy(StackedDockLayout.getInstance(doc));
      el.initialize();

      elements.add(el);
      portButtons.put(elPG, el);
    }
  }

  /**
   * Removes all elements from this ViewPort.
   */
  public void clearAll() {
    // Overlays, drawables and docking strategies are left in place.
    elementStore.clear();
    elements.clear();
    elementMap.clear();
    portButtons.clear();
  }

  /**
   * Docks an element with the first docking strategy that accepts it.
   */
  public final void dockToStrategies(AbstractDockablePG obj, ElementView pgv, int x, int y, Vec pos,
      Construction cons) {
    // The first strategy whose handle() returns true becomes the element's strategy. If none
    // accepts, the strategy is left unchanged and only an error is logged.
    for (int i = 0; i < getDockingStrategies().size(); i++) {
      InteractionTool strategy = getDockingStrategies().elementAt(i);
      if (strategy.handle(obj, (DockableInteraction) pgv, x, y, pos, cons, pgv.anchor)) {
        obj.setDockingStrategy(strategy);
        return;

      }
    }
    log.error("no docking strategy suceeded for " + obj + " in " + this);
  }

  /**
   * Adds the element to the next possible dock place.
   */
  public final void dockElement(AbstractDockablePG element, int dropX, int dropY, Vec pos,
      Construction cons) {
    ElementView pgv = elementMap.get(element);
    // Views that are not DockableInteraction, including elements without a view in elementMap,
    // always go to the port edge.
    if (pgv instanceof DockableInteraction) {
      dockToStrategies(element, (DockableInteraction) pgv, dropX, dropY, pos, cons);
    } else {
      // dock at the edge, snapped to a 20 pixel grid
      element.setDockingStrategy(DockEdgeTool.getInstance());
      // Integer division snaps to the multiple of 20 just above the drop point. dropY 37 gives 40,
      // and dropY 40 gives 60.
      element.position.y = (dropY + 20) / 20 * 20;
      element.setDockSide(2);
      element.position.x = 10.0;

    }
  }

  /**
   * Gets the docking strategies.
   * 
   * @return the docking strategies
   */
  private Vector<InteractionTool> getDockingStrategies() {
    if (dockingStrategies == null) {
      // Default order of the strategies: element pick, edge, fallback. addDockingStrategy puts the
      // document's stacked layout in front of all three.
      dockingStrategies = new Vector<InteractionTool>(4);

      dockingStrategies.addElement(ElementPickTool.getInstance());
      dockingStrategies.addElement(DockEdgeTool.getInstance());
      dockingStrategies.addElement(FallbackDockTool.getInstance());
    }
    return dockingStrategies;
  }

  /**
   * Adds the docking strategy of the document in front.
   */
  public final void addDockingStrategy(Dispatcher doc) {
    // Index 0 makes the document's layout the first strategy tried. Each call inserts another
    // entry.
    dockingStrategies.add(0, StackedDockLayout.getInstance(doc));
  }

  /**
   * Write xml.
   */
  public void writeXml(XmlWriter xml) {

    Vector attrs = getAttributes();
    for (int i = 0; i < attrs.size(); i++) {
      Property attribute = (Property) attrs.elementAt(i);
      if (attribute.isPersistent()) {
        if (attribute == backgroundColorAttribute) {
          // The background colour is not written through getValue. Its value is this port's index
          // in document.portImages, or -1 if the port is not there.
          xml.writeAttribute(AttributeNames.getName(attribute), String
              .valueOf(document.portImages.indexOf(this)));
        } else {
          try {
            // Only persistent attributes are written. A PropertyException is logged, and that
            // attribute is skipped.
            Object value = getValue(attribute, GeometryContext.DEFAULT);
            xml.writeAttribute(AttributeNames.getName(attribute), value.toString());
          } catch (PropertyException e) {
            log.error("Strange error with attribute " + attribute, e);
          }
        }
      }
    }
    
    // The value comes from the global setting, not from this port's rendering hints.
    xml.writeAttribute("cinderella.antialias",
        String.valueOf(Settings.getBoolean("cinderella.antialias", true)));
    
    viewTransform.writeXml(xml);
  }

  /**
   * Read xml.
   */
  public void readXml(XmlReader xml, Dispatcher doc) {

    String polar = xml.getAttribute("polar");

    setPolar2("true".equals(polar));

    // The file name under this attribute name wins. "backgroundFile" is only used when that one is
    // absent or empty. The name is resolved against the document's base URL.
    String bfile = xml.getAttribute(AttributeNames.getName(0xa6));
    if (bfile == null || bfile.length() == 0)
      bfile = xml.getAttribute("backgroundFile");

    if (bfile != null) {
      try {
        loadBackgroundUrl(new URL(xml.getBaseUrl(), bfile));
      } catch (Exception ex) {
        ex.printStackTrace(System.err);
      }
    } else {
      // The absolute "backgroundURL" is read only when no background file is named. Load errors
      // there are reported in a dialog.
      String burl = xml.getAttribute("backgroundURL");
      if (burl != null)
        loadUrl(burl);
    }

    Dimension r = xml.getSize();
    // Sets only the remembered port size, not the component bounds.
    setPortSize(r.width, r.height);

    viewTransform.readXml(xml);    
    
    String antialias = xml.getAttribute("cinderella.antialias");
    // A missing attribute turns antialiasing off. The constructor's setting default is on.
    setAntialias(antialias != null && antialias.equals("true"));
    
    Vector attrs = getAttributes();
    Iterator iterator = attrs.iterator();
    while (iterator.hasNext()) {
      Property attribute = (Property) iterator.next();
      if (attribute != backgroundColorAttribute)
        copyAttribute(attribute, xml, this);
      else {
        String bgColor = xml.getAttribute(AttributeNames.getName(attribute));
        if (bgColor != null && !bgColor.isEmpty()) {
          try {
            // The stored index is looked up in doc.names. An index outside the list or a
            // non-numeric value leaves the background unchanged.
            int id = Integer.parseInt(bgColor);
            if (doc.names.size() > id) {
              String color = doc.names.get(id);
              setValue(attribute, new StringValue(color));
            }
          } catch (InspectorException e) {
            e.printStackTrace();
          } catch (PropertyException e) {
            e.printStackTrace();
          } catch (NumberFormatException nfe){
            nfe.printStackTrace();
          }
        }
      }
    }

    // Overlay panels read their attributes from the same XML element as the port.
    for (AlgorithmControl element : overlays) {
      InspectorPanel panel = overlayComponents.get(element);
      Vector elattrs = panel.getAttributes();
      for (int i = 0; i < elattrs.size(); i++) {
        Property attribute = (Property) elattrs.elementAt(i);
        copyAttribute(attribute, xml, panel);
      }
    }
  }

  /**
   * Set an attribute value by specifying the string name and its string value. 
   * 
   * @param name
   *          the attribute name
   * @param value
   *          the attribute value
   */
  @Override
  public final void setAttributeValue(String name, String value) {
    InspectableAttributes.loadAttributeByName(this, name, value);
  }

  /**
   * Copies an attribute from the xml to an inspectable.
   */
  private static void copyAttribute(Property attribute, XmlReader xml, Inspectable visual) {
    String attName = AttributeNames.getName(attribute);
    log.debug("attName = " + attName);
    String value = xml.getAttribute(attName);
    log.debug("value = " + value);
    // An attribute missing from the XML keeps its current value.
    if (value != null) {
      visual.setAttributeValue(attName, value);
    }
  }

  /**
   * Write attributes.
   */
  public void writeAttributes(XmlAttributes xml) {

    xml.writeObject(null, this);
    xml.writeBoolean("Polar", polar);

    xml.writeInt("PortWidth", getWidth());
    xml.writeInt("PortHeight", getHeight());

    viewTransform.writeAttributes(xml);
  }

  /**
   * Sets the port width.
   */
  @Load
  public void setPortWidth(Complex n) {
    // The real part is truncated, for example 399.7 becomes 399.
    width = (int) n.real;
  }

  /**
   * Sets the port height.
   */
  @Load
  public void setPortHeight(Complex n) {
    height = (int) n.real;
  }

  /**
   * Creates the popup menu.
   * 
   * @return the popup menu
   */
  public JPopupMenu createPopupMenu(final Dispatcher document) {
    JPopupMenu portPopup = new JPopupMenu();

    if (Settings.isApplet()) {
      JMenuItem sendButton = new JMenuItem(Messages.getString("applet.getFile"));
      sendButton.addActionListener(new GetFileAction(this, document));
      portPopup.add(sendButton);
    }

    return portPopup;
  }

  /**
   * Gets the name of this port type.
   * 
   * @return the name
   */
  public String getPortName() {
    return "ViewPort";
  }

  /**
   * Creates the snapshot.
   * 
   * @return the buffered image
   */
  public final BufferedImage createSnapshot() {
    BufferedImage bimg = ImageFactory.createImage(getWidth(), getHeight());
    log.debug(bimg);

    int oldMode = drawMode.mode;
    drawMode.mode = 2;
    Graphics2D g = bimg.createGraphics();
    drawContent(g);
    paintAll(g);
    drawMode.mode = oldMode;
    log.debug("elements = " + elements.size());

    return bimg;
  }

  /**
   * Sets the port size.
   */
  public final void setPortSize(int w, int h) {
    width = w;
    height = h;
  }

  /**
   * Gets the parent frame.
   * 
   * @return the parent frame
   */
  public final Frame getParentFrame() {
    return parentFrame;
  }

  /**
   * Gets the frame.
   * 
   * @return the frame
   */
  public final AppFrame getFrame() {
    return parentFrame;
  }

  /**
   * Selects elements at the screen coordinates.
   */
  public final void selectInPort(Picker copyMovement, int screenX, int screenY) {
    // The pick is bracketed by beginPick and endPick around the picker's world vector.
    viewTransform.beginPick(screenX, screenY, copyMovement.getWorldVector());
    copyMovement.reset();
    elements.select((Selectable) copyMovement, screenX, screenY);
    viewTransform.endPick(screenX, screenY, copyMovement.getWorldVector());
  }

  /**
   * Mark in port.
   */
  public final void markInPort(Picker e, int x, int y) {

    viewTransform.beginPick(x, y, e.getWorldVector());
    e.reset();

    // prepare a list of selected elements
    elements.mark(e, x, y);

    viewTransform.endPick(x, y, e.getWorldVector());
  }

  /**
   * Mark and render.
   */
  public final void markAndRender(Picker e, int x, int y) {
    e.reset();

    renderSelection(e, x, y);

  }

  /**
   * Render selection.
   */
  public final void renderSelection(Picker e, int x, int y) {

    viewTransform.beginPick(x, y, e.getWorldVector());
    // prepare a list of selected elements
    elements.mark(e, x, y);

  }

  /**
   * Collect elements into.
   */
  public final void collectElementsInto(ElementViewStore store, int x,
      int y) {
    elements.collectInto(store, x, y);
  }

  /**
   * Adds a drawable to this ViewPort.
   */
  public final void addLayer(Controller2 c) {
    if (c != null && !drawables.contains(c)) {
      drawables.add(c);

    }
  }

  /**
   * Removes the drawable.
   */
  public final void removeLayer(Controller2 c) {
    drawables.remove(c);
  }

  /**
   * Load url.
   * 
   * @return true
   */
  public final boolean loadUrl(String urlst) {
    URL url = null;
    try {

      url = new URL(urlst);

      log.debug(url);
      loadBackgroundUrl(url);
    } catch (MalformedURLException ex) {
      MessageDialog.showMessageWithIcon(Messages.getString("malformedURLTitle"),
          Messages.getString("malformedURLMsg"), null, 2);
    } catch (Exception ex) {
      MessageDialog.showMessageWithIcon(Messages.getString(FileOps.expandUrlMacros(
          "urlNotloadedTitle", url)), Messages.getString(FileOps.expandUrlMacros(
          "could not load $URL Msg", url)), null, 0);
    }

    // Always returns true. Failures are reported only through dialogs.
    return true;
  }

  /**
   * Load background url.
   * 
   * @throws IOException
   *           Signals that an I/O exception has occurred.
   */
  public final void loadBackgroundUrl(URL url) throws IOException {
    backgroundImage = new MediaImage(url);
    document.addResource(backgroundImage);

    updateBackground();
  }

  /**
   * Load image file.
   * 
   * @return true, if loading failed
   */
  public final boolean loadImageFile(File file) {

    // Stays true unless the image was loaded, registered and rendered without an exception.
    boolean cancelled = true;
    try {
      backgroundImage = new MediaImage(file);
      document.addResource(backgroundImage);
      updateBackground();

      cancelled = false;
    } catch (FileNotFoundException ex) {
      MessageDialog.showMessageWithIcon(FileOps.expandFileMacros(
          "imageNotFoundTitle", file), FileOps.expandFileMacros(
          "imageNotFoundMsg", file), null, 2);
    } catch (Exception ex) {

      ex.printStackTrace(System.err);
      MessageDialog.showMessageWithIcon(Messages.getString(FileOps.expandFileMacros(
          "imageNotLoadedTitle", file)), Messages.getString(FileOps.expandFileMacros(
          "imageNotLoadedMsg", file)), null, 0);
    }
    return cancelled;
  }

  /**
   * Clear background.
   * 
   * @return false
   */
  public final boolean clearBackground() {
    backgroundImage = null;
    updateBackground();
    // Always returns false.
    return false;
  }

  /**
   * Clear overlays.
   */
  public final void clearOverlays() {
    overlayComponents.clear();
    overlays.clear();

  }

  /**
   * Bind document.
   */
  public final void bindDocument(Dispatcher doc) {
    transform = doc.context;
    resizeListener = new ResizeListener(this, doc);
  }

  /**
   * Adds the overlay.
   */
  final void addOverlay(AlgorithmControl control) {
    InspectorPanel panel = control.createPanel();
    Point p = new Point();

    // The position is computed before the overlay is registered. relayout recomputes all positions
    // whenever the size changes.
    positionOverlay(control, panel, p);
    overlays.add(control);
    overlayPositions.put(control, p);
    overlayComponents.put(control, panel);
  }

  /**
   * Computes the position of an overlay from its corner (0 top left, 1 bottom left, 2 top right,
   * 3 bottom right) and its offset.
   */
  private void positionOverlay(AlgorithmControl control, InspectorPanel panel, Point p) {

    // Offsets count inward from the chosen corner. In corner 3, a 600 pixel port, an x offset of
    // 10 and a 150 pixel panel give x = 440. Any other corner value throws
    // IllegalArgumentException.
    Point port = control.getOffset();
    switch (control.getCorner()) {
      case 0:
        p.setLocation(port);
        break;
      case 1:
        p.setLocation(port.x, getHeight() - port.y - panel.getComponent().getPreferredSize().getHeight());
        break;
      case 2:
        p
            .setLocation(
                getWidth() - port.x - panel.getComponent().getPreferredSize().getWidth(),
                port.y);
        break;
      case 3:
        p.setLocation(getWidth() - port.x
            - panel.getComponent().getPreferredSize().getWidth(), getHeight()
            - port.y - panel.getComponent().getPreferredSize().getHeight());
        break;
      default:
        throw new IllegalArgumentException("position not supported");
    }
  }

  /**
   * Removes the overlay.
   */
  public final void removeOverlay(AlgorithmControl control) {
    InspectorPanel panel = overlayComponents.get(control);
    if (panel != null) {
      panel.dispose();
      overlays.remove(control);
      overlayComponents.remove(control);
      overlayPositions.remove(control);
    } else {
      log.warn("removing unknown overlaycontrol");
    }
  }

  /**
   * Draw overlays.
   */
  protected void drawOverlays(Graphics g) {
    for (AlgorithmControl control1 : overlays) {
      InspectorPanel p = overlayComponents.get(control1);
      Point pos = overlayPositions.get(control1);

      g.setColor(Color.black);
      // The origin is moved to the overlay and moved back afterwards, so later drawing keeps the
      // port's origin.
      g.translate((int) pos.getX(), (int) pos.getY());

      p.getComponent().paint(g);
      g.setColor(Color.black);
      g.translate(-(int) pos.getX(), -(int) pos.getY());
    }

  }

  /**
   * Handle mouse pressed.
   * 
   * @return true, if an overlay got the event
   */
  public final boolean handleMousePressed(MouseEvent m) {
    overlayJustReleased = false;
    // A press while another overlay is still active first delivers a release to that overlay.
    if (activeOverlay != null) {
      // the previous press was not released
      handleMouseReleased(m);
    }
    Rectangle bounds = new Rectangle();
    AlgorithmControl hit = null;
    // The first overlay in insertion order that contains the point gets the event.
    for (AlgorithmControl control : overlays) {
      InspectorPanel panel = overlayComponents.get(control);
      bounds.setFrame(overlayPositions.get(control), panel.getComponent().getPreferredSize());
      if (bounds.contains(m.getX(), m.getY())) {
        hit = control;
        break;
      }
    }
    activeOverlay = hit;
    if (activeOverlay == null)
      return false;
    Point p = overlayPositions.get(activeOverlay);
    // The event itself is moved into panel coordinates, so the caller sees the translated point.
    m.translatePoint((int) -p.getX(), (int) -p.getY());
    overlayComponents.get(activeOverlay).getMouseListener()
        .mousePressed(m);
    return true;
  }

  /**
   * Handle mouse released.
   * 
   * @return true, if an overlay got the event
   */
  public final boolean handleMouseReleased(MouseEvent m) {
    if (activeOverlay == null)
      return false;
    Point p = overlayPositions.get(activeOverlay);
    m.translatePoint((int) -p.getX(), (int) -p.getY());
    overlayComponents.get(activeOverlay).getMouseListener().mouseReleased(m);
    activeOverlay = null;
    // Stays true until the next press.
    overlayJustReleased = true;
    return true;
  }

  /**
   * Handle mouse dragged.
   * 
   * @return true, if an overlay got the event
   */
  public final boolean handleMouseDragged(MouseEvent m) {
    if (activeOverlay == null)
      return false;
    Point p = overlayPositions.get(activeOverlay);
    m.translatePoint((int) -p.getX(), (int) -p.getY());
    overlayComponents.get(activeOverlay).getMouseMotionListener()
        .mouseDragged(m);
    return true;
  }

  /**
   * Sets the view transform.
   */
  final void setViewTransform(ViewTransform overview) {
    viewTransform = overview;
  }

  /**
   * Sets up the toolbar of this port from its tool definitions.
   */
  public final void setupToolbar(XmlCommands toolbar, CindyAction[] actions,
      Dispatcher doc) {
    String toolsetName = null;
    // Without the enabled setting the toolset name stays null.
    if (Settings.isTrue("cinderella.toolbar.enabled"))
      toolsetName = Settings.getString("cinderella." + getPortName() + ".toolbar");
    ToolbarFactory.addToolset(toolbar, toolsetName, actions, doc);

    // The show-all toggle and the filter buttons are added only when the toolbar ended up with
    // tools.
    if (toolbar != null && toolbar.getComponentCount() != 0) {

      configureToolbar(toolbar, doc);

      toolbar.addTool(ComponentFactory.createToggleButton(showAllOption));
      toolbar.addToolSeparator();

      toolbar.addTool(ComponentFactory.createFilterButton(doc.construction.observable, ElementFilter.POINTS));
      toolbar.addTool(ComponentFactory.createFilterButton(doc.construction.observable, ElementFilter.LINES));
      toolbar.addTool(ComponentFactory.createFilterButton(doc.construction.observable, ElementFilter.CONICS));
    }
  }

  /**
   * Adds port specific entries to the toolbar.
   */
  protected void configureToolbar(XmlCommands toolbar, Dispatcher doc) {

  }

  /**
   * Gets the render context.
   * 
   * @return the render context
   */
  public final RenderContext getRenderContext() {
    return renderContext;
  }

  /**
   * Removes the element views of an element.
   */
  public final void removeElement(PGElement e) {

    ElementView element = elementMap.get(e);
    if (element != null) {
      elements.remove(element);
      elementMap.remove(e);
    }

    // Port buttons are kept apart from elementMap, so they are removed separately.
    if (e.needsPortButton()) {
      element = portButtons.get(e);
      if (element != null) {
        elements.remove(element);
        portButtons.remove(e);
      }
    }

  }

  /**
   * Finds an element view of a class at the position.
   */
  public final ElementView addElementOfClass(
      @SuppressWarnings("rawtypes") Class cls, int x, int y, boolean toggle) {
    return elements.findInstance(cls, x, y, toggle);
  }

  /**
   * Transform elements.
   */
  public final void transformElements(ArrayList<PGElement> elements2, Point2D2 from,
      Point2D2 to) {
    elements.transform(elements2, from, to);
  }

  /**
   * Gets the element at.
   */
  public final ElementView getElementAt(int x, int y) {
    return elements.getElementAt(x, y);
  }

  /**
   * Gets the element view at.
   */
  public final ElementView getElementAtPoint(int x, int y) {
    return elements.getViewAt(x, y);
  }

  /**
   * Finds an instance of a class in this port's element list, except the given element.
   * 
   * @return an element view or null
   */
  public final ElementView findInstanceExcept(
      @SuppressWarnings("rawtypes") Class cls, int x, int y, boolean inside,
      PGElement exclude) {
    return elements.findInstanceExcept(cls, x, y, true, exclude);

  }

  /**
   * Finds an element view with a filter.
   */
  public final ElementView addElementWithFilter(ViewFilter filter,
      int screenX, int screenY) {
    return elements.findFiltered(filter, screenX, screenY);
  }

  /**
   * Collects the element views that pass the filter.
   */
  public final void collectFiltered(Collection<ElementView> collection, ViewFilter filter, int x,
      int y) {
    elements.collect(collection, filter, x, y);
  }

  /**
   * Collects all element views at the position.
   */
  public final void collectAll(Collection<ElementView> collection, int x, int y) {
    elements.collectAll(collection, ViewFilter.ALL, x, y);
  }

  /**
   * Gets the element view of an element.
   */
  public final ElementView findElementView(PGElement element) {
    return elementMap.get(element);
  }

  /**
   * Prepares the element list for painting.
   */
  public final void prepareElements() {
    elements.beginPaint();
    elements.updateOrder();
  }

  /**
   * Collects the element views at the position without filtering.
   */
  public final void collectUnfiltered(Collection<ElementView> collection, int x, int y) {
    collectFiltered(collection, ViewFilter.ALL, x, y);
  }

  /**
   * Prints the port.
   */
  abstract void printPage(Graphics g, PageFormat pageFormat, double scale);

  public boolean hasOwnBuffer() {
    return false;
  }

  protected final void notifyChanged() {

    // Queued on the application dispatcher, so it runs after the current event instead of inside
    // the paint.
    Application.dispatcher.invokeLater(new RelayoutTask(this));
  }

  /**
   * On start.
   */
  public void onStart() {
  }

  /**
   * Checks if is bufferable.
   * 
   * @return true, if is bufferable
   */
  public boolean isBufferable() {
    return true;
  }

  /**
   * Sets the antialias.
   */
  public final void setAntialias(boolean set) {
    if (set) {
      // Without hints, paintContent leaves the graphics' existing hints untouched.
      renderingHints = new HashMap<Object, Object>();
      renderingHints.put(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
    } else {
      renderingHints = null;
    }

  }

  /**
   * Transform a geometrical vector to a view position.
   */
  public final boolean transformVec(Vec target, Point2D2 vw) {
    return viewTransform.toView(target, vw);
  }

  public final boolean transformVecToPoint(Vec target, Point vw) {
    return viewTransform.toViewPoint(target, vw);
  }

  public final void viewToWorld(double screenX, double screenY, Vec camera) {
    viewTransform.viewToWorld(screenX, screenY, camera);
  }

  public final void pointToWorld(Point pt, Vec camera) {
    viewTransform.pointToWorld(pt, camera);
  }

  public final void worldToView(double px, double py, Vec screenPos) {
    viewTransform.worldToView(px, py, screenPos);
  }

  public final ViewTransform getViewTransform() {
    return viewTransform;
  }

  public final void worldToPoint(Point integralPoint, Vec doublePoint) {
    viewTransform.worldToPoint(integralPoint, doublePoint);
  }

  public final void dispose() {
    for (int i = 0; i < elements.size(); i++) {
      ElementView view = elements.get(i);
      // Only views that report themselves disposable are disposed.
      if (view.isDisposable())
        view.dispose();
    }
    dockingStrategies.clear();
    if (cachedImage != null) {
      cachedImage.flush();
    }
    clearBackground();
    cachedImage = null;
    backgroundImage = null;

    removeMouseListener(inputListener);
    removeMouseMotionListener(inputListener);
    removeKeyListener(inputListener);
    removeComponentListener(resizeListener);
    inputListener = null;
    resizeListener = null;
    document = null;
    renderContext = null;
    viewTransform = null;
    elements.clear();
    elementMap.clear();
    elementStore.clear();

    // Unregistering from the dispatcher is the last step of teardown.
    Application.dispatcher.unregister(this);
  }

  /**
   * Inits the formulas.
   */
  public abstract void initFormulas(FormulaSet transformations);

  public double getDefaultRatio() {
    return 0;
  }

  public double getMinRatio() {
    return 0;
  }

  public double getMaxRatio() {
    return 0;
  }

  public final void repaintAll() {
    // Only resets the element colours. It does not call repaint().
    elements.resetColors();

  }

  public final void refreshElementAt(PGElement el, int x) {

    elements.moveToLayer(el, el.appearance.getLayer(), x);
  }

  public boolean isInteractive() {
    return false;
  }

  /**
   * Handles a mouse wheel event.
   */
  public void handleMouseWheel(MouseWheelEvent e) {

  }

  static {
    // The order here is the order writeXml writes and readXml reads the attributes. The vector is
    // static and shared by all ports.
    inspectorAttributes.add(sizeAttribute);
    inspectorAttributes.add(scaleModeAttribute);
    inspectorAttributes.add(alphaAttribute);
    inspectorAttributes.add(imageFileAttribute);
    inspectorAttributes.add(backgroundColorAttribute);
    inspectorAttributes.add(scaleIndexAttribute);
    inspectorAttributes.add(horizontalPrecisionAttribute);
    inspectorAttributes.add(horizontalPrecisionIndexAttribute);
    inspectorAttributes.add(verticalPrecisionAttribute);
    inspectorAttributes.add(verticalPrecisionIndexAttribute);
    inspectorAttributes.add(moduloAttribute);
    inspectorAttributes.add(ratioAttribute);
    inspectorAttributes.add(ratioIndexAttribute);
    inspectorAttributes.add(backgroundVisibleAttribute);
  }

  public static void clearStatic() {
  }

  public final Vec getCornerVec() {
    // The world point (20, 20) is written into the shared corner vector, which is overwritten on
    // every call.
    viewTransform.worldToView(20.0, 20.0, corner);
    return corner;
  }

  public abstract boolean hasPendingWork();

  public final void replaceBackgroundImage(MediaImage newImage) {
    this.backgroundImage = newImage;
    updateBackground();
    
  }

  public boolean containsPoint(int x, int y) {
    return true;
  }

  public static Property getBackgroundAttribute() {
    return imageFileAttribute;
  }
  
}
