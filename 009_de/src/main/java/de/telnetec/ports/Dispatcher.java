/*
 * Coordinates one geometric construction, identified by a kernel id and entered in the static
 * registry, with its view ports, undo history, palette, animations, mode choices, scripts and
 * toolbars. New elements pass through the kernel first, then get style, drawing level and undo
 * records, are shown in the ports, and are reported to the graph listeners; removal runs the same
 * path in reverse. Script text is loaded by calling newScript, then setCompiler and appendScript
 * as needed, then endScript. triggerOccasion opens a script transaction that the next refresh
 * commits, and most changes end by asking the shared static scheduler to repaint this dispatcher.
 */
package de.telnetec.ports;

import de.telnetec.CindyApplet;
import de.telnetec.AttributeSetter;
import de.telnetec.actions.CreateGraphAlgorithm;
import de.telnetec.comm.SocketListener;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ComponentBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.Palette;
import de.telnetec.Cinderella;
import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Interactive;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.api.scripting.JythonCompiler;
import de.telnetec.controls.MenuBuilder;
import de.telnetec.controls.Positioned;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.DeleteElementsAction;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.GraphListener;
import de.telnetec.geometry.exercises.ExerciseStep;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.ChoiceSetting;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.kernel.JobScheduler;
import de.telnetec.math.Location;
import de.telnetec.modes.Mode;
import de.telnetec.strokes.StrokeStyle;
import de.telnetec.toolkit.ObservableValue;
import de.telnetec.toolkit.Toggle;
import de.telnetec.toolkit.ToolItem;

import java.applet.AppletContext;
import java.awt.Color;
import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jmdns.JmDNS;

/**
 * Controller tying a construction kernel to its ports, the toolbox, the
 * selection, the modes, the scripts and the actions.
 */
public class Dispatcher implements de.telnetec.inspector.AttributeNode, de.telnetec.geometry.ModelListener {

	private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.ports.Dispatcher");

	public de.telnetec.animations.GlobalSimulation animationController;

	public de.telnetec.animations.AnimationCollection animator;

	/**
	 * Event name of the script being collected; set by newScript and read by endScript.
	 */
	private String scriptName;

	/**
	 * Target of the script being collected; an empty target given to newScript is stored as null.
	 */
	private String scriptTarget;

	/**
	 * Class name of the compiler for the script being collected; newScript sets it to the
	 * CindyScript compiler and setCompiler can override it.
	 */
	private String scriptCompiler;

	/**
	 * Script compilers keyed by their getCompilerName; null until getScriptCompiler first needs it
	 * and calls initScriptCompilers.
	 */
	private HashMap openBrackets;

	/**
	 * Script compilers in the order they were created, backing the map above.
	 */
	private ArrayList decimalPoint;

	public double variables;

	/**
	 * Reference point stored by setAnchor and measured against by xDistanceTo, yDistanceTo,
	 * getAnchorX and getAnchorY.
	 */
	private Vec anchor = new Vec();

	/**
	 * Port given with the last setAnchor; xDistanceTo and yDistanceTo use its layout manager, so
	 * setAnchor must run before them.
	 */
	private de.telnetec.ports.ViewPort currentPort;

	/**
	 * Applets sharing this dispatcher; when removeApplet empties the list the dispatcher disposes
	 * itself.
	 */
	private Vector attachedApplets = new Vector();

	/**
	 * Starts from the saved preference, defaulting to "default"; setToolbarIdent saves it back
	 * under the same key.
	 */
	private String topToolbar = de.telnetec.controls.Preferences.getProperty("cinderella.curtoolbarident.top",
			"default");

	private String bottomToolbar = de.telnetec.controls.Preferences.getProperty(
			"cinderella.curtoolbarident.bottom", "port");

	public AppletContext appletContext;

	public de.telnetec.controls.SelectionControl portController;

	public ElementBuilder elementHandler;

	public de.telnetec.geometry.Construction kernel;

	public ViewRegistry ports;

	public de.telnetec.hardware.ConstructionCanvas hardwareInput;

	public de.telnetec.animations.PhysicsMeter animationHandler;

	public de.telnetec.toolkit.undo.UndoManager undoManager;

	public Palette colorScheme;

	public ComponentBase toolboxHandler;

	private de.telnetec.geometry.ExerciseTableModel portManager;

	public de.telnetec.controls.FunctionFactory modeManager;

	public de.telnetec.geometry.Attribute attributeHolder = new de.telnetec.geometry.Attribute(this);

	/**
	 * Graph listeners told about additions, removals and general changes; the current graph
	 * algorithm is kept in this list too.
	 */
	private Vector bracketPairs = new Vector();

	public String kernelId;

	private JmDNS discovery = null;

	/**
	 * Modes offered as alternatives, resolved in the constructor from the "dispatcher.altmodes"
	 * preference; their localized class-name keys are the choices for settings 54 and 55.
	 */
	private CindyFunction[] altModes;

	private de.telnetec.api.GraphAlgorithm currentScript;

	/**
	 * Each entry is cast to PortVisitor and handed the new algorithm whenever setCurrentScript
	 * finishes.
	 */
	private LinkedList pendingListeners = new LinkedList();

	public de.telnetec.algorithms.IncidenceAlgorithm algorithm;

	public int state = 0;

	public de.telnetec.toolkit.ObservableValue messageBus;

	/**
	 * primaryMode, quoteChar and newlineChar all start as the Move mode; settings 55 and 54 read
	 * and change quoteChar and newlineChar respectively.
	 */
	public de.telnetec.toolkit.ToolItem primaryMode = new ToolItem("mode", true, this);

	public de.telnetec.toolkit.ObservableValue quoteChar = new ObservableValue("mode2", true);

	public de.telnetec.toolkit.ObservableValue newlineChar = new ObservableValue("mode3", true);

	public de.telnetec.toolkit.Toggle animationControls = new Toggle("animcontroller", true, true);

	public static boolean initialized;

	public boolean pendingNodes = false;

	private String[] menuNames;

	private SocketListener messenger;

	public boolean expClass = false;

	public de.telnetec.controls.ChatPanel activeToolbar = null;

	public DrawMode drawMode = new DrawMode();

	/**
	 * Maps each kernel id string to its Dispatcher; constructors add to it, dispose removes from
	 * it.
	 */
	public static final Hashtable registry = new Hashtable(3, 0.75F);

	/**
	 * the repaint queue of Dispatchers
	 */
	public static JobScheduler globalUpdater = new JobScheduler();

	public CindyFunction[] helpMenu = null;

	public CindyFunction[] absClass = null;

	public CindyFunction[] editMenu = null;

	public CindyFunction[] mainMenu;

	/**
	 * Holds the collected script text; non-null only between newScript and endScript.
	 */
	private StringBuffer scriptBuffer;

	private Vector inspectorItems;

	private String dispatcherToolbar = "";

	private de.telnetec.inspector.AttributeNode[] inspectorChildren;

	public static ChoiceSetting secondaryModeChoice;

	public static ChoiceSetting tertiaryModeChoice;

	public static ChoiceSetting languageChoice;

	public static ChoiceSetting graphAlgorithmChoice;

	private Vector macroCallbacks = new Vector();

	private String macroName;

	private String macroTooltip;

	public int revision;

	private GeometryListenerList observers = new GeometryListenerList();

	private CindyApplet applet;

	public boolean autoUpdate = true;

	de.telnetec.api.scripting.ScriptTreeModel scriptAssignments;

	public de.telnetec.api.ViewSettings scriptTransaction = new de.telnetec.api.ViewSettings();

	/**
	 * Set by triggerOccasion and cleared by commitPending, so a refresh commits the script
	 * transaction once.
	 */
	public boolean needsCommit = false;

	/**
	 * True while a script transaction is open, so beginTransaction begins it once however often it
	 * is called.
	 */
	boolean committing = false;

	public PGElement selectedElement = null;

	public Vec lastVector = new Vec();

	public String currentLabel = "";

	private String lastName = "";

	public de.telnetec.geometry.ExerciseTableModel exerciseModel() {
		return portManager;
	}

	public void setExerciseModel(de.telnetec.geometry.ExerciseTableModel exerciseModel) {
		this.portManager = exerciseModel;
	}

	/**
	 * Keeps the last IncidenceAlgorithm reported by the kernel; events for other algorithms, or
	 * for none, leave the field as it is.
	 */
	public void modelChanged(de.telnetec.geometry.AlgorithmEvent event) {
		if (event.getAlgorithm() != null && event.getAlgorithm() instanceof de.telnetec.algorithms.IncidenceAlgorithm)
			algorithm = (de.telnetec.algorithms.IncidenceAlgorithm) event.getAlgorithm();
	}

	/**
	 * Constructs a Dispatcher for the given kernel id and registers it.
	 * 
	 * @param k
	 *            a string for the kernel id
	 */
	public Dispatcher(String k) {
		// A duplicate id is logged but not refused: the registry entry below is overwritten with
		// this instance.
		kernelId = k;
		if (registry.get(k) != null)
			log.error("kernelID " + k + " is in use!", new IllegalAccessException(kernelId));

		kernel = new de.telnetec.geometry.Construction();
		// Any element or attribute change in the kernel queues a repaint of all views of this
		// dispatcher.
		kernel.addHandler(new de.telnetec.geometry.ElementChangeListener() {
			public void onChange() {
				globalUpdater.requestRepaintAll(Dispatcher.this);
			}

			public void onChange(de.telnetec.inspector.Attribute a) {
				globalUpdater.requestRepaintAll(Dispatcher.this);
			}
		});
		kernel.addListener(this);
		registry.put(k, this);

		undoManager = new de.telnetec.toolkit.undo.UndoManager(this);
		ports = new ViewRegistry();
		portManager = new de.telnetec.geometry.ExerciseTableModel(this);
		colorScheme = new Palette();

		colorScheme.addObserver(new java.util.Observer() {
			public void update(Observable o, Object arg) {
				globalUpdater.requestRepaintAll(Dispatcher.this);
			}
		});
		if (decimalPoint != null)
			decimalPoint.clear();
		// Leaving both compiler collections null makes getScriptCompiler build them lazily on
		// first use.
		decimalPoint = null;
		if (openBrackets != null)
			openBrackets.clear();
		openBrackets = null;

		toolboxHandler = new ComponentBase(this);
		elementHandler = new ElementBuilder(this);
		modeManager = new de.telnetec.controls.FunctionFactory(this);
		messageBus = new ObservableValue("message");
		addGraphListener(new de.telnetec.geometry.NullListener() {
			public void onEvent(de.telnetec.geometry.Construction g) {
				globalUpdater.requestRepaintAll(Dispatcher.this);
			}
		});
		// The Move mode is the starting value of all three mode slots.
		Mode m = modeManager.getMode("modes.Move()", null);
		primaryMode.setValue(m);
		quoteChar.setValue(m);
		newlineChar.setValue(m);

		// The selection control must exist before initAnimations, which registers the animations
		// with it; inspectorChildren is filled afterwards because it lists the animation objects.
		portController = new de.telnetec.controls.SelectionControl(this);
		initAnimations();
		inspectorChildren = new de.telnetec.inspector.AttributeNode[] { animationController, portController, animator,
				toolboxHandler, colorScheme };
		inspectorItems = new Vector();
		altModes = modeManager.resolve(de.telnetec.controls.Preferences.getProperty("dispatcher.altmodes"), false);
		String[] altModeNames = new String[altModes.length];
		for (int j = 0; j < altModes.length; j++) {
			altModeNames[j] = de.telnetec.controls.Intl.nameKey(altModes[j].getClassName());
		}
		// Settings 54 and 55 share one list of names; evaluate and visit switch on the same
		// numbers to read and change them.
		tertiaryModeChoice = new de.telnetec.inspector.ChoiceSetting(11, 2, 0,
				54, altModeNames);
		secondaryModeChoice = new de.telnetec.inspector.ChoiceSetting(11, 2, 0,
				55, altModeNames);

		final String languages = de.telnetec.controls.Preferences.getProperty("cinderella.languages");
		// The language setting is built only when languages are configured and the list is not
		// exactly "en"; for "en,de" the choices are "locale.en" and "locale.de".
		if (languages != null && !languages.equals("en")) {
			Vector langNamesLocalized = new Vector();
			StringTokenizer st = new StringTokenizer(languages, ",");
			while (st.hasMoreTokens()) {
				String lang = st.nextToken();
				langNamesLocalized.add("locale." + lang);
			}
			String[] languageNames = (String[]) langNamesLocalized.toArray(new String[langNamesLocalized.size()]);
			languageChoice = new de.telnetec.inspector.ChoiceSetting(11, 1, 0,
					162, languageNames);
			inspectorItems.add(languageChoice);
		}
		Vector menuNamesV = MenuBuilder.listFormatNames();
		menuNames = (String[]) menuNamesV.toArray(new String[menuNamesV.size()]);
		// The static languageChoice now holds the menu-format setting with id 163; that setting is
		// what the add below puts in inspectorItems, while a language setting built above stays in
		// the list through its earlier add.
		languageChoice = new de.telnetec.inspector.ChoiceSetting(11, 2, 0,
				163, menuNames);

		Vector av = CreateGraphAlgorithm.listAlgorithmNames();
		// The leading empty entry stands for no graph algorithm; visit maps it to
		// setCurrentScript(null).
		av.add(0, "");
		String[] algorithmNames = (String[]) av.toArray(new String[av.size()]);
		graphAlgorithmChoice = new ChoiceSetting(16, 1, 5, 228,
				algorithmNames);

		inspectorItems.add(languageChoice);
		inspectorItems.add(tertiaryModeChoice);
		inspectorItems.add(secondaryModeChoice);
		inspectorItems.add(graphAlgorithmChoice);
	}

	/**
	 * Creates the map and list on the first call, resets compilers already in the list, then
	 * appends the CindyScript compiler and, outside the sandbox, the Jython and Cdy compilers.
	 * Each listed compiler is bound to this dispatcher and registered under its name, a later
	 * compiler replacing an earlier one of the same name.
	 */
	private void initScriptCompilers() {
		if (openBrackets == null) {
			openBrackets = new HashMap(5);
			decimalPoint = new ArrayList(5);
		}
		for (int i = 0; i < decimalPoint.size(); i++) {
			((de.telnetec.api.scripting.ScriptCompiler) decimalPoint.get(i)).reset();
		}
		CindyScriptCompiler sc = new CindyScriptCompiler();
		decimalPoint.add(sc);
		if (!de.telnetec.controls.Preferences.isSandboxed()) {
			JythonCompiler jc = new JythonCompiler();
			decimalPoint.add(jc);
			de.telnetec.parser.CdyCompiler cc = new de.telnetec.parser.CdyCompiler();
			decimalPoint.add(cc);
		}

		for (int i = 0; i < decimalPoint.size(); i++) {
			de.telnetec.api.scripting.ScriptCompiler sx = (de.telnetec.api.scripting.ScriptCompiler) decimalPoint
					.get(i);
			sx.setDispatcher(this);
			openBrackets.put(sx.getCompilerName(), sx);
		}
	}

	public de.telnetec.inspector.AttributeNode[] getChildArray() {
		return inspectorChildren;
	}

	public void setAttribute(StringPGPair t, StringPGPair p) {
		AttributeSetter.apply(this, t, p);
	}

	public void setProperty(String name, String value) {
		AttributeSetter.apply(this, name, value);
	}

	public void removeItem(ElementChangeListener i) {
		observers.removeListener(i);
	}

	public void addItem(ElementChangeListener i) {
		observers.addListener(i);
	}

	/**
	 * Reads the current value of one of the settings built in the constructor: 54 and 55 give the
	 * localized names of the two alternative modes, 228 the algorithm name or "" for none, 162 the
	 * current locale key and 163 the menu name from preferences. Any other id throws.
	 */
	public Object evaluate(de.telnetec.inspector.Attribute id, de.telnetec.geometry.Attribute rel)
			throws AttributeException {
		switch (id.getId()) {
		case 54:
			return de.telnetec.controls.Intl.nameKey(((Mode) newlineChar.getValue()).getName());
		case 55:
			return de.telnetec.controls.Intl.nameKey(((Mode) quoteChar.getValue()).getName());
		case 228:
			if (currentScript == null)
				return "";
			return currentScript.getName();
		case 162:
			return "locale." + de.telnetec.controls.Intl.getLocale().toString();
		case 163:
			String mname = de.telnetec.controls.Preferences.getProperty("cinderella.menuname");
			return de.telnetec.controls.Intl.nameKey(mname);
		}
		throw new de.telnetec.inspector.AttributeException(this, id, null);
	}

	public Vector getChildren() {
		return inspectorItems;
	}

	/**
	 * Applies a value chosen for one of the settings; values that match no choice are ignored, and
	 * unknown ids throw.
	 */
	public void visit(de.telnetec.inspector.Attribute a, PropertyValue value) throws AttributeException2,
			de.telnetec.inspector.AttributeException {
		switch (a.getId()) {
		case 228:
			String name = value.getStringValue();
			// Clearing the algorithm also restores the top toolbar from its preference, while
			// choosing one switches to the graph-algorithm toolbar without saving it as a
			// preference.
			if (name.equals("")) {
				setCurrentScript((de.telnetec.api.GraphAlgorithm) null);
				setToolbarIdent("top",
						de.telnetec.controls.Preferences.getProperty("cinderella.curtoolbarident.top"));
			} else {
				de.telnetec.api.GraphAlgorithm ga = CreateGraphAlgorithm.findAlgorithm(name);
				setCurrentScript(ga);
				topToolbar = "magic.graphalgorithm";
			}
			Cinderella c = Cinderella.getInstance();
			if (c != null)
				c.refresh();
			globalUpdater.requestRepaintAll(this);
			break;

		case 162:
			String languages = de.telnetec.controls.Preferences.getProperty("cinderella.languages");

			// Each configured language is tried; the match switches the locale, stores it in
			// preferences, refreshes the GUI, and the break leaves the token loop.
			StringTokenizer st = new StringTokenizer(languages, ",");
			while (st.hasMoreTokens()) {
				String lang = st.nextToken();
				if (("locale." + lang).equals(value.getStringValue())) {
					Locale locale = de.telnetec.controls.Intl.parseLocale(lang);
					de.telnetec.controls.Intl.setLocale(locale);
					de.telnetec.controls.Preferences.setString("cinderella.locale", locale.toString());
					de.telnetec.controls.Preferences.setString("ensureLocale",
							de.telnetec.controls.Intl.getText("aboutMessage"));
					Cinderella.getInstance().refresh();
					de.telnetec.toolkit.GuiFactory.refreshAll();
					break;
				}
			}
			break;
		// Setting 55 changes quoteChar and setting 54 below changes newlineChar, each by matching
		// the chosen name to an alternative mode's localized class name.
		case 55:
			String name2 = value.getStringValue();
			for (int j = 0; j < altModes.length; j++) {
				CindyFunction f = altModes[j];
				if (de.telnetec.controls.Intl.nameKey(f.getClassName()).equals(name2)) {
					quoteChar.setValue(f);
					Cinderella.getInstance().refresh(this);
					break;
				}
			}
			break;
		case 54:
			String name3 = value.getStringValue();
			for (int j = 0; j < altModes.length; j++) {
				CindyFunction f = altModes[j];
				if (de.telnetec.controls.Intl.nameKey(f.getClassName()).equals(name3)) {
					newlineChar.setValue(f);
					Cinderella.getInstance().refresh(this);
					break;
				}
			}
			break;
		case 163:
			Vector me = MenuBuilder.listFormatNames();
			for (int i = 0; i < me.size(); i++) {
				String menuname = (String) me.elementAt(i);
				if (menuname.equals(value.getStringValue())) {
					// Drops the last five characters of the format name; a 12-character name keeps
					// its first 7. All matching names are processed, as the loop has no break.
					String shortName = menuname.substring(0, menuname.length() - 5);
					de.telnetec.controls.Preferences.setString("cinderella.menuname", shortName);
					de.telnetec.toolkit.GuiFactory.refreshAll();
				}
			}
			break;
		default:
			throw new de.telnetec.inspector.AttributeException(this, a, value);
		}
	}

	/**
	 * Only an Animation in the pair's first slot is bound and registered; anything else is
	 * ignored.
	 */
	public void addAnimation(StringPGPair t) {
		if (t.first instanceof de.telnetec.geometry.Animation) {
			((de.telnetec.geometry.Animation) t.first).bindDispatcher(this);
			portController.addAnimation((de.telnetec.geometry.Animation) t.first);
		}
	}

	/**
	 * Builds a fresh GlobalSimulation on each call but keeps an existing AnimationCollection,
	 * binding both to this dispatcher and registering them with the selection control.
	 */
	private void initAnimations() {
		animationController = new de.telnetec.animations.GlobalSimulation(this);
		animationController.getEnvironment(this);
		animationController.getMotor();
		if (animator == null)
			animator = new de.telnetec.animations.AnimationCollection(this);
		animator.bindDispatcher(this);
		animationController.bindDispatcher(this);
		portController.addAnimation(animator);
		portController.addAnimation((de.telnetec.geometry.Animation) animationController);
		portController.addAnimation(animationController);
	}

	private void resetAnimations() {
		animationController.attach(this);
		animator.runAnimations();
		portController.reset();
	}

	/**
	 * Returns to an empty construction: the hardware canvas, scheduler and kernel are cleared, a
	 * new exercise model and empty undo history replace the old ones, ports are closed, animations
	 * are reattached and rebuilt, and ports and macro callbacks are attached again before a
	 * repaint.
	 */
	public void reset() {
		if (hardwareInput != null) {
			hardwareInput.clear();
			hardwareInput.repaint();
		}
		animator.animationState.setValue(1);
		globalUpdater.reset2();
		if (Cinderella.getInstance() != null)
			;
		kernel.reset();
		portManager = new de.telnetec.geometry.ExerciseTableModel(this);
		undoManager.clear();
		ports.closeAll();
		resetAnimations();
		initAnimations();
		ports.attach(this);
		notifyMacroCallbacks();
		globalUpdater.requestRepaintAll(this);
	}

	public Dispatcher() {
		this(getNextKernelID());
	}

	/**
	 * Uses the current time in milliseconds as the id and loops while it is taken, so a clash
	 * waits until the clock moves on; for example "1700000000000" in use yields the next free
	 * millisecond value.
	 */
	private static String getNextKernelID() {
		long id;
		String idS;
		do {
			id = System.currentTimeMillis();
			idS = "" + id;
		} while (registry.get(idS) != null);
		return idS;
	}

	public void setApplet(de.telnetec.CindyApplet cinderellaApplet2) {
		applet = cinderellaApplet2;
	}

	public synchronized void refreshApplet() {
		applet.refresh();
	}

	/**
	 * Hidden elements are neither shown nor marked; fixed marks an element as already placed in
	 * the ports, which addElement and updateElementIn test.
	 */
	private void addToPorts(PGElement element) {
		if (!element.hidden) {
			ports.showElement(element, this);
			element.fixed = true;
		}
	}

	/**
	 * Applies the toolbox style, unfixes the appearance, sets thickness to 0, marks the element
	 * dirty in the kernel and updates it in every port.
	 */
	public void registerElement(PGElement element) {
		element.applyStyle(toolboxHandler);
		element.appearance.fixed = false;
		element.appearance.thickness = 0;
		kernel.addToDirty(element);
		ports.updateElement(element);
	}

	public void refresh() {
		// Pending script work is committed before the ports refresh so they draw its result.
		commitPending();
		ports.refresh();
	}

	public void addPort(ViewPort v) {
		ports.addView(v);
	}

	/**
	 * Each listener gets the detailed removal event with the name the element had, then a general
	 * change event.
	 */
	private void notifyRemoved(PGElement element, String name) {
		for (int i = 0; i < bracketPairs.size(); i++) {
			GraphListener gl = (GraphListener) bracketPairs.elementAt(i);
			gl.onEvent(kernel, element, name);
			gl.onEvent(kernel);
		}
	}

	private void notifyAdded(PGElement element) {
		for (int i = 0; i < bracketPairs.size(); i++) {
			GraphListener gl = (GraphListener) bracketPairs.elementAt(i);
			gl.onEvent(kernel, element);
			gl.onEvent(kernel);
		}
	}

	public void refreshGraphListeners() {
		for (int i = 0; i < bracketPairs.size(); i++) {
			GraphListener gl = (GraphListener) bracketPairs.elementAt(i);
			gl.onEvent(kernel);
		}
	}

	public void addGraphListener(de.telnetec.geometry.GraphListener g) {
		bracketPairs.add(g);
	}

	public void removeGraphListener(GraphListener g) {
		bracketPairs.remove(g);
	}

	/**
	 * adds an element to the construction. If the the element is already
	 * present in the construction, an equivalent element is returned instead.
	 * 
	 * @param element
	 *            a PGElement, preliminary
	 * @return an element which is identical if not present in the kernel,
	 *         otherwise a prior present element
	 */
	public PGElement addElement(PGElement element) {
		// The kernel returns either the passed element or an equivalent one it already holds, so
		// later steps compare the two.
		log.debug("adding");
		log.debug(element);
		PGElement defaultElement = kernel.addNewElement(element, this);
		if (element.getBehavior() != null) {
		}
		// Elements entering as macro-internal skip styling, level assignment and display.
		if (!element.isInMacro()) {
			// An equivalent element that was hidden inside a macro is promoted to a visible one
			// with the new appearance, and both changes are recorded for undo.
			if (defaultElement.isInMacro()) {
				log.debug("was in inMacro");
				defaultElement.setAppearanceObject(element.appearance);
				defaultElement.setInMacroFlag(false);
				undoManager.recordAppearance(defaultElement, null, defaultElement.appearance);
				undoManager.recordToggle(defaultElement, true, false);
			}

			// Level 0 means no drawing level yet; the element gets the toolbox's next level and
			// the old style snapshot is recorded so undo can restore it.
			if (defaultElement.appearance.level == 0) {
				Style old = new de.telnetec.ports.Style(defaultElement.appearance);
				defaultElement.appearance.level = toolboxHandler.nextLevel();
				undoManager.recordAppearance(defaultElement, old, defaultElement.appearance);
			}
			// In an active exercise an existing equivalent element counts as extra: it keeps its
			// own appearance and is reported to the exercise model after being shown and selected.
			if (!defaultElement.fixed) {
				log.debug(defaultElement + "was not in ports");
				boolean isExercise = exerciseModel().isActive();
				boolean isExtraElement = isExercise && (defaultElement != element);
				if (!isExtraElement)
					defaultElement.setAppearanceObject(element.appearance);
				addToPorts(defaultElement);
				undoManager.selection.addElement(defaultElement);
				if (isExtraElement)
					exerciseModel().onElementAppeared(defaultElement);
			}
			// An element still on the shared default style gets its own style and fill from the
			// toolbox.
			if (defaultElement.appearance == Style.defaultStyle) {
				defaultElement.appearance = toolboxHandler.styleFor(defaultElement);
				defaultElement.appearance.filled = toolboxHandler.defaultFill();
			}
		}
		defaultElement.algorithm.setState(kernel.getCurrentState());
		// Graph listeners hear only about elements that are new; an equivalent found in the kernel
		// raises no added event.
		if (defaultElement == element)
			notifyAdded(defaultElement);
		if (animationController != null) {
			animationController.updateAll();
		}
		return defaultElement;
	}

	public void fixElement(PGElement element) {
		element.appearance.setFixed(true);
	}

	/**
	 * adds an element to the construction. If the the element is already
	 * present in the construction, an equivalent element is returned.
	 * 
	 * @param element
	 *            an PGElement to be added to the construction
	 * @return an element which is identical to the passed element if not
	 *         present in the kernel, otherwise an equivalent element
	 */
	public PGElement addDetached(PGElement element) {
		// Adds through the kernel's addElement and calls onDetach on the result; only a genuinely
		// new element joins the undo selection. No styling, display or listener events happen
		// here, unlike addElement.
		PGElement defaultElement = kernel.addElement(element, this);
		defaultElement.onDetach(this);
		if (element == defaultElement)
			undoManager.selection.addElement(defaultElement);
		return defaultElement;
	}

	/**
	 * Same as addDetached but adds through the kernel's checked add.
	 */
	public PGElement addChecked(PGElement element) {
		PGElement defaultElement = kernel.addElementChecked(element, this);
		defaultElement.onDetach(this);
		if (element == defaultElement)
			undoManager.selection.addElement(defaultElement);
		return defaultElement;
	}

	/**
	 * removes an element from the construction unless the exercise model
	 * refuses it.
	 * 
	 * @param element
	 *            a PGElement
	 * @return whether deletion succeeded
	 */
	public boolean removeElement(PGElement element) {
		// Returns false without changes when the element is not acceptable to the exercise model
		// and no exercise is active.
		if (!(exerciseModel().isElementAcceptable(element) || exerciseModel().isActive()))
			return false;

		// The name is saved now because listeners are told it after the element leaves the kernel.
		String name = element.name;

		kernel.selectSingle(element, false);

		if (element.getBehavior() != null) {
			animationController.removeSimulationElement(element.getBehavior());
		}
		element.setTracing(false);
		undoManager.selection.removeElement(element);
		// The kernel removal is skipped for elements reporting isUpdated; they are still taken
		// from the ports and reported.
		if (!element.isUpdated())
			kernel.removeElement2(element, this);
		ports.removeElement(element);
		notifyRemoved(element, name);
		return true;
	}

	public void updateAll() {
		kernel.clearDirty();
		ports.updateAll();
	}

	public void refreshKernel() {
		kernel.refreshAll();
	}

	public void refreshAllPorts() {
		for (int i = 0; i < ports.viewCount(); i++) {
			ViewPort v = ports.getView(i);
			refreshPort(v);
		}
		globalUpdater.requestRepaintAll(this);
	}

	/**
	 * Offers every kernel element to the port, then a text port swaps its buffers so the new
	 * content shows.
	 */
	public void refreshPort(ViewPort v) {
		// make sure all new elements are visible in the port.
		for (int i = 0; i < kernel.elements.size(); i++) {
			updateElementIn((PGElement) kernel.elements.elementAt(i), v);
		}
		if (v instanceof TextPort) {
			((TextPort) v).swapBuffers();
		}
	}

	/**
	 * adds PGElement e (if missing) to view port v.
	 */
	public void updateElementIn(PGElement e, ViewPort v) {
		// Elements outside macros, or already fixed, are added with their port button and marked
		// fixed; macro-internal elements that were never fixed stay out of the port.
		boolean predrawed = !e.isInMacro();
		if (e.fixed || predrawed) {
			v.addElement(e);
			v.addPortButton(e, this);
			e.fixed = true;
		}
	}

	public void closePort(ViewPort v) {
		log.debug("Closing port " + v);
		undoManager.refresh(v);
		ports.removeView(v);
	}

	/**
	 * True while the kernel has unsaved modifications or the hardware canvas exists and is active.
	 */
	public boolean hasPendingWork() {
		return kernel.modified || hardwareInput != null && hardwareInput.isActive();
	}

	public void writeScript(java.io.PrintWriter pw) {
		if (scriptAssignments != null)
			scriptAssignments.exportScripts(pw);
	}

	/**
	 * Components are truncated to int, so 255.9 becomes 255; java.awt.Color throws
	 * IllegalArgumentException for values outside 0 to 255.
	 */
	public void setColor(Complex colorIndex, Complex red, Complex green, Complex blue) {
		colorScheme.setColor((int) colorIndex.value, new Color((int) red.value, (int) green.value, (int) blue.value));
	}

	public void setBackgroundColor(Complex red, Complex green, Complex blue) {
		colorScheme.setBackground(new Color((int) red.value, (int) green.value, (int) blue.value));
	}

	public void setBlackColor(Complex red, Complex green, Complex blue) {
		colorScheme.setBlack(new Color((int) red.value, (int) green.value, (int) blue.value));
	}

	public void setHighlightColor(Complex red, Complex green, Complex blue) {
		colorScheme.setHighlight(new Color((int) red.value, (int) green.value, (int) blue.value));
	}

	/**
	 * Writes, in order: background, black and highlight colors, each of the 22 indexed colors that
	 * differ from the defaults, the current algorithm object, the top toolbar when the application
	 * shows toolbars, and one port object per view.
	 */
	public void writeTo(PrintWriter p) {
		de.telnetec.parser.ParserHelper ph = new de.telnetec.parser.ParserHelper(p);
		ph.writeColor("kernel.setBackgroundColor", colorScheme.getBackground());
		ph.writeColor("kernel.setBlackColor", colorScheme.getBlack());
		ph.writeColor("kernel.setHighlightColor", colorScheme.getHighlight());

		// only colors that differ from the defaults are written
		for (int i = 0; i < 22; i++) {
			if (!colorScheme.colors[i].equals(Palette.defaultColors[i])) {
				ph.writeIndexedColor("kernel.setColor", i, colorScheme.colors[i]);
			}
		}
		if (getCurrentScript() != null) {
			ph.openObject("object", getCurrentScript().getClass().getName());
			getCurrentScript().accept(ph);
			ph.closeObject();
		}

		// If the application attribute cannot be read, the value stays FALSE and the toolbar is
		// not written.
		Object o = Boolean.FALSE;
		try {
			o = Cinderella.getInstance().getAttribute(Cinderella.SHOW_TOOLBAR, (de.telnetec.geometry.Attribute) null);
		} catch (AttributeException e) {
		}
		if (((Boolean) o).booleanValue())
			ToolbarFactory.writeToolbarScript(p, "top", getToolbarIdent("top"), this);
		for (int i = 0; i < ports.viewCount(); i++) {
			de.telnetec.ports.ViewPort v = ports.getView(i);
			ph.openObject("port", v.getViewName());
			v.saveSettings(ph);
			ph.closeObject();
		}
	}

	/**
	 * The position is truncated to int before registering the loaded toolbar.
	 */
	public void loadToolbar(de.telnetec.math.Complex pos, de.telnetec.geometry.StringPGPair names,
			de.telnetec.geometry.StringPGPair ident) {
		ToolbarFactory.registerLoadedToolbar(this, (int) pos.getValue(), names.second, ident.second);
	}

	public void loadMetaToolbar(de.telnetec.geometry.StringPGPair names, de.telnetec.geometry.StringPGPair ident) {
		setToolbarIdent(names.second, ident.second);
	}

	/**
	 * The package name is concatenated directly, so it must end with a dot, as in "de.x." with
	 * "Foo". Returns null when the class is missing or cannot be instantiated.
	 */
	public static Object instantiate(String name, String packageName) {
		log.debug(name);
		Object o = null;
		Class c;
		try {
			c = Class.forName(packageName.concat(name));
			try {
				o = c.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			log.debug("Did not find instance for " + name, e);
		}

		return o;
	}

	public void postMessage(String s) {
		if (messageBus != null)
			messageBus.setValue(s);
	}

	public void addAlgorithm(Interactive i) {
		kernel.addAlgorithm(i);
	}

	public SocketListener getMessenger() {
		return messenger;
	}

	/**
	 * removeElements returns true when some element was refused, and then the user gets a message
	 * dialog.
	 */
	public void deleteSelection() {
		if (removeElements(kernel.elements.getSelectedElements()))
			de.telnetec.controls.MessageDialog.showMessage(de.telnetec.controls.Intl.getText("deleteImportantTitle"),
					de.telnetec.controls.Intl.getText("deleteImportantMsg"), true, null, 2);
	}

	/**
	 * Marks the given elements, lets the kernel update visibility, then removes every marked
	 * element from last to first. Refused elements are dropped from the marked list and set the
	 * return flag; names are inserted at the front so old_names lines up with the list. One undo
	 * action covers all removed elements, and none is pushed if nothing was removed.
	 */
	public boolean removeElements(AbstractList v) {
		boolean lockedElements = false;
		kernel.elements.clearMarks();
		for (int i = v.size() - 1; i > -1; i--) {
			((PGElement) v.get(i)).setMarked(true);
		}
		kernel.updateVisibility();
		Vector v2 = kernel.elements.getMarkedElements();
		Vector old_names = new Vector();
		for (int i = v2.size() - 1; i > -1; i--) {
			PGElement element = (PGElement) v2.elementAt(i);
			String name = element.name;
			if (!removeElement(element)) {
				lockedElements = true;
				v2.removeElement(element);
				continue;
			}
			old_names.insertElementAt(name, 0);
		}

		if (!v2.isEmpty()) {
			DeleteElementsAction action = new DeleteElementsAction(this, v2, old_names);
			undoManager.push(action);
		}
		ports.stopAll();

		globalUpdater.requestRepaintAll(this);

		return lockedElements;
	}

	public PGElement addConstruction(Constructible c, PGElement[] input, boolean asOutput) {
		return addConstruction(c, input, 0, asOutput);
	}

	/**
	 * Prepares the Constructible in a fixed order: state, inputs, outputs, result, then onReset,
	 * before adding the output at index type.
	 */
	public PGElement addConstruction(Constructible c, PGElement[] input, int type, boolean asOutput) {
		c.setState(kernel.getCurrentState());
		c.setElements(input);
		c.createOutput();
		c.updateResult();
		// The result of getType is not used here.
		c.getType();
		c.onReset();
		return addOutputElement(c, type, asOutput, null);
	}

	/**
	 * Prepares the Constructible as above, then adds every output, so result[i] is the added or
	 * equivalent element for output i.
	 */
	public PGElement[] addConstructions(Constructible c, PGElement[] input, boolean asOutput) {
		c.setState(kernel.getCurrentState());
		c.setElements(input);
		c.createOutput();
		c.updateResult();
		c.getType();
		c.onReset();

		PGElement result[] = new PGElement[c.getOutput().length];
		for (int i = 0; i < c.getOutput().length; i++) {
			result[i] = addOutputElement(c, i, asOutput, null);
		}
		return result;
	}

	public PGElement addHiddenConstruction(Constructible c, PGElement[] input, boolean asOutput) {
		return addHiddenConstruction(c, input, 0, asOutput);
	}

	public PGElement addHiddenConstruction(Constructible c, PGElement[] input, int type, boolean asOutput) {
		c.setState(kernel.getCurrentState());
		c.setElements(input);
		c.createOutput();
		c.updateResult();
		c.getType();
		c.onReset();
		// Outputs are hidden before adding so addToPorts leaves them out of the views.
		for (int i = 0; i < c.getOutput().length; i++) {
			((PGElement) c.getOutput()[i]).hidden = true;
		}
		return addOutputElement(c, type, asOutput, null);
	}

	public PGElement addOutput(PGElement element, int ix, boolean isOutput) {

		return addOutputElement(element.algorithm, ix, isOutput, null);
	}

	/**
	 * Outputs not meant as results enter as macro-internal and get level 0 after adding, so they
	 * stay undrawn and unlevelled.
	 */
	private PGElement addOutputElement(Constructible c, int ix, boolean isOutput, StrokeStyle macroStyle) {
		PGElement o = c.getOutput()[ix];
		if (!isOutput)
			o.setInMacroFlag(true);
		if (macroStyle != null)
			o.getLineColor(macroStyle.getAppearance(), null);
		PGElement result = addElement(o);
		if (!isOutput && o.getAppearance() != null)
			o.getAppearance().setLevel(0);
		return result;

	}

	/**
	 * Creates the hardware canvas once and shares this dispatcher's palette with it.
	 */
	public void initHardware() {
		if (hardwareInput == null) {
			hardwareInput = new de.telnetec.hardware.ConstructionCanvas(this);
			hardwareInput.palette = colorScheme;
		}
	}

	/**
	 * A port selects itself in the application; for an algorithm, the current one rather than the
	 * object passed is rebuilt and the graph-algorithm toolbar is saved as top toolbar, which
	 * requires a current algorithm.
	 */
	public void onSelected(Object o) {
		if (o instanceof ViewPort) {
			Cinderella c = Cinderella.getInstance();
			if (c != null)
				c.selectPort((ViewPort) o, this);
		}
		if (o instanceof GraphAlgorithm) {
			currentScript.initGraph();
			currentScript.rebuild();
			setToolbarIdent("top", "magic.graphalgorithm");
		}
	}

	public void setScriptFrom(Object o) {
		if (o instanceof GraphAlgorithm) {
			setCurrentScript((GraphAlgorithm) o);
			currentScript.rebuild();
		}
	}

	public static boolean isRegistryEmpty() {
		return registry.size() == 0;
	}

	/**
	 * Pauses animations, drops the id from the registry so forKernelId will build a new dispatcher
	 * for it, and resets the kernel and animations.
	 */
	public void dispose() {
		de.telnetec.toolkit.JobThreads.checkJobThread();

		animationController.pause();
		System.out.println("unregister " + kernelId);
		registry.remove(kernelId);
		kernel.reset();
		resetAnimations();
	}

	/**
	 * The accuracy and frame count below are truncated to int; speed keeps the full double.
	 */
	public void setAcc(Complex value) {
		animator.setAccuracy((int) value.value);
	}

	public void setFrames(Complex value) {
		animator.setFrameCount((int) value.value);
	}

	public void setSpeed(Complex value) {
		animator.setSpeed(value.value);
	}

	/**
	 * Builds a new script tree bound to this dispatcher and adds a graph listener that does
	 * nothing.
	 */
	public void createAssignments() {
		log.debug("CREATE ASSIGNMENTS");
		scriptAssignments = new de.telnetec.api.scripting.ScriptTreeModel();
		scriptAssignments.initCategories();
		scriptAssignments.setDispatcher(this);
		addGraphListener(new de.telnetec.geometry.NullListener() {
			public void onEvent(de.telnetec.geometry.Construction g2) {
			}
		});
	}

	/**
	 * Creates the script assignments on first use, so callers never receive null.
	 */
	public de.telnetec.api.scripting.ScriptTreeModel getScriptAssignments() {
		if (peekScriptAssignments() == null) {
			createAssignments();
		}
		return peekScriptAssignments();
	}

	public void setScript(StringPGPair code) {
		// The '§' character stands for a line break, so "a§b" becomes two lines; the script runs
		// as a Draw script with the CindyScript compiler.
		String realCode = code.second.replace('§', '\n');
		log.warn("LOADING SCRIPT VIA setScript");
		getScriptAssignments().addScript(realCode, null, "Draw",
				"de.telnetec.geometry.formula.CindyScriptCompiler");
		scriptAssignments.fireOccasion(1);
	}

	/**
	 * Starts collecting a script; the buffer must be opened here before appendScript or endScript
	 * run. An empty target is stored as null, which also changes the passed pair.
	 */
	public void newScript(StringPGPair event, StringPGPair target) {
		scriptBuffer = new StringBuffer();

		// default compiler
		scriptCompiler = "de.telnetec.geometry.formula.CindyScriptCompiler";
		scriptName = event.second;
		if ("".equals(target.second))
			target.second = null;
		scriptTarget = target.second;
	}

	public void newScript() {
		newScript(new StringPGPair("Draw"), new StringPGPair(""));
	}

	public void setCompiler(StringPGPair lang) {
		scriptCompiler = lang.second;
	}

	/**
	 * Each call adds one line; "x=1" then "y=2" collect "x=1\ny=2\n".
	 */
	public void appendScript(StringPGPair c) {
		scriptBuffer.append(c.second);
		scriptBuffer.append("\n");
	}

	/**
	 * Hands the collected text, target, event name and compiler to the script tree, fires occasion
	 * 1, and closes the buffer, so a new newScript is needed for the next script.
	 */
	public void endScript() {
		String txt = scriptBuffer.toString();
		getScriptAssignments().addScript(txt, scriptTarget, scriptName, scriptCompiler);
		scriptAssignments.fireOccasion(1);
		scriptBuffer = null;
	}

	/**
	 * Lookup and creation run under the registry's lock, and the constructor registers the new
	 * instance, so concurrent calls for one id share one dispatcher.
	 */
	public static Dispatcher forKernelId(String n) {
		Dispatcher d;
		synchronized (registry) {
			d = (Dispatcher) registry.get(n);
			if (d == null)
				d = new Dispatcher(n);
		}
		return d;
	}

	public String getLastName() {
		return lastName;
	}

	public void setSelectedElement(PGElement element) {
		this.selectedElement = element;
	}

	/**
	 * lastVector keeps a normalized copy while anchor keeps the raw vector, and the port is
	 * remembered for distance measurements.
	 */
	public void setAnchor(Vec anchor2, ViewPort p) {
		lastVector.set(anchor2).normalize();
		anchor.set(anchor2);
		this.currentPort = p;
	}

	public void setCurrentLabel(String label) {
		currentLabel = label;
	}

	public void beginTransaction() {
		if (!committing)
			scriptTransaction.begin();
		committing = true;
	}

	/**
	 * Fires the occasion inside an open transaction and leaves the commit to the next refresh.
	 */
	public void triggerOccasion(int occasion) {
		beginTransaction();
		scriptTransaction.attach(this);
		getScriptAssignments().fireOccasion(occasion);
		needsCommit = true;
	}

	/**
	 * flushes a pending script transaction
	 * 
	 */
	private void commitPending() {
		// Commits only when triggerOccasion left work pending: fires occasion 2, restarts and
		// revalidates the ports, then clears both flags so a new transaction can begin.
		if (needsCommit) {
			beginTransaction();
			getScriptAssignments().fireOccasion(2);
			ports.startAll();
			ports.revalidate();
			needsCommit = false;
			committing = false;
		}
	}

	/**
	 * Each menu is replaced only when a preference default exists for it; otherwise the previous
	 * functions stay.
	 */
	public void setMenus(boolean firstRun, String lang) {
		String mainmenu = de.telnetec.controls.Preferences.getMenuDefault("cinderella.menu.", lang);
		String absClassMenu = de.telnetec.controls.Preferences.getMenuDefault("cinderella.file.menu.", lang);
		String helpMenu = de.telnetec.controls.Preferences.getMenuDefault("cinderella.help.menu.", lang);
		String editMenu = de.telnetec.controls.Preferences.getMenuDefault("cinderella.edit.menu.", lang);
		if (mainmenu != null)
			this.mainMenu = modeManager.resolve(mainmenu, firstRun);
		if (absClassMenu != null)
			this.absClass = modeManager.resolve(absClassMenu, firstRun);
		if (helpMenu != null)
			this.helpMenu = modeManager.resolve(helpMenu, firstRun);
		if (editMenu != null)
			this.editMenu = modeManager.resolve(editMenu, firstRun);

	}

	public void dockToFirstView(PGElement e) {
		if (ports.viewCount() == 0)
			return;
		ports.getView(0).dockToDefault(e);
	}

	/**
	 * Replaces the graph algorithm: the old one leaves the listener list, is rebuilt and loses its
	 * controls, and the new one joins the listeners.
	 */
	public void setCurrentScript(de.telnetec.api.GraphAlgorithm newScript) {

		if (this.currentScript != null) {
			removeGraphListener(this.currentScript);
			this.currentScript.rebuild();
			this.currentScript.removeControls();
		}
		de.telnetec.api.GraphAlgorithm oldScript = this.currentScript;
		this.currentScript = newScript;
		{
			if (newScript != null) {
				addGraphListener(newScript);
			}
		}

		kernel.modified = true;

		// With a previous algorithm, edges change to directed or undirected and special vertices
		// are restored according to what the old one had and the new one lacks; without one, edge
		// direction follows the new algorithm alone.
		if (newScript != null) {
			newScript.initialize(this);
			if (oldScript != null) {
				if (oldScript.hasEdges() && !newScript.hasEdges())
					kernel.makeEdgesDirected(newScript);
				if (oldScript.hasDirectedEdges() && !newScript.hasDirectedEdges())
					kernel.makeEdgesUndirected(newScript, this);
				if ((oldScript.getMarkMode() == 1 || oldScript.getMarkMode() == 2)
						&& newScript.getMarkMode() == 0)
					kernel.restoreSpecialVertices();
				kernel.refreshDependent(this);
			} else {
				// no previous algorithm
				if (newScript.hasEdges() && !newScript.hasDirectedEdges())
					kernel.makeEdgesUndirected(newScript, this);
				else if (!newScript.hasEdges() && newScript.hasDirectedEdges())
					kernel.makeEdgesDirected(newScript);
			}
			newScript.initGraph();
			newScript.rebuild();
		} else {
			// Clearing the algorithm still refreshes dependent elements, and the kernel is marked
			// modified either way.
			kernel.refreshDependent(this);
		}
		if (newScript != null) {
			kernel.exportEdges(newScript);
			kernel.exportVertices(newScript);
		}

		notifyScriptListeners();
	}

	public de.telnetec.api.GraphAlgorithm getCurrentScript() {
		return currentScript;
	}

	private void notifyScriptListeners() {
		Iterator it = pendingListeners.iterator();
		while (it.hasNext()) {
			PortVisitor zs = (PortVisitor) it.next();
			zs.visit(currentScript);
		}
	}

	public void clearSelection() {
		kernel.setSelectionElements(new PGElement[0]);
	}

	public void addControl(Positioned c) {
		ports.addControl(c);
	}

	public void removeControl(Positioned c) {
		ports.removeControl(c);
	}

	public void updateDisplay() {
		kernel.updateDisplay();
	}

	public void adjustOverlaps(ViewPort vp) {
		kernel.adjustOverlaps(vp);
	}

	public de.telnetec.api.scripting.ScriptTreeModel peekScriptAssignments() {
		return scriptAssignments;
	}

	public de.telnetec.api.scripting.ScriptCompiler getScriptCompiler(String name) {
		if (openBrackets == null)
			initScriptCompilers();
		return (de.telnetec.api.scripting.ScriptCompiler) openBrackets.get(name);
	}

	/**
	 * Both points are mapped to screen locations and anchor minus v is returned; with v at x 10
	 * and anchor at x 30 the result is 20.
	 */
	public int xDistanceTo(Vec v) {
		Location l1 = new Location();
		Location l2 = new Location();
		currentPort.layoutManager.toLocation(v, l1);
		currentPort.layoutManager.toLocation(anchor, l2);
		return (int) (l2.x - l1.x);
	}

	/**
	 * Here v minus anchor is returned, the opposite order from xDistanceTo; with v at y 20 and
	 * anchor at y 50 the result is -30.
	 */
	public int yDistanceTo(Vec v) {
		Location l1 = new Location();
		Location l2 = new Location();
		currentPort.layoutManager.toLocation(v, l1);
		currentPort.layoutManager.toLocation(anchor, l2);
		return (int) (-l2.y + l1.y);
	}

	/**
	 * The anchor is computed before its coordinate is read, as is the y coordinate below.
	 */
	public double getAnchorX() {
		anchor.compute();
		return anchor.x;
	}

	public double getAnchorY() {
		anchor.compute();
		return anchor.y;
	}

	public ViewPort getCurrentPort() {
		return currentPort;
	}

	/**
	 * Stable means no unsaved kernel changes and the kernel reports no dependents.
	 */
	public boolean isStable() {
		return !kernel.modified && kernel.hasNoDependents();
	}

	/**
	 * An applet already in the list is not added a second time.
	 */
	public void addApplet(CindyApplet applet) {
		if (!attachedApplets.contains(applet))
			attachedApplets.add(applet);

	}

	/**
	 * Returns true when the last applet left and the dispatcher was disposed.
	 */
	public boolean removeApplet(CindyApplet applet) {
		attachedApplets.remove(applet);
		if (attachedApplets.isEmpty()) {
			dispose();
			return true;
		}
		return false;
	}

	/**
	 * Only "top" and "bottom" are known; any other name gives null here, while setToolbarIdent
	 * throws for it.
	 */
	public String getToolbarIdent(String which) {
		String rval = null;
		if (which.equals("top"))
			rval = topToolbar;
		else if (which.equals("bottom"))
			rval = bottomToolbar;
		return rval;
	}

	public void setToolbarIdent(String which, String value) {
		System.out.println("value = " + value);
		if (which.equals("top"))
			topToolbar = value;
		else if (which.equals("bottom"))
			bottomToolbar = value;
		else
			throw new IllegalArgumentException("unknown toolbar");
		de.telnetec.controls.Preferences.setString("cinderella.curtoolbarident." + which, value);
	}

	public String getToolbarName() {
		return dispatcherToolbar;
	}

	public void setDispatcherToolbar(StringPGPair ident) {
		setToolbarName(ident.second);
	}

	public void setToolbarName(String ident) {
		dispatcherToolbar = ident;
	}

	/**
	 * Falls back to the localized "nofile" text when the construction has no file name.
	 */
	public String getFileName() {
		String s = kernel.fileName;
		if (s == null)
			s = de.telnetec.controls.Intl.getText("nofile");
		return s;
	}

	public void addMacroCallback(MacroCallback macro) {
		macroCallbacks.add(macro);
	}

	/**
	 * Each registered macro callback is attached to this dispatcher, in registration order; reset
	 * calls this after rebuilding.
	 */
	public void notifyMacroCallbacks() {
		for (int i = 0; i < macroCallbacks.size(); i++) {
			MacroCallback macro = (MacroCallback) macroCallbacks.elementAt(i);
			macro.attach(this);
		}
	}

	public void setMacroName(StringPGPair name) {
		System.out.println("macroname = " + name);
		macroName = name.second;
	}

	public void setMacroTooltip(StringPGPair name) {
		macroTooltip = name.second;
	}

	public void initExercise() {
		exerciseModel().initSteps();
	}

	public void addExerciseStep(ExerciseStep run) {
		exerciseModel().addStep(run);
	}

	/**
	 * Offers the element to every view through updateElementIn, so a macro-internal element that
	 * is not fixed is not added to any of them.
	 */
	public void updateInAllPorts(PGElement cc) {
		for (int i = 0; i < ports.viewCount(); i++) {
			updateElementIn(cc, ports.getView(i));
		}
	}
}
