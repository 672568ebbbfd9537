/*
 * Central per-document object that owns one geometric construction and what is attached to it:
 * viewports, undo history, script engines, animations, draw buffers, media resources and inspector
 * attributes. Instances are kept in the static kernels map under their kernelId; forKernel and the
 * public constructor find or create them, and dispose removes the entry and drops most references.
 * Elements enter through the runAlgorithm family, which runs an Algorithm and passes its outputs
 * to addElement, and leave through deleteElements and removeElement, with element listeners and
 * ports told at each step. Rendering is driven by the dirty flag: updateIfNeeded clears the
 * buffers, runs script stage 2, updates the construction and repaints the ports. Methods marked
 * with the Load annotation take values read back from saved state; writeState writes calls such as
 * kernel.setBackgroundColor, and scripts arrive as newScript, appendScript and endScript in that
 * order.
 */
package de.telnetec.ports;

import com.google.gson.Gson;

import de.telnetec.Application;
import de.telnetec.CindyApplet;
import de.telnetec.CindyWidgetInstance;
import de.telnetec.VersionInfo;
import de.telnetec.actions.CreateGraphAlgorithm;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LocusPoint;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.animations.AnimationController;
import de.telnetec.animations.Animator;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.scripting.JRubyCompiler;
import de.telnetec.api.scripting.JythonCompiler;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CollabServer;
import de.telnetec.controls.ActionRegistry;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MenuBuilder;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.ResultChecker;
import de.telnetec.controls.Settings;
import de.telnetec.controls.ToolController;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionEvent;
import de.telnetec.geometry.ConstructionObserver;
import de.telnetec.geometry.DeletionEdit;
import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.HintSet;
import de.telnetec.geometry.PGComposite;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.ValueListener;
import de.telnetec.geometry.formula.AudioMixer;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.MidiSynth;
import de.telnetec.geometry.formula.Namespace;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.EnumValue;
import de.telnetec.inspector.ExtendedStringAttribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.InspectorMarker;
import de.telnetec.inspector.ListenerSet;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.inspector.StringAttribute;
import de.telnetec.js.json.CindyGsonBuilder;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;
import de.telnetec.strokes.Stroke;
import de.telnetec.toolkit.CertificateWriter;
import de.telnetec.toolkit.ColorScheme;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DrawingTarget;
import de.telnetec.toolkit.ToggleFlag;
import de.telnetec.toolkit.ToolConfig;
import de.telnetec.toolkit.ZipTextStream;

import analyzer.ElementFactory;
import analyzer.HtmlSegment;
import analyzer.PluginCompiler;
import analyzer.UndoManager;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * The main document class.
 */
public class Dispatcher implements ConstructionObserver, InspectorMarker, Inspectable {
	/**
	 * The list of attached viewports
	 */
	public PortGroup ports;

	public int zoomLevel = 0;

	/**
	 * The list of all geometric elements and algorithms
	 */
	public Construction construction;

	/**
	 * the renderstate specifies all the "current" rendering settings that new
	 * elements should get.
	 */
	private GeometryElement renderState;

	/**
	 * the controller that notifies ports
	 */
	public GeometryContext observers = new GeometryContext(this);

	/**
	 * Told of changes by addElement, removeElement and notifyListeners; the constructor,
	 * getAssignments and onObjectUnloaded add to it, and dispose clears it.
	 */
	private Vector<ElementListener> elementListeners = new Vector<ElementListener>();

	public int scaleMode;

	/**
	 * the overall color scheme, i.e. the current background color
	 */
	public ColorScheme colorScheme;

	public ResultChecker appearance;

	public ToolController toolController;

	/**
	 * access to the animations
	 */
	public AnimationController animationSet;

	public Animator animator;

	public ActionRegistry menuLoader;

	public Applet applet;

	/**
	 * the AppletContext may be used to redirect hyperlinks.
	 */
	public AppletContext appletContext;

	public Point windowLocation = new Point(100, 100);

	ViewPort activePort;

	private Vector<Applet> applets = new Vector<Applet>();

	/**
	 * Toolbar identifiers for the top and bottom bars, seeded from saved settings with default and
	 * port as fallbacks; setToolbarIdent changes them and getToolbarIdent reads them.
	 */
	private String topToolbarIdent = Settings.getOrDefault(
			"cinderella.curtoolbarident.top", "default");

	private String bottomToolbarIdent = Settings.getOrDefault(
			"cinderella.curtoolbarident.bottom", "port");

	/**
	 * The constructor calls getAssignments, so this is set from construction until dispose clears
	 * it; reload, writeScriptZip and applyCompatibility use the field directly instead of the
	 * getter.
	 */
	ScriptTreeModel assignments;

	/**
	 * This is the origin
	 */
	public Vec origin = new Vec(0.0, 0.0, 0.0);

	public SelectionCollector canvas;

	public UndoManager undoManager;

	public boolean multiSelect = true;

	public CindyFunction[] helpFunctions, fileFunctions, editFunctions,
			menuFunctions, scriptFunctions;

	public HashMap<String, AlgorithmControl> controlsByName = new HashMap<String, AlgorithmControl>();

	ArrayList<String> names = new ArrayList<String>();

	/**
	 * Resources in attachment.
	 */
	ArrayList<MediaItem> resources = new ArrayList<MediaItem>(5);

	/**
	 * True only while setAttribute loads a value; setValue then skips the port-change
	 * notifications and the removal of licensed-only inspector items for id 299.
	 */
	private boolean suppressNotify;

	public String filePath;

	public double zoomFactor;

	/**
	 * Exposed to the inspector as decimal strings under ids 306 to 309; setValue parses the given
	 * string with the BigInteger constructor, which raises NumberFormatException for non-numeric
	 * text.
	 */
	private BigInteger bigValue1, bigValue2, bigValue3, bigValue4;

	public boolean showBanner = false;

	/**
	 * Scratch state for a script being loaded: newScript creates the buffer and sets name and
	 * comment, setCompiler may change the compiler, appendScript adds lines, and endScript hands
	 * the result to the script model and drops the buffer.
	 */
	private StringBuffer scriptBuffer;
	private String scriptName;
	private String scriptComment;
	private String scriptCompiler;

	/**
	 * the renderstate specifies all the "current" rendering settings that new
	 * elements should get.
	 */
	public final GeometryElement getRenderState() {
		return renderState;
	}

	public final void setRenderState(GeometryElement renderState) {
		this.renderState = renderState;
	}

	/**
	 * Engine key to engine map; it and the engines list are created together by initCompilers on
	 * first demand and cleared in dispose.
	 */
	private HashMap<String, ScriptEngine> engineMap;
	public ToolConfig statusBar;
	/**
	 * Click-mode holders; initAltModes sets all three to the move mode, and setValue for ids 54
	 * and 55 replaces the third and second with a chosen CindyFunction.
	 */
	public DrawingTarget primaryMode = new DrawingTarget("mode", true, this);
	public ToolConfig secondaryMode = new ToolConfig("mode2", true);
	public ToolConfig tertiaryMode = new ToolConfig("mode3", true);
	public ToggleFlag animController = new ToggleFlag("animcontroller", true,
			true);
	private CindyFunction[] altModeFunctions;
	private boolean clearBackground = true;
	private boolean clearForeground = true;
	private ArrayList<ScriptEngine> engines;
	private String macroName;
	private String macroTooltip;
	public static boolean active;
	public boolean hasCustomActions;
	private CollabServer collabServer;

	public boolean visible = true;

	public final String getBasePath() {
		return basePath;
	}

	/**
	 * Free-form data saved as JSON by writePersistData and replaced as a whole by readArchive.
	 */
	public Map<String, Object> persistData = new HashMap<String, Object>();

	public int drawCount;
	/**
	 * Three drawing planes: backBuffer takes layers below -128, frontBuffer layers above 127, and
	 * the 256 layer buffers take -128 to 127 at index layer+128; layerEnabled marks which layer
	 * buffers clearBuffers empties.
	 */
	DrawBuffer backBuffer = new DrawBuffer();
	private DrawBuffer[] layerBuffers = new DrawBuffer[256];
	private boolean[] layerEnabled = new boolean[256];
	DrawBuffer frontBuffer = new DrawBuffer();
	public DrawMode drawMode = new DrawMode();
	/**
	 * Set when the document must be redrawn; updateIfNeeded clears it and performs the redraw.
	 */
	public boolean dirty;
	/**
	 * Guards clearBuffers so the buffers are cleared at most once until updateIfNeeded sets it
	 * back to false after a render pass.
	 */
	private boolean rendered;
	public PGElement selectedElement;
	public Vec viewVector = new Vec(0.0, 0.0, 0.0);
	/** the interpreter may store the current scripting context in the kernel */
	public Namespace formulaContext;
	private String basePath = "";

	public String label = "";

	private CindyWidgetInstance widgetInstance;

	public final CindyWidgetInstance getWidgetInstance() {
		return widgetInstance;
	}

	public final void setWidgetInstance(CindyWidgetInstance instance) {
		this.widgetInstance = instance;
	}

	public Dispatcher() {
		this(generateKernelId());
	}

	/**
	 * Draws random UUIDs until one is not a key of kernels; a collision only causes another draw.
	 */
	private static String generateKernelId() {
		while (true) {
			String id = UUID.randomUUID().toString();
			if (kernels.get(id) == null) {
				return id;
			}
		}
	}

	private CindyApplet cindyApplet;
	private static final Logger LOG = Logger
			.getLogger("de.telnetec.ports.Dispatcher");

	public final void setApplet(CindyApplet cindyApplet) {
		this.cindyApplet = cindyApplet;
	}

	/**
	 * Registry of live instances by kernelId; the constructor adds to it, dispose removes from it,
	 * and forKernel reads and creates under a lock on the map itself.
	 */
	public static final Hashtable<String, Dispatcher> kernels = new Hashtable<String, Dispatcher>(
			3, 0.75f);

	public String kernelId;
	private JmDNS rendezvousService;
	private GraphAlgorithm graphAlgorithm;
	private LinkedList<GraphAlgorithmListener> algorithmListeners = new LinkedList<GraphAlgorithmListener>();

	private String captionTop;

	private String captionBottom;

	private String captionCenter;
	private MediaBrowser drawer;
	private File file;

	/**
	 * Attributes the inspector shows; filled in the constructor and shrunk by setValue when a new
	 * license name fails isLicensed.
	 */
	private Vector<Property> inspectorItems;

	private Inspectable[] inspectables;

	/**
	 * These choice lists are static, so each constructor that builds them replaces the objects
	 * that every instance refers to.
	 */
	private static EnumValue secondaryModeChoices;

	private static EnumValue tertiaryModeChoices;

	private static EnumValue menuNameChoices;

	private static EnumValue graphAlgorithmChoices;

	/**
	 * The inspector property objects are shared by all instances; the fourth constructor argument
	 * is the id that getValue and setValue switch on, e.g. 298 for multiSelect.
	 */
	private static Property autosaveItem = new BoundProperty(13, 47, 50, 298);

	private static final Property showHelpItem = new PortInspectorBox(15, 71,
			10, 299);

	private static StringAttribute inspectorNameItem = new StringAttribute(15,
			71, 20, 300);

	private String licenseName = CertificateWriter.getLicensee();

	private String bannerText = CertificateWriter.getBannerText();

	private static StringAttribute commentItem = new ExtendedStringAttribute(
			15, 71, 15, 331);

	private static StringAttribute versionItem = new ExtendedStringAttribute(
			15, 71, 17, 332);

	/**
	 * drmIndex, always 0 to 2, points into this array, and setValue accepts only one of these
	 * exact strings.
	 */
	private static final String[] drmChoices = { "drm.change.unlimited",
			"drm.change.0", "drm.change.1" };

	private int drmIndex = 0;

	private static EnumValue drmItem = new EnumValue(15, 71, 30, 301,
			drmChoices);

	private static BoundProperty clearAllItem = new BoundProperty(15, 71, 40,
			302);

	private static BoundProperty renderItem = new BoundProperty(15, 71, 50, 303);

	private static BoundProperty gridItem = new BoundProperty(15, 71, 60, 304);

	private static BoundProperty snapItem = new BoundProperty(15, 71, 70, 305);

	private static StringAttribute bigItem1 = new StringAttribute(16, 71, 0,
			306);
	private static StringAttribute bigItem2 = new StringAttribute(16, 71, 0,
			307);
	private static StringAttribute bigItem3 = new StringAttribute(16, 71, 0,
			308);
	private static StringAttribute bigItem4 = new StringAttribute(16, 71, 0,
			309);

	private static Property licenseItem = new BoundProperty(13, 38, 5, 334);

	/**
	 * Boolean inspector values kept under ids 304, 305 and 302 respectively.
	 */
	private boolean flagOne = false;
	private boolean flagTwo = false;
	private boolean flagThree = false;

	/**
	 * Each is called by notifyStateCallbacks, which reload and setFile trigger.
	 */
	private Vector<StateCallback> stateListeners = new Vector<StateCallback>();

	public static final StringAttribute captionCenterItem = new StringAttribute(
			15, 71, 12, 333);

	private ListenerSet listenerSet = new ListenerSet();

	public boolean editable = false;

	/**
	 * Every construction event is forwarded as a new application event that carries this document;
	 * the event's own content is not passed on.
	 */
	@Override
	public final void handleEvent(ConstructionEvent event) {
		Application.dispatchEvent(new CinderellaEvent(this));
	}

	/**
	 * the basic constructor
	 * 
	 * the document starts with these subsystems:
	 * 
	 * construction, undoManager, ports, renderstate, colorScheme, scripts,
	 * appearance, menus, animations and the inspector attributes.
	 */
	private Dispatcher(String kernelId) {
		System.currentTimeMillis();

		file = null;
		this.fileName = null;
		this.filePath = null;
		this.kernelId = kernelId;
		// An id already in kernels is only logged with a stack trace; construction goes on and the
		// put below replaces the earlier entry.
		if (kernels.get(kernelId) != null) {
			LOG.error("kernelID " + kernelId + " is in use!",
					new IllegalAccessException(this.kernelId));

		}
		construction = new Construction();
		construction.addListener(new ApplicationChangeListener(this));
		// Registering the document as handler is what makes handleEvent receive construction
		// events.
		construction.addHandler(this);
		kernels.put(kernelId, this);

		undoManager = new UndoManager(this);
		ports = new PortGroup();
		renderState = new GeometryElement(this);
		colorScheme = new ColorScheme();
		ApplicationObserver obs = new ApplicationObserver(this);
		colorScheme.addObserver(obs);
		engines = null;
		engineMap = null;
		// Creates the script model and formula namespace now, so the assignments field is set
		// before any other method needs it.
		getAssignments();
		appearance = new ResultChecker(this);
		canvas = new SelectionCollector(this);
		menuLoader = new ActionRegistry(this);
		statusBar = new ToolConfig("message");
		addElementListener(new ApplicationRefreshListener(this));
		// toolController must exist before initAnimations, which registers the animation objects
		// with it, and the inspectables array below needs the animator and animationSet that
		// initAnimations creates.
		toolController = new ToolController(this);
		initAnimations();
		inspectables = new Inspectable[] { animator, toolController,
				animationSet, appearance, colorScheme };
		inspectorItems = new Vector<Property>();
		// In restricted mode no alternative modes are loaded, so altModeFunctions stays null and
		// the static mode choice objects added below keep their earlier value.
		if (!Settings.restrictedMode) {
			initAltModes();
		}
		Vector<String> menuNames = MenuBuilder.getMenuNames();
		String[] menuNamesArray = menuNames.toArray(new String[menuNames.size()]);
		menuNameChoices = new EnumValue(11, 36, 0, 163, menuNamesArray);
		inspectorItems.add(menuNameChoices);
		Vector<String> algorithmKeys = CreateGraphAlgorithm.algorithmKeys();
		// An empty first choice stands for no graph algorithm, matching the empty string getValue
		// returns for id 228 when graphAlgorithm is null.
		algorithmKeys.add(0, "");
		graphAlgorithmChoices = new EnumValue(16, 37, 5, 228,
				(String[]) algorithmKeys.toArray(new String[algorithmKeys
						.size()]));
		inspectorItems.add(tertiaryModeChoices);
		inspectorItems.add(secondaryModeChoices);
		inspectorItems.add(graphAlgorithmChoices);
		inspectorItems.add(autosaveItem);
		inspectorItems.add(showHelpItem);
		inspectorItems.add(bigItem2);
		inspectorItems.add(bigItem3);
		inspectorItems.add(bigItem4);
		inspectorItems.add(bigItem1);
		// Six items are offered only when isLicensed holds; setValue removes the same six when a
		// later license name fails that test.
		if (this.isLicensed()) {
			inspectorItems.add(inspectorNameItem);
			inspectorItems.add(gridItem);
			inspectorItems.add(snapItem);
			inspectorItems.add(clearAllItem);
			inspectorItems.add(drmItem);
			inspectorItems.add(renderItem);
		}
		inspectorItems.add(captionCenterItem);
		inspectorItems.add(commentItem);
		inspectorItems.add(versionItem);
		inspectorItems.add(licenseItem);
		captionCenter = "";
		captionBottom = "";
		captionTop = "";
	}

	/**
	 * Sets all three click modes to the move mode, then loads the functions named by the
	 * dispatcher.altmodes setting and offers their localized names as choices; setValue maps a
	 * chosen name back to its function through the same localization.
	 */
	private void initAltModes() {
		ModeBase moveMode = menuLoader.createMode("modes.Move()", null);
		primaryMode.setValue(moveMode);
		secondaryMode.setValue(moveMode);
		tertiaryMode.setValue(moveMode);

		altModeFunctions = menuLoader.loadFunctions(Settings
				.get("dispatcher.altmodes"), false);
		String[] choices = new String[altModeFunctions.length];
		for (int i = 0; i < altModeFunctions.length; i++) {
			choices[i] = Messages.localize(altModeFunctions[i]
					.getNameKey());
		}
		tertiaryModeChoices = new EnumValue(11, 36, 0, 54, choices);
		secondaryModeChoices = new EnumValue(11, 36, 0, 55, choices);
	}

	/**
	 * Creates map and list when the map is absent, shuts down engines already listed, then adds
	 * the CindyScriptCompiler engine and, outside applets, three more, and initializes each with
	 * this document and keys it by getKey.
	 */
	private void initCompilers() {
		if (engineMap == null) {
			engineMap = new HashMap<String, ScriptEngine>(5);
			engines = new ArrayList<ScriptEngine>(5);
		}
		for (ScriptEngine engine : engines) {
			engine.shutdown();
		}
		engines.add(new CindyScriptCompiler());
		if (!Settings.isApplet()) {
			engines.add(new JythonCompiler());
			engines.add(new JRubyCompiler());
			engines.add(new PluginCompiler());
		}
		for (ScriptEngine engine : engines) {
			engine.init(this);
			engineMap.put(engine.getKey(), engine);
		}
	}

	/**
	 * The kernel presents all accessible values by a tree sorted by modules.
	 */
	@Override
	public final Inspectable[] getChildren() {
		return inspectables;
	}

	/**
	 * Sets the attributes for this element. We overwrite the default method to
	 * suppress notifications during load.
	 */
	@Override
	public void setAttribute(StringPGPair key, StringPGPair value) {
		// The flag brackets the load so setValue skips notifications triggered by loaded values.
		suppressNotify = true;
		InspectableAttributes.loadAttribute(this, key, value);
		suppressNotify = false;
	}

	@Override
	public final void setAttributeValue(String key, String value) {
		InspectableAttributes.loadAttributeByName(this, key, value);

	}

	/**
	 * Removes a listener from the value.
	 */
	@Override
	public final void removeValueListener(ValueListener listener) {
		listenerSet.remove(listener);
	}

	/**
	 * Adds a listener to the value.
	 */
	@Override
	public final void addValueListener(ValueListener listener) {
		listenerSet.add(listener);
	}

	/**
	 * Returns the actual value of the inspectable for the given attribute.
	 */
	@Override
	public final Object getValue(Property attribute,
			GeometryContext context)
			throws PropertyException {
		// Dispatches on the property's numeric id; any id not listed raises PropertyException.
		switch (attribute.getId()) {
		case 298:
			return multiSelect;
		case 299:
			return this.licenseName;
		case 300:
			return this.bannerText;
		case 306:
			return bigValue1.toString();
		case 307:
			return bigValue2.toString();
		case 308:
			return bigValue3.toString();
		case 309:
			return bigValue4.toString();

		/**
		 * A mode is stored as a CindyFunction.
		 */
		case 54:
			// Ids 54 and 55 return the localized name of the CindyFunction stored in the mode
			// holder.
			return Messages.localize(((CindyFunction) tertiaryMode.value)
					.getNameKey());
		case 55:
			return Messages.localize(((CindyFunction) secondaryMode.value)
					.getNameKey());

		// Returns the localized form of the stored menu setting, not the full title setValue
		// matched.
		case 163:
			return Messages.localize(Settings.get(
					"cinderella.menuname"));

		case 331:
			return this.captionTop;
		case 332:
			return this.captionBottom;
		case 333:
			return this.captionCenter;
		case 304:
			return flagOne;
		case 305:
			return flagTwo;
		case 301:
			return drmChoices[drmIndex];
		case 302:
			return flagThree;
		case 334:
			return editable;
		case 303:
			return showBanner;
		// Id 228 reports the graph algorithm's international key, or an empty string when there is
		// none.
		case 228:
			if (graphAlgorithm == null) {
				return "";
			}
			return graphAlgorithm.intlKey();
		default:
			throw new PropertyException(this, attribute, null);
		}
	}

	/**
	 * Returns the attributes of this object.
	 */
	@Override
	public final Vector<Property> getAttributes() {
		return inspectorItems;
	}

	/**
	 * Sets the actual value of the inspectable for the given attribute.
	 * 
	 * @throws PropertyException
	 */
	@Override
	public final void setValue(Property attribute, AttributeValue value)
			throws PropertyException {
		// Mirrors getValue by id; ids 162 and 228 are accepted and ignored, and any other unlisted
		// id raises PropertyException.
		switch (attribute.getId()) {
		case 298:
			multiSelect = value.getBoolean();
			return;
		case 299:
			// Outside loading, ports are told before and after the change, and the licensed-only
			// items are dropped when the new name fails isLicensed; they are not added back when
			// it passes.
			if (!suppressNotify) {
				Application.getInstance().notifyPortChanged((Dispatcher) null);
			}
			licenseName = value.getString();
			if (!suppressNotify) {
				if (!isLicensed()) {
					inspectorItems.remove(inspectorNameItem);
					inspectorItems.remove(gridItem);
					inspectorItems.remove(snapItem);
					inspectorItems.remove(clearAllItem);
					inspectorItems.remove(drmItem);
					inspectorItems.remove(renderItem);
				}
			}
			if (!suppressNotify) {
				Application.getInstance().notifyPortChanged(this);
			}
			return;
		case 300:

			bannerText = value.getString();
			return;
		case 306:
			bigValue1 = new BigInteger(value.getString());
			return;
		case 307:
			bigValue2 = new BigInteger(value.getString());
			return;
		case 308:
			bigValue3 = new BigInteger(value.getString());
			return;
		case 309:
			bigValue4 = new BigInteger(value.getString());
			return;

		/**
		 * A mode is stored as a CindyFunction.
		 */
		case 54: {
			// Finds the alternative mode whose localized name equals the chosen label, stores it
			// and saves the click modes; a label with no match changes nothing.
			String label = value.getString();
			for (CindyFunction cindyFunction : altModeFunctions) {
				if (Messages.localize(cindyFunction.getNameKey())
						.equals(label)) {
					tertiaryMode.setValue(cindyFunction);
					Application.getInstance().saveClickModes(this);
					return;
				}
			}
			return;
		}
		case 55: {
			String label = value.getString();
			for (CindyFunction cindyFunction : altModeFunctions) {
				if (Messages.localize(cindyFunction.getNameKey())
						.equals(label)) {
					secondaryMode.setValue(cindyFunction);
					Application.getInstance().saveClickModes(this);
					return;
				}
			}
			return;
		}

		/**
		 * An Attribute for choosing the menu to use.
		 */
		case 163:
			// Stores the matching menu title without its last five characters and rebuilds the
			// menus; e.g. a 12-character title is stored as its first 7 characters.
			Vector<String> titles = MenuBuilder.getMenuNames();
			for (int i = 0; i < titles.size(); i++) {
				String title = (String) titles.elementAt(i);
				if (title.equals(value.getString())) {
					Settings.set("cinderella.menuname", title
							.substring(0, title.length() - 5));
					ComponentFactory.rebuildMenus();
				}
			}
			return;
		case 331:
			this.captionTop = value.getString();
			return;
		case 332:
			this.captionBottom = value.getString();
			return;
		case 333:
			this.captionCenter = value.getString();
			return;
		case 304:
			flagOne = value.getBoolean();
			return;
		case 305:
			flagTwo = value.getBoolean();
			return;
		case 301:
			String pattern = value.getString();
			// Linear search over the three fixed keys; an unknown string raises InspectorException
			// and leaves drmIndex unchanged.
			for (int i = 0; i < 3; i++) {
				String name = drmChoices[i];
				if (name.equals(pattern)) {
					drmIndex = i;
					return;
				}
			}
			throw new InspectorException("Unkown value "
					+ pattern + " for " + attribute);
		case 302:
			flagThree = value.getBoolean();
			return;
		case 334:
			editable = value.getBoolean();
			// The script model is told of the new edit mode so its views follow the flag.
			getAssignments().updateEditMode();
			return;
		case 303:
			showBanner = value.getBoolean();
			return;
		case 162:
		case 228:
			return;
		default:
			throw new PropertyException(this, attribute, value);
		}
	}

	/**
	 * True only when licenseName equals the certificate's licensee and that licensee is not the
	 * evaluation license string.
	 */
	private boolean isLicensed() {
		return (CertificateWriter.getLicensee().equals(licenseName)
				&& !CertificateWriter.getLicensee()
						.equals("Evaluation License"));
	}

	/**
	 * Only composite elements are taken; they are attached to this document and handed to the tool
	 * controller, and other values are ignored.
	 */
	@de.telnetec.proguard.Load
	public void addAnimation(StringPGPair forAnimation) {
		if (forAnimation.element instanceof PGComposite) {
			forAnimation.element.setKernel(this);
			toolController.addComposite((PGComposite) forAnimation.element);
		}
	}

	/**
	 * create and initialize the controllers for animations.
	 */
	private void initAnimations() {
		// Existing animator and animationSet are reused, so reload can call this again after
		// resetAnimations; each call attaches them and registers them with the tool controller
		// once more.
		if (animator == null) {
			animator = new Animator(this);
		}
		if (animationSet == null) {
			animationSet = new AnimationController(this);
		}
		animationSet.attach(this);
		animator.attach(this);
		toolController.addAnimationController(animationSet);
		toolController.addComposite((PGComposite) animator);
		toolController.addAnimator(animator);
	}

	/**
	 * Resets the animator, empties the animation set and resets the tool controller; reload calls
	 * it before initAnimations, and dispose calls it as well.
	 */
	private void resetAnimations() {
		animator.reset();
		animationSet.clear();
		toolController.reset();
	}

	/**
	 * Returns the document to an empty state in place, keeping its id, ports and listeners:
	 * construction, render state, undo history, scripts and dock layout are cleared, animations
	 * rebuilt, ports reattached, and state callbacks and the application told.
	 */
	public final void reload() {
		// stops running animations
		animationSet.timer.setState(2);
		Application.getInstance();
		releaseDrawer();
		construction.reset();
		renderState = new GeometryElement(this);
		undoManager.clearHistory();
		assignments.clear();
		ports.reset();
		StackedDockLayout.getInstance(this).clear();
		resetAnimations();
		initAnimations();
		ports.attach(this);
		notifyStateCallbacks();
		Application.dispatcher.kernelChanged(this);
	}

	/**
	 * Hides the media browser if one is open and forgets it, so startDrawing builds a new one next
	 * time.
	 */
	private void releaseDrawer() {
		if (drawer != null) {
			drawer.hide();
		}
		drawer = null;
	}

	@Override
	public String toString() {
		return "Dispatcher[" + kernelId + "]";
	}

	/**
	 * Inside an applet the applet posts an update; otherwise the script model's view is refreshed.
	 */
	public final synchronized void refresh() {
		if (cindyApplet != null) {
			cindyApplet.postUpdate();
		} else {
			assignments.refreshView();
		}
	}

	/**
	 * Recolor state and flags are reset after the appearance is applied, so the element starts
	 * with the document's look; it is then registered and prepared by the ports.
	 */
	public final void initializeElement(PGElement element) {
		element.applyAppearance(appearance);
		element.style.recolored = false;
		element.style.flags = 0;
		construction.register(element);
		ports.initElement(element);
	}

	/**
	 * Renders pending changes and updates all the ports.
	 */
	public final void update() {
		updateIfNeeded();
		if (ports != null) {
			ports.update();
		}
	}

	/**
	 * add a viewport to this document.
	 */
	public final void addPort(ViewPort port) {
		ports.addPort(port);
	}

	/**
	 * Every listener gets elementsChanged; the element itself is not passed on.
	 */
	private void notifyListenersOf(PGElement element) {
		for (ElementListener listener : elementListeners) {
			listener.elementsChanged();
		}
	}

	/**
	 * notify elementlisteners
	 */
	public final void notifyListeners() {
		for (ElementListener listener : elementListeners) {
			listener.elementsChanged();
		}
	}

	private void addElementListener(ElementListener l) {
		elementListeners.add(l);
	}

	/**
	 * enters a new element to the construction, applies the current appearance
	 * where no style is set and adds it to the ports.
	 */
	public final PGElement addElement(PGElement element) {
		LOG.debug("adding");
		LOG.debug(element);

		// integrate may return an element already in the construction instead of the one given;
		// the existing element's algorithm is then invalidated so it recomputes.
		PGElement compute = construction.integrate(element, this);
		element.getAnimation();
		if (compute != element) {
			compute.algorithm.invalidate();
		}
		// Elements inside a macro skip all style and port handling and only get a stamp below.
		if (!element.isInMacro()) {

			ElementStyle paint = compute.style;

			// An existing macro element takes over the new style, leaves the pending state, and
			// both the style change and its selection are recorded for undo.
			if (compute.isInMacro()) {
				LOG.debug("was in inMacro");
				compute.setStyle(element.style);
				compute.setPending(false);
				undoManager.recordStyleChange(compute, null, paint);
				undoManager.recordSelection(compute, true, false);
			}

			// Zero opacity marks a style that was never set; the default style is copied in and a
			// copy of the old style is kept as the undo backup.
			if (paint.getOpacity() == 0.0) {
				// no style defined:
				ElementStyle backup = new ElementStyle(paint);
				paint.copyFrom(appearance.getDefaultStyle());
				undoManager.recordStyleChange(compute, backup, paint);
			}

			if (!compute.isRanked()) {
				compute.setRanked(true);
			}

			if (!compute.addedToPorts) {
				LOG.debug(compute + " was not in ports");
				// When the render state is multi-selecting and a different element came back, its
				// style is kept and the multi-select is finished after it is selected.
				boolean multiselect = renderState.multiSelecting && compute != element;
				if (!multiselect) {
					compute.setStyle(element.style);
				}

				// addedToPorts is set only when the element was actually added, so a later call
				// can still add an element whose ports were suppressed.
				if (!compute.suppressPorts) {
					ports.addElement(compute, this);
					compute.addedToPorts = true;
				}
				undoManager.selection.add(compute);
				if (multiselect) {
					GeometryElement.finishMultiSelect();
				}
			}

			if (paint == ElementStyle.DEFAULT) {
				compute.applyAppearance(appearance);
			}
		}

		// Listeners are told only when the given element itself was added, not when it merged into
		// an existing one.
		compute.algorithm.setStamp(construction.currentStamp());
		if (compute == element) {
			notifyListenersOf(compute);
		}
		if (animator != null) {
			animator.notifyChanged();
		}
		return compute;
	}

	public static void markRecolored(PGElement element) {
		ElementStyle style = element.style;
		style.recolored = true;
	}

	/**
	 * Removes an element from all the views.
	 */
	public final boolean removeElement(PGElement element) {
		// The name is read first because listeners receive it with elementRemoved after removal.
		// Detached elements are not released from the construction. The result is true on every
		// path.
		String str = element.name;
		construction.remove(element, false);
		if (element.getAnimation() != null) {
			animator.stopAnimation(element.getAnimation());
		}
		element.active = false;
		undoManager.selection.remove(element);
		ports.removeElement(element);
		if (!element.isDetached()) {
			construction.release(element, this);
		}
		for (ElementListener listener : elementListeners) {
			listener.elementRemoved(element, str);
			listener.elementsChanged();
		}
		return true;
	}

	/**
	 * clears the construction and the ports.
	 */
	public final void clearConstruction() {
		construction.clear();
		ports.clearElements();
	}

	/**
	 * Re-adds every element to each port in turn, then tells the application the document changed.
	 */
	public final void redrawPorts() {
		for (int i = 0; i < ports.getCount(); i++) {
			renderToPort(ports.getPort(i));
		}
		Application.dispatcher.kernelChanged(this);

	}

	public final void renderToPort(ViewPort port) {
		for (Iterator<?> i = construction.elements.iterator(); i.hasNext();) {
			PGElement element = (PGElement) i.next();
			renderElementToPort(element, port);
		}
		if (port instanceof TextPort) {
			TextPort tport = (TextPort) port;
			// A text port's scroll start goes back to its header height after refilling.
			tport.scrollStartY = tport.headerHeight;
		}
	}

	/**
	 * Renders an element that is outside a macro or was added earlier; afterwards it counts as
	 * added.
	 */
	public final void renderElementToPort(PGElement el, ViewPort port) {
		boolean show = !el.isInMacro();
		boolean renderme = show || el.addedToPorts;
		if (renderme) {
			port.prepareElement(el);
			port.addElement(el, this);
			el.addedToPorts = true;
		}
	}

	public final void registerPort(ViewPort port) {
		// The undo manager watches the port before the port group registers it.
		undoManager.watchPort(port);
		ports.register(port);

	}

	/**
	 * write applet tags for all ports.
	 */
	public final void writeAppletTags(java.io.PrintWriter pw, String captureName) {
		// One applet tag per port, sized to the port and carrying kernelId, the port class name,
		// capture name and polar flag; the fallback text comes from the enableJava message.
		for (int i = 0; i < ports.getCount(); i++) {
			ViewPort port = ports.getPort(i);
			pw.println("<applet code=\"" + "de.telnetec.CindyApplet" + "\"");
			pw.println("        archive=\"cindyrun2.jar\"");
			pw.println("        width=\"" + port.getWidth() + "\"");
			pw.println("        height=\"" + port.getHeight() + "\">");
			pw.println("<param name=\"kernelID\" value=\"" + kernelId + "\" />");
			String clazz = port.getClass().getName();
			pw.println("<param name=\"viewport\" value=\"" + clazz + "\" />");
			pw.println("<param name=\"capturename\" value=\"" + captureName
					+ "\" />");
			pw.println("<param name=\"polar\" value= \"" + port.isPolar()
					+ "\" />");
			pw.println("<param name=\"width\" value= \"" + port.getWidth()
					+ "\" />");
			pw.println("<param name=\"height\" value=\"" + port.getHeight()
					+ "\" />");
			pw.println(Messages.getString("enableJava"));
			pw.println("</applet>");
		}

	}

	public final void writeScript(java.io.PrintWriter pw) {
		if (assignments != null) {
			assignments.write(pw);
		}

	}

	@de.telnetec.proguard.Load
	public void setColor(Complex nm, Complex r, Complex g, Complex b) {
		// Only the real part of each Complex is used, truncated to int; e.g. 12.9 gives index 12
		// and 255.4 gives channel 255. java.awt.Color rejects channels outside 0 to 255 with
		// IllegalArgumentException.
		colorScheme.setColor((int) nm.real, new Color((int) r.real, (int) g.real,
				(int) b.real));
	}

	@de.telnetec.proguard.Load
	public void setBackgroundColor(Complex r, Complex g, Complex b) {
		// Same truncation as setColor; writeState writes this value under
		// kernel.setBackgroundColor.
		colorScheme.setBackground(new Color((int) r.real, (int) g.real,
				(int) b.real));
	}

	@de.telnetec.proguard.Load
	public void setBlackColor(Complex r, Complex g, Complex b) {
		colorScheme.setBlack(
				new Color((int) r.real, (int) g.real, (int) b.real));
	}

	@de.telnetec.proguard.Load
	public void setHighlightColor(Complex r, Complex g, Complex b) {
		colorScheme.setHighlight(new Color((int) r.real, (int) g.real,
				(int) b.real));
	}

	/**
	 * write the state of the document.
	 */
	public final void writeState(PrintWriter pw) {
		// Output order: document attributes, the background, black and highlight colors, indexed
		// colors, the graph algorithm, optionally the top toolbar, then each port in its own
		// object.
		ElementFactory factory = new ElementFactory(pw);
		factory.writeObject("kernel", (Inspectable) this);
		factory.writeColor("kernel.setBackgroundColor", colorScheme.background);
		factory.writeColor("kernel.setBlackColor", colorScheme.black);
		factory.writeColor("kernel.setHighlightColor", colorScheme.highlight);
		// Only the first 22 palette entries are checked and only those that differ from
		// ColorScheme.DEFAULTS are written, so an unchanged palette writes nothing here.
		for (int i = 0; i < 22; i++) {
			if (!colorScheme.colors[i].equals(ColorScheme.DEFAULTS[i])) {
				factory.writeIndexedColor("kernel.setColor", i, colorScheme.colors[i]);
			}
		}

		if (graphAlgorithm != null) {
			factory.startObject("object", graphAlgorithm.getClass().getName());
			factory.writeObject(null, graphAlgorithm);
			factory.endObject();
		}

		boolean saveToolbars = false;
		// When the application cannot report the save-toolbars option, saveToolbars stays false
		// and the toolbar is not written.
		try {
			saveToolbars = ((Boolean) Application.getInstance().getValue(
					Application.saveToolbarsOption, null)).booleanValue();
		} catch (PropertyException e1) {
		}
		if (saveToolbars) {

			ToolbarFactory.writeLoadScript(pw, "top", getToolbarIdent("top"),
					this);
		}

		for (int i = 0; i < ports.getCount(); i++) {
			ViewPort port = ports.getPort(i);
			factory.startObject("port", port.getPortName());
			port.writeState(factory);
			factory.endObject();
		}
	}

	@de.telnetec.proguard.Load
	public void loadToolbar(Complex toolbarNumber, StringPGPair where,
			StringPGPair what) {
		// The toolbar number is the real part of the Complex, truncated to int.
		ToolbarFactory.registerLoadedToolbar(this, (int) toolbarNumber.real,
				where.text, what.text);
	}

	@de.telnetec.proguard.Load
	public void loadMetaToolbar(StringPGPair where, StringPGPair what) {
		// Passes true for actionFromInside, so the loaded ident is also stored in settings.
		setToolbarIdent(where.text, what.text, true);
	}

	/**
	 * Creates an instance of the class named by the prefix and the given name.
	 * 
	 * If the class could not be instantiated, null will be returned.
	 */
	public static Object createInstance(String clazz, String portfix) {
		// The prefix comes first: createInstance("EuclideanPort", "de.telnetec.ports.") loads
		// de.telnetec.ports.EuclideanPort. A missing class or failed instantiation yields null,
		// and an applet not in single-port mode gets null for any ViewPort.
		LOG.debug(clazz);
		Object result = null;
		try {
			Class<?> cl = Class.forName(portfix.concat(clazz));
			try {
				result = cl.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			LOG.debug("Did not find instance for " + clazz, e);
		}
		if (result instanceof ViewPort) {
			if (Settings.isApplet()
					&& !Settings.isSinglePort()) {
				return null;
			}
		}
		return result;
	}

	/**
	 * shows the status message in the status bar or, inside an applet, in the
	 * browser.
	 */
	public final void showStatus(String status) {
		// Applets and documents without a status bar send the message to the applet context, and
		// drop it when either the applet or its context is missing.
		if (statusBar == null
				|| Settings.isApplet()) {
			if (cindyApplet != null && appletContext != null) {
				appletContext.showStatus(status);
			}
		} else {
			statusBar.setValue(status);
		}
	}

	/**
	 * This method adds the given LocusPoint to the construction
	 */
	public final void addConstraint(LocusPoint locusPoint) {
		construction.addLocus(locusPoint);
	}

	/**
	 * Creates the multicast DNS service once; if that fails nothing else happens. With
	 * collaboration enabled in settings each call toggles the server: one call starts and
	 * advertises it, the next unregisters all services and shuts it down. With collaboration
	 * disabled only the DNS service is created.
	 */
	public final void startComm() {
		if (rendezvousService == null) {
			try {
				rendezvousService = new JmDNS();
			} catch (IOException e) {
				LOG.error("could not create Rendezvous", e);
			}
		}
		if (rendezvousService == null) {
			return;
		}
		if (Settings.isEnabled("cinderella.comm")) {
			if (collabServer == null) {
				collabServer = new CollabServer(this.kernelId);
				collabServer.start();
				try {
					rendezvousService.registerService(new ServiceInfo(
							"_cindycollab._tcp.local.", "My Construction",
							collabServer.getServerSocket().getLocalPort(),
							"Cinderella construction"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				rendezvousService.unregisterAllServices();
				collabServer.shutdown();
				collabServer = null;
			}
		}
	}

	public final CollabServer getCollabServer() {
		return collabServer;
	}

	public final void deleteSelection() {
		((ModeBase) primaryMode.value).suspend();
		// The primary mode is suspended around the deletion and resumed afterwards; setting dirty
		// makes the next updateIfNeeded redraw.
		boolean oneImportant = deleteElements(construction.elements.getSelection());
		if (oneImportant) {
			MessageDialog.showMessageWithIcon(Messages.getString("deleteImportantTitle"), Messages.getString("deleteImportantMsg"),
					null, 2);
		}
		dirty = true;
		((ModeBase) primaryMode.value).resume();
	}

	/**
	 * delete the given collection of elements together with their dependents.
	 */
	public final boolean deleteElements(List<PGElement> elements) {

		// Marks are cleared first so only the given elements and the dependents found by
		// markDependents are deleted.
		construction.elements.unmarkAll();
		for (int i = elements.size() - 1; i >= 0; i--) {
			elements.get(i).setMarked(true);
		}
		construction.markDependents();
		ArrayList<PGElement> deletables = construction.elements.getMarked();
		ArrayList<String> deletedNames = new ArrayList<String>();

		// Removal runs from the last marked element backwards and each name is inserted at the
		// front, so deletedNames[i] names deletables[i]; e.g. marked A, B, C are removed C, B, A
		// and the names end as A, B, C.
		for (int i = deletables.size() - 1; i >= 0; i--) {
			PGElement element = (PGElement) deletables.get(i);
			String elementName = element.name;
			removeElement(element);
			deletedNames.add(0, elementName);
		}

		// An undo edit is recorded only when something was deleted; the method returns false on
		// every path.
		if (!deletables.isEmpty()) {
			undoManager.addEdit(new DeletionEdit(this, deletables,
					deletedNames));
		}

		ports.cleanup();
		Application.dispatcher.kernelChanged(this);

		return false;
	}

	/**
	 * run the algorithm and code the results in the toplevel construction
	 */
	public final PGElement runAlgorithm(Algorithm algorithm,
			PGElement[] inputs, boolean delete) {
		// Adds output 0 of the algorithm.
		return runAlgorithmAt(algorithm, inputs, 0, delete);
	}

	public final PGElement runAlgorithmAt(Algorithm algorithm,
			PGElement[] inputs, int pos, boolean delete) {

		// Stamp, inputs and kernel are set before prepare, compute and finishSetup run;
		// runAlgorithmAll and runAlgorithmFirst repeat the same sequence. pos picks which output
		// is added.
		algorithm.setStamp(construction.currentStamp());
		algorithm.setInputs(inputs);
		algorithm.setKernel(this);
		algorithm.prepare();
		algorithm.compute();
		algorithm.finishSetup();
		return createElement(algorithm, pos, delete, null);
	}

	/**
	 * run an algorithm on a set of values and add all resulting elements to
	 * the construction.
	 */
	public final PGElement[] runAlgorithmAll(Algorithm algorithm,
			PGElement[] inputs, boolean delete) {
		algorithm.setStamp(construction.currentStamp());
		algorithm.setInputs(inputs);
		algorithm.setKernel(this);
		algorithm.prepare();
		algorithm.compute();
		algorithm.finishSetup();
		// Each output is added separately, and results[i] holds what addElement returned for
		// output i, which may be an existing element.
		PGElement[] results = new PGElement[algorithm.getOutputs().length];
		for (int i = 0; i < algorithm.getOutputs().length; i++) {
			results[i] = createElement(algorithm, i, delete, null);
		}
		return results;
	}

	public final PGElement runAlgorithmFirst(Algorithm algorithm,
			PGElement[] elements, boolean del) {
		boolean delete = del;
		algorithm.setStamp(this.construction.currentStamp());
		algorithm.setInputs(elements);
		algorithm.setKernel(this);
		algorithm.prepare();
		algorithm.compute();
		algorithm.finishSetup();
		PGElement el = createElement(algorithm, 0, delete, null);
		// suppressPorts is set only after output 0 was added, so it keeps later additions of these
		// outputs out of the ports.
		for (int i = 0; i < algorithm.getOutputs().length; i++) {
			algorithm.getOutputs()[i].suppressPorts = true;
		}
		return el;
	}

	public final PGElement reapplyAlgorithm(PGElement element, int index,
			boolean silent) {
		// Adds the given output index of the element's algorithm again without rerunning it,
		// marking it pending.
		return createElement(element.algorithm, index, false, null);
	}

	private PGElement createElement(Algorithm algorithm, int pos, boolean delete,
			Stroke stroke) {
		PGElement element = algorithm.getOutputs()[pos];

		// Unless delete is set, the element is pending while addElement runs and gets style mode 0
		// afterwards; the returned element is the one addElement kept.
		if (!delete) {
			element.setPending(true);
		}

		PGElement added = addElement(element);

		if (!delete) {
			if (element.style != null) {
				element.style.setMode(0);
			}
		}
		return added;
	}

	public final ArrayList<StringPGPair> collectElements(
			ArrayList<Algorithm> algorithms,
			Hashtable<String, String> cindyFormulas) {
		ArrayList<StringPGPair> elements = new ArrayList<StringPGPair>();
		// Named outputs leave cindyFormulas and the ports and are returned as name and element
		// pairs; every output, named or not, is released from the construction.
		for (Algorithm algorithm : algorithms) {
			PGElement objects[] = algorithm.getOutputs();
			for (PGElement element : objects) {
				if (element.name != null) {
					cindyFormulas.remove(element.name);
					elements.add(new StringPGPair(element.name, element));
					ports.removeElement(element);
				}
				construction.release(element, this);
			}
		}
		return elements;
	}

	public final void onPostLoad(Object object) {
		LOG.debug("POST LOAD NOTIFICATION " + object);
		if (object instanceof ViewPort) {
			// With a single port the loaded port is not shown: its size and view attributes are
			// copied onto port 0. Otherwise it opens in its own window, or is disposed when no
			// application exists.
			if (Settings.isSinglePort()) {
				ViewPort port = (ViewPort) object;
				ViewPort active = ports.getPort(0);
				if (active != null) {
					/**
					 * the first port takes over the size and view settings of
					 * the loaded port
					 */
					Dimension d = port.getPreferredSize();
					active.setPortSize(d.width, d.height);

					try {
						active.setAttributeValue("axes.show", port.getValue(
								EuclideanPort.axesProperty, null).toString());
						active.setAttributeValue("mesh.rectangular", port
								.getValue(EuclideanPort.meshProperty, null)
								.toString());
						active.setAttributeValue("snap", port.getValue(
								EuclideanPort.snapProperty, null).toString());
						active.setAttributeValue("euclideanport.scale", port
								.getValue(EuclideanPort.scaleProperty, null)
								.toString());
						active
								.setAttributeValue("euclideanport.origin.x",
										port.getValue(
												EuclideanPort.originXProperty,
												null).toString());
						active
								.setAttributeValue("euclideanport.origin.y",
										port.getValue(
												EuclideanPort.originYProperty,
												null).toString());
						active.setAttributeValue("mesh.density", port.getValue(
								EuclideanPort.gridAngleProperty, null)
								.toString());
						active.setAttributeValue("port.background.media", port
								.getValue(ViewPort.imageFileAttribute, null)
								.toString());
					} catch (PropertyException e) {
						e.printStackTrace();
					}
				}
			} else {
				Application app = Application.getInstance();
				if (app != null) {
					app.openPortWindow((ViewPort) object,
							this);
				} else {
					((ViewPort) object).dispose();
				}
			}
		}
		// Uses the graphAlgorithm field, not the argument, so onObjectUnloaded must have installed
		// the algorithm first; the graph is reloaded, edge direction set, the top toolbar switched
		// and algorithm listeners updated.
		if (object instanceof GraphAlgorithm) {
			graphAlgorithm.initialize(this);
			graphAlgorithm.reloadGraph();
			if (graphAlgorithm.modeDirectedEdges()) {
				construction.makeEdgesDirected(graphAlgorithm);
			}
			if (graphAlgorithm.modeUndirectedEdges()) {
				construction.makeEdgesUndirected(graphAlgorithm, this);
			}
			graphAlgorithm.dumpGraph();
			LOG.debug("graphAlgorithm = " + graphAlgorithm.graph);
			graphAlgorithm.finish();
			setToolbarIdent("top", "graphalgorithm", false);
			notifyAlgorithmListeners();
			{
				Application app = Application.getInstance();
				if (app != null) {
					app.refreshAll();
				}
			}
		}
	}

	public final void onObjectUnloaded(Object object) {
		if (object instanceof ViewPort) {
			ViewPort port = (ViewPort) object;
			port.attachDocument(this);
		}
		// A replaced graph algorithm stops being an element listener, is finished and loses its
		// visuals before the new one takes over; touched makes isConstructionEmpty report false.
		if (object instanceof GraphAlgorithm) {
			GraphAlgorithm newAlg = (GraphAlgorithm) object;

			if (graphAlgorithm != null) {
				LOG.debug("graphAlgorithm = " + graphAlgorithm);
				elementListeners.remove(graphAlgorithm);
				graphAlgorithm.finish();
				graphAlgorithm.disposeVisuals();
			}
			graphAlgorithm = newAlg;
			if (newAlg != null) {
				addElementListener(newAlg);
			}
			construction.touched = true;
		}
	}

	public static boolean noKernelsActive() {
		return kernels.isEmpty();
	}

	/**
	 * release all resources.
	 */
	public final void dispose() {
		// Shuts down networking and script engines, removes observers and stops animation and
		// media before the document leaves kernels; most fields are then nulled and the
		// application told the kernel was removed.
		System.out.println("ports = " + ports);
		clearAllBuffers();
		clearAllBuffers();
		if (collabServer != null) {
			collabServer.shutdown();
			collabServer = null;
		}
		if (rendezvousService != null) {
			rendezvousService.close();
			rendezvousService = null;
		}
		for (ScriptEngine engine : engines) {
			System.err.println("Shutdown compiler " + engine);
			engine.shutdown();
		}
		observers.addObservers.deleteObservers();
		observers.removeObservers.deleteObservers();
		observers.moveObservers.deleteObservers();
		observers.selectObservers.deleteObservers();
		observers.updateObservers.deleteObservers();
		releaseDrawer();
		observers = null;
		cindyApplet = null;
		applet = null;
		appletContext = null;
		animator.stop();
		animator.callback = null;
		animator.kernel = null;
		animator.owner = null;
		animator.timer = null;
		animator.listener = null;
		ports.dispose();
		resetAnimations();
		if (assignments != null) {
			JFrame scriptFrame = assignments.getFrame();
			if (scriptFrame != null) {
				scriptFrame.setVisible(false);
				scriptFrame.dispose();
			}
		}
		// MidiSynth.instances is keyed by the script engine object found under the
		// CindyScriptCompiler key.
		MidiSynth midi = MidiSynth.instances
				.get(getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));
		if (midi != null) {
			midi.stop();
		}
		AudioMixer.stopPlayback();
		// After this removal forKernel with the same id creates a new instance.
		kernels.remove(kernelId);
		ListenerLookup.unregister(this);
		StackedDockLayout.releaseInstance(this);
		construction.reset();
		construction.clearListeners();
		elementListeners.clear();
		construction = null;
		animator = null;
		animationSet = null;
		renderState.dispose();
		renderState = null;
		toolController.dispose();
		toolController = null;
		resources.clear();
		assignments = null;
		frontBuffer = null;
		backBuffer = null;
		layerBuffers = null;

		engineMap.clear();
		engines.clear();
		engineMap = null;
		engines = null;

		menuLoader = null;
		ports = null;
		appearance = null;
		colorScheme.deleteObservers();
		colorScheme = null;
		canvas = null;
		undoManager = null;
		altModeFunctions = null;
		primaryMode.setValue(null);
		secondaryMode.setValue(null);
		tertiaryMode.setValue(null);
		inspectables = null;
		Application.dispatcher.kernelRemoved(this);
		System.gc();
	}

	@de.telnetec.proguard.Load
	public void setAcc(Complex t) {
		// accuracyFactor is 2 to the power accuracy minus 1; e.g. 3.0 gives accuracy 3 and factor
		// 4.0, and 0 gives 0.5.
		animationSet.accuracy = (int) t.real;
		animationSet.accuracyFactor = Math.pow(2.0, animationSet.accuracy - 1);
	}

	@de.telnetec.proguard.Load
	public void setFrames(Complex t) {
		// Same rule as setAcc: 4 frames give a frameFactor of 8.0.
		animationSet.frames = (int) t.real;
		animationSet.frameFactor = Math.pow(2.0, animationSet.frames - 1);
	}

	@de.telnetec.proguard.Load
	public void setSpeed(Complex t) {
		animationSet.speed.setValue(t.real);
	}

	public final ScriptTreeModel getAssignments() {
		// The script model, namespace and update listener are created only on the first call;
		// later calls return the same model.
		if (assignments == null) {
			LOG.debug("CREATE ASSIGNMENTS");
			assignments = new ScriptTreeModel(this);
			formulaContext = new Namespace(this);
			assignments.initialize();
			addElementListener(new ApplicationUpdateListener(this));
		}
		return assignments;
	}

	@de.telnetec.proguard.Load
	public void setScript(StringPGPair stringPGPair) {
		String script = stringPGPair.text;
		// Section signs in the stored text stand for line breaks; the script is added as Draw with
		// the CindyScriptCompiler class and stage 1 runs at once on the active port.
		String fixed = script.replace('\u00a7', '\n');
		LOG.warn("LOADING SCRIPT VIA setScript");
		getAssignments().addScript(fixed, null, "Draw",
				"de.telnetec.geometry.formula.CindyScriptCompiler");
		assignments.runStage(1, activePort);
	}

	@de.telnetec.proguard.Load
	public void newScript(StringPGPair compiler, StringPGPair comment) {
		// The first argument supplies the script name; the compiler resets to the
		// CindyScriptCompiler class, and an empty comment is stored as null.
		scriptBuffer = new StringBuffer();
		scriptCompiler = "de.telnetec.geometry.formula.CindyScriptCompiler";
		this.scriptName = compiler.text;
		if (comment.text != null) {
			if (comment.text.isEmpty()) {
				comment.text = null;
			}
		}
		this.scriptComment = comment.text;
	}

	@de.telnetec.proguard.Load
	public void newScript() {
		// Starts a script named Draw with no comment.
		newScript(new StringPGPair("Draw"), new StringPGPair(""));
	}

	@de.telnetec.proguard.Load
	public void setCompiler(StringPGPair stringPGPair) {
		this.scriptCompiler = stringPGPair.text;
	}

	@de.telnetec.proguard.Load
	public void appendScript(StringPGPair line) {
		// Needs a preceding newScript, which creates scriptBuffer; each line gets a trailing
		// newline.
		scriptBuffer.append(line.text);
		scriptBuffer.append("\n");
	}

	@de.telnetec.proguard.Load
	public void endScript() {
		String script = scriptBuffer.toString();
		// Drops the last newline and anything after it: lines a and b give a\nb\n and the result
		// a\nb; an empty buffer gives an empty script because lastIndexOf returns -1 and the bound
		// is clamped to 0.
		script = script.substring(0, Math.max(0, script.lastIndexOf("\n")));
		getAssignments().addScript(script, this.scriptComment, this.scriptName,
				this.scriptCompiler);
		// A script named customActionScripts sets hasCustomActions; getActionScript turns such
		// scripts into macro buttons.
		if (this.scriptName.equals("customActionScripts")) {
			hasCustomActions = true;
		}
		this.scriptBuffer = null;
	}

	/**
	 * Locate a dispatcher using the specified id, creating it if needed.
	 */
	public static Dispatcher forKernel(String id) {
		// Lookup and creation happen under the map's lock, and the constructor puts the new
		// instance into the map, so two calls with one id return the same instance.
		synchronized (kernels) {
			Dispatcher result = kernels.get(id);
			if (result == null) {
				result = new Dispatcher(id);
			}
			return result;
		}
	}

	public final void setViewport(Vec aleph, ViewPort port) {
		// viewVector becomes a normalized copy of aleph while origin keeps aleph as given; the
		// port becomes the one scripts and pixel deltas use.
		viewVector.assign(aleph).normalize();
		origin.assign(aleph);
		activePort = port;
	}

	public final void clearBuffers() {
		try {
			// Clearing happens once per pass: rendered stays true until updateIfNeeded resets it.
			// Back and front buffers are cleared only when their clear flags are on, and layers
			// only when enabled.
			if (!rendered) {
				if (this.clearBackground) {
					backBuffer.clear();
				}
				int l = layerEnabled.length;
				for (int i = 0; i < l; i++) {
					if (layerEnabled[i]) {
						layerBuffers[i].clear();
					}
				}

				if (this.clearForeground) {
					frontBuffer.clear();
				}

				drawWatermark();
			}
			rendered = true;
		} catch (Exception e) {
			// Any exception is printed and swallowed, and rendered keeps its earlier value.
			System.out.println("this = " + this);
			System.out.println("e = " + e);
		}
	}

	private void drawWatermark() {
		// The banner text is drawn at the origin in size 8 with the transform reset, and the
		// earlier graphics state is restored afterwards.
		if (showBanner) {
			frontBuffer.gsave();
			frontBuffer.resetTransform();
			frontBuffer.setTextSize(8.0);
			frontBuffer.drawString(0.0, 0.0, this.bannerText);
			frontBuffer.grestore();
		}
	}

	/**
	 * renders the document according to stage.
	 */
	public final void renderStage(int stage) {
		clearBuffers();
		getAssignments().runStage(stage, activePort);
		// Stages other than 2 set dirty, so the next updateIfNeeded runs stage 2 again.
		if (stage != 2) {
			dirty = true;
		}
	}

	/**
	 * see renderStage
	 */
	public final void renderPhase(int phase) {
		// Runs stage 12 of the scripts on the active port.
		getAssignments().runStage(12, activePort);
	}

	public final void updateIfNeeded() {
		// dirty is cleared before the work, so anything that sets it again during stage 2 or the
		// construction update causes another pass on the next call; stacks are cleared and
		// rendered reset before the ports refresh and repaint.
		if (this.dirty && construction != null) {
			this.dirty = false;
			clearBuffers();
			getAssignments().runStage(2, activePort);
			construction.updateAll();
			backBuffer.clearStacks();
			frontBuffer.clearStacks();
			rendered = false;
			ports.refreshAll();
			ports.repaintAll();
		}
	}

	/**
	 * loads the menu descriptors configured for the given menu name.
	 */
	public final void loadMenus(boolean initial, String menuname) {
		String name;

		LOG.debug("menuname = " + menuname);

		// Each menu reads a settings key built from its prefix and the menu name; a missing key
		// leaves the previously loaded functions in place. With AMS present the calibration action
		// is appended to the help menu.
		name = Settings.lookup("cinderella.menu.",
				menuname);
		String fileMenu = Settings.lookup("cinderella.file.menu.",
				menuname);
		String helpMenu = Settings.lookup("cinderella.help.menu.",
				menuname);
		String scriptMenu = Settings.lookup(
				"cinderella.script.menu.", menuname);
		if (Settings.hasAms() && helpMenu != null) {
			helpMenu = helpMenu.concat(";actions.CalibrateAMS()");

		}
		String editMenu = Settings.lookup("cinderella.edit.menu.",
				menuname);

		if (name != null) {
			menuFunctions = menuLoader.loadFunctions(name, initial);
		}
		if (fileMenu != null) {
			fileFunctions = menuLoader.loadFunctions(fileMenu, initial);
		}
		if (helpMenu != null) {
			helpFunctions = menuLoader.loadFunctions(helpMenu, initial);
		}
		if (editMenu != null) {
			editFunctions = menuLoader.loadFunctions(editMenu, initial);
		}
		if (scriptMenu != null) {
			scriptFunctions = menuLoader.loadFunctions(scriptMenu, initial);
		}
	}

	public final GraphAlgorithm getGraphAlgorithm() {
		return graphAlgorithm;
	}

	public final void removeAlgorithmListener(GraphAlgorithmListener l) {
		// The listener is handed null before removal.
		l.setGraphAlgorithm(null);
		algorithmListeners.remove(l);
	}

	public final void addAlgorithmListener(GraphAlgorithmListener l) {
		// The listener gets the current algorithm at once, even when already registered;
		// duplicates are not stored.
		l.setGraphAlgorithm(graphAlgorithm);
		if (!algorithmListeners.contains(l)) {
			algorithmListeners.add(l);
		}
	}

	private void notifyAlgorithmListeners() {
		for (GraphAlgorithmListener l : algorithmListeners) {
			l.setGraphAlgorithm(graphAlgorithm);
		}
	}

	public final void resetSelection() {
		construction.select(PGElement.NONE);
	}

	/**
	 * iterate over all elements and pass the update command
	 */
	public final void updateElements() {
		for (PGElement element : construction.elements) {
			element.scheduleUpdate();
		}
	}

	public final void removePort(ViewPort port) {
		// Only separates overlaps for the port inside the construction; the port group is not
		// changed here.
		construction.separateOverlaps(port);
	}

	public final ScriptEngine getScriptCompiler(String key) {
		// Creates the engines on first use; an unknown key yields null.
		if (engineMap == null) {
			initCompilers();
		}
		return engineMap.get(key);
	}

	public final ScriptEngine findCompiler(String language) {
		// Needs engineMap to exist, which getScriptCompiler or getCompilers creates; returns the
		// first engine in map order whose language matches, or null.
		Iterator<ScriptEngine> iterator = engineMap.values().iterator();
		while (iterator.hasNext()) {
			ScriptEngine engine = iterator.next();
			if (engine.getLanguage().equals(language)) {
				return engine;
			}
		}
		return null;
	}

	public final ArrayList<ScriptEngine> getCompilers() {
		if (engines == null) {
			initCompilers();
		}
		return engines;
	}

	public final int getPixelDeltaX(Vec delta) {
		Point2D2 deltaPoint = new Point2D2();
		Point2D2 originPoint = new Point2D2();
		// Both vectors go through the active port's transform; e.g. origin at x 100 and delta at x
		// 90 give 10. getPixelDeltaY uses delta minus origin, so origin y 50 and delta y 70 give
		// 20. An active port from setViewport is needed.
		activePort.transformVec(delta, deltaPoint);
		activePort.transformVec(origin, originPoint);
		return (int) (originPoint.x - deltaPoint.x);
	}

	public final int getPixelDeltaY(Vec delta) {
		Point2D2 deltaPoint = new Point2D2();
		Point2D2 originPoint = new Point2D2();
		activePort.transformVec(delta, deltaPoint);
		activePort.transformVec(origin, originPoint);
		return (int) (-originPoint.y + deltaPoint.y);
	}

	public final ViewPort getActivePort() {
		return activePort;
	}

	public final boolean isConstructionEmpty() {
		// Empty only when nothing touched the construction and it has no entries.
		return (!construction.touched) && (construction.entries.isEmpty());
	}

	/**
	 * keeps track of all applets this kernel is associated to
	 */
	public final void addApplet(Applet applet) {
		if (!applets.contains(applet)) {
			applets.add(applet);
		}
	}

	/**
	 * returns true and disposes this kernel, if it does not have any
	 * associated applet left.
	 */
	public final boolean removeApplet(Applet applet) {
		// Disposal happens whenever the list is empty after removal, including when the applet was
		// never added.
		applets.remove(applet);
		if (applets.isEmpty()) {
			dispose();
			return true;
		}
		return false;
	}

	public final String getToolbarIdent(String which) {
		String name = null;
		// Any name other than top or bottom yields null.
		if (which.equals("top")) {
			name = topToolbarIdent;
		} else if (which.equals("bottom")) {
			name = bottomToolbarIdent;
		}
		return name;
	}

	/**
	 * set the toolbar to the value contained in the string
	 */
	public final void setToolbarIdent(String which, String ident,
			boolean actionFromInside) {
		// Unknown names throw; the ident is written to settings only when actionFromInside is
		// true, as in loadMetaToolbar.
		if (which.equals("top")) {
			topToolbarIdent = ident;
		} else if (which.equals("bottom")) {
			bottomToolbarIdent = ident;
		} else {
			throw new IllegalArgumentException("unknown toolbar");
		}
		if (actionFromInside) {
			Settings.set("cinderella.curtoolbarident." + which, ident);
		}
	}

	/**
	 * returns the macro button calls for all custom action scripts
	 */
	public final String getActionScript() {
		// Two custom action scripts give actions.MacroButton(q1);actions.MacroButton(q2); where q1
		// and q2 are their texts quoted by FileOps.quote.
		StringBuilder sb = new StringBuilder();
		ArrayList<Script> scripts = getAssignments().getScripts(
				"customActionScripts");
		for (Script script : scripts) {
			String content = script.getText();
			sb.append("actions.MacroButton(");
			sb.append(FileOps.quote(content));
			sb.append(")");
			sb.append(";");
		}
		return sb.toString();
	}

	@de.telnetec.proguard.Load
	public void setDispatcherToolbar(StringPGPair toolbarName) {
		// Only logs the request; no toolbar changes.
		LOG.warn("File instructs me to set Dispatcher Toolbar to "
				+ toolbarName);
	}

	public static void deleteSelectedElements() {
		Application.getInstance().refreshAll();
	}

	public final String titleWithFileName(String base) {
		// E.g. base Editor and file a.cdy give Editor - a.cdy; without a file name the localized
		// nofile text is used.
		String name = getDisplayName();
		return base.concat(" - ").concat(name);
	}

	public final String getDisplayName() {
		String n = fileName;
		if (n == null) {
			n = Messages.getString("nofile");
		}
		return n;
	}

	public final void addStateCallback(StateCallback state) {
		stateListeners.add(state);
	}

	public final void notifyStateCallbacks() {
		for (int i = 0; i < stateListeners.size(); i++) {
			StateCallback state = stateListeners.elementAt(i);
			state.stateChanged(this);
		}
	}

	public String fileName;

	public final String getMacroName() {
		return macroName;
	}

	@de.telnetec.proguard.Load
	public void setMacroName(StringPGPair fileName) {
		LOG.debug("macroname = " + fileName);
		this.macroName = fileName.text;
	}

	public final String getMacroTooltip() {
		return macroTooltip;
	}

	@de.telnetec.proguard.Load
	public void setMacroTooltip(StringPGPair fileName) {
		this.macroTooltip = fileName.text;
	}

	public final boolean isMenuFunction(CindyFunction function) {
		// Checks the edit, file, main and help menus by function id; scriptFunctions is not
		// consulted.
		return (containsFunction(function, editFunctions)
				|| containsFunction(function, fileFunctions)
				|| containsFunction(function, menuFunctions) || containsFunction(
				function, helpFunctions));
	}

	private static boolean containsFunction(CindyFunction function,
			CindyFunction[] functions) {
		// Null entries are skipped; matching is by id, not by object identity.
		for (CindyFunction cindyFunction : functions) {
			if (cindyFunction != null) {
				if (cindyFunction.getId()
						.equals(function.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	public final void setScaleMode(int scale) {

		// Modes 0 and 1 share one factor, mode 2 uses a tenth of it and mode 3 sets 1.0; any other
		// value leaves cmToInch unchanged, and scaleMode itself is not set here.
		switch (scale) {
		case 0:
		case 1:
			ports.cmToInch = 0.39370078740157477;
			break;
		case 2:
			ports.cmToInch = 0.03937007874015748;
			break;
		case 3:
			ports.cmToInch = 1.0;
			break;
		}
	}

	public final File getFile() {
		return file;
	}

	public final DrawBuffer getDrawBuffer(int layer) {
		// Layers below -128 go to the back buffer and above 127 to the front; others map to index
		// layer+128, e.g. -128 to 0, 0 to 128, 127 to 255. A missing layer buffer is created and
		// enabled for clearing.
		if (layer < -128) {
			return backBuffer;
		}
		if (layer > 127) {
			return frontBuffer;
		}
		layer += 128;
		if (layerBuffers[layer] != null) {
			return layerBuffers[layer];
		}
		DrawBuffer out = new DrawBuffer();
		layerEnabled[layer] = true;
		layerBuffers[layer] = out;
		return out;
	}

	public final void drawLayer(PortRenderer renderer, Graphics2D g2, int layer) {
		// Here layer is the array index 0 to 255, already shifted, unlike getDrawBuffer; an index
		// with no buffer draws nothing.
		if (layerBuffers[layer] != null) {
			layerBuffers[layer].render(renderer, g2);
		}
	}

	public final void clearAllBuffers() {
		// Clears every existing buffer regardless of the clear and enable flags, then redraws the
		// banner.
		backBuffer.clear();
		for (DrawBuffer buffer : layerBuffers) {
			if (buffer != null) {
				buffer.clear();
			}
		}
		frontBuffer.clear();
		drawWatermark();
	}

	public final void applyCompatibility(final String compatKey, String version) {
		try {
			LOG.debug("Setting compatibility things for version " + compatKey);
			// Parsing and all fixes share one try block, so a non-numeric version is only logged.
			// Fixes add up for older versions: 1200 renames the polygon functions and recomputes
			// line widths but skips the multiselect and graph fixes below 987 and 997; zero or
			// negative versions skip everything.
			int versionKey = Integer.parseInt(version);
			if (versionKey > 0) {
				if (versionKey < 1406) {
					// convert drawpolygon-Command
					LOG.debug("Renanimg drawpolygon to fillpolygon");
					assignments.renameFunction("drawpolygon", "fillpolygon");
					assignments.renameFunction("drawpoly", "fillpoly");
				}
				if (versionKey < 1283) {
					for (PGElement element : construction.elements) {
						// Line width becomes twice the size minus one; size 3 gives 5.
						element.style.lineWidth = 2 * element.style.getSize() - 1;
					}
				}
				if (versionKey < 987) {
					LOG.debug("Fixing multiselect");
					multiSelect = false;
				}
				if (versionKey < 997 && graphAlgorithm != null) {
					LOG.debug("Fixing GraphAlgorithm");
					Graph graph = graphAlgorithm.getGraph();
					Vector<?> edges = graph.edges();
					for (Iterator<?> it = edges.iterator(); it.hasNext();) {
						Edge edge = (Edge) it.next();
						PGElement base = edge.getCindyObject().getElement();
						LOG.debug("fixing " + base);
						base.setLabelText(" ");
						base.style.recolored = true;
					}
				}
			}
		} catch (Exception e) {
			LOG.error("Error with compatibility for version " + compatKey, e);
		}
	}

	public final void writeXml(ZipTextStream zp) {
		// Writes the elements, then the algorithms as constraints, then a display section, all
		// nested in one construction tag.
		zp.write("<?xml version=\"1.0\"?>");
		zp.comment("i2g test file written by Cinderella " + VersionInfo.fullVersion);
		zp.openTag("construction");
		zp.openTag("elements");
		for (PGElement element : construction.elements) {
			element.writeXml(zp);
		}
		zp.closeTag("elements");
		zp.openTag("constraints");
		for (Algorithm algorithm : construction.getAlgorithms()) {
			algorithm.writeXml(zp);
		}
		zp.closeTag("constraints");
		zp.openTag("display");
		for (Object port : ports.getPorts()) {
			ViewPort.exportDisplay();
		}
		zp.closeTag("display");
		zp.closeTag("construction");
	}

	public final String getBannerText() {
		return this.bannerText;
	}

	public final void writeScriptZip(ZipOutputStream zf) throws IOException {
		assignments.saveToZip(zf);
	}

	public final void writePersistData(ZipOutputStream zf) throws IOException {
		// Nothing is written for an empty map; otherwise the JSON goes deflated and UTF-8 encoded
		// into resources/data/persist_data, the entry readArchive looks for.
		if (persistData.isEmpty()) {
			return;
		}
		Gson pers = CindyGsonBuilder.createGson();
		String resultString = pers.toJson(persistData);
		ZipEntry ze = new ZipEntry("resources/data/persist_data");
		ze.setMethod(ZipEntry.DEFLATED);

		zf.putNextEntry(ze);
		zf.write(resultString.getBytes("UTF-8"));
		zf.flush();
		zf.closeEntry();
		zf.flush();

	}

	public final void writeResources(ZipOutputStream zf) throws IOException {
		// Each item's path becomes its entry name; items with text write it in the platform
		// default charset, items without text write their raw data.
		for (MediaItem item : resources) {
			ZipEntry ze = new ZipEntry(item.getPath());
			ze.setMethod(ZipEntry.DEFLATED);
			zf.putNextEntry(ze);
			if (item.getText() == null) {
				zf.write(item.getData());
			} else {
				zf.write(item.getText().getBytes());
			}
			zf.flush();
			zf.closeEntry();
		}
		zf.flush();
	}

	public final void addResource(MediaItem item) {
		if (!resources.contains(item)) {
			resources.add(item);
		}
	}

	public final void readArchive(ZipInputStream zf) throws IOException {
		// Reads every entry: images under either image prefix become resources, a persist_data
		// entry replaces persistData, and other entries are skipped. An image that fails to load
		// is only printed, and the stream is closed at the end.
		ZipEntry ze = zf.getNextEntry();
		MediaImage imageData;
		Gson pers = CindyGsonBuilder.createGson();
		while (ze != null) {
			if (ze.getName().startsWith("media/images/")
					|| ze.getName().startsWith("resources/images/")) {
				try {
					imageData = new MediaImage(ze, zf);
					addResource(imageData);
					LOG.debug("entry = " + ze);
					LOG.debug("imageData.getName() = "
							+ imageData.getName());
					LOG.debug("imageData.getHeight() = "
							+ imageData.image.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (ze.getName().startsWith("resources/data/persist_data")) {
				byte[] bytes = zf.readAllBytes();
				try {
					persistData = pers.fromJson(new String(bytes, StandardCharsets.UTF_8),
							HashMap.class);
				} catch (Exception e) {
					// Unreadable JSON leaves the previous persistData in place.
					LOG.error("could not read persist data.");
				}
			}
			ze = zf.getNextEntry();
		}
		zf.close();
	}

	public final ArrayList<MediaItem> getResources() {
		return resources;
	}

	public final MediaItem findResource(String fx) {
		// The first resource with exactly this name wins; otherwise null.
		for (MediaItem item : resources) {
			if (item.getName().equals(fx)) {
				return item;
			}
		}
		if (fx.equals("camera")) {
			return null;
		}
		return null;
	}

	public final void setFile(File lastFile) {
		// A null file clears file but keeps fileName and filePath; state callbacks run either way.
		file = lastFile;
		if (lastFile != null) {
			fileName = lastFile.getName();
			filePath = lastFile.getParent();
		}
		notifyStateCallbacks();
	}

	public static Algorithm createAlgorithm(String i2gAlgorithmName) {
		// Maps five construction names to new algorithm objects; any other name returns null.
		System.out.println("getAlgorithmForI2G" + i2gAlgorithmName);
		if (i2gAlgorithmName.equals("free_point")) {
			return new FreePoint();
		}
		if (i2gAlgorithmName.equals("line_through_two_points")) {
			return new Join();
		}
		if (i2gAlgorithmName.equals("point_intersection_of_two_lines")) {
			return new Meet();
		}
		if (i2gAlgorithmName.equals("line_parallel_to_line_through_point")) {
			return new Parallel();
		}
		if (i2gAlgorithmName
				.equals("line_perpendicular_to_line_through_point")) {
			return new Orthogonal();
		}
		return null;
	}

	public final String getCaptionTop() {
		return captionTop;
	}

	public final String getCaptionBottom() {
		return captionBottom;
	}

	public final void startDrawing() {
		// The media browser is created once and reused until releaseDrawer drops it.
		if (drawer == null) {
			drawer = new MediaBrowser(
				this);
		}
		drawer.show();
	}

	public final void removeResource(MediaItem item) {
		resources.remove(item);
	}

	public final void setDrawSettings(HintSet hintSet) {
		renderState.applyHints(hintSet);
	}

	public final void setBufferEnabled(int bufferId, boolean enable) {
		// Same ranges as getDrawBuffer: below -128 sets the back clear flag, above 127 the front,
		// otherwise index bufferId+128; enabling creates a missing buffer, and disabling keeps it
		// but clearBuffers skips it.
		if (bufferId < -128) {
			clearBackground = enable;
			return;
		}
		if (bufferId > 127) {
			clearForeground = enable;
			return;
		}
		bufferId += 128;
		layerEnabled[bufferId] = enable;
		if (enable && layerBuffers[bufferId] == null) {
			layerBuffers[bufferId] = new DrawBuffer();
		}
	}

	/**
	 * Returns the document base of the applet, the URL of the current file or
	 * "file:///".
	 */
	public final URL getDocumentUrl() {
		if (Settings.isApplet()) {
			return Settings.getApplet().getDocumentBase();
		}
		URL base = null;
		try {
			base = new URL("file:///");
		} catch (MalformedURLException e) {
		}
		if (file != null) {
			try {
				return file.toURI().toURL();
			} catch (MalformedURLException e) {
				return base;
			}
		}
		return base;
	}

	public final void setCaptionTop(String text) {
		captionTop = text;
	}

	public final void setCaptionBottom(String text) {
		captionBottom = text;
	}

	public final String getCaptionCenter() {
		return captionCenter;
	}

	public final void setCaptionCenter(String text) {
		captionCenter = text;
	}

	public final String getLicenseName() {
		return licenseName;
	}

	private ArrayList<HtmlSegment> snapshots = null;

	public final void setSnapshots(ArrayList<HtmlSegment> fn) {
		// Stores a copy, so later changes to the argument list do not reach the stored snapshots.
		snapshots = new ArrayList<HtmlSegment>(fn);
	}

	public final ArrayList<HtmlSegment> getSnapshots() {
		return snapshots;
	}

	public int precision = 10;

}
