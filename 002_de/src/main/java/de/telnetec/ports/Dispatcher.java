/*
 * Per-kernel hub that owns one construction together with its viewports, undo manager, color
 * space, defaults, animations, script assignments, layered draw buffers and embedded media;
 * instances live in the static registry under their kernel id and getKernel creates them on
 * demand. Element changes go through addPGElement, the insertAlg family and deletePGElement into
 * the construction and the ports, then out to construction change listeners, which request
 * repaints through the shared static job scheduler. Script occasions run through Assignments;
 * callScriptsForOccasion schedules the draw script, which the next paint or draw runs into the
 * draw buffers before the ports paint. Kernel settings reach the inspector as attributes selected
 * by id and are saved by write; shutdown releases everything and removes the registry entry, after
 * which the instance must not be used.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.CindyApplet;
import de.telnetec.Version;
import de.telnetec.actions.CreateGraphAlgorithm;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Conjecture;
import de.telnetec.algorithms.ConjectureIncident;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.animations.AnimationCollection;
import de.telnetec.animations.Behavior;
import de.telnetec.animations.Simulation;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.JRubyCompiler;
import de.telnetec.api.scripting.JythonCompiler;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindySocket;
import de.telnetec.controls.AnimationController;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.CindyFunctionFactory;
import de.telnetec.controls.ConfiguredMenu;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionChangeAdapter;
import de.telnetec.geometry.ConstructionChangeListener;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Hint;
import de.telnetec.geometry.I2GtoCDYHandler;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSelfRunner;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGVector;
import de.telnetec.geometry.ProverEvent;
import de.telnetec.geometry.ProverListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.UndoDeleteElements;
import de.telnetec.geometry.UniqueLabelVerifier;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.MidiHelper;
import de.telnetec.geometry.formula.Namespace;
import de.telnetec.geometry.formula.SoundPlayThread;
import de.telnetec.hardware.HardwareView;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.Inspector;
import de.telnetec.inspector.ListSelectionAttr;
import de.telnetec.inspector.StringAttr;
import de.telnetec.inspector.StringAttrRO;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.kernel.JobScheduler;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.parser.CdyCompiler;
import de.telnetec.parser.ParserHelper;
import de.telnetec.strokes.StrokeSequence;
import de.telnetec.toolkit.ColorSpace;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ObservableObject;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.XML;
import de.telnetec.toolkit.undo.UndoManager;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.spec.DSAPublicKeySpec;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * The Dispatcher is the class holding things that must be global inside a
 * certain Cinderella kernel/construction/file.
 * 
 * It controls the construction-wide dispatching of events, and aggregates some
 * services that must be available everywhere in a certain context.
 * 
 * This is the class to pass around in order to give important classes access
 * to the central construction.
 * 
 * Dispatchers are kept in a static registry which is keyed by a kernel ID.
 */
public class Dispatcher implements Inspectable, ProverListener, ATT {
    /**
     * One log4j logger shared by all instances; debug output traces element adds, script loading
     * and graph algorithm setup.
     */
    private static final Logger cat = Logger.getLogger(Dispatcher.class);

    /**
     * Created in setupAnimations only while null, so resetFromCindy keeps the same instance and
     * only drops its behaviors; shutdown sets it to null.
     */
    public Simulation simulation;

    /**
     * Also created only while null; resetFromCindy sets its state to STOP, and setAcc, setFrames
     * and setSpeed forward script values to it.
     */
    public AnimationCollection animations;

    // designed to work both, applet and application
    private String currentScriptOcc, currentScriptName, currentCompilerID;

    /**
     * Maps each compiler's getIdentifier value to the compiler; stays null until getScriptCompiler
     * or getKnownCompilers first calls initScriptCompilers.
     */
    private HashMap<String, ScriptCompiler> compilerHash;

    /**
     * Ordered list of the same compilers as compilerHash, CindyScript first; both are built
     * together and emptied together in shutdown.
     */
    private ArrayList<ScriptCompiler> compilers;

    /**
     * maintains the relationship between the applications (de.telnetec.Application) or applet context and a
     * Cinderella file.
     */

    private File file;

    /**
     * Name part of the file passed to setFile; while null, getFilenameForWindowTitle falls back to
     * the localized "nofile" text, and toHTML writes it into every applet tag.
     */
    public String filename;

    /**
     * Parent directory of the file passed to setFile; setFile(null) leaves it unchanged.
     */
    public String directory;

    public long creationTime;

    public double simtime;

    /**
     * lastMousePos keeps the position exactly as passed to setLastMousePosition, while mousePos
     * gets the same position with its y flipped; getMouseX, getMouseY and the homogeneous getters
     * read lastMousePos.
     */
    public Vec lastMousePos = new Vec(0., 0., 0.), // where the last
            // interactive handler
            // was called
            mousePos = new Vec(0., 0., 0.); // where the last Mouse was

    // moved

    private ViewPort lastViewPort;

    public HashMap<String, de.telnetec.controls.ControlFactory> addedModes = new HashMap<String, de.telnetec.controls.ControlFactory>();

    // The applets attached to this Dispatcher
    private Vector<Applet> applets = new Vector<Applet>();

    /**
     * Toolbar set shown at the top, seeded from the user preference; setMetaToolbarIdent writes it
     * back under the same key when asked to make the change permanent.
     */
    private String metaToolbarIdentTop = Preferences.getString(
            "cinderella.curtoolbarident.top", "default");

    /**
     * Toolbar set shown at the bottom, seeded from its preference with "port" as fallback.
     */
    private String metaToolbarIdentBottom = Preferences.getString(
            "cinderella.curtoolbarident.bottom", "port");

    /**
     * Selector accepted by getMetaToolbarIdent and setMetaToolbarIdent; write and
     * postLoadNotification pass the literal "top", which equals this value.
     */
    public static final String METATOOLBARTYPE_TOP = "top";

    public static final String METATOOLBARTYPE_BOT = "bottom";

    /**
     * Read by message to show status text in applet mode, together with a non-null restarter;
     * shutdown clears it.
     */
    public AppletContext appletcontext; // should be the handler for the

    // Application as well.

    public Applet applet; // the applet related to this Dispatcher

    public Point nicePosition = new Point(100, 100); // absolute position

    // to pop this off, if loaded

    public AnimationController animationController;

    /**
     * Created in the constructor after defaults, with this dispatcher as its context.
     */
    public Hotlist hotlist;

    /**
     * The one construction this kernel owns; shutdown sets it to null, so no method that touches
     * it may run afterwards.
     */
    public Construction construction;

    /**
     * contains the viewports that are attached
     */
    public ViewPortVector ports;

    /**
     * Null until createHardwareView; requestSave and resetFromCindy check for null before using
     * it.
     */
    public HardwareView hardwareview;

    /**
     * Its addedElements list records elements added in this session, so that deleting them again
     * does not store them for undo.
     */
    public UndoManager undoManager;

    /**
     * Observed from the constructor so that every color change requests a repaint; write saves
     * only the colors that differ from the default table.
     */
    public ColorSpace colorSpace;

    /**
     * Supplies the default alpha and appearance used by addPGElement and addTmpPGElement, and the
     * blog settings read lazily by the blog getters.
     */
    public Defaults defaults;

    private Exercise exerciseEngine;

    public CindyFunctionFactory cffactory;

    /**
     * Built during field initialization with a reference to this instance, before the constructor
     * body runs; shutdown removes its observers and then drops it.
     */
    public CindyFormatter formatter = new CindyFormatter(this);

    /**
     * Notified by the fire methods in registration order; the constructor registers the
     * assignments listener first and the repaint listener second.
     */
    private Vector<ConstructionChangeListener> consChangeListeners = new Vector<ConstructionChangeListener>();

    /**
     * Key of this instance in the registry; also written as the kernelID parameter of every
     * exported applet tag.
     */
    public String kernelID;

    /**
     * Created on the first toggleComm call and closed and dropped in shutdown.
     */
    private JmDNS bonjour;

    /**
     * Built by setupModes from the "dispatcher.altmodes" preference; stays null in headless mode,
     * where setupModes does not run.
     */
    private CindyFunction[] possibleAltModes;

    /**
     * While set, it is also registered as a construction change listener, see setGraphAlgorithm.
     */
    private GraphAlgorithm graphAlgorithm;

    /**
     * Notified of graph algorithm changes; addGraphAlgorithmChangeListener keeps duplicates out by
     * checking with contains, which compares by equals.
     */
    private LinkedList<GraphAlgorithmChangeListener> graphAlgChangeListeners = new LinkedList<GraphAlgorithmChangeListener>();

    /**
     * Most recent incidence conjecture reported by the prover through info.
     */
    public ConjectureIncident lastIncidenceConjecture;

    public int animationSerialNumber;

    /**
     * Target of message in application mode; created in the constructor.
     */
    public ObservableObject message;

    /**
     * Primary interaction mode; setupModes starts it as Move, and deleteAction deselects and
     * reselects it around a deletion.
     */
    public ObservableMode mode = new ObservableMode("mode", true, this);

    /**
     * getAttribute reports mode2 as the middle-click mode and mode3 as the right-click mode;
     * setupModes starts both as Move.
     */
    public ObservableObject mode2 = new ObservableObject("mode2", true),
            mode3 = new ObservableObject("mode3", true);

    public ObservableBool showanimcontroller = new ObservableBool(
            "animcontroller", true, true);

    public static boolean loadCompatibility;

    /**
     * Set by endScript when a custom action script is loaded; checkForUIUpdate then performs a
     * full UI update instead of a repaint.
     */
    private boolean needsUIUpdate; // flag that signals if the

    // UI (that may be open
    // concurrently, also in other
    // dispatchers) has to be
    // updated after the current
    // file is loaded.

    public boolean allowAddingfromscript = true;

    /**
     * Created lazily by getAssignments, which the constructor already calls, so it normally exists
     * from the start; shutdown sets it to null.
     */
    Assignments assignments;

    ArrayList<String> images = new ArrayList<String>();

    /**
     * blogURL, blogID and blogUser are null until set or first read; the getters then fill them
     * from defaults.
     */
    private String blogURL;

    private String blogID;

    private String blogUser;

    /**
     * Exposed as MULTISELECT_ENABLED; compatibility turns it off for files from builds below 987.
     */
    public boolean multiselect = true;

    /**
     * True only while the StringPGPair overload of setAttribute runs; the owner case reads it to
     * skip license notifications and attribute removal.
     */
    private boolean isLoading; // flag signalling that we

    // are currently loading a file.

    private BigInteger user_key_y, user_key_p, user_key_q, user_key_g;

    /**
     * Embedded media written to and read from zip archives; addMedia skips entries already present
     * by equals, readMedia appends without that check.
     */
    ArrayList<MediaEntry> media = new ArrayList<MediaEntry>(5); // data

    // for
    // embedded
    // media

    private String preText = "See Construction Below";

    /**
     * Returned unchanged by getPostText, as preText is by getPreText.
     */
    private String postText = "See Construction Above";

    /**
     * Created by showMediaBrowser on demand; hideMediaBrowser drops it so the next show builds a
     * fresh one.
     */
    private MediaBrowser mediabrowser;

    /**
     * Created by getAssignments together with the assignments object.
     */
    public Namespace namespace;

    /**
     * Non-null while collaboration is on; toggleComm creates and closes it, and shutdown closes it
     * as well.
     */
    private CindySocket socket;

    public boolean ignoreCommands;

    /**
     * resetFromCindy replaces the engine with a new one, so callers should not keep the returned
     * object across a reset; it is null after shutdown.
     */
    public Exercise getExerciseEngine() {
        return exerciseEngine;
    }

    public void setExerciseEngine(Exercise exerciseEngine) {
        this.exerciseEngine = exerciseEngine;
    }

    public DrawMode drawMode = new DrawMode();

    /**
     * Prover callback, registered on the construction in the constructor; only incidence
     * conjectures are remembered, other kinds leave lastIncidenceConjecture as it was, but an
     * application event fires for every prover event.
     */
    public void info(ProverEvent pe) {
        Conjecture conjecture = pe.getConj();
        if (conjecture != null && conjecture instanceof ConjectureIncident) {
            lastIncidenceConjecture = (ConjectureIncident) conjecture;
        }
        Application.fireEvent(new CinderellaEvent(this));
    }

    /**
     * Creates a Dispatcher. Must be public for reading in objects
     */

    public Dispatcher(String kernelId) {
        // Order matters: the construction exists before this instance subscribes to it as prover
        // listener, and the instance is in the registry before the undo manager, exercise engine
        // and later collaborators are created with a reference to it.
        this.creationTime = System.currentTimeMillis();
        file = null;
        filename = null;
        directory = null;
        kernelID = kernelId;
        // A duplicate id is only logged with a stack trace; the put below still replaces the
        // dispatcher registered under that id.
        if (registry.get(kernelId) != null)
            cat
                    .error("kernelID " + kernelId + " is in use!",
                            new IllegalAccessException(kernelID));
        construction = new Construction();
        construction.addAttributeChangeListener(new RepaintOnAttributeChange());
        construction.addProverListener(this);
        registry.put(kernelId, this);
        undoManager = new UndoManager(this);
        ports = new ViewPortVector();
        exerciseEngine = new Exercise(this);
        colorSpace = new ColorSpace();
        // Every color space change schedules a repaint of this kernel through the shared
        // scheduler.
        Observer colorSpaceObserver = new Observer() {
            public void update(Observable o, Object arg) {
                jobs.requestRepaint(Dispatcher.this);
            }
        };
        colorSpace.addObserver(colorSpaceObserver);
        // Both compiler collections stay null until a compiler is first requested.
        compilers = null;
        compilerHash = null; // the compilers are created lazily later.
        // Called this early so the assignments, the namespace and the move-occasion listener exist
        // before defaults is built; that listener therefore runs before the repaint listener added
        // below.
        getAssignments();
        defaults = new Defaults(this); // we need full construction
        // context for this.

        hotlist = new Hotlist(this);
        // Created before setupModes, which needs it to parse mode strings.
        cffactory = new CindyFunctionFactory(this);
        message = new ObservableObject("message");
        // Repaints after every construction change.
        addConstructionChangeListener(new ConstructionChangeAdapter() {
            public void constructionChanged(Construction construction) {
                jobs.requestRepaint(Dispatcher.this);
            }
        });
        // Must exist before setupAnimations, which registers the animation collection and the
        // simulation with it.
        animationController = new AnimationController(this);
        setupAnimations();
        // Children shown by the inspector below this dispatcher; shutdown nulls the array.
        inspectableChildren = new Inspectable[] { simulation,
                animationController, animations, defaults, colorSpace };
        attributes = new Vector<Attribute>();
        // In headless mode the modes stay unset and possibleAltModes stays null.
        if (!OS.headless)
            setupModes();

        // Sprache u.a. auswählen.
        String languages = Preferences.getString("cinderella.languages");
        // Example: the preference "en,de" yields the choices "locale.en" and "locale.de", with
        // index 0 as default; a missing preference or exactly "en" adds no language choice.
        if (languages != null && !languages.equals("en")) {
            Vector<String> av = new Vector<String>();
            StringTokenizer st = new StringTokenizer(languages, ",");
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                av.add("locale.".concat(s));
            }
            String[] availableLocales = av.toArray(new String[av.size()]);
            localeAttr = new ListSelectionAttr(ATT.TAB_MENU_CONFIGURATION, ATT.G_MENU_GENERAL, 0, ATT.LOCALE, availableLocales);
            attributes.add(localeAttr);
        }
        Vector<String> menuEntries = ConfiguredMenu.getMenuEntries();
        String[] availableMenus = menuEntries
                .toArray(new String[menuEntries.size()]);
        // localeAttr is reused: from here on the static field refers to the menu selection (id
        // MENU). When a language list is configured, the language attribute added above stays in
        // the list too, so both are offered.
        localeAttr = new ListSelectionAttr(ATT.TAB_MENU_CONFIGURATION, ATT.G_MENU_MODES, 0, ATT.MENU, availableMenus);

        // Choices for the graph algorithm attribute, taken from the known algorithm keys.
        Vector<String> possGA = CreateGraphAlgorithm.availableAlgorithmKeys();
        // The empty first entry stands for no graph algorithm, matching the "" that getAttribute
        // returns when none is set.
        possGA.add(0, "");
        String[] possGAA = possGA.toArray(new String[possGA.size()]);
        // Static like the click attributes, so each new dispatcher replaces the instance all of
        // them share.
        graphAlgAttr = new ListSelectionAttr(ATT.TAB_PERSISTENT, ATT.G_MENU_GENERAL, 5, ATT.GRAPHALG, possGAA);
        attributes.add(localeAttr);
        // rightClickAttr and middleClickAttr are static and are rebuilt by setupModes for each
        // non-headless Dispatcher, so all instances share the last ones built. In headless mode
        // they keep whatever an earlier instance set, and are left out while none was built.
        if (rightClickAttr != null)
            attributes.add(rightClickAttr);
        if (middleClickAttr != null)
            attributes.add(middleClickAttr);
        // List order is the order in which the inspector receives the attributes.
        attributes.add(graphAlgAttr);
        attributes.add(multiselectAttr);
        attributes.add(ownerAttrRO);
        // The four user key attributes are always listed, unlike the DRM set, which depends on
        // allowDRMChanges.
        attributes.add(userkeypAttr);
        attributes.add(userkeyqAttr);
        attributes.add(userkeygAttr);
        attributes.add(userkeyyAttr);
        // DRM attributes appear only when the current license holder owns this file and the
        // license is not the evaluation license.
        if (allowDRMChanges())
            addDRMAttributes();
    }

    /**
     * All three modes start as Move; the alternative modes come from the "dispatcher.altmodes"
     * preference, and both click attributes offer the same list of keys.
     */
    private void setupModes() {
        Mode movemode = cffactory.mode("modes.Move()", null);
        mode.setValue(movemode);
        mode2.setValue(movemode);
        mode3.setValue(movemode);
        possibleAltModes = cffactory.functionsFromString(
                Preferences.getString("dispatcher.altmodes"), false);
        // Keys go through Intl.modeKey so that attribute values compare directly with what
        // getAttribute returns and setAttribute matches.
        String[] altModeKey = new String[possibleAltModes.length];
        for (int i = 0; i < possibleAltModes.length; i++) {
            CindyFunction possibleAltMode = possibleAltModes[i];
            altModeKey[i] = Intl.modeKey(possibleAltMode.getKey());
        }
        rightClickAttr = new ListSelectionAttr(ATT.TAB_MENU_CONFIGURATION, ATT.G_MENU_MODES, 0, ATT.RIGHT_CLICK_MODE, altModeKey);
        middleClickAttr = new ListSelectionAttr(ATT.TAB_MENU_CONFIGURATION, ATT.G_MENU_MODES, 0, ATT.MIDDLE_CLICK_MODE, altModeKey);
    }

    /**
     * Adds the six DRM attributes; removeDRMAttributes removes exactly these six, so the two lists
     * must change together.
     */
    private void addDRMAttributes() {
        attributes.add(copyrightAttr);
        attributes.add(protectAttr);
        attributes.add(protectScriptsAttr);
        attributes.add(commercialAttr);
        attributes.add(changesAttr);
        attributes.add(appletCopyAttr);
    }

    private void removeDRMAttributes() {
        attributes.remove(copyrightAttr);
        attributes.remove(protectAttr);
        attributes.remove(protectScriptsAttr);
        attributes.remove(commercialAttr);
        attributes.remove(changesAttr);
        attributes.remove(appletCopyAttr);
    }

    /**
     * The first call creates both collections; applets get only the CindyScript compiler,
     * applications also Jython, JRuby and Cdy; each compiler is given this dispatcher and
     * registered under its identifier, so a later compiler with the same identifier replaces an
     * earlier one in the hash.
     */
    private void initScriptCompilers() {
        if (compilerHash == null) {
            compilerHash = new HashMap<String, ScriptCompiler>(5);
            compilers = new ArrayList<ScriptCompiler>(5);
        }
        // Compilers already in the list are shut down before the new ones are appended.
        for (ScriptCompiler compiler : compilers) {
            compiler.shutdown();
        }
        compilers.add(new CindyScriptCompiler());
        if (!Preferences.isApplet()) {
            compilers.add(new JythonCompiler());
            compilers.add(new JRubyCompiler());
            compilers.add(new CdyCompiler());
        }
        for (ScriptCompiler compiler : compilers) {
            compiler.setDispatcher(this);
            compilerHash.put(compiler.getIdentifier(), compiler);
        }
    }

    public Inspectable[] getInspectableChildren() {
        return inspectableChildren;
    }

    /**
     * isLoading is set around the helper call so that the owner case does not notify the
     * application or remove DRM attributes.
     */
    public void setAttribute(StringPGPair name, StringPGPair val) {
        isLoading = true;
        Inspectable.Helper.setAttribute(this, name, val);
        isLoading = false;
    }

    /**
     * Unlike the StringPGPair overload, this one leaves isLoading false, so an owner change made
     * through it notifies the application.
     */
    public void setAttribute(String name, String value) {
        Inspectable.Helper.setAttribute(this, name, value);
    }

    /**
     * Holds the listeners added and removed through the public attribute listener methods.
     */
    private AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();
    private Inspectable[] inspectableChildren;
    private Vector<Attribute> attributes;

    public void removeAttributeChangeListener(AttributeChangeListener listener) {
        aclc.removeAttributeChangeListener(listener);
    }

    public void addAttributeChangeListener(AttributeChangeListener listener) {
        aclc.addAttributeChangeListener(listener);
    }

    /**
     * Values are selected by attribute id; ids 299 to 309 belong to the owner, DRM and user key
     * attributes declared at the end of the class, and any other id throws
     * UnsupportedAttributeException.
     */
    public Object getAttribute(Attribute a, CindyFormatter f)
            throws UnsupportedAttributeException {
        switch (a.getId()) {
        case ATT.RIGHT_CLICK_MODE:
            // Right click reports mode3 and middle click reports mode2, each as a translated mode
            // key.
            return Intl.modeKey(((CindyFunction) mode3.getValue()).getKey());
        case ATT.MIDDLE_CLICK_MODE:
            return Intl.modeKey(((CindyFunction) mode2.getValue()).getKey());
        case ATT.LOCALE:
            // Builds "locale." plus the current locale, for example "locale.de", the same form
            // offered by the language choices.
            return "locale.".concat(Intl.getLocale().toString());
        case ATT.MENU:
            return Intl.modeKey(Preferences.getString("cinderella.menuname"));
        case ATT.GRAPHALG:
            if (graphAlgorithm == null)
                return "";
            return graphAlgorithm.intlKey();
        case ATT.MULTISELECT_ENABLED:
            return multiselect;
        case 299:
            return owner;
        case 300:
            return copyright;
        case 301:
            // changesAllowed indexes changeValues, so the default 0 reports
            // "drm.change.unlimited".
            return changeValues[changesAllowed];
        case 302:
            return commercialUse;
        case 303:
            return showCopyrightInApplet;
        case 304:
            return proctected;
        case 305:
            return protectedScripts;
        case 306:
            // The key parts are reported as decimal strings, the same form setAttribute parses.
            return user_key_y.toString();
        case 307:
            return user_key_p.toString();
        case 308:
            return user_key_q.toString();
        case 309:
            return user_key_g.toString();
        }
        throw new UnsupportedAttributeException(this, a, null);
    }

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    /**
     * Mirrors getAttribute id by id; ids not handled below throw UnsupportedAttributeException.
     */
    public void setAttribute(Attribute a, AttributeValue value)
            throws IllegalValueException, UnsupportedAttributeException {
        String name;
        switch (a.getId()) {
        case ATT.RIGHT_CLICK_MODE:

            name = value.getAsString();

            // A name matching none of the alternative modes is ignored without error. Id RIGHT_CLICK_MODE
            // sets mode3, which getAttribute also reports under it; rightClickAttr carries that id.
            for (CindyFunction possibleAltMode : possibleAltModes) {
                String modeKey = Intl.modeKey(possibleAltMode.getKey());
                if (modeKey.equals(name)) {
                    mode3.setValue(possibleAltMode);
                    // Check if this should be set for all dispatchers...
                    Application.getApplication().saveDefaultModes(this);
                    break;
                }
            }
            break;
        case ATT.MIDDLE_CLICK_MODE:
            name = value.getAsString();

            // Same as above, for id MIDDLE_CLICK_MODE and mode2; middleClickAttr carries that id.
            for (CindyFunction possibleAltMode : possibleAltModes) {
                String modeKey = Intl.modeKey(possibleAltMode.getKey());
                if (modeKey.equals(name)) {
                    mode2.setValue(possibleAltMode);
                    // Check if this should be set for all dispatchers...
                    Application.getApplication().saveDefaultModes(this);
                    break;
                }
            }
            break;
        // Only a value equal to "locale." plus one configured language is applied: the locale is
        // switched, saved as user default and the UI rebuilt; any other value changes nothing.
        case ATT.LOCALE:
            // Sprache wählen
            String languages = Preferences.getString("cinderella.languages");
            StringTokenizer st = new StringTokenizer(languages, ",");
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                if (("locale.".concat(s)).equals(value.getAsString())) {
                    Locale locale = Intl.getLocaleFromString(s);
                    Intl.switchLocale(locale);
                    Preferences
                            .setUserDefault("cinderella.locale", locale.toString());
                    // Stores the about text, fetched after the switch and so in the new locale,
                    // under "ensureLocale".
                    Preferences.setUserDefault("ensureLocale", Intl
                            .getString("aboutMessage"));
                    Application.getApplication().rebuildUI();
                    UI.updateUI();
                    break;
                }
            }
            break;
        // The loop keeps running after a match, so every equal entry is processed.
        case ATT.MENU:
            Vector<String> menuEntries = ConfiguredMenu.getMenuEntries();
            for (int i = 0; i < menuEntries.size(); i++) {
                String menuKey = menuEntries.elementAt(i);
                String input = value.getAsString();
                if (menuKey.equals(input)) {
                    // The last five characters are cut before saving; an entry "basic.menu" is
                    // stored as "basic".
                    String bla = menuKey.substring(0, menuKey.length() - 5);
                    Preferences.setUserDefault("cinderella.menuname", bla);
                    UI.updateUI();
                }
            }
            break;
        case ATT.GRAPHALG:
            break;
        case ATT.MULTISELECT_ENABLED:
            multiselect = value.getAsBoolean();
            break;
        // Outside loading, the application is told the DRM context is cleared before the owner
        // changes and told about this dispatcher afterwards; if the new owner fails
        // allowDRMChanges, the DRM attributes leave the list.
        case 299:
            if (!isLoading)
                Application.getApplication().changeDRM(null);
            owner = value.getAsString();
            if (!isLoading && !allowDRMChanges())
                removeDRMAttributes();
            if (!isLoading)
                Application.getApplication().changeDRM(this);
            return;
        case 300:
            copyright = value.getAsString();
            return;
        case 301:
            // Stores the index of the matching entry, for example "drm.change.1" gives 2; a value
            // matching no entry throws IllegalValueException.
            String val = value.getAsString();
            for (int i = 0; i < changeValues.length; i++) {
                String changeValue = changeValues[i];
                if (changeValue.equals(val)) {
                    changesAllowed = i;
                    return;
                }
            }
            throw new IllegalValueException("Unkown value " + val + " for "
                    + a);
        case 302:
            commercialUse = value.getAsBoolean();
            return;
        case 303:
            showCopyrightInApplet = value.getAsBoolean();
            return;
        case 304:
            proctected = value.getAsBoolean();
            return;
        case 305:
            protectedScripts = value.getAsBoolean();
            return;
        case 306:
            // Each key part is parsed as a decimal BigInteger, so non-numeric text throws
            // NumberFormatException.
            user_key_y = new BigInteger(value.getAsString());
            break;
        case 307:
            user_key_p = new BigInteger(value.getAsString());
            break;
        case 308:
            user_key_q = new BigInteger(value.getAsString());
            break;
        case 309:
            user_key_g = new BigInteger(value.getAsString());
            break;
        default:
            throw new UnsupportedAttributeException(this, a, value);
        }
    }

    /**
     * Owner starts as the license name, so a new kernel qualifies unless it runs under the
     * evaluation license.
     */
    private boolean allowDRMChanges() {
        return LicenseManager.getName().equals(owner)
                && !LicenseManager.getName().equals("Evaluation License");
    }

    /**
     * Only PGSelfRunner elements become animations, with their controllers set up first; any other
     * element is ignored.
     */
    public void addAnimation(StringPGPair anim) {
        if (anim.pge instanceof PGSelfRunner) {
            anim.pge.setupControllers(this);
            animationController.addAnimation((PGSelfRunner) anim.pge);
        }
    }

    /**
     * Creates only the missing objects, then registers both with the animation controller on every
     * call; the simulation is added as an animation and also set as the controller's simulation.
     */
    private void setupAnimations() {
        if (simulation == null)
            simulation = new Simulation(this);
        if (animations == null)
            animations = new AnimationCollection(this);
        animations.setupControllers(this);
        simulation.setupControllers(this);
        animationController.registerAnimationCollection(animations);
        animationController.addAnimation(simulation);
        animationController.setSimulation(simulation);
    }

    /**
     * Counterpart of setupAnimations: the objects are emptied and unregistered but kept, so
     * setupAnimations can register them again.
     */
    private void removeAnimations() {
        simulation.deleteNotifiy();
        animations.reset();
        animationController.removeAllAnimations();
    }

    /**
     * Method used to do a full reset of Cinderella (equal to reloading a
     * Cinderella file)
     */
    public void resetFromCindy() {
        // Hardware view reset, animations stopped and media browser closed before the construction
        // is cleared.
        if (hardwareview != null) {
            hardwareview.reset();
            hardwareview.repaint();
        }
        animations.state.setValue(AnimationController.STOP);
        Application.getApplication();
        hideMediaBrowser();

        // setupAnimations below creates simulation and animations only when they are null. The
        // reset therefore reuses the existing instances after removeAnimations, and the simulation
        // drops the behaviors of the cleared construction, keeping its own environment and motor.
        construction.clear();
        // Each reset starts with a fresh exercise engine.
        exerciseEngine = new Exercise(this);
        undoManager.clear();
        // Ports are reset before the animations are removed, and setupUI runs only after
        // setupAnimations has registered them again.
        ports.reset();
        removeAnimations();
        for (Behavior beh : new ArrayList<Behavior>(simulation.all))
            if (beh != simulation.environment && beh != simulation.motor)
                simulation.removeBehavior(beh);
        // The docking strategy kept per dispatcher is reset as well.
        BillyDockingStrategy.getUniqueInstance(this).reset();
        setupAnimations();
        ports.setupUI(this);
        // Filename listeners are notified although file, filename and directory are left as they
        // were.
        fireFilenameChanged();
        jobs.requestRepaint(this);
    }

    private void hideMediaBrowser() {
        if (mediabrowser != null)
            mediabrowser.hide();
        mediabrowser = null; // should enforce constructor being called
        // next time.
    }

    /**
     * For example "Dispatcher[42]" for kernel id 42.
     */
    public String toString() {
        return "Dispatcher[" + kernelID + "]";
    }

    public Dispatcher() {
        this(findUnusedId());
    }

    /**
     * Uses the current time in milliseconds as id; while that id is already registered, the clock
     * is read again until it yields a free one.
     */
    private static String findUnusedId() {
        String id;
        do {
            id = "" + System.currentTimeMillis();
        } while (registry.get(id) != null);
        return id;
    }

    /**
     * Set by setRestarter; restart delegates to it, and message treats a non-null value as applet
     * mode; shutdown clears it.
     */
    private CindyApplet restarter;

    /**
     * Maps kernel IDs to their dispatchers.
     */
    public static final Hashtable<String, Dispatcher> registry = new Hashtable<String, Dispatcher>(3,
            0.75f);

    /**
     * One scheduler shared by all dispatchers; requests carry the dispatcher, and shutdown removes
     * this dispatcher's pending repaint jobs.
     */
    public static JobScheduler jobs = new JobScheduler();

    /**
     * The action arrays are set by setModesAndActions; isInMenu searches the help, file, edit and
     * mode arrays.
     */
    public CindyFunction[] helpActions;

    public CindyFunction[] fileActions;

    public CindyFunction[] editActions;

    public CindyFunction[] modeFunctions;

    public CindyFunction[] scriptActions;

    /**
     * Non-null only between newScript and endScript.
     */
    private StringBuffer loadBuffer;

    /**
     * Static, rebuilt by setupModes for each non-headless dispatcher; see the constructor.
     */
    public static ListSelectionAttr middleClickAttr;

    public static ListSelectionAttr rightClickAttr;

    public static ListSelectionAttr localeAttr;

    public static ListSelectionAttr graphAlgAttr;

    /**
     * One static attribute shared by all dispatchers, read and written under MULTISELECT_ENABLED.
     */
    public static Attribute multiselectAttr = new BooleanAttr(ATT.TAB_APPLICATION, ATT.G_APPLICATION_ADVANCED, 50, ATT.MULTISELECT_ENABLED);

    /**
     * Read-only owner attribute that still reports itself as persistent, so
     * writePersistentAttributes saves the owner with the other kernel attributes.
     */
    private static Attribute ownerAttrRO = new StringAttrRO(15, 71, 10, 299) {
        @Override
        public boolean isPersistent() {
            return true;
        }
    };

    public void setRestarter(CindyApplet restarter) {
        this.restarter = restarter;
    }

    /**
     * Requires a prior setRestarter; synchronized on this dispatcher.
     */
    public synchronized void restart() {
        restarter.restart();
    }

    /**
     * Elements flagged neverShow stay out of the ports, and their isInPorts flag is left as it
     * was.
     */
    private void addPGElementToPorts(PGElement p) {
        if (!p.neverShow) {
            ports.addPGElement(p, this);
            p.isInPorts = true;
        }
    }

    /**
     * Temporary elements get defaults, no label and clipping 0, then go into the construction's
     * temporary list and the ports; removeTmpPGElement or clearTmp takes them out again.
     */
    public void addTmpPGElement(PGElement p) {
        p.setDefaultAppearance(defaults);
        p.appearance.labeled = false;
        p.appearance.clipping = 0;

        construction.addTmpElement(p);
        ports.addTmpPGElement(p);
    }

    public void removeTmpPGElement(PGElement p) {
        construction.removeTmpElement(p);
        ports.removeTmpPGElement(p);
    }

    /**
     * A pending draw script runs first so its drawing shows in the same frame.
     */
    public void paint() {
        doDrawScriptIfNecessary();
        ports.paint();
    }

    public void registerPort(ViewPort p) {
        ports.addElement(p);
    }

    /**
     * Fires an Event for the deletion of the given PGElement object
     * 
     * @param pg
     *            the deleted element
     * @param oldlabel
     *            the label the element had before deletion
     * @see PGElement
     */
    private void fireElementDeletedEvent(PGElement pg, String oldlabel) {

        // Each listener receives elementDeleted and then constructionChanged before the next
        // listener is called.
        for (ConstructionChangeListener listener : consChangeListeners) {
            listener.elementDeleted(construction, pg, oldlabel);
            listener.constructionChanged(construction);
        }
    }

    private void fireElementAddedEvent(PGElement pg) {

        for (ConstructionChangeListener listener : consChangeListeners) {
            listener.elementAdded(construction, pg);
            listener.constructionChanged(construction);
        }
    }

    /**
     * Fires a ConstructionChanged Event
     * 
     * @see ConstructionChangeListener
     */
    public void fireConstructionChanged() {
        // Sends only constructionChanged, without element details.
        for (ConstructionChangeListener listener : consChangeListeners)
            listener.constructionChanged(construction);

    }

    /**
     * registeres the given {@link ConstructionChangeListener}. These listeners
     * are notified of several changes in the construction of this dispatcher.
     * 
     * @param listener
     *            the listener that should be registered.
     * @see ConstructionChangeListener
     */
    public final void addConstructionChangeListener(
            ConstructionChangeListener listener) {
        // No duplicate check, so a listener added twice is notified twice.
        consChangeListeners.add(listener);
    }

    public void removeConstructionChangeListener(
            ConstructionChangeListener listener) {
        consChangeListeners.remove(listener);
    }

    /**
     * Adds a PGElement to the construction and to the ports
     */

    public PGElement addPGElement(PGElement p) {
        // Handles both a new element and an update, where the construction hands back an element
        // it already holds.
        cat.debug("adding");
        cat.debug(p);
        // addElement may return an existing element in place of p; the comparisons with p below
        // tell the two cases apart.
        PGElement installedEl = construction.addElement(p, this);
        if (p.getBehavior() != null) {
        }

        if (installedEl != p) {
            // we are in an update scenario.
            // the old element already does exist.
            installedEl.disableVisiBool();

        }
        // Elements inside macros are only added to the construction; port, appearance and
        // visibility handling applies to the others.
        if (!p.isInMacro()) {
            Appearance appearance = installedEl.appearance;
            // An element that was part of a macro becomes a visible part of the construction with
            // p's appearance; undo records both the appearance change and the macro flag.
            if (installedEl.isInMacro()) {
                cat.debug("was in inMacro");
                installedEl.setAppearance(p.appearance);
                installedEl.setInMacro(false);
                undoManager.addAppearanceUndo(installedEl, appearance, installedEl.appearance);
                undoManager.addInMacroUndo(installedEl, true, false);

            }
            // An alpha of 0 is replaced by the default alpha, and a copy of the old appearance is
            // kept for undo.
            if (appearance.getAlpha() == 0.) {
                Appearance x = new Appearance(appearance);
                appearance.setAlpha(defaults.getAlpha());
                undoManager.addAppearanceUndo(installedEl, x, appearance);
            }
            if (!installedEl.isVisible()) {
                installedEl.setVisible(true);
            }

            // On the way into the ports p's appearance is applied, except in an active exercise
            // when an existing element was returned, which then notifies the exercise engine after
            // joining the ports.
            if (!installedEl.isInPorts) {
                cat.debug(installedEl + " was not in ports");
                boolean exFlag = getExerciseEngine().isActive() && installedEl != p;
                if (!exFlag) {
                    // when loading an exercise,
                    // we should keep the appearance
                    // intact, since the Exercise
                    // exported is going to be used
                    // for all constructions.
                    installedEl.setAppearance(p.appearance);
                }

                addPGElementToPorts(installedEl);
                undoManager.addedElements.add(installedEl);
                if (exFlag) {
                    getExerciseEngine().elementAppearedInPorts(installedEl);
                }
            }
            // appearance still holds the value read before any change in this block.
            if (appearance == Appearance.nullinstance)
                installedEl.setDefaultAppearance(defaults);
        }

        // The algorithm is given the current geometry on every add, new or updated.
        installedEl.algorithm.setGeo(construction.getGeometry());

        // Only a new element fires elementAdded; an update fires no event here.
        if (installedEl == p) {
            fireElementAddedEvent(installedEl);
        }
        // Null only before setupAnimations or after shutdown.
        if (simulation != null)
            simulation.calculateData();
        return installedEl;
    }

    public void ensureLabelFor(PGElement p) {
        p.appearance.setLabeled(true);
    }

    /**
     * Loading path: no prover, no port handling and no events; controllers are set up, and undo
     * bookkeeping happens only when p itself was installed.
     */
    public PGElement loadPGElement(PGElement p) {
        PGElement installedEl = construction.addElementNoProof(p, this);

        installedEl.setupControllers(this);
        // not that here we reassign installedEl respectively,
        // if an element replaces another element.
        // This is only allowed when loading Kernels

        if (p == installedEl) { // no difference now.
            undoManager.addedElements.add(installedEl);
        }
        return installedEl;
    }

    /**
     * Same as loadPGElement, except that the construction adds the element with proof.
     */
    public PGElement loadPGElementWithProver(PGElement p) {
        PGElement installedEl = construction.addElementWithProof(p, this);

        installedEl.setupControllers(this);
        // not that here we reassign installedEl respectively,
        // if an element replaces another element.
        // This is only allowed when loading Kernels

        if (p == installedEl) {
            undoManager.addedElements.add(installedEl);
        }
        return installedEl;
    }

    /**
     * Order: the label is captured before deletion because listeners get the old label; the
     * element is deselected, its behavior removed, tracing stopped and undo bookkeeping updated
     * before ports and construction drop it.
     */
    public boolean deletePGElement(PGElement p) {
        String oldLabel = p.label;
        construction.setSelected(p, false);

        if (p.getBehavior() != null) {
            simulation.removeBehavior(p.getBehavior());
        }
        p.setDrawTrace(false);

        /*
         * undoManager.addedElements is needed so that we don't unnecessarily
         * store elements in undo that was merely deleted again.
         */
        undoManager.addedElements.remove(p);

        ports.deletePG(p);
        if (!p.isLoadedForExercise()) {
            // elements loaded for an exercise stay in the construction
            construction.deleteElement(p, this);
        }
        fireElementDeletedEvent(p, oldLabel);
        return true;
    }

    /**
     * Clears temporary elements from both the construction and the ports, matching
     * addTmpPGElement.
     */
    public void clearTmp() {
        construction.clearTmp();
        ports.clearTmp();
    }

    public void recalcTmp() {
        construction.recalcTmp();
    }

    /**
     * Sends the whole program into every port attached to this kernel.
     */
    public void sendProgram() {
        // Refills every port, then requests a single repaint instead of one per port.
        for (int i = 0; i < ports.size(); i++) {
            sendProgram(ports.elementAt(i));
        }
        jobs.requestRepaint(this);
    }

    /**
     * Sends the whole program into a specific port attached to this kernel.
     * does not call repaint().
     */
    public void sendProgram(ViewPort p) {
        // Every construction element is offered to the port in construction order.
        PGVector pges = construction.pgelements;
        for (PGElement pge : pges) {
            sendElementToPort(pge,p);
        }
        // Text ports get toBot once the refill is done.
        if (p instanceof TextPort)
            ((TextPort) p).toBot();
    }

    /**
     * An element goes to the port if it is already marked as in ports or is not inside a macro;
     * macro elements never shown before are skipped.
     */
    public void sendElementToPort(PGElement pge, ViewPort p) {
        boolean show = !pge.isInMacro();
        if (pge.isInPorts || show) {
            p.addVPElementFor(pge);
            p.addPortButtonFor(pge, this);
            pge.isInPorts = true;
        }
    }

    /**
     * The undo manager learns of the port removal before the port leaves the vector.
     */
    public void unregisterViewPort(ViewPort p) {
        undoManager.portRemoved(p);
        ports.remove(p);
    }

    /* saves */

    public boolean requestSave() {
        // True if the construction changed or an existing hardware view reports changes.
        return construction.hasChanged
                || (hardwareview != null && hardwareview.changed());
    }

    /* exports */

    /**
     * Writes the applet tags for every port of this kernel.
     * 
     * @param out
     *            the writer to print the HTML to
     * @param exerciseExport
     *            whether the applets are exported as exercise
     * @param archivename
     *            the archive holding the applet classes
     * @param codebase 
     *            String indicating to what codebase url to load resources from
     */
    public void toHTML(PrintWriter out, boolean exerciseExport,
            String archivename, String codebase) {
        // One applet tag per port; every tag carries this kernel id and the port name.
        for (int i = 0; i < this.ports.size(); i++) {
            ViewPort curPort = this.ports.elementAt(i);
            out.println("<applet code     = \"de.telnetec.CindyApplet\"");
            out.println("        archive = \"" + archivename + "\"");
            if (codebase != null)
                out.println("        codebase = \"" + codebase + "\"");
            out.println("        width    = " + curPort.getWidth());
            out.println("        height   = " + curPort.getHeight() + ">");
            out.println("<param name=kernelID value=\"" + this.kernelID + "\">");
            String portname = curPort.getPortName();
            // The exercise parameter is written only for exercise export; autostart and
            // showanimcontroller only when the preferences differ from their defaults.
            if (exerciseExport)
                out.println("<param name=" + "exercise " + " value=\"true\">");
            if (Preferences.getBoolean("cinderella.autostartAnimations"))
                out.println("<param name=" + "autostart" + " value= \"true\">");
            if (!Preferences
                    .getBoolean("cinderella.showAnimationController", true))
                out.println("<param name=" + "showanimcontroller"
                        + " value= \"false\">");
            out.println("<param name=" + "viewport" + " value=\"" + portname
                    + "\">");

            out.println("<param name=" + "filename" + " value=\"" + this.filename
                    + "\">");
            out.println("<param name=" + "polar" + " value= \""
                    + curPort.isPolar() + "\">");
            curPort.writeHTML(out, this);
            out.println(Intl.getString("enableJava"));
            out.println("</applet>");
        }
    }

    /**
     * Capture variant: fixed archive name, a capturename parameter and width and height repeated
     * as parameters, without filename, exercise or animation parameters.
     */
    public void toCaptureHTML(PrintWriter out, String captureName) {
        for (int i = 0; i < this.ports.size(); i++) {
            ViewPort curPort = this.ports.elementAt(i);
            out.println("<applet code     = \"de.telnetec.CindyApplet\"");
            out.println("        archive = \"cindyrun2.jar\"");
            out.println("        width    = " + curPort.getWidth());
            out.println("        height   = " + curPort.getHeight() + ">");
            out.println("<param name=kernelID value=\"" + this.kernelID + "\">");
            String portname = curPort.getPortName();
            out.println("<param name=" + "viewport" + " value=\"" + portname
                    + "\">");
            out.println("<param name=" + "capturename" + " value=\""
                    + captureName + "\">");
            out.println("<param name=" + "polar" + " value= \""
                    + curPort.isPolar() + "\">");
            out.println("<param name=" + "width" + " value= \""
                    + curPort.getWidth() + "\">");
            out.println("<param name=" + "height" + " value=\""
                    + curPort.getHeight() + "\">");

            curPort.writeHTML(out, this);
            out.println(Intl.getString("enableJava"));
            out.println("</applet>");
        }
    }

    /**
     * Writes nothing when no assignments exist.
     */
    public void writeAssignments(PrintWriter out) {
        if (assignments == null)
            return;
        assignments.write(out);
    }

    /**
     * Only the real parts are used, truncated to int; index 3.0 with r 255.7 sets entry 3 to red
     * 255, and java.awt.Color throws IllegalArgumentException for components outside 0 to 255.
     */
    public void setColor(Complex index, Complex r, Complex g, Complex b) {
        this.colorSpace.setColorAt((int) index.real, new Color((int) r.real,
                (int) g.real, (int) b.real));
    }

    public void setBackgroundColor(Complex r, Complex g, Complex b) {
        this.colorSpace.setBackground(new Color((int) r.real, (int) g.real,
                (int) b.real));
    }

    public void setBlackColor(Complex r, Complex g, Complex b) {
        this.colorSpace.setLabelColor(new Color((int) r.real, (int) g.real,
                (int) b.real));
    }

    public void setHighlightColor(Complex r, Complex g, Complex b) {
        this.colorSpace.setSelectionColor(new Color((int) r.real, (int) g.real,
                (int) b.real));
    }

    /**
     * Order of output: persistent attributes, the three special colors, changed table colors,
     * graph algorithm, optional toolbar, then every port.
     */
    public void write(PrintWriter out) {
        ParserHelper ph = new ParserHelper(out);
        ph.writePersistentAttributes("kernel", this);
        ph.writeColor("kernel.setBackgroundColor", colorSpace.getBackground());
        ph.writeColor("kernel.setBlackColor", colorSpace.getLabelColor());
        ph.writeColor("kernel.setHighlightColor", colorSpace
                .getSelectionColor());
        // Only the first 22 table entries are compared with the bright defaults, and only
        // differing ones are written.
        for (int i = 0; i < 22; i++) {
            if (!(colorSpace.ctable[i].equals(ColorSpace.brightColors[i])))
                ph.writeIndexColor("kernel.setColor", i, colorSpace.ctable[i]);
        }
        if (getGraphAlgorithm() != null) {
            ph.writeObject("object", getGraphAlgorithm().getClass().getName());
            getGraphAlgorithm().write(ph);
            ph.closeObject();
        }
        // Stays FALSE when the application does not support the attribute.
        Object saveToolbars = Boolean.FALSE;
        try {
            saveToolbars = Application.getApplication().getAttribute(
                Application.saveToolbarsAttr, null);
        } catch (UnsupportedAttributeException e) {
            // leave set to false
        }

        if (((Boolean) saveToolbars).booleanValue())
            ToolbarFactory.writeToolbar(out, "top",
                    getMetaToolbarIdent("top"), this);
        // Each port is written as its own object, keyed by the port key.
        for (int i = 0; i < ports.size(); i++) {

            ViewPort port = ports.elementAt(i);
            ph.writeObject("port", port.getKey());
            port.write(ph);
            ph.closeObject();
        }

    }

    /**
     * The toolbar number's real part is truncated to int.
     */
    public void loadToolbar(Complex number, StringPGPair name,
            StringPGPair specifier) {
        ToolbarFactory.addLoadToolbar(this, (int) number.real(), name.s,
                specifier.s);

    }
    
    /**
     * Passes permanent as true, so a loaded file's toolbar choice also becomes the user default.
     */
    public void loadMetaToolbar(StringPGPair which, StringPGPair specifier) {
        setMetaToolbarIdent(which.s, specifier.s, true);
    }

    /**
     * tries to load a de.telnetec.* class and instantiates it
     * 
     * @param s
     *            the name of the class
     * @param prefix
     *            class prefix ("de.telnetec.")
     * @return instance the instance of the class
     */
    public static Object getInstance(String s, String prefix) {
        // Returns null when the class is missing or cannot be instantiated; the failures are
        // logged or printed, not thrown.
        Class<?> c;
        Object o = null;
        cat.debug(s);
        try {
            // Prefix and name are joined without a separator, so the prefix must end with a dot:
            // ("modes.Move", "de.telnetec.") loads "de.telnetec.modes.Move". Returns null when
            // the class is missing or cannot be instantiated. The class needs an accessible
            // no-argument constructor.
            c = Class.forName(prefix.concat(s));
            try {
                o = c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (ClassNotFoundException e) {
            cat.debug("Did not find instance for " + s, e);
        }
        return o;
    }

    /**
     * Application mode writes the observable message; applet mode with a restarter and a context
     * shows it in the status bar; otherwise the text is dropped.
     */
    public void message(String s) {
        if ((message != null) && (!Preferences.isApplet())) {
            message.setValue(s);
        } else if (this.restarter != null && appletcontext != null) {
            appletcontext.showStatus(s);
        }
    }

    /**
     * The old plane is read first because the ports need both planes to move the element.
     */
    public void changePlane(PGElement p, int newplane) {
        int oldplane = p.appearance.getPlane();
        ports.changePlane(p, oldplane, newplane);
        p.appearance.setPlane(newplane);
    }

    public void recalc(MovableAlgorithm alg) {
        construction.recalc(alg);
    }

    /**
     * JmDNS is created on the first call; if that fails it is logged and nothing else happens.
     * With the "cinderella.comm" preference on, one call starts the socket and advertises it on
     * its local port, the next closes it and unregisters all services; with it off, nothing
     * changes.
     */
    public void toggleComm() {
        if (bonjour == null)
            try {
                bonjour = new JmDNS();
            } catch (IOException e) {
                cat.error("could not create Rendezvous", e);

            }
        if (bonjour == null)
            return;
        if (Preferences.getBoolean("cinderella.comm")) {
            if (socket == null) {
                socket = new CindySocket(kernelID);
                socket.start();
                try {
                    bonjour.registerService(new ServiceInfo(
                            "_cindycollab._tcp.local.", "My Construction",
                            socket.getSocket().getLocalPort(),
                            "Cinderella construction"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                socket.closeAll();
                socket = null;
                bonjour.unregisterAllServices();
            }
        }
    }

    public CindySocket getSocket() {
        return socket;
    }

    /**
     * Deletes the current selection with its dependents, warns if some elements could not be
     * deleted, and schedules the draw script for the next paint.
     */
    public void deleteAction() {
        ((Mode)mode.value).deselect();
        AbstractList pv = construction.pgelements.getSelectionAsList();
        boolean triedtodeleteimportant = deleteElementsAndDescendents(pv);
        if (triedtodeleteimportant)
            MessageDialog.showMessageNoIntl(Intl.getString("deleteImportantTitle"), Intl.getString("deleteImportantMsg"),
                    null, 2);
        scheduleSideEffects = true;
        ((Mode)mode.value).select();
    }

    /**
     * @param pv
     * @return true, if some elements could not be deleted, false otherwise.
     */
    public boolean deleteElementsAndDescendents(List pv) {
        // Marks the given elements, extends the marks to everything depending on them, deletes the
        // marked set and records it as one undo step.
        boolean triedtodeleteimportant = false;
        // Old marks are cleared first so leftovers from an earlier run do not widen the deletion.
        construction.pgelements.clearBackwardMarks();
        for (int i = pv.size() - 1; i > -1; i--) {
            PGElement p = (PGElement) pv.get(i);
            p.setBackwardMark(true);
        }
        construction.markOutputFromBackwardMark();
        ArrayList<PGElement> pv2 = construction.pgelements.getDeleteMarked();
        ArrayList<String> labels = new ArrayList<String>();
        // Runs from the end of the marked list; labels are inserted at the front, so after the
        // loop labels index i belongs to pv2 index i, with failed elements removed from pv2.
        for (int i = pv2.size() - 1; i > -1; i--) {
            PGElement p = pv2.get(i);
            String label = p.label;
            if (!deletePGElement(p)) {
                triedtodeleteimportant = true;
                pv2.remove(p);
            } else {
                labels.add(0, label);
            }
        }
        // Records undo only if something was deleted.
        if (!pv2.isEmpty()) {
            undoManager.addUndo(new UndoDeleteElements(this, pv2, labels));
        }
        ports.forceRecalc();
        jobs.requestRepaint(this);
        return triedtodeleteimportant;
    }

    /**
     * Uses output 0 as the primary element.
     */
    public PGElement insertAlg(Algorithm alg, PGElement[] input,
            boolean visible) {
        return insertAlg(alg, input, 0, visible);
    }

    /**
     * Inserts an algorithm into the construction, returns the primary element.
     * 
     * @param alg
     * @param input
     * @param relevantOutputNr
     * @param visible
     * 
     * @return the primary element, may be null.
     */
    public PGElement insertAlg(Algorithm alg, PGElement[] input,
            int relevantOutputNr, boolean visible) {

        // Fixed order: geometry before input and output creation, recalc before trace, checkpoints
        // after trace; only the chosen output is then inserted.
        alg.setGeo(construction.getGeometry());

        alg.setInput(input);
        alg.createOutput(this);

        alg.recalc();
        alg.trace();
        alg.setCheckpointsToTraced();
        return insertOutput(alg, relevantOutputNr, visible, null);
    }

    /**
     * inserts an algorithm into the construction, the full output as created by
     * the algorithm's createOutput method is returned. Be aware that it may
     * contain more than one object.
     * 
     * @param alg
     * @param input
     * @param visible
     * @return the inserted output
     */
    public PGElement[] insertFullAlg(Algorithm alg, PGElement[] input,
            boolean visible) {

        alg.setGeo(construction.getGeometry());

        alg.setInput(input);
        alg.createOutput(this);

        alg.recalc();
        alg.trace();
        alg.setCheckpointsToTraced();

        // Inserts every output with the same visibility in output order; each slot holds the
        // installed element, which may be one the construction already had.
        PGElement[] out = new PGElement[alg.getOutput().length];
        for (int i = 0; i < alg.getOutput().length; i++) {
            out[i] = insertOutput(alg, i, visible, null);
        }

        return out;

    }

    /**
     * Inserts an algorithm in such a way that it does not show up in the UI
     * (like a creator), but gets added into the construction. Returns the
     * primary element of the algorithm.
     * 
     * @param alg
     * @param input
     * @param visible
     * @return primary output.
     */
    public PGElement insertInvisibleAlg(Algorithm alg, PGElement[] input,
            boolean visible) {
        return insertInvisibleAlg(alg, input, 0, visible);
    }

    /**
     * Same pipeline as insertAlg; neverShow is set on every output only after insertion, so it
     * keeps them out of later addPGElementToPorts calls.
     */
    public PGElement insertInvisibleAlg(Algorithm alg, PGElement[] input,
            int relevantOutputNr, boolean visible) {
        alg.setGeo(construction.getGeometry());

        alg.setInput(input);
        alg.createOutput(this);

        alg.recalc();
        alg.trace();
        alg.setCheckpointsToTraced();

        PGElement out = insertOutput(alg, relevantOutputNr, visible, null);
        for (int i = 0; i < alg.getOutput().length; i++) {
            PGElement pgElement = alg.getOutput()[i];
            pgElement.neverShow = true;
        }
        return out;
    }

    /**
     * insert the relevant output of some related element into the construction.
     * Required when a certain related algorithm is already set into the
     * construction and another of its outputs needs to be inserted as well.
     * 
     * @param relatedTo
     * @param relevantOutputNr
     * @param visible
     * @return primary related element
     */
    public PGElement insertRelatedAlg(PGElement relatedTo, int relevantOutputNr,
            boolean visible) {
        // For an algorithm already in the construction: no recalc or trace, just the insertion of
        // another output.
        return insertOutput(relatedTo.algorithm, relevantOutputNr, visible,
                null);

    }

    /**
     * returns and installs the relvantOutputNr output of the algorithm. if
     * visible is false, the non-persistend Attributes are set as if the
     * elements are part of a macro. If not, then they are registered with the
     * Undo Buffer.
     * 
     * @param relevantOutputNr
     *            Number of the algorithm output which is primary element
     * @param seq
     *            the scribble sequence to use for the output, if any, null
     *            otherwise
     */
    private PGElement insertOutput(Algorithm alg, int relevantOutputNr,
            boolean visible, StrokeSequence seq) {

        // relevantOutputNr must lie within the algorithm's output array.
        PGElement relevantOutput = alg.getOutput()[relevantOutputNr];
        // Marked as macro before addPGElement so that it skips port handling, then made invisible
        // afterwards.
        if (!visible)
            relevantOutput.setInMacro(true);
        // Optional scribble shape applied before insertion.
        if (seq != null) {
            relevantOutput.setScribbleShape(seq.toScribbledShape(), null);
        }

        PGElement out = addPGElement(relevantOutput);
        if (!visible && relevantOutput.getAppearance() != null)
            relevantOutput.getAppearance().setVisibility(0);

        return out;
    }

    /**
     * Created once; it shares this kernel's color space.
     */
    public void createHardwareView() {
        if (hardwareview == null) {
            hardwareview = new HardwareView(this);
            hardwareview.colorSpace = colorSpace;
        }
    }

    /**
     * Called after an object is loaded: a viewport gets a frame, or is shut down when no
     * application exists; a graph algorithm is set up from the field that preLoadNotification set,
     * so that call must come first.
     */
    public void postLoadNotification(Object o) {
        cat.debug("POST LOAD NOTIFICATION " + o);
        if (o instanceof ViewPort) {
            Application application = Application.getApplication();
            if (application != null) {
                application.openFrame((ViewPort) o, this);
            } else {
                ((ViewPort) o).shutdownPort();
            }
        }
        if (o instanceof GraphAlgorithm) {
            // The graph is rebuilt from the loaded construction, edge directions converted to
            // match the algorithm's mode, then the algorithm finished and listeners told.
            graphAlgorithm.initialize(this);
            graphAlgorithm.reverseEngineerGraph();
            // mode directed or undirected messes up the edges
            if (graphAlgorithm.modeDirectedEdges())
                construction.changeUndirectedToDirected(graphAlgorithm);
            if (graphAlgorithm.modeUndirectedEdges())
                construction.changeDirectedToUndirected(graphAlgorithm, this);
            graphAlgorithm.dumpGraph();
            cat.debug("graphAlgorithm = " + graphAlgorithm.dispatcher);
            graphAlgorithm.finish();
            // The graph algorithm toolbar is shown without changing the user default.
            setMetaToolbarIdent("top", "graphalgorithm", false);
            fireGraphAlgorithmChanged();
            Application app = Application.getApplication();
            if (app != null)
                app.rebuildUI();
        }
    }

    /**
     * Viewports are initialized before their content loads; a graph algorithm is installed and
     * replaces any previous one.
     */
    public void preLoadNotification(Object o) {
        if (o instanceof ViewPort) {
            ViewPort port = (ViewPort) o;
            port.init(this);
        }
        if (o instanceof GraphAlgorithm) {
            setGraphAlgorithm((GraphAlgorithm) o);
        }
    }

    /**
     * True when no dispatcher is registered at all.
     */
    public static boolean noKernelRunning() {
        return registry.size() == 0;
    }

    /**
     * Releases sockets, windows, sound, animations and the construction, removes the registry
     * entry, then nulls the collaborators; afterwards the instance cannot be used.
     */
    public void shutdown() {
        System.out.println("ports = " + ports);
        clearDrawBuffers();
        clearDrawBuffers();
        this.formatter.removeObservers();
        hideMediaBrowser();
        if (socket != null) {
            socket.closeAll();
            socket = null;
        }
        if (bonjour != null) {
            bonjour.close();
            bonjour = null;
        }
        this.formatter = null;
        this.restarter = null;
        this.applet = null;
        this.appletcontext = null;
        simulation.requestStop();
        simulation.shutdown();
        ports.removeAll();
        removeAnimations();
        if (assignments != null) {
            JFrame frame = assignments.getFrame();
            if (frame != null) {
                frame.setVisible(false);
                frame.dispose();
            }
        }
        // getScriptCompiler creates the compilers if none existed, so compilerHash and compilers
        // are non-null when cleared below.
        MidiHelper midi = MidiHelper.instances.get(getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));
        if (midi != null)
            midi.fullshutdown();

        SoundPlayThread.shutdown();

        // Leaves the registry before the construction is cleared, so getKernel for this id builds
        // a new dispatcher.
        registry.remove(this.kernelID);
        GenericListener.removeListenersFor(this);
        BillyDockingStrategy.removeUniqueInstance(this);
        construction.clear();
        construction.shutdown();

        consChangeListeners.clear();

        this.construction = null;
        this.simulation = null;
        this.animations = null;
        // The exercise engine is shut down after the construction reference is dropped.
        exerciseEngine.shutdown();
        exerciseEngine = null;
        animationController.shutdown();
        this.animationController = null;

        media.clear();
        assignments = null;
        this.glassPaneDrawBuffer = null;
        this.backgroundDrawBuffer = null;
        this.drawbuffers = null;

        this.compilerHash.clear();
        this.compilers.clear();
        this.compilerHash = null;
        this.compilers = null;
        this.cffactory = null;
        this.ports = null;
        this.defaults = null;
        this.colorSpace.deleteObservers();
        this.colorSpace = null;
        this.hotlist = null;
        this.undoManager = null;
        this.possibleAltModes = null;
        // The mode values are cleared, dropping the Mode objects.
        mode.setValue(null);
        mode2.setValue(null);
        mode3.setValue(null);
        this.inspectableChildren = null;
        // Pending repaint jobs for this dispatcher are removed from the shared scheduler.
        jobs.removeRepaintjobs(this);
        System.gc();
    }

    /**
     * The accuracy, like the frame count in setFrames, is the real part truncated to int; setSpeed
     * passes the real part unchanged.
     */
    public void setAcc(Complex t) {
        animations.setAccuracy((int) t.real);
    }

    public void setFrames(Complex t) {
        animations.setFrames((int) t.real);
    }

    public void setSpeed(Complex t) {
        animations.setSpeed(t.real);
    }

    /**
     * Created once; the namespace is created with it, and a listener is added that runs the
     * move-occasion scripts after every construction change.
     */
    public Assignments getAssignments() {
        if (assignments == null) {
            cat.debug("CREATE ASSIGNMENTS");

            assignments = new Assignments(this);
            this.namespace = new Namespace(this);
            assignments.init();
            this
                    .addConstructionChangeListener(new ConstructionChangeAdapter() {
                        public void constructionChanged(
                                Construction construction) {
                            // Runs the move scripts with the last viewport that received a mouse
                            // position, then requests a repaint.
                            assignments
                                    .performProgram(Assignments.OCCASION_MOVE, lastViewPort);
                            jobs.requestRepaint(Dispatcher.this);
                        }
                    });
        }
        return assignments;
    }

    public void setScript(StringPGPair scr) {
        char n = '\n';
        String scr2 = scr.s.replace('\u00a7', n);
        cat.warn("LOADING SCRIPT VIA setScript");
        getAssignments().loadScript(scr2, null, "Draw",
                "de.telnetec.geometry.formula.CindyScriptCompiler");
        this.assignments.performProgram(Assignments.OCCASION_INIT, lastViewPort);
    }

    /**
     * Starts a script load: newScript, an optional setCompiler, appendScript per line, then
     * endScript; an empty name becomes null and the compiler resets to CindyScript each time.
     */
    public void newScript(StringPGPair occ, StringPGPair name) {
        loadBuffer = new StringBuffer();
        currentCompilerID = "de.telnetec.geometry.formula.CindyScriptCompiler";
        currentScriptOcc = occ.s;
        if ("".equals(name.s)) {
            name.s = null;
        }
        currentScriptName = name.s;
    }

    public void newScript() {
        newScript(new StringPGPair("Draw"), new StringPGPair(""));
    }

    public void setCompiler(StringPGPair compiler) {
        currentCompilerID = compiler.s;
    }

    /**
     * loadBuffer must have been set by newScript; each piece is followed by a newline.
     */
    public void appendScript(StringPGPair s) {
        loadBuffer.append(s.s);
        loadBuffer.append("\n");
    }

    /**
     * Loads the buffered text under the name, occasion and compiler collected since newScript;
     * custom action scripts flag a UI update for checkForUIUpdate.
     */
    public void endScript() {
        String script = loadBuffer.toString();
        getAssignments().loadScript(script, this.currentScriptName,
                this.currentScriptOcc, this.currentCompilerID);
        if (this.currentScriptOcc.equals("customActionScripts")) {
            this.needsUIUpdate = true;
        }
        this.loadBuffer = null;
    }

    /**
     * Access method to static registry hash. This must find the kernelID
     * currently either originating in an applet instance of Cinderella ({@link
     * de.telnetec.CindyApplet}) or of an application instance of Cinderella ({@link de.telnetec.Application}).
     * There may be multiple Applets and multiple Windows using the same kernel,
     * but the kernelId identifies the access to the kernel uniquely.
     * 
     * If the kernel id' is not used yet, a new Dispatcher is created and put
     * into the registry.
     * 
     * @param kernelID -
     *            KernelID of the requested Dispatcher
     * @return Dispatcher.
     */
    public static Dispatcher getKernel(String kernelID) {

        // Lookup and creation happen under the registry lock; the constructor registers the new
        // instance itself.
        synchronized (registry) { // retrieve the current kernel instance
            // from the registry, by kernelID
            Dispatcher kernel = registry.get(kernelID);
            // create a new Dispatcher, if the given key was not
            // found
            if (kernel == null) {
                kernel = new Dispatcher(kernelID);
            }
            return kernel;
        }
    }

    public void setLastEvent(String action) {
        lastEvent = action;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public void setLastMover(PGElement mover) {
        lastMover = mover;
    }

    /**
     * Remembers the viewport too, which scripts and getMouseX and getMouseY use for conversions.
     */
    public void setLastMousePosition(Vec pos, ViewPort viewport) {
        mousePos.assign(pos).flipY();
        lastMousePos.assign(pos);
        lastViewPort = viewport;
    }

    public void setKeyPressed(String k) {
        key = k;
    }

    /**
     * Layers below -128 draw into the background buffer, above 127 into the glass pane, and -128
     * to 127 into the 256 lazily created buffers of drawbuffers.
     */
    DrawBuffer backgroundDrawBuffer = new DrawBuffer();
    private DrawBuffer[] drawbuffers = new DrawBuffer[256];
    DrawBuffer glassPaneDrawBuffer = new DrawBuffer();
    /**
     * Set when scripts ran for a non-draw occasion or after deleteAction; doDrawScriptIfNecessary
     * consumes it.
     */
    public boolean scheduleSideEffects;
    /**
     * True once the buffers were cleared in the current draw cycle; doDrawScriptIfNecessary sets
     * it back to false.
     */
    boolean drawbufferCleared;
    public PGElement lastMover;
    private String lastEvent = "";
    public String key = "";

    public void perhapsClearDrawbuffer() {
        try {
            if (!drawbufferCleared) {
                backgroundDrawBuffer.clear();
                glassPaneDrawBuffer.clear();
                showCopyright();
            }
            drawbufferCleared = true;
        } catch (Exception e) {
            System.out.println("this = " + this);
            System.out.println("e = " + e);
        }
    }

    /**
     * Only the buffers' stacks are cleared, their content stays.
     */
    public void resetDrawbuffer() {
        backgroundDrawBuffer.clearStacks();
        glassPaneDrawBuffer.clearStacks();
    }

    private void showCopyright() {
        if (showCopyrightInApplet) {
            glassPaneDrawBuffer.gsave();
            glassPaneDrawBuffer.setOriginToUpperLeft();
            glassPaneDrawBuffer.setTextSize(8);
            glassPaneDrawBuffer.drawString(0, 0, copyright);
            glassPaneDrawBuffer.grestore();
        }
    }

    /**
     * Clears the buffers if not yet done this cycle, runs the scripts, and for every occasion
     * except draw schedules the draw script for the next paint.
     */
    public void callScriptsForOccasion(int occasion) {
        perhapsClearDrawbuffer();
        getAssignments().performProgram(occasion, lastViewPort);
        // OCCASION_DRAW is the draw occasion
        if (occasion != Assignments.OCCASION_DRAW)
            scheduleSideEffects = true;
    }

    /**
     * Runs the scripts without clearing buffers or scheduling a draw.
     */
    public void performSideEffectsNoClear(int occasion2) {
        getAssignments().performProgram(occasion2, lastViewPort);
    }

    /**
     * The flag is reset first; buffers are cleared, the draw script runs, stacks are reset and the
     * next clear is allowed before traces are generated and aged.
     */
    private void doDrawScriptIfNecessary() {
        if (scheduleSideEffects) {
            scheduleSideEffects = false;
            perhapsClearDrawbuffer();
            getAssignments().performProgram(Assignments.OCCASION_DRAW, lastViewPort);
            resetDrawbuffer();
            drawbufferCleared = false;
            ports.generateTraces();
            ports.ageTraces();
        }
    }

    /**
     * Notified in order by fireFilenameChanged.
     */
    private Vector<FilenameChangeListener> fncListeners = new Vector<FilenameChangeListener>();

    private String macroName;

    private String macroTooltip;

    public int loaded;

    /**
     * Reads the menu strings for the given menu name from preferences; a missing string leaves
     * that action array as it was, and AMS calibration is appended to the help actions when
     * available.
     */
    public void setModesAndActions(boolean special, String menuname) {
        cat.debug("menuname = " + menuname);
        String modeF = Preferences.getMenuString("cinderella.menu.", menuname);
        String fileA = Preferences.getMenuString("cinderella.file.menu.",
                menuname);

        String helpA = Preferences.getMenuString("cinderella.help.menu.",
                menuname);

        String scriptA = Preferences.getMenuString("cinderella.script.menu.",
                menuname);

        if (Preferences.isAMSAvailable() && helpA != null) {
            helpA = helpA.concat(";actions.CalibrateAMS()");
        }
        String editA = Preferences.getMenuString("cinderella.edit.menu.",
                menuname);

        if (modeF != null) {
            this.modeFunctions = cffactory.functionsFromString(modeF, special);
        }

        if (fileA != null)
            fileActions = cffactory.functionsFromString(fileA, special);
        if (helpA != null)
            helpActions = cffactory.functionsFromString(helpA, special);
        if (editA != null) {
            editActions = cffactory.functionsFromString(editA, special);
        }
        if (scriptA != null) {
            scriptActions = cffactory.functionsFromString(scriptA, special);
        }
    }

    /**
     * Docks into the first port; does nothing when no ports exist.
     */
    public void dockUpperLeft(PGElement element) {
        if (ports.size() == 0)
            return;
        ViewPort vp = ports.elementAt(0);
        vp.dockUpperLeft(element);
    }

    public void dockUpperRight(PGElement element) {
        if (ports.size() == 0)
            return;
        ViewPort vp = ports.elementAt(0);
        vp.dockUpperRight(element);
    }

    /**
     * For each dependent algorithm every output is deleted from the construction; labeled outputs
     * are also removed from hash and the ports and returned with their labels, unlabeled ones are
     * not returned.
     */
    public ArrayList<StringPGPair> delete(ArrayList<Algorithm> dependent,
            Hashtable<String, String> hash) {
        ArrayList<StringPGPair> deleted = new ArrayList<StringPGPair>();
        Algorithm algorithm;
        PGElement[] pge;
        for (Algorithm algorithm2 : dependent) {
            algorithm = algorithm2;
            pge = algorithm.getOutput();
            for (PGElement pgElement : pge) {
                if (pgElement.label != null) {
                    hash.remove(pgElement.label);
                    deleted.add(new StringPGPair(pgElement.label, pgElement));
                    ports.deletePG(pgElement);
                }
                construction.deleteElement(pgElement, this);
            }
        }
        return deleted;
    }

    /**
     * The old algorithm stops listening to construction changes and is finished and deinitialized
     * before the new one is registered; the construction is then marked as changed.
     */
    public void setGraphAlgorithm(GraphAlgorithm newAlg) {
    	
        if (graphAlgorithm != null) {
            cat.debug("graphAlgorithm = " + graphAlgorithm);
            this.removeConstructionChangeListener(graphAlgorithm);
            graphAlgorithm.finish();
            graphAlgorithm.deInitialize();
        }
        graphAlgorithm = newAlg;
        if (newAlg != null) {
            this.addConstructionChangeListener(newAlg);
        }
        construction.hasChanged = true;
    }

    public GraphAlgorithm getGraphAlgorithm() {
        return this.graphAlgorithm;
    }

    /**
     * Removes the given listener from the set of listeners. Inspecially, this
     * call causes the void graphAlgorithmChanged call to the registered
     * listener, so that it may clean up there.
     * 
     * @param gal
     *            the GraphAlgorithmChangeListener, assumed impossible to be
     *            null.
     */
    public void removeGraphAlgorithmChangeListener(GraphAlgorithmChangeListener gal) {
        gal.graphAlgorithmChanged(null);
        graphAlgChangeListeners.remove(gal);
    }

    /**
     * adds the given listener to the set of listeners, if it is not already
     * registere (compared by equals()). It directly invokes the
     * graphAlgorithmChanged call to the given Listener.
     * 
     * @see #setGraphAlgorithm(GraphAlgorithm)
     * @param gal
     */
    public void addGraphAlgorithmChangeListener(GraphAlgorithmChangeListener gal) {
        // The listener is told the current algorithm even when it was already registered.
        gal.graphAlgorithmChanged(graphAlgorithm);
        if (!graphAlgChangeListeners.contains(gal)) {
            graphAlgChangeListeners.add(gal);
        }
    }

    private void fireGraphAlgorithmChanged() {
        for (GraphAlgorithmChangeListener graphAlgChangeListener : graphAlgChangeListeners) {
            graphAlgChangeListener.graphAlgorithmChanged(graphAlgorithm);
        }
    }

    public void selectNone() {
        construction.setSelection(PGElement.NOINPUT);
    }

    public void mark() {
        construction.mark();
    }

    public void relocateUnmarked(ViewPort port) {
        construction.relocateUnmarked(port);
    }

    /**
     * tries to return a ScriptCompiler, identified via compiler.
     * 
     * @param compiler -
     *            String which identifies the compiler, normally the full
     *            qualified name of the class.
     * @return ScriptCompiler to handle the scripts.
     */
    public ScriptCompiler getScriptCompiler(String compiler) {
        // Builds the compilers on first use; an unknown identifier returns null.
        if (this.compilerHash == null)
            initScriptCompilers();
        return compilerHash.get(compiler);
    }

    /**
     * gives access to all known {@link ScriptCompiler} classes from this
     * dispatcher.
     * 
     * @return ArrayList containing the compilers.
     */
    public ArrayList<ScriptCompiler> getKnownCompilers() {
        if (compilers == null)
            initScriptCompilers();
        return compilers;
    }

    /**
     * Origin and last mouse position are converted to pixels of the last viewport and the x
     * difference truncated: origin at 100 and mouse at 130.6 give 30. lastViewPort must have been
     * set by setLastMousePosition.
     */
    public int getMouseX(Vec origin) {
        Point2D p2d = new Point2D();
        Point2D p2db = new Point2D();
        lastViewPort.toPoint(origin, p2d);
        lastViewPort.toPoint(lastMousePos, p2db);
        return (int) (p2db.x - p2d.x);
    }

    public int getMouseY(Vec origin) {
        Point2D p2d = new Point2D();
        Point2D p2db = new Point2D();
        lastViewPort.toPoint(origin, p2d);
        lastViewPort.toPoint(lastMousePos, p2db);
        // Negated so that positions above the origin come out positive.
        return (int) (-p2db.y + p2d.y);
    }

    public Vec getLastPositionVec() {
        return lastMousePos.normalizeZ();
    }

    /**
     * normalizeZ is called on the stored vector before its x part is read.
     */
    public double getMouseXHom() {
        lastMousePos.normalizeZ();
        return lastMousePos.xr;
    }

    public double getMouseYHom() {
        lastMousePos.normalizeZ();
        return lastMousePos.yr;
    }

    public ViewPort getLastPort() {
        return lastViewPort;
    }

    /**
     * @return true if Kernel has no elements and was not used, otherwise false
     */
    public boolean noConstruction() {
        // True only for an unchanged, empty construction.
        return (!construction.hasChanged) && (construction.isEmpty());
    }

    /**
     * This allows the kernel to access the applet that apears within this
     * Kernel.
     * 
     * @param cindyApplet
     *            - the calling Applet
     */
    public void register(Applet cindyApplet) {
        // An applet already registered is not added twice.
        if (applets.contains(cindyApplet))
            return;
        applets.add(cindyApplet);
    }

    /**
     * Removes the given applet from this kernel and shuts the kernel down if
     * no applet is left.
     * 
     * @return true if the kernel was shut down, false otherwise
     */
    public boolean unregister(Applet cindyApplet) {
        // Shuts the kernel down whenever the list ends up empty, also if the given applet was not
        // registered.
        applets.remove(cindyApplet);
        if (applets.isEmpty()) {
            shutdown();
            return true;
        }
        return false;
    }

    /**
     * 
     * @param which
     *            the string identifying the toolbar to get the ident of. Allowed
     *            values: METATOOLBARTYPE_TOP and
     *            METATOOLBARTYPE_BOT
     * @return the String representing toolbar of which currently used at a
     *         certain position
     */
    public String getMetaToolbarIdent(String which) {
        // Returns null for a selector other than the two constants.
        String result = null;
        if (which.equals(METATOOLBARTYPE_TOP)) {
            result = this.metaToolbarIdentTop;
        } else if (which.equals(METATOOLBARTYPE_BOT)) {
            result = metaToolbarIdentBottom;
        }
        return result;
    }

    /**
     * An unknown selector throws IllegalArgumentException before anything changes.
     */
    public void setMetaToolbarIdent(String which, String value, boolean permanent) {
        if (which.equals(METATOOLBARTYPE_TOP)) {
            metaToolbarIdentTop = value;
        } else if (which.equals(METATOOLBARTYPE_BOT)) {
            metaToolbarIdentBottom = value;
        } else {
            throw new IllegalArgumentException("unknown toolbar");
        }
        if (permanent) {
            // Same preference key that the field initializers read, so a permanent choice becomes
            // the start value for later dispatchers.
            Preferences.setUserDefault("cinderella.curtoolbarident." + which, value);
        }
    }

    /**
     * Get the toolbar currently configured inside the Dispatcher.
     * 
     * @return the toolbar currently stored permanent inside the dispatcher.
     */
    public String getDispatcherToolbar() {
        // Each custom action script becomes one toolbar item followed by ";", so two scripts give
        // two MacroButton entries.
        StringBuffer sb = new StringBuffer();
        ArrayList<Script> scripts = getAssignments().getAllScripts(
                "customActionScripts");

        for (Script script : scripts) {
            sb.append(Dispatcher.makeToolFromCDY(script.getSource()));
            sb.append(";");
        }

        return sb.toString();
    }

    /**
     * constructs a toolbar item to execute a custom script.
     * 
     * @param source -
     *            The Cindy Script, that will be run when choosing this toolbar
     *            item.
     * @return the toolbar item specification
     */
    public static String makeToolFromCDY(String source) {
        // The script source goes through FileOps.quote before being embedded in the MacroButton
        // call.
        return "actions.MacroButton(" + FileOps.quote(source) + ")";
    }

    /**
     * Only logs the request; the toolbar comes from getDispatcherToolbar.
     */
    public void setDispatcherToolbar(StringPGPair toolbarPair) {
        cat.warn("File instructs me to set Dispatcher Toolbar to "
                + toolbarPair);
    }

    /**
     * Stores the text as a Cdy script under "customActionScripts", where getDispatcherToolbar
     * finds it, then rebuilds the UI.
     */
    public void addCustomToolAction(String constructionText, String name) {
        getAssignments().addScript("de.telnetec.parser.CdyCompiler",
                name, "customActionScripts", constructionText);
        Application.getApplication().rebuildUI();

    }

    public void addCustomToolActionToToolbarOnly(String constructionText, String name) {
        Application.getApplication().rebuildUI();

    }

    /**
     * With the prefix "Editor" and filename "a.cdy" this gives "Editor - a.cdy".
     */
    public String getFilenameForWindowTitle(String string) {
        String s = getFilenameForWindowTitle();
        return string.concat(" - ").concat(s);
    }
    public String getFilenameForWindowTitle() {
    	String s = filename;
    	if(s==null)  s= Intl.getString("nofile");
    	return s;
    }

    /**
     * Adds a Listener that needs to be notified if the filename changes. Do not
     * forget to unregister again.
     * 
     * @see #removeFilenameChangeListener(FilenameChangeListener)
     * @param listener
     *            the Listener to register with this kernel
     */
    public void addFilenameChangeListener(FilenameChangeListener listener) {
        fncListeners.add(listener);
    }

    public void removeFilenameChangeListener(FilenameChangeListener listener) {
        fncListeners.remove(listener);
    }

    /**
     * Index loop over the listeners, each receiving this dispatcher.
     */
    public void fireFilenameChanged() {
        for (int i = 0; i < fncListeners.size(); i++) {
            FilenameChangeListener filenameChangeListener = fncListeners.elementAt(i);
            filenameChangeListener.filenameChanged(this);
        }
    }

    /**
     * @return the macroName
     */
    public String getMacroName() {
        return macroName;
    }

    /**
     * @param macroname
     *            the macroName to set
     */
    public void setMacroName(StringPGPair macroname) {
        cat.debug("macroname = " + macroname);
        macroName = macroname.s;
    }

    /**
     * @return the macroTooltip
     */
    public String getMacroTooltip() {
        return macroTooltip;
    }

    /**
     * @param tooltip
     *            the macroTooltip to set
     */
    public void setMacroTooltip(StringPGPair tooltip) {
        this.macroTooltip = tooltip.s;
    }

    public void exerciseLoadComplete() {
        getExerciseEngine().loadCompleted();
    }

    public void addExerciseStep(Object es) {
        System.out.println("Ignoring ExerciseStep " + es);
    }

    /**
     * Offers the element to every port using the rules of sendElementToPort.
     */
    public void sendElementToPorts(PGElement element) {
        for (int i = 0; i < ports.size(); i++) {
            ViewPort port = ports.elementAt(i);
            sendElementToPort(element, port);
        }
    }

    /**
     * Searches edit, file, mode and help actions, but not scriptActions.
     */
    public boolean isInMenu(CindyFunction cindyFunction) {
        return isInMenu(cindyFunction, editActions)
                || isInMenu(cindyFunction, fileActions)
                || isInMenu(cindyFunction, modeFunctions)
                || isInMenu(cindyFunction, helpActions);
    }

    /**
     * Compares by instance string and skips null entries.
     */
    private boolean isInMenu(CindyFunction cindyFunction,
            CindyFunction[] actions) {
        for (CindyFunction action : actions) {
            if (action != null && 
            	action.getInstanceString().equals(cindyFunction.getInstanceString()))
                return true;
        }
        return false;
    }

    public PGSet getExerciseElements() {
        return getExerciseEngine().getInitialElements();
    }

    public void setExerciseElements(Collection<PGElement> selection) {
        getExerciseEngine().setElements(selection);
    }

    /**
     * Formats 0 and 1 share the unit size 1/2.54, 2 gives 1/25.4 and 3 gives 1; any other value
     * leaves the unit size unchanged.
     */
    public void setDistanceFormat(int i) {
        switch (i) {
        case 0:
        case 1:
            ports.unitsize = 1 / 2.54;
            break;
        case 2:
            ports.unitsize = 1 / 25.4;
            break;
        case 3:
            ports.unitsize = 1;
            break;
        default:
            break;

        }

    }

    /**
     * A full UI update replaces the repaint when a custom action script was loaded.
     */
    public void checkForUIUpdate() {
        if (needsUIUpdate) {
            UI.updateUI();
        } else {
            jobs.requestRepaint(this);
        }
    }

    /**
     * The URL, user and id fall back to the defaults on first read and stay cached until set.
     */
    public String getBlogURL() {
        if (blogURL == null)
            blogURL = defaults.getBlogURL();
        return blogURL;
    }

    public String getBlogUser() {
        if (blogUser == null)
            blogUser = defaults.getBlogUser();
        return blogUser;
    }

    public String getBlogID() {
        if (blogID == null)
            blogID = defaults.getBlogID();
        return blogID;
    }

    /**
     * The default password is returned only when the user equals the default user; otherwise the
     * result is empty.
     */
    public String getBlogPass() {
        if (getBlogUser().equals(defaults.getBlogUser()))
            return defaults.getBlogPass();
        return "";
    }

    public void setBlogID(String blogID) {
        this.blogID = blogID;
    }

    public void setBlogUser(String blogUser) {
        this.blogUser = blogUser;
    }

    public void setBlogURL(String blogURL) {
        this.blogURL = blogURL;
    }

    public File getFile() {
        return file;
    }

    /**
     * Layer -128 maps to slot 0 and 127 to slot 255; -129 returns the background buffer and 128
     * the glass pane. A slot's buffer is created on first request and reused afterwards.
     */
    public DrawBuffer getDrawBuffer(int currentlayer) {
        if (currentlayer < -128)
            return backgroundDrawBuffer;
        else if (currentlayer > 127)
            return glassPaneDrawBuffer;

        int i = currentlayer + 128;
        if (drawbuffers[i] != null)
            return drawbuffers[i];
        DrawBuffer drawBuffer = new DrawBuffer();
        drawbuffers[i] = drawBuffer;
        return drawBuffer;
    }

    /**
     * i is the slot index, layer plus 128; empty slots are skipped.
     */
    public void strokeDrawBuffer(Renderer renderer, Graphics2D graphics2D,
            int i) {
        if (drawbuffers[i] != null) {
            drawbuffers[i].stroke(renderer, graphics2D);
        }

    }

    public void clearDrawBuffers() {
        backgroundDrawBuffer.clear();
        for (DrawBuffer drawbuffer : drawbuffers) {
            if (drawbuffer != null)
                drawbuffer.clear();
        }
        glassPaneDrawBuffer.clear();
        showCopyright();
    }

    /**
     * Fixes for files from older builds; each check compares the build number independently, so
     * build 990 gets the rename, the line size fix and the graph label fix, but keeps multiselect.
     * A build of 0 or less gets no fix, and any exception, including an unparsable build, is only
     * logged.
     */
    public void compatibility(String version, String build) {
        try {
            cat.debug("Setting compatibility things for version " + version);
            int buildnr = Integer.parseInt(build);
            if (buildnr > 0) {
                if (buildnr < 1406) {
                    cat.debug("Renanimg drawpolygon to fillpolygon");
                    assignments.renameCSfunction("drawpolgon", "fillpolygon");
                }
                if (buildnr < 1283) {
                    for (PGElement pge : construction.getElements()) {
                        pge.fixLineSize();
                    }
                }
                if (buildnr < 987) {
                    cat.debug("Fixing multiselect");
                    this.multiselect = false;
                }
                if (buildnr < 997) {
                    if (graphAlgorithm != null) {
                        cat.debug("Fixing GraphAlgorithm");
                        Graph g = graphAlgorithm.getGraph();
                        Iterable<Edge> vertexVector = g.edges();
                        for (Edge vertex : vertexVector) {
                            PGElement element = vertex.getCindyObject().getPGE();
                            cat.debug("fixing " + element);
                            element.setAttributeLabel(" ");
                            element.getAppearance().setLabeled(true);
                        }
                    }
                }

            }
        } catch (Exception exc) {
            cat.error("Error with compatibility for version " + version, exc);
        }
    }

    /**
     * @param out
     *            Write the current construction as XML
     */
    public void writeXML(XML out) {
        // Writes elements, then constraints from the construction's algorithms, then each port's
        // display data, inside one construction tag.
        out.write("<?xml version=\"1.0\"?>");
        out.writeComment("i2g test file written by Cinderella " + Version.version);
        out.openTagln("construction");
        out.openTagln("elements");
        for (PGElement pge : construction.pgelements) {
            pge.writeXML(out);
        }
        out.closeTag("elements");
        out.openTagln("constraints");
        for (Algorithm algorithm : construction.getAlgs()) {
            algorithm.writeXML(out);
        }
        out.closeTag("constraints");
        out.openTagln("display");
        for (ViewPort port : ports.getPorts()) {
            port.writeXML(out);
        }
        out.closeTag("display");
        out.closeTag("construction");
    }

    public void markAsDirty() {
        dirty = true;
    }

    private boolean dirty = false;

    // DRM-Values

    private String owner = LicenseManager.getName();

    private String copyright = LicenseManager.getDefaultCopyright();

    /**
     * changesAllowed stores the index into this array.
     */
    private static final String[] changeValues = { "drm.change.unlimited",
            "drm.change.0", "drm.change.1" };

    /**
     * The DRM attributes are static and shared; get and setAttribute handle their ids 300 to 305.
     */
    private static StringAttr copyrightAttr = new StringAttr(15, 71, 20, 300);

    public static ListSelectionAttr changesAttr = new ListSelectionAttr(15, 71, 30, 301, changeValues);

    public static BooleanAttr commercialAttr = new BooleanAttr(15, 71, 40, 302);

    public static BooleanAttr appletCopyAttr = new BooleanAttr(15, 71, 50, 303);

    public static BooleanAttr protectAttr = new BooleanAttr(15, 71, 60, 304);

    public static BooleanAttr protectScriptsAttr = new BooleanAttr(15, 71, 70, 305);

    /**
     * The four user key attributes, ids 306 to 309, carry the parts that getUserPublicKey
     * combines.
     */
    public static StringAttr userkeyyAttr = new StringAttr(16, 71, 0, 306);

    public static StringAttr userkeypAttr = new StringAttr(16, 71, 0, 307);

    public static StringAttr userkeyqAttr = new StringAttr(16, 71, 0, 308);

    public static StringAttr userkeygAttr = new StringAttr(16, 71, 0, 309);

    private int changesAllowed = 0;

    /**
     * Starts from the license setting; showCopyright draws only when true.
     */
    public boolean showCopyrightInApplet = LicenseManager.getShowCopyright();

    private boolean proctected = false;

    private boolean protectedScripts = false;

    private boolean commercialUse = false;

    public String getCopyright() {
        return copyright;
    }

    /**
     * Builds the DSA public key spec from the four parts set through ids 306 to 309.
     */
    public DSAPublicKeySpec getUserPublicKey() {
        return new DSAPublicKeySpec(user_key_y, user_key_p, user_key_q,
                user_key_g);
    }

    /**
     * Each entry becomes a deflated zip entry named by the entry itself; the stream is flushed but
     * left open.
     */
    public void writeMedia(ZipOutputStream zos) throws IOException {
        for (MediaEntry mediaEntry : media) {
            ZipEntry zipEntry = new ZipEntry(mediaEntry.getZipEntryName());
            zipEntry.setMethod(ZipEntry.DEFLATED);
            zos.putNextEntry(zipEntry);
            zos.write(mediaEntry.getData());
            zos.flush();
            zos.closeEntry();
        }
        zos.flush();
    }

    /**
     * Skips an entry equal to one already present.
     */
    public void addMedia(MediaEntry mediaentry) {
        if (!media.contains(mediaentry))
            media.add(mediaentry);
    }

    /**
     * Linear search comparing each image's base64 form with the argument; null when none matches.
     */
    public ImageData getImageData(String base64) {
        for (MediaEntry entry : media) {
            if (entry instanceof ImageData) {
                ImageData data = (ImageData) entry;
                String s = data.toBase64();
                if (s.equals(base64))
                    return data;
            }
        }
        return null;
    }

    /**
     * Reads all remaining entries; only those under "media/images/" or "resources/images/" become
     * ImageData, failures are printed and skipped, and the stream is closed at the end.
     */
    public void readMedia(ZipInputStream zipInputStream) throws IOException {
        ZipEntry entry = zipInputStream.getNextEntry();

        while (entry != null) {
            if (entry.getName().startsWith("media/images/")
                    || entry.getName().startsWith("resources/images/")) {
                ImageData imageData = null;
                try {
                    imageData = new ImageData(entry, zipInputStream);
                    media.add(imageData);
                    cat.debug("entry = " + entry);
                    cat.debug("imageData.getName() = " + imageData.getName());
                    cat.debug("imageData.getHeight() = "
                            + imageData.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            entry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
    }

    /**
     * Returns the first entry with that name, or null.
     */
    public MediaEntry getMediaForName(String name) {
        for (MediaEntry mediaEntry : media) {
            if (mediaEntry.getName().equals(name)) {
                return mediaEntry;
            }
        }
        return null;
    }

    /**
     * Like paint, but for one port.
     */
    public void draw(ViewPort port) {
        doDrawScriptIfNecessary();
        port.doDraw();
    }

    /**
     * A null file leaves filename and directory unchanged, but listeners are still notified.
     */
    public void setFile(File file) {
        this.file = file;
        if (file != null)
        {
            this.filename = file.getName();
            this.directory = file.getParent();
        }
            
        fireFilenameChanged();
    }

    /**
     * convenience method to schedule a repaint.
     */
    public void repaint() {
        jobs.requestRepaint(this);
    }

    /**
     * @param qName
     * @param id
     * @param ulv
     * @return the element for the given i2g tag name, or null
     */
    public PGElement getElementForI2G(String qName, String id,
            UniqueLabelVerifier ulv) {
        // Only "point" and "line" tags produce elements, labeled with the given id; other tags
        // return null.
        System.out.println("getElementForI2G " + qName);
        if (qName.equals("point")) {
            PGElement pgPoint = new PGPoint(this);
            pgPoint.setUniqueLabelVerifier(ulv);
            pgPoint.setLabel(id);
            return pgPoint;
        }
        if (qName.equals("line")) {
            PGElement pgLine = new PGLine(this);
            pgLine.setUniqueLabelVerifier(ulv);
            pgLine.setLabel(id);
            return pgLine;
        }
        return null;
    }

    /**
     * @param qName
     * @param i2GtoCDYHandler
     * @return the algorithm for the given i2g constraint name, or null
     */
    public Algorithm getAlgorithmForI2G(String qName, I2GtoCDYHandler i2GtoCDYHandler) {
        // Maps the five known constraint names to algorithms; any other name returns null.
        System.out.println("getAlgorithmForI2G" + qName);
        if (qName.equals("free_point"))
            return new FreePoint();
        if (qName.equals("line_through_two_points"))
            return new Join();
        if (qName.equals("point_intersection_of_two_lines"))
            return new Meet();
        if (qName.equals("line_parallel_to_line_through_point"))
            return new Parallel();
        if (qName.equals("line_perpendicular_to_line_through_point"))
            return new Orthogonal();
        return null;
    }

    public String getPreText() {
        return preText;
    }

    public String getPostText() {
        return postText;
    }

    /**
     * Prints ports and registered applets to standard error.
     */
    public void dumpInfo() {
        System.err.println("dumping Info about " + this);
        System.err.println("ports = " + ports);
        if (this.ports != null) {
            System.err.println("registered ports = " + ports.size());
        }
        System.err.println("applets = " + applets);
        for (Applet applet1 : applets) {
            System.err.println("applet:" + applet1);
        }
    }

    /**
     * @return the current mode, an instance of Mode
     * @see de.telnetec.modes.Mode
     */
    public Mode getMode() {
        return (Mode) mode.getValue();
    }

    /**
     * Creates the browser on first use and reuses it until hideMediaBrowser drops it.
     */
    public void showMediaBrowser() {
        if (mediabrowser == null)
            mediabrowser = new MediaBrowser(this);
        mediabrowser.show();
    }

    public void removeMedia(MediaEntry imageData) {
        this.media.remove(imageData);
    }

    public void addHint(Hint h) {
        getExerciseEngine().addHint(h);
    }

    public void addSolution(Hint h) {
    	getExerciseEngine().addSolution(h);
    }

    public void updateInspector() {
            Inspector.update(this);
    }

    public void removeHints(int[] ints) {
        getExerciseEngine().removeHints(ints);
    }

    
    public boolean swapDefinition(PGElement pgElement, PGElement pgElement1) {
    	System.out.println("pgElement = " + pgElement);
    	System.out.println("pgElement1 = " + pgElement1);
        boolean swapped = construction.swapDefinition(pgElement, pgElement1);
        // the dependents take their new input at once, before the view is drawn again
        construction.recalcAll();
        jobs.requestRepaint(this);
        return swapped;
    }
    
    /**
     * Registered on the construction in the constructor, so every attribute change requests a
     * repaint.
     */
    private class RepaintOnAttributeChange implements AttributeChangeListener {

        @Override
        public void attributeChanged() {
            jobs.requestRepaint(Dispatcher.this);
        }

        @Override
        public void attributeChanged(Attribute changer) {
            jobs.requestRepaint(Dispatcher.this);
        }
    }

}
