package de.telnetec.ports;

import app.editor.Attributable;
import core.AttributeException;
import app.editor.Attributes;
import app.editor.Bounds;
import core.ChoiceProperty;
import app.editor.Inspector;
import app.editor.IntProperty;
import app.editor.KeyMapping;
import app.editor.ListenerHub;
import core.LoadListener;
import core.PluginCompiler;
import app.editor.PropertyException;
import app.editor.PropertyValue;
import core.RepaintNotifier;
import core.SettingsWriter;
import core.UndoHistory;

import de.telnetec.Application;
import de.telnetec.UpdateHandler;
import de.telnetec.Version;
import de.telnetec.actions.CreateGraphAlgorithm;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.AlgorithmBase;
import de.telnetec.algorithms.AlgorithmNode;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.ParameterizedAlgorithm;
import de.telnetec.animations.AnimationManager;
import de.telnetec.animations.Animator;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.scripting.JRubyCompiler;
import de.telnetec.api.scripting.JythonCompiler;
import de.telnetec.api.scripting.ScriptAssignments;
import de.telnetec.api.scripting.ScriptEntry;
import de.telnetec.api.scripting.ScriptingCompiler;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CollaborationServer;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ControlBinding;
import de.telnetec.controls.ControlPanel;
import de.telnetec.controls.Controller;
import de.telnetec.controls.Dialogs;
import de.telnetec.controls.MenuFiles;
import de.telnetec.controls.Messages;
import de.telnetec.controls.ModeLoader;
import de.telnetec.controls.Quoter;
import de.telnetec.controls.Settings;
import de.telnetec.controls.ToolbarIO;
import de.telnetec.geometry.Animated;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ConstructionEvent;
import de.telnetec.geometry.ConstructionListener;
import de.telnetec.geometry.DeleteStep;
import de.telnetec.geometry.ElementContext;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.GeometryNode;
import de.telnetec.geometry.Graphable;
import de.telnetec.geometry.I2GConstraintData;
import de.telnetec.geometry.I2GElementData;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.FormulaCache;
import de.telnetec.geometry.formula.FormulaCompiler;
import de.telnetec.geometry.formula.FormulaEnvironment;
import de.telnetec.geometry.formula.ScriptRuntime;
import de.telnetec.hardware.HardwareSupport;
import de.telnetec.math.Complex;
import de.telnetec.math.ScreenPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.strokes.StrokeStyle;
import de.telnetec.toolkit.Environment;
import de.telnetec.toolkit.License;
import de.telnetec.toolkit.ModeModel;
import de.telnetec.toolkit.Palette;
import de.telnetec.toolkit.TitleUpdater;
import de.telnetec.toolkit.ToggleModel;
import de.telnetec.toolkit.ValueModel;
import de.telnetec.toolkit.XmlWriter;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.swing.JFrame;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * A Dispatcher is the kernel of a Cinderella system. It contains all
 * elements, algorithms, animations, user interface items, tools, macros.
 */

public class Dispatcher
  implements LoadListener, Attributable, ConstructionListener {
  
  private static final Logger log = Logger.getLogger("de.telnetec.ports.Dispatcher");
  
  public AnimationManager animations;
  public Animator animator;
  
  private String scriptName;
  private String scriptArgument;
  private String scriptCompiler;
  
  /**
   * controls registered under their names
   */
  public HashMap<String, ControlBinding> controlMap = new HashMap<String, ControlBinding>();
  
  public void clearControls() {
    // Each control is removed from the ports before the map is emptied.
    for (ControlBinding control : controlMap.values()) {
      portList.removeControl(control);
    }
    controlMap.clear();
  }
  
  /**
   * reference point for the distance calculations; set by setViewport.
   */
  public Vec origin = new Vec(0.0, 0.0, 0.0);
  
  /**
   * active port is the port which currently is being processed
   */
  View activePort;
  
  /**
   * list of all applets this kernel runs in right now
   */
  private Vector<Applet> applets = new Vector<Applet>();
  
  /**
   * top and bottom toolbar of this application
   */
  private String topToolbar = Settings.get("cinderella.curtoolbarident.top", "default");
  
  private String bottomToolbar = Settings.get("cinderella.curtoolbarident.bottom", "port");
  
  public AppletContext appletContext;
  
  public Applet applet;
  
  public Point initialPosition = new Point(100, 100);
  
  public Controller controller;
  
  public PortEventHandler eventHandler;
  
  public Construction construction;
  
  /**
   * here we save all ports
   */
  public PortList portList;
  
  public HardwareSupport hardwareSupport;
  
  /**
   * for supporting undo and redo features
   */
  public UndoHistory undoHistory;
  
  public Palette palette;
  
  /**
   * the last parameterized algorithm reported by the construction
   */
  public ParameterizedAlgorithm selectedAlgorithm;
  
  public ControlPanel panel;
  private GeometryContext geometryContext;
  
  public ModeLoader modeLoader;
  
  public ElementContext elementContext = new ElementContext(this);
  
  /**
   * graphables notified about added, changed and updated elements
   */
  private Vector<Graphable> listeners = new Vector<Graphable>();
  
  /**
   * unique ID for this kernel. Allows applets to find each other.
   */
  public String kernelId;
  
  /**
   * zeroconf collaboration advertisement
   */
  private JmDNS rendezvous;
  
  /**
   * the modes that can be chosen for the alternative and extra mode
   */
  private CindyFunction[] altModes;
  
  private GraphAlgorithm graphAlgorithm;
  
  private LinkedList<GraphAlgorithmListener> actionListeners = new LinkedList<GraphAlgorithmListener>();
  
  public int throttle;
  
  /**
   * the message line to display messages for the current construction
   */
  public ValueModel messageMode;
  
  public ModeModel mainMode = new ModeModel("mode", true, this);
  public ValueModel altMode = new ValueModel("mode2", true);
  public ValueModel extraMode = new ValueModel("mode3", true);
  public ToggleModel animationControllerMode = new ToggleModel("animcontroller", true, true);
  
  public static boolean verbose = false;
  
  private boolean customActionsLoaded = false;
  
  public boolean autoDraw = true;
  
  ScriptAssignments scriptAssignments;
  
  ArrayList<String> names = new ArrayList<String>();
  
  private String menuTitle;
  private String helpTitle;
  private String fileTitle;
  
  /**
   * should we do multiSelect (ctrl click selects more than one object) once we have it enabled
   */
  
  public boolean multiSelect = true;

  private boolean loadingFromFile;
  
  private BigInteger drmCountOne;
  private BigInteger drmCountTwo;
  private BigInteger drmCountThree;
  private BigInteger drmCountFour;
  
  ArrayList<ResourceData> attachments = new ArrayList<ResourceData>(5);
  
  private String constructionBelowLabel = "See Construction Below";
  private String constructionAboveLabel = "See Construction Above";
  
  private Autosave autosave;
  public FormulaEnvironment formulaCompiler;
  
  private boolean clearNegativeBuffer = true;
  private boolean clearPositiveBuffer = true;
  
  private CollaborationServer collabServer;
  
  public boolean modified;

  public GeometryContext getGeometryContext() {
    return geometryContext;
  }
  
  public void setGeometryContext(GeometryContext geometryContext) {
    this.geometryContext = geometryContext;
  }
  
  public DrawMode drawMode = new DrawMode();
  
  /**
   * a directory of all the instances of kernels created all around this universe
   */
  
  public static final Hashtable<String, Dispatcher> instances;
  
  /**
   * a repaint manager for all kernels.
   */
  
  public static RepaintNotifier repaintNotifier = new RepaintNotifier();
  
  static {
    instances = new Hashtable<String, Dispatcher>(3, 0.75f);
  }
  
  // these are set via load-statements
  
  public CindyFunction[] helpMenuActions;
  public CindyFunction[] fileMenuActions;
  public CindyFunction[] editMenuActions;
  public CindyFunction[] menuActions;
  public CindyFunction[] scriptMenuActions;
  
  private StringBuffer scriptBuffer;
  
  private Vector<Bounds> propertyList;
  private Attributable kernelChildren[];
  
  /**
   * These choice properties are static and every constructor reassigns them, so all kernels share
   * the lists of the most recently created one.
   */
  public static ChoiceProperty altModeChoices;
  public static ChoiceProperty extraModeChoices;
  public static ChoiceProperty languageChoices;
  public static ChoiceProperty algorithmChoices;
  public static Bounds multiSelectProperty = new IntProperty(13, 47, 50, 298);
  private static Bounds licenseNameProperty = new LicenseProperty(15, 71, 10, 299);
  private static KeyMapping licenseOwnerProperty = new KeyMapping(15, 71, 20, 300);
  private static final String[] drmChangeValues = {
      "drm.change.unlimited",
      "drm.change.0",
      "drm.change.1"
  };
  public static ChoiceProperty drmChangeProperty = new ChoiceProperty(15, 71, 30, 301, drmChangeValues);
  
  public static IntProperty lockProperty = new IntProperty(15, 71, 40, 302);
  public static IntProperty evaluationProperty = new IntProperty(15, 71, 50, 303);
  public static IntProperty showAnimControllerProperty = new IntProperty(15, 71, 60, 304);
  public static IntProperty shareProperty = new IntProperty(15, 71, 70, 305);
  
  public static KeyMapping drmCountOneProperty = new KeyMapping(16, 71, 0, 306);
  public static KeyMapping drmCountTwoProperty = new KeyMapping(16, 71, 0, 307);
  public static KeyMapping drmCountThreeProperty = new KeyMapping(16, 71, 0, 308);
  public static KeyMapping drmCountFourProperty = new KeyMapping(16, 71, 0, 309);
  
  private boolean ready = false; // set by markReady
  
  private String licenseName = License.getName();
  private String licenseOwner = License.getOwner();
  
  private int drmChangeIndex = 0;
  
  public boolean evaluationMode = License.isEvaluation();
  
  private boolean showAnimControllerFlag = false;
  
  private boolean shareFlag = false;
  
  private boolean lockFlag = false;
  
  private Vector<LoadHook> postLoadHooks = new Vector<LoadHook>();
  
  private String macroName;
  
  private String macroTooltip;
  
  public int bufferIndex;

  /**
   * buffer for layers below -128.
   */
  DrawBuffer lowerLayerBuffer = new DrawBuffer();
  
  /**
   * There is one slot per layer -128..127. Slots are filled lazily by getLayerBuffer or
   * setLayerVisible.
   */
  private DrawBuffer layerBuffers[] = new DrawBuffer[256];
  
  /**
   * This uses the same indexing as layerBuffers; true means clearBuffers empties that slot.
   */
  private boolean layerDirty[] = new boolean[256];
  
  /**
   * buffer for layers above 127.
   */
  DrawBuffer upperLayerBuffer = new DrawBuffer();
  
  /**
   * set when the ports have to be redrawn after the scripts ran.
   */
  public boolean needsRedraw;
  
  /**
   * true once the buffers were cleared for the current update.
   */
  boolean updateInProgress;
  
  public PGElement currentElement;
  
  public Vec lastPosition = new Vec(0, 0, 0);
  
  /**
   * remembers the last parameterized algorithm and notifies the application.
   * 
   * @param event
   */
  public void constructionChanged(ConstructionEvent event) {
    AlgorithmBase existing = event.getAlgorithm();
    // Only parameterized algorithms replace selectedAlgorithm; other events keep the previous one.
    // Every event is still forwarded to the application.
    if (existing != null && existing instanceof ParameterizedAlgorithm) {
      selectedAlgorithm = (ParameterizedAlgorithm) existing;
    }
    
    Application.dispatchEvent(new CinderellaEvent(this));
  }
  
  public String caption = "";
  
  /**
   * creation time of this kernel
   */
  public long creationTime = System.currentTimeMillis();
  
  public double scale;
  
  /**
   * generate a new kernel with the given id
   * 
   * @param kernelId
   */
  public Dispatcher(String kernelId) {
    super();
    
    this.kernelId = kernelId;
    // An id already in use is only logged. The new kernel still replaces the old one in instances
    // below.
    if (instances.get(kernelId) != null) {
      log.error("kernelID " + kernelId + " is in use!", new IllegalAccessException(this.kernelId));
    }
    
    construction = new Construction();
    construction.setCallback(new ConstructionCallback(this));
    
    // This makes constructionChanged receive the construction's events.
    construction.addListener(this); // receive construction events
    
    // From here on the kernel is reachable through getInstance, before its remaining fields are
    // set.
    instances.put(kernelId, this);
    
    undoHistory = new UndoHistory(this);
    
    portList = new PortList();
    geometryContext = new GeometryContext(this);
    
    palette = new Palette();
    
    PaletteObserver f = new PaletteObserver(this);
    palette.addObserver(f);
    
    // Both stay null so that the first getCompiler or getCompilers call builds them.
    this.scriptCompilerList = null;
    this.scriptCompilers = null;
    getScriptAssignments();
    
    panel = new ControlPanel(this);
    eventHandler = new PortEventHandler(this);
    
    modeLoader = new ModeLoader(this);
    messageMode = new ValueModel("message");
    addHook(new FileChangeHook(this));
    
    // The controller must exist before initAnimations, which registers the animator and animations
    // with it.
    controller = new Controller(this);
    initAnimations();
    
    // This is built after initAnimations, because animations and animator are null before that.
    kernelChildren = new Attributable[] {
        animations,
        controller,
        animator,
        panel,
        palette
    };
    
    propertyList = new Vector<Bounds>();
    
    // In lightweight mode the static altModeChoices and extraModeChoices are not rebuilt. They
    // keep whatever an earlier kernel set, or null.
    if (!Environment.lightweight) initModeSelectors();
    
    // Each comma-separated code becomes a choice "locale.<code>", for example "de,fr" gives
    // locale.de and locale.fr. A missing setting or plain "en" offers no language choice here.
    String val = Settings.get("cinderella.languages");
    if (val != null && !val.equals("en")) {
      Vector<String> v = new Vector<String>();
      StringTokenizer tt = new StringTokenizer(val, ",");
      while (tt.hasMoreTokens()) {
        v.add("locale." + tt.nextToken());
      }
      String[] choices = new String[v.size()];
      choices = (String[]) v.toArray(choices);
      languageChoices =  new ChoiceProperty(11, 37, 0, 162, choices);
      propertyList.add(languageChoices);
    }
    
    Vector<String> v = MenuFiles.list();
    String[] choices = new String[v.size()];
    choices = (String[]) v.toArray(choices);
    languageChoices = new ChoiceProperty(11, 36, 0, 163, choices);
    
    Vector<String> algos = CreateGraphAlgorithm.listAlgorithms();
    // The empty first entry stands for no graph algorithm, matching the "" that getPropertyValue
    // returns while none is set.
    algos.add(0, "");
    String[] algoChoices = new String[algos.size()];
    algoChoices = (String[]) algos.toArray(algoChoices);
    algorithmChoices = new ChoiceProperty(16, 37, 5, 228, algoChoices);
    propertyList.add(languageChoices);
    propertyList.add(extraModeChoices);
    propertyList.add(altModeChoices);
    propertyList.add(algorithmChoices);
    propertyList.add(multiSelectProperty);
    propertyList.add(licenseNameProperty);
    propertyList.add(drmCountTwoProperty);
    propertyList.add(drmCountThreeProperty);
    propertyList.add(drmCountFourProperty);
    propertyList.add(drmCountOneProperty);
    // License-only options are appended last, and only when isLicensed holds at construction time.
    if (isLicensed()) addLicensedOptions();
    
  }
  
  private void initModeSelectors() {
    final Mode initFun = modeLoader.loadMode("modes.Move()", null);
    mainMode.setValue(initFun);
    altMode.setValue(initFun);
    extraMode.setValue(initFun);
    
    altModes = modeLoader.loadFunctions(Settings.get("dispatcher.altmodes"), false);
    
    String[] choices = new String[altModes.length];
    
    for (int i = 0; i < altModes.length; i++) {
      choices[i] = Messages.translateName(altModes[i].getLabelKey());
    }

    extraModeChoices = new ChoiceProperty(11, 36, 0, 54, choices);
    
    altModeChoices = new ChoiceProperty(11, 36, 0, 55, choices);
    
  }
  
  /**
   * properties only offered for a licensed copy
   */
  private void addLicensedOptions() {
    propertyList.add(licenseOwnerProperty);
    propertyList.add(showAnimControllerProperty);
    propertyList.add(shareProperty);
    propertyList.add(lockProperty);
    propertyList.add(drmChangeProperty);
    propertyList.add(evaluationProperty);
  }
  
  private void removeLicensedOptions() {
    propertyList.remove(licenseOwnerProperty);
    propertyList.remove(showAnimControllerProperty);
    propertyList.remove(shareProperty);
    propertyList.remove(lockProperty);
    propertyList.remove(drmChangeProperty);
    propertyList.remove(evaluationProperty);
  }
  
  /**
   * the script compilers, by name and in registration order.
   */
  private HashMap<String, ScriptingCompiler> scriptCompilers;
  
  private ArrayList<ScriptingCompiler> scriptCompilerList;
  
  /**
   * FormulaCompiler is always first. The Jython, JRuby and plugin compilers are added only when
   * settings are not restricted. Each compiler is indexed by getName, so a later one with the same
   * name replaces the earlier in the map but both stay in the list.
   */
  private void initCompilers() {
    if (scriptCompilers == null) {
      scriptCompilers = new HashMap<String, ScriptingCompiler>(5);
      scriptCompilerList = new ArrayList<ScriptingCompiler>(5);
    }
    for (ScriptingCompiler compiler : scriptCompilerList) {
      compiler.dispose();
    }

    // add default cinderella script compiler
    scriptCompilerList.add(new FormulaCompiler());

    if (!Settings.isRestricted()) {
      scriptCompilerList.add(new JythonCompiler());
      scriptCompilerList.add(new JRubyCompiler());
      scriptCompilerList.add(new PluginCompiler());
    }
    
    for (ScriptingCompiler compiler : scriptCompilerList) {
      compiler.attach(this);
      scriptCompilers.put(compiler.getName(), compiler);
    }
  }
  
  public Attributable[] getChildren() {
    return kernelChildren;
  }
  
  public void setAttribute(StringPGPair object, StringPGPair value) {
    // The flag is true only while Attributes.set runs. This lets setPropertyValue tell values read
    // from a file apart from user edits.
    loadingFromFile = true;
    Attributes.set(this, object, value);
    loadingFromFile = false;
  }
  
  public void setStringAttribute(String name, String val) {
    Attributes.set(this, name, val);
  }
  
  private ListenerHub geometryListeners = new ListenerHub();

  private UpdateHandler updateHandler;
  
  public void addGeometryListener(GeometryListener listener) {
    geometryListeners.add(listener);
  }
  
  public void removeGeometryListener(GeometryListener listener) {
    geometryListeners.remove(listener);
  }
  
  public Object getPropertyValue(Bounds property, ElementContext context) throws PropertyException {
    switch (property.b()) {
      case 162:
        return "locale." + Messages.getLocale().toString();
      case 163:
        String name = Settings.get("cinderella.menuname");
        return Messages.translateName(name);
      case 54:
        return Messages.translateName(((CindyFunction) extraMode.getValue()).getLabelKey());
      case 55:
        return Messages.translateName(((CindyFunction) altMode.getValue()).getLabelKey());
      case 228:
        if (graphAlgorithm == null) return "";
        return graphAlgorithm.intlKey();
      case 298:
        return multiSelect ? Boolean.TRUE : Boolean.FALSE;

      case 299:
        return licenseName;
      case 300:
        return licenseOwner;
      
      case 301:
        return drmChangeValues[drmChangeIndex];
      
      case 302:
        return lockFlag ? Boolean.TRUE : Boolean.FALSE;
      
      case 303:
        return evaluationMode ? Boolean.TRUE : Boolean.FALSE;
      case 304:
        return showAnimControllerFlag ? Boolean.TRUE : Boolean.FALSE;
      case 305:
        return shareFlag ? Boolean.TRUE : Boolean.FALSE;
      case 306:
        return drmCountOne.toString();
      case 307:
        return drmCountTwo.toString();
      case 308:
        return drmCountThree.toString();
      case 309:
        return drmCountFour.toString();
    }
    // Codes not handled above are reported as PropertyException.
    throw new PropertyException(this, property, null);
  }
  
  public Vector<Bounds> getPropertyList() {
    return propertyList;
  }
  
  /**
   * Lombok's SneakyThrows lets the AttributeException below leave the method without a throws
   * clause.
   */
  @SneakyThrows
  public void setPropertyValue(Bounds property, PropertyValue value) {
    switch (property.b()) {
      case 162:
        String languages = Settings.get("cinderella.languages");
        // While a file is loading the stored language is ignored, so loading a document does not
        // change the locale.
        if (loadingFromFile) {
          log.info("Ignoring language setting while loading");
        } else {
          StringTokenizer tt = new StringTokenizer(languages, ",");
          while (tt.hasMoreTokens()) {
            String language = tt.nextToken();
            // Only values of the form "locale.<code>" with a code listed in cinderella.languages
            // are applied. Other values are ignored silently.
            if ((("locale." + language).equals(value.getString()))) {
              Locale l = Messages.localeFor(language);
              Messages.setLocale(l);
              Settings.put("cinderella.locale", l.toString());
              Settings.put("ensureLocale", Messages.get("aboutMessage"));
              Application.getInstance().repaintWindows();
              TitleUpdater.refresh();
              break;
            }
          }
        }
        break;
      
      case 163:
        Vector<String> v = MenuFiles.list();
        for (int i = 0; i < v.size(); i++) {
          String language = (String) v.elementAt(i);
          if (language.equals(value.getString())) {
            // The stored key is the entry name without its last five characters. getPropertyValue
            // translates that key back.
            String toolkit = language.substring(0, language.length() - 5);
            Settings.put("cinderella.menuname", toolkit);
            TitleUpdater.refresh();
          }
        }
        break;

      case 54:
        String modeName = value.getString();
        // The mode is found by its label translated in the current locale. A name with no match
        // leaves the mode unchanged.
        for (CindyFunction fun : altModes) {
          if ((Messages.translateName(fun.getLabelKey())).equals(modeName)) {
            extraMode.setValue(fun);
            Application.getInstance().saveClickModes(this);
            break;
          }
        }
        break;

      case 55:
        String altName = value.getString();
        for (CindyFunction fun : altModes) {
          if ((Messages.translateName(fun.getLabelKey())).equals(altName)) {
            altMode.setValue(fun);
            Application.getInstance().saveClickModes(this);
            break;
          }
        }
        break;
      
      // The graph algorithm choice is accepted but not applied here.
      case 228:
        break;
      
      case 298:
        multiSelect = value.getBoolean();
        break;
      
      case 299:
        if (!loadingFromFile) {
          // The application is told no document is active while the license changes, and gets this
          // document back afterwards. Both calls are skipped during file loading.
          Application.getInstance().notifyActiveDocument((Dispatcher) null);
        }
        licenseName = value.getString();
        // Options are only removed here, and only outside file loading.
        if (!loadingFromFile && !isLicensed()) {
          removeLicensedOptions();
        }
        if (!loadingFromFile) {
          Application.getInstance().notifyActiveDocument(this);
        }
        return;
      case 300:
        licenseOwner = value.getString();
        return;
      case 301:
        String sval = value.getString();
        // Only the three listed keys are accepted. The index points into drmChangeValues for
        // getPropertyValue.
        for (int i = 0; i < drmChangeValues.length; i++) {
          if (drmChangeValues[i].equals(sval)) {
            drmChangeIndex = i;
            return;
          }
        }
        throw new AttributeException("Unkown value " + sval + " for " + property);
      case 302:
        lockFlag = value.getBoolean();
        return;
      case 303:
        evaluationMode = value.getBoolean();
        return;
      case 304:
        showAnimControllerFlag = value.getBoolean();
        return;
      case 305:
        shareFlag = value.getBoolean();
        return;
      case 306:
        // The value must be a decimal integer string; otherwise BigInteger throws
        // NumberFormatException.
        drmCountOne = new BigInteger(value.getString());
        return;
      case 307:
        drmCountTwo = new BigInteger(value.getString());
        return;
      case 308:
        drmCountThree = new BigInteger(value.getString());
        return;
      case 309:
        drmCountFour = new BigInteger(value.getString());
        
        return;
      default:
        // Unknown property codes raise PropertyException, as in getPropertyValue.
        throw new PropertyException(this, property, value);
    }
  }
  
  private boolean isLicensed() {
    // Licensed means the document's license name matches the installed one and the installed one
    // is not the evaluation license.
    return License.getName().equals(licenseName) && !License.getName().equals("Evaluation License");
  }
  
  /**
   * add an animation.
   * 
   * @param animationObject
   */
  public void addAnimation(StringPGPair animationObject) {
    // Elements that are not animated are ignored.
    if (animationObject.element instanceof Animated) {
      animationObject.element.setDispatcher(this);

      controller.addAnimation((Animated) animationObject.element);
    }
  }
  
  private void initAnimations() {
    // Existing managers are kept, then reattached and registered with the controller again.
    if (animations == null) {
      animations = new AnimationManager(this);
    }
    if (animator == null) {
      animator = new Animator(this);
    }
    animator.attach(this);
    animations.attach(this);
    controller.addAnimator(animator);
    controller.addAnimation((Animated) animations);
    
    controller.addAnimations(animations);
  }
  
  private void resetAnimations() {
    animations.reset();
    animator.reset();
    controller.reset();
  }
  
  /**
   * create a new geometry document.
   */
  public void reset() {
    if (hardwareSupport != null) {
      hardwareSupport.reset();
      hardwareSupport.repaint();
    }
    animator.clock.setState(2);
    
    if (Application.getInstance() != null) {
    }
    
    // Autosave is stopped before the construction is cleared.
    stopAutosave();
    
    construction.clear();
    
    geometryContext = new GeometryContext(this);
    undoHistory.clear();
    portList.reset();
    
    KernelState.forKernel(this).reset();
    // Animations are reset and then registered again with the controller, which resetAnimations
    // also reset.
    resetAnimations();
    initAnimations();
    portList.attach(this);
    // Load listeners run after the ports are reattached, so they see the empty document.
    fireLoadListeners();
    repaintNotifier.repaint(this);
  }
  
  private void stopAutosave() {
    if (autosave != null) {
      autosave.stop();
    }
    autosave = null;
  }
  
  @Override
  public String toString() {
    return "Dispatcher[" + kernelId + "]";
  }
  
  /**
   * this creates a Dispatcher with a new and unique kernelId
   */
  public Dispatcher() {
    this(generateKernelId());
  }
  
  private static String generateKernelId() {
    // This spins until the millisecond clock yields an id not in instances. The id is only taken
    // once the constructor puts the kernel into instances.
    while (true) {
      String id = "" + System.currentTimeMillis();
      if (instances.get(id) == null) return id;
    }
  }
  
  public void setUpdateHandler(UpdateHandler handler) {
    updateHandler = handler;
  }
  
  /**
   * This is synchronized, so updates from several threads do not overlap. Without an update
   * handler the update scripts run directly.
   */
  public synchronized void requestUpdate() {
    if (updateHandler != null) {
      updateHandler.update();
    } else {
      scriptAssignments.runUpdate();
    }
    
  }
  
  /**
   * registers the element in the ports unless it is hidden.
   * 
   * @param e
   */
  private void registerElement(PGElement e) {
    if (!e.hidden) {
      portList.register(e, this);
      e.registered = true;
    }
  }
  
  /**
   * will attach the element to the construction and add it to the ports.
   * 
   * @param e
   *            element to attach
   */
  public void attachElement(PGElement e) {
    e.applyPanel(panel);
    e.appearance.highlighted = false;
    e.appearance.highlightLevel = 0;
    construction.attach(e);
    
    portList.addElement(e);
  }
  
  /**
   * will remove element from the construction and from the ports.
   * 
   * @param e
   *            element to detach
   */
  public void detachElement(PGElement e) {
    construction.detach(e);
    portList.removeElement(e);
  }
  
  /**
   * this method redraws all ports of this geometry dispatcher.
   */
  public void redrawAll() {
    
    updateIfNeeded();
    portList.repaintAll();
    
  }
  
  /**
   * adds another port to this dispatcher.
   * 
   * @param p
   *            new port to add
   */
  public void addPort(View p) {
    portList.add(p);
  }
  
  /**
   * for graphable implementation.
   * 
   * @param el
   *            modified element
   */
  private void notifyElementChanged(PGElement el, String oldID) {
    for (Graphable graphable : listeners) {
      graphable.elementChanged(construction, el, oldID);
      graphable.constructionUpdated(construction);
    }
  }
  
  /**
   * for graphable implementation.
   * 
   * @param el
   *            added element
   */
  private void notifyElementAdded(PGElement el) {
    for (Graphable zable : listeners) {
      zable.elementAdded(construction, el);
      zable.constructionUpdated(construction);
    }
  }
  
  /**
   * tells all graphables that the construction was updated.
   */
  public void notifyUpdated() {
    for (Graphable zable : listeners) {
      zable.constructionUpdated(construction);
    }
  }
  
  /**
   * adds graphable to the list of graphables of this dispatcher. graphable can
   * then later be notified of new elements, changed elements, and updates
   * 
   * @param zable
   *            graphable to register
   */
  public final void addGraphable(Graphable zable) {
    listeners.add(zable);
  }
  
  /**
   * removes graphable from the listener list of this dispatcher.
   * 
   * @param zable
   *            to unregister
   */
  public void removeGraphable(Graphable zable) {
    listeners.remove(zable);
  }
  
  /**
   * adds an element to the construction and registers it with the undo history
   * and the ports.
   * 
   * @param algo
   *            the element to place.
   * @return the element that is in the construction afterwards; an equivalent
   *         element if one was present.
   */
  public PGElement addElement(PGElement algo) {
    log.debug("adding");
    log.debug(algo);
    // construction.add may return an equivalent element that is already present instead of algo.
    // Everything below works on the returned element.
    PGElement returnElement = construction.add(algo, this);
    if (algo.getAnimation() != null) {
    }
    boolean didReplace = returnElement != algo;
    
    if (didReplace) { // an equivalent element was already in the construction
      returnElement.updateDependencies();
    }
    
    if (!algo.isInMacro()) {
      
      // This is read before any setAppearance, so the undo records below hold the appearance the
      // element had.
      Appearance oldLocation = returnElement.appearance;
      // An element that only existed as a hidden macro part becomes visible here. It takes algo's
      // appearance, and both the move and the macro change are recorded so undo can hide it again.
      if (returnElement.isInMacro()) {
        log.debug("was in inMacro");
        returnElement.setAppearance(algo.appearance);
        returnElement.setInMacro(false);
        
        undoHistory.recordMove(returnElement, null, oldLocation);
        undoHistory.recordMacroChange(returnElement, true, false);
      }
      // A zero-size appearance is filled in place from the panel defaults. The copy taken first
      // lets undo restore it.
      if (oldLocation.getSize() == 0.0) {
        Appearance location = new Appearance(oldLocation);
        oldLocation.copyFrom(panel.getDefaultAppearance());
        undoHistory.recordMove(returnElement, location, oldLocation);
      }
      
      if (!returnElement.isInitialized()) {
        returnElement.setInitialized(true);
      }
      if (!returnElement.registered) {
        log.debug(returnElement + " was not in ports");
        // When a parent geometry is being edited and an existing element was reused, that element
        // keeps its own appearance and is adopted into the geometry context.
        boolean parentMode = getGeometryContext().isEditingParent() && returnElement != algo;
        
        if (!parentMode)
          returnElement.setAppearance(algo.appearance);
        registerElement(returnElement);
        
        // Only elements registered here are counted as created for undo.
        undoHistory.created.add(returnElement);
        
        if (parentMode) {
          getGeometryContext().adopt(returnElement);
        }
      }
      if (oldLocation == Appearance.DEFAULT) {
        returnElement.applyPanel(panel);
      }
    }
    // Every add, new or reused, gets a fresh stamp.
    returnElement.algorithm.setStamp(construction.nextStamp());
    
    // Graphables hear only about new elements, not about reused equivalents.
    if (returnElement == algo) {
      notifyElementAdded(returnElement);
    }
    
    if (animations != null) {
      animations.update();
    }
    return returnElement;
    
  }
  
  /**
   * marks the element as fixed.
   * 
   * @param actualPoint
   */
  public void setFixed(PGElement actualPoint) {
    actualPoint.appearance.setFixed(true);
  }
  
  /**
   * copies the element into the construction; a new element is registered with
   * the undo history, but not with the ports.
   * 
   * @param algorithm
   *            the element to copy
   */
  public PGElement copyElement(PGElement algorithm) {
    
    PGElement addedElement = construction.copy(algorithm, this);
    
    addedElement.setDispatcher(this);
    
    // Undo records the element only when the construction kept the passed object rather than an
    // existing one. The ports are not told.
    if (algorithm == addedElement) {
      undoHistory.created.add(addedElement);
    }
    
    return addedElement;
  }
  
  /**
   * instantiates the element in the construction; a new element is registered
   * with the undo history.
   */
  public PGElement instantiateElement(PGElement algorithm) {
    
    PGElement addedElement = construction.instantiate(algorithm, this);

    addedElement.setDispatcher(this);
    
    // The same rule as in copyElement applies: only a kept passed object counts as created.
    if (algorithm == addedElement) {
      undoHistory.created.add(addedElement);
    }
    
    return addedElement;
  }
  
  /**
   * deletes the passed element from the construction and unregisters the
   * element from the undo history and the ports.
   * 
   * @param el
   *            element to remove.
   * @return always true.
   */
  public boolean deleteElement(PGElement el) {
    // The name is read before unregistering, so graphables get the id the element had.
    String string = el.name;
    construction.setActive(el, false);
    
    if (el.getAnimation() != null) {
      animations.remove(el.getAnimation());
    }
    
    el.setSelected(false);
    undoHistory.created.remove(el);
    portList.forget(el);
    // Elements that are already removed are not unregistered a second time.
    if (!el.isRemoved()) {
      construction.unregister(el, this);
    }
    notifyElementChanged(el, string);
    return true;
  }
  
  /**
   * this finishes the creation of a construction in the construction and the
   * ports.
   */
  public void finishConstruction() {
    
    construction.finish();
    portList.finish();
    
  }
  
  /**
   * recalculates the construction.
   */
  public void recalculate() {
    construction.recalculate();
  }
  
  /**
   * paints the elements into every port and repaints the kernels.
   */
  public void redrawAllPorts() {
    for (int i = 0; i < portList.size(); i++) {
      paintPort(portList.get(i));
    }
    repaintNotifier.repaint(this);
  }
  
  /**
   * paints all elements of the construction into the given port.
   * 
   * @param p
   *            the port to draw into.
   */
  public void paintPort(View p) {
    for (PGElement element : construction.elements) {
      renderElementTo(element, p);
    }
    
    // Text ports need an extra flush to the screen after all elements are drawn.
    if (p instanceof TextPort) {
      ((TextPort) p).drawOnScreen();
    }
  }
  
  /**
   * this renders the element into a specific port,
   * 
   * @param el
   *            element to draw
   * @param aPort
   *            port to draw into
   */
  public void renderElementTo(PGElement el, View aPort) {
    boolean isNeeded = !el.isInMacro();
    
    // Elements outside a macro are always drawn, macro elements only once registered. Drawing sets
    // registered.
    if (el.registered || isNeeded) {
      aPort.clearElement(el);
      aPort.drawElement(el, this);
      el.registered = true;
    }
  }
  
  /**
   * refreshes the given port in the undo history and the port list.
   * 
   * @param p
   *            the port to refresh.
   */
  public void refreshPort(View p) {
    
    undoHistory.refresh(p);
    portList.refresh(p);
    
  }
  
  /**
   * returns true, if the construction is busy or the hardwareSupport is busy.
   * 
   * @return true, if and on if the kernel is busy.
   */
  public boolean isBusy() {
    // && binds tighter than ||, so a busy construction alone is enough. The hardware counts only
    // when it is present.
    return construction.busy || hardwareSupport != null
        && hardwareSupport.isBusy();
  }
  
  /**
   * writes applet tag to be embedded into an html page (used during exporting to
   * HTML).
   * 
   * @param out
   *            the target output device
   * @param exercise
   *            if true, the exercise flag is set
   * @param archiveName
   *            the name of the jar archive
   * @param codeBase
   *            the codeBase, optional
   */
  
  public void writeAppletTags(java.io.PrintWriter out, boolean exercise, String archiveName, String codeBase) {
    for (int i = 0; i < portList.size(); i++) {
      View port = portList.get(i);
      out.println("<applet code=\"de.telnetec.CindyApplet\"");
      out.println("        archive=\"" + archiveName + "\"");
      // The codebase attribute is written only when one is given.
      if (codeBase != null) {
        out.println("        codebase=\"" + codeBase + "\"");
      }
      out.println("        width=\"" + port.getWidth() + "\"");
      out.println("        height=\"" + port.getHeight() + "\">");
      // Every port's tag carries the same kernelID, so the applets of one page share this kernel.
      out.println("<param name=\"kernelID\" value=\"" + kernelId
          + "\" />");
      String portIdentifier = port.getIdentifier();
      if (exercise) out.println("<param name=\"exercise\"  value=\"true\" />");
      if (Settings.getBoolean("cinderella.autostartAnimations")) out
          .println("<param name=\"autostart\" value= \"true\" />");
      if (!Settings.getBoolean("cinderella.showAnimationController", true)) out
          .println("<param name=\"showanimcontroller\" value= \"false\" />");
      out.println("<param name=\"viewport\" value=\""
          + portIdentifier + "\" />");
      out.println("<param name=\"filename\" value=\"" + fileName
          + "\" />");
      out.println("<param name=\"polar\" value= \"" + port.getPolar()
          + "\" />");
      port.writeAppletParams(out, this); // additional tags from the port
      out.println(Messages.get("enableJava"));
      out.println("</applet>");
    }
  }
  
  /**
   * writes applet tag to be embedded into an html page (used during exporting to
   * HTML).
   * 
   * @param out
   *            the target output device
   * @param captureSetName
   *            the name of the capture
   */
  public void writeCaptureAppletTags(java.io.PrintWriter out, String captureSetName) {
    for (int i = 0; i < portList.size(); i++) {
      View port = portList.get(i);
      out.println("<applet code=\"de.telnetec.CindyApplet\"");
      out.println("        archive=\"cindyrun2.jar\"");
      out.println("        width=\"" + port.getWidth() + "\"");
      out.println("        height=\"" + port.getHeight() + "\">");
      out.println("<param name=\"kernelID\" value=\"" + kernelId
          + "\" />");
      String portIdentifier = port.getIdentifier();
      out.println("<param name=\"viewport\" value=\""
          + portIdentifier + "\" />");
      out.println("<param name=\"capturename\" value=\""
          + captureSetName + "\" />");
      out.println("<param name=\"polar\" value= \"" + port.getPolar()
          + "\" />");
      out.println("<param name=\"width\" value= \"" + port.getWidth()
          + "\" />");
      out.println("<param name=\"height\" value=\""
          + port.getHeight() + "\" />");
      port.writeAppletParams(out, this); // additional tags from the port
      out.println(Messages.get("enableJava"));
      out.println("</applet>");
    }
  }
  
  
  /**
   * only writes the script to the given writer.
   * 
   * @param out
   *            the stream to write the script.
   */
  public void writeScript(java.io.PrintWriter out) {
    if (scriptAssignments != null) {
      scriptAssignments.write(out);
    }
  }
  
  
  ///////////////////////////////////////
  // Color handling
  ///////////////////////////////////////
  
  public void setColor(Complex i, Complex r, Complex g, Complex b) {
    palette.setColor((int) i.real, new Color((int) r.real, (int) g.real, (int) b.real));
  }
  
  public void setBackgroundColor(Complex r, Complex g, Complex b) {
    palette.setBackground(new Color((int) r.real, (int) g.real, (int) b.real));
  }
  
  public void setBlackColor(Complex r, Complex g, Complex b) {
    palette.setBlack(new Color((int) r.real, (int) g.real, (int) b.real));
  }
  
  public void setHighlightColor(Complex r, Complex g, Complex b) {
    palette.setHighlight(new Color((int) r.real, (int) g.real, (int) b.real));
  }
  
  public void saveSettings(java.io.PrintWriter out) {
    SettingsWriter bdOut = new SettingsWriter(out);
    
    bdOut.write("kernel", (Attributable) this);
    bdOut.write("kernel.setBackgroundColor", palette.getBackground());
    bdOut.write("kernel.setBlackColor", palette.getBlack());
    bdOut.write("kernel.setHighlightColor", palette.getHighlight());
    // only the colors that differ from the defaults
    for (int i = 0; i < 22; i++) {
      if (!palette.colors[i].equals(Palette.DEFAULT_COLORS[i])) {
        bdOut.write("kernel.setColor", i, palette.colors[i]);
      }
    }
    
    if (getGraphAlgorithm() != null) {
      bdOut.write("object", getGraphAlgorithm().getClass().getName());
      getGraphAlgorithm().writeSettings(bdOut);
      
      bdOut.end();
    }
    
    // If the option cannot be read, toolbars are not saved.
    Object saveToolbarSetting = Boolean.FALSE;
    try {
      saveToolbarSetting = Application.getInstance().getOption(Application.saveToolbars, (ElementContext) null);
    } catch (PropertyException aaa) {}
    
    boolean saveToolbars = (Boolean) saveToolbarSetting;
    
    if (saveToolbars) {
      // Only the top toolbar is written.
      ToolbarIO.write(out, "top", getToolbar("top"), this);
    }
    
    for (int i = 0; i < portList.size(); i++) {
      View port = portList.get(i);
      bdOut.write("port", port.getTypeName());
      port.writeSettings(bdOut);
      bdOut.end();
    }
  }
  
  public void loadToolbar(Complex which, StringPGPair id, StringPGPair name) {
    int number = (int) which.getReal();
    
    ToolbarIO.load(this, number, id.text, name.text);
  }
  
  /**
   * @param language
   * @param ident
   */
  public void loadMetaToolbar(StringPGPair language, StringPGPair ident) {
    setLanguageToolbar(language.text, ident.text, true);
    
  }
  
  /**
   * creates an instance of the class named by the package prefix and the class
   * name, or returns null.
   */
  public static Object instantiateClass(String className, String pkg) {
    log.debug(className);
    
    Object loadedObject = null;
    
    try {
      // pkg is concatenated without a separator, so it must end with a dot, as in "pkg." + "Name".
      // The result is null when the class is missing or cannot be instantiated.
      Class objectClass = Class.forName(pkg.concat(className));
      try {
        loadedObject = objectClass.newInstance();
      }
      
      catch (InstantiationException ie) {
        ie.printStackTrace();
      } catch (IllegalAccessException iae) {
        iae.printStackTrace();
      }
    } catch (ClassNotFoundException cnfe) {
      // The class does not exist
      log.debug("Did not find instance for " + className, cnfe);
    }
    return loadedObject;
  }
  
  /**
   * Displays a status string.
   * 
   * @param s
   *            message to display
   */
  public void showStatusMessage(String s) {
    // With restricted settings, or without a message line, text goes to the applet status bar.
    // That only happens when an update handler and an applet context are set.
    if (messageMode != null && !Settings.isRestricted()) {
      messageMode.setValue(s);
    } else if (updateHandler != null && appletContext != null) {
      appletContext.showStatus(s);
    }
    
  }
  
  public void addNode(AlgorithmNode node) {
    construction.addNode(node);
    
  }
  
  public void toggleCommunication() {
    // The JmDNS instance is created once and reused. If creating it fails, the call does nothing
    // more.
    if (rendezvous == null) {
      try {
        rendezvous = new JmDNS();
      } catch (IOException e1) {
        log.error("could not create Rendezvous", e1);
      }
    }
    if (rendezvous == null) return;
    // With cinderella.comm off the call does nothing. With it on, each call toggles the server
    // between running and shut down.
    if (Settings.getBoolean("cinderella.comm")) {
      if (collabServer == null) {
        collabServer = new CollaborationServer(kernelId);
        collabServer.start();
        // advertise the collaboration service
        try {
          
          // The service is announced under this DNS-SD type with the port the server socket
          // actually bound.
          rendezvous.registerService(new ServiceInfo("_cindycollab._tcp.local.", "My Construction", collabServer
              .getServerSocket().getLocalPort(), "Cinderella construction"));
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        rendezvous.unregisterAllServices();
        collabServer.shutdown();
        collabServer = null;
      }
    }
    
  }
  
  public CollaborationServer getCommServer() {
    return collabServer;
  }
  
  public void confirmDelete() {
    ((Mode) mainMode.value).stop();
    
    // A true result means some element could not be deleted.
    if (deleteElements(construction.elements.getSelected())) {
      // some elements could not be deleted
      Dialogs.showMessage(Messages.get("deleteImportantTitle"), Messages.get("deleteImportantMsg"), null,
          2);
    }

    needsRedraw = true;

    ((Mode) mainMode.value).start();
  }
  
  public boolean deleteElements(List elements) {
    boolean returnElement = false;
    // Marks left over from earlier calls are cleared first. After propagateMarks, the
    // construction's marked list, not the argument, is what gets deleted.
    construction.elements.clearMarks();
    for (int i = elements.size() - 1; i > -1; i--) {
      ((PGElement) elements.get(i)).setMarked(true);
    }
    construction.propagateMarks();

    ArrayList v = construction.elements.getMarked();
    ArrayList oldNames = new ArrayList();
    // Walking from the end while inserting names at the front keeps oldNames in the order of v.
    // For v = [a, b, c] the visits are c, b, a, and oldNames ends as [a, b, c].
    for (int i = v.size() - 1; i > -1; i--) {
      // go down, since elements are removed from the list in the loop
      PGElement element = (PGElement) v.get(i);
      String ID = element.name;
      if (!deleteElement(element)) {
        returnElement = true;
        v.remove(element);
      } else {
        oldNames.add(0, ID);
      }
    }
    // Only a non-empty deletion becomes an undo step.
    if (!v.isEmpty()) {
      undoHistory.addStep(new DeleteStep(this, v, oldNames));
    }
    portList.update();
    repaintNotifier.repaint(this);
    return returnElement;
  }
  
  /*
   * applies the algorithm to the given input elements and adds its result to
   * the construction. the last parameter decides, if the resulting object will
   * be visible.
   */
  public PGElement applyAlgorithm(Algorithm alg, PGElement el[], boolean visible) {
    return applyAlgorithmAt(alg, el, 0, visible);
  }
  
  public PGElement applyAlgorithmAt(Algorithm alg, PGElement el[], int i, boolean visible) {
    
    // The algorithm gets a stamp, its inputs and this dispatcher before prepare, calculate and
    // commit run in this order. That way its outputs exist when createFromAlgorithm reads them.
    alg.setStamp(construction.nextStamp());
    alg.setInputs(el);
    alg.setDispatcher(this);
    alg.prepare();
    alg.calculate();
    alg.commit();
    return createFromAlgorithm(alg, i, visible, null);
    
  }
  
  public PGElement[] applyAlgorithmAll(Algorithm alg, PGElement el[], boolean visible) {
    
    alg.setStamp(construction.nextStamp());
    alg.setInputs(el);
    alg.setDispatcher(this);
    alg.prepare();
    alg.calculate();
    alg.commit();
    
    PGElement element[] = new PGElement[alg.getOutputs().length];
    // Each output goes through addElement, so an entry may be an element that was already in the
    // construction.
    for (int i = 0; i < alg.getOutputs().length; i++) {
      element[i] = createFromAlgorithm(alg, i, visible, null);
    }
    return element;
  }
  
  public PGElement applyAlgorithmFirst(Algorithm alg, PGElement el[], boolean visible) {
    return applyAlgorithmHidden(alg, el, 0, visible);
  }
  
  public PGElement applyAlgorithmHidden(Algorithm alg, PGElement el[], int i, boolean visible) {
    
    alg.setStamp(construction.nextStamp());
    alg.setInputs(el);
    alg.setDispatcher(this);
    alg.prepare();
    alg.calculate();
    alg.commit();
    PGElement ie = createFromAlgorithm(alg, i, visible, null);
    // Outputs are marked hidden only after they were added, so they are already registered with
    // the ports. The flag only affects later registrations.
    for (int z = 0; z < alg.getOutputs().length; z++) {
      alg.getOutputs()[z].hidden = true;
    }
    return ie;
    
  }
  
  public PGElement createPortElement(PGElement alg, int i, boolean visible) {
    return createFromAlgorithm(alg.algorithm, i, visible, null);
  }
  
  /**
   * the implementation for applyAlgorithm.
   * 
   * @param alg
   *            the algorithm whose result is added
   * @param index
   *            which result should be added
   * @param visible
   *            if false, the element is put into macro state
   * @return the element that was created from the algorithm.
   */
  private PGElement createFromAlgorithm(Algorithm alg, int index, boolean visible, StrokeStyle style) {
    // index must lie within the algorithm's outputs.
    PGElement result = alg.getOutputs()[index];
    if (!visible) {
      // Invisible results enter the construction in macro state. This makes addElement skip port
      // registration and the undo record for them.
      result.setInMacro(true);
    }
    
    if (style != null) {
      result.setStyle(style.getAttributes(), null);
    }
    
    PGElement copy = addElement(result);
    if (!visible && result.getLabel() != null) {
      result.getLabel().setMode(0);
    }
    return copy;
  }

  public void initHardware() {
    if (hardwareSupport == null) {
      hardwareSupport = new HardwareSupport(this);
      hardwareSupport.palette = palette;
    }
  }
  
  public void onPostLoad(Object instance) {
    log.debug("POST LOAD NOTIFICATION " + instance);
    if (instance instanceof View) {
      Application application = Application.getInstance();
      if (application != null) {
        application.openPortFrame( (View) instance, this);
      } else { // no application: just load the UI
        ((View) instance).showUI();
      }
    }
    if (instance instanceof GraphAlgorithm) {
      // This works on the graphAlgorithm field, not on instance, so the field must already hold
      // the loaded algorithm.
      graphAlgorithm.attach(this);
      graphAlgorithm.init();
      
      if (graphAlgorithm.modeDirectedEdges()) {
        construction.addDirectedEdges(graphAlgorithm);
      }
      if (graphAlgorithm.modeUndirectedEdges()) {
        construction.addUndirectedEdges(graphAlgorithm, this);
      }
      
      graphAlgorithm.dumpGraph();
      
      log.debug("graphAlgorithm = " + graphAlgorithm.description);
      graphAlgorithm.finish();
      
      // The top toolbar switches to the graph algorithm set without saving it as the current
      // toolbar.
      setLanguageToolbar("top", "graphalgorithm", false);
      
      notifyActionListeners();
      
      Application application = Application.getInstance();
      if (application != null) application.repaintWindows();
    }
  }
  
  public void onPreUnload(Object instance) {
    if (instance instanceof View) {
      ((View) instance).detach(this);
    }
    
    if (instance instanceof GraphAlgorithm) {
      setGraphAlgorithm((GraphAlgorithm) instance);
      
    }
  }
  
  /**
   * returns true, if and only if the kernel list is empty.
   * 
   * @return true, if and only if the kernel list is empty.
   */
  public static boolean noKernelsActive() {
    return instances.size() == 0;
  }
  
  /**
   * removes this kernel from the Hashtable of active kernels and nulls all
   * references. THIS DOES NOT RELEASE THE KERNEL IMMEDIATELY, BUT MAKES IT
   * AVAILABLE FOR GARBAGE COLLECTION.
   */
  public void disposeKernel() {
    // After this most fields are null, so the kernel must not be used or disposed again.
    System.out.println("ports = " + portList);
    
    clearAllLayers();
    clearAllLayers();
    elementContext.clear();
    stopAutosave();
    if (collabServer != null) {
      collabServer.shutdown();
      collabServer = null;
    }
    if (rendezvous != null) {
      rendezvous.unregisterAllServices();
      rendezvous.close();
      rendezvous = null;
    }
    elementContext = null;
    updateHandler = null;
    applet = null;
    appletContext = null;
    // Animations are stopped before they are disposed and reset.
    animations.stopAll();
    animations.dispose();
    portList.dispose();
    resetAnimations();
    if (scriptAssignments != null) {
      JFrame f = scriptAssignments.getEditorFrame();
      if (f != null) {
        f.setVisible(false);
        f.dispose();
      }
    }
    // getCompiler builds the compilers if they were never created, so this lookup always has a map
    // to read.
    ScriptRuntime compiler = ScriptRuntime.RUNTIMES.get(getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));
    if (compiler != null) compiler.dispose();
    
    FormulaCache.clear();
    
    // Once removed from the table, a later getInstance with the same id creates a fresh kernel.
    instances.remove(kernelId);
    WindowRegistry.unregister(this);
    KernelState.release(this);
    construction.clear();
    construction.dispose();
    listeners.clear();
    construction = null;
    animations = null;
    animator = null;
    geometryContext.dispose();
    geometryContext = null;
    controller.dispose();
    controller = null;
    
    attachments.clear();
    
    scriptAssignments = null;
    upperLayerBuffer = null;
    lowerLayerBuffer = null;
    layerBuffers = null;
    
    for (ScriptingCompiler scriptingCompiler : scriptCompilerList) {
      scriptingCompiler.dispose();
    }
    scriptCompilers.clear();
    scriptCompilerList.clear();
    
    scriptCompilers = null;
    scriptCompilerList = null;
    modeLoader = null;
    portList = null;
    panel = null;
    palette.deleteObservers();
    palette = null;
    eventHandler = null;
    undoHistory = null;
    altModes = null;
    mainMode.setValue(null);
    altMode.setValue(null);
    extraMode.setValue(null);
    kernelChildren = null;
    
    repaintNotifier.remove(this);
    System.gc();
  }
  
  public void setAcc(Complex acc) {
    animator.setAcceleration((int) acc.real);
  }
  
  public void setFrames(Complex frames) {
    animator.setFrames((int) frames.real);
  }
  
  public void setSpeed(Complex speed) {
    animator.setSpeed(speed.real);
  }
  
  public ScriptAssignments getScriptAssignments() {
    if (scriptAssignments == null) {
      log.debug("CREATE ASSIGNMENTS");
      scriptAssignments = new ScriptAssignments(this);
      this.formulaCompiler = new FormulaEnvironment(this);
      scriptAssignments.initialize();
      addGraphable(new ScriptGraphable(this));
    }
    return scriptAssignments;
  }
  
  public void setScript(StringPGPair script) {
    // Every § in the stored text becomes a line break.
    String actualScript = script.text.replace('§', '\n');
    
    log.warn("LOADING SCRIPT VIA setScript");
    getScriptAssignments().addScript(actualScript, null, "Draw",
        "de.telnetec.geometry.formula.CindyScriptCompiler");
    
    // The script runs on layer 1 right away, in the port set by setViewport.
    scriptAssignments.execute(1, activePort);
    
  }
  
  public void newScript(StringPGPair name, StringPGPair argument) {
    scriptBuffer = new StringBuffer();
    // The compiler defaults to the CindyScript compiler until setCompiler is called.
    scriptCompiler = "de.telnetec.geometry.formula.CindyScriptCompiler";
    
    scriptName = name.text;
    // An empty argument is stored as null, and the passed pair is changed as well.
    if ("".equals(argument.text)) argument.text = null;
    scriptArgument = argument.text;
  }
  
  public void newScript() {
    newScript(new StringPGPair("Draw"), new StringPGPair(""));
  }
  
  public void setCompiler(StringPGPair argument) {
    scriptCompiler = argument.text;
  }
  
  public void appendScript(StringPGPair line) {
    scriptBuffer.append(line.text);
    scriptBuffer.append("\n");
  }
  
  public void endScript() {
    String actualScript = scriptBuffer.toString();
    
    getScriptAssignments().addScript(actualScript, scriptArgument, scriptName,
        scriptCompiler);
    // A script named customActionScripts makes showCompletion refresh titles instead of
    // repainting.
    if (scriptName.equals("customActionScripts")) {
      customActionsLoaded = true;
    }
    // The buffer is dropped here, so appendScript needs a new newScript call first.
    scriptBuffer = null;
    
  }
  
  /**
   * returns an existing kernel with the given identifier, or creates a new
   * kernel based on that id.
   * 
   * @param id
   * @return A new or Existing Kernel, accessible under the specified kernelID.
   */
  public static Dispatcher getInstance(String id) {
    // Lookup and creation happen under the table's lock, and the constructor inserts the new
    // kernel itself. So two getInstance callers with the same id get the same kernel.
    synchronized (instances) {
      Dispatcher d = (Dispatcher) instances.get(id);
      if (d == null) {
        d = new Dispatcher(id);
      }
      return d;
    }
  }
  
  private String defaultTitle = "";
  
  public String getDefaultTitle() {
    return defaultTitle;
  }
  
  public void setCurrentElement(PGElement currentElement) {
    this.currentElement = currentElement;
    
  }
  
  public void setViewport(Vec lastPosition, View activePort) {
    // lastPosition keeps a normalized copy. origin keeps the unnormalized one used by the distance
    // and view-size methods.
    this.lastPosition.set(lastPosition).normalize();
    origin.set(lastPosition);
    this.activePort = activePort;
  }
  
  public void setCaption(String caption) {
    this.caption = caption;
  }
  
  public void clearBuffers() {
    try {
      // Buffers are cleared only on the first call of an update. Later calls in the same pass just
      // keep the flag set, so several layers draw into the same frame. updateIfNeeded resets the
      // flag once the draw scripts have run.
      if (!updateInProgress) {
        
        if (clearNegativeBuffer) lowerLayerBuffer.clear();
        int n = layerDirty.length;
        for (int i = 0; i < n; i++) {
          if (layerDirty[i]) {
            layerBuffers[i].clear();
          }
        }
        if (clearPositiveBuffer) upperLayerBuffer.clear();
        // The watermark goes into the upper buffer right after it was emptied, so it is in every
        // frame while evaluation mode is on.
        drawWatermark();
      }
      updateInProgress = true;
    } catch (Exception e) {
      System.out.println("this = " + this);
      System.out.println("e = " + e);
    }
  }
  
  public void clearStacks() {
    lowerLayerBuffer.clearStacks();
    upperLayerBuffer.clearStacks();
  }
  
  private void drawWatermark() {
    if (evaluationMode) {
      upperLayerBuffer.gsave();
      upperLayerBuffer.resetTransform();
      upperLayerBuffer.setTextSize(8.0);
      upperLayerBuffer.drawString(0.0, 0.0, licenseOwner);
      upperLayerBuffer.grestore();
    }
    
  }
  
  public void renderLayer(int layer) {
    clearBuffers();
    getScriptAssignments().execute(layer, activePort);
    // Layer 2 is the one updateIfNeeded runs itself, so rendering it does not schedule another
    // pass.
    if (layer != 2) {
      needsRedraw = true;
    }
  }
  
  /**
   * runs the scripts for the given layer without clearing the buffers.
   */
  public void renderLayerOnly(int layer) {
    // Unlike renderLayer, this neither clears the buffers nor marks a redraw.
    getScriptAssignments().execute(layer, activePort);
  }
  
  /**
   * if a redraw is pending, runs the draw scripts and repaints the ports.
   */
  private void updateIfNeeded() {
    if (needsRedraw) {
      // The flag is dropped before the scripts run, so a script that asks for another redraw
      // schedules a new pass instead of being lost.
      needsRedraw = false;
      clearBuffers();
      getScriptAssignments().execute(2, activePort);
      
      construction.markClean();
      clearStacks();
      // This reopens clearing for the next update. Without it, clearBuffers would not empty the
      // buffers again.
      updateInProgress = false;
      portList.invalidate();
      portList.repaint();
    }
  }
  
  public void buildFileMenus(boolean forEditing, String menuname) {
    log.debug("menuname = " + menuname);
    String menu = Settings.getKeyed("cinderella.menu.", menuname);
    String fileMenu = Settings.getKeyed("cinderella.file.menu.", menuname);
    String helpString = Settings.getKeyed("cinderella.help.menu.", menuname);
    String scriptMenu = Settings.getKeyed("cinderella.script.menu.", menuname);
    if (Settings.hasAmsSupport() && helpString != null) {
      helpString = helpString.concat(";actions.CalibrateAMS()");
    }
    String editMenu = Settings.getKeyed("cinderella.edit.menu.", menuname);
    
    if (menu != null) {
      menuActions = modeLoader.loadFunctions(menu, forEditing);
    }
    
    if (fileMenu != null) {
      fileMenuActions = modeLoader.loadFunctions(fileMenu, forEditing);
    }
    
    if (helpString != null) {
      helpMenuActions = modeLoader.loadFunctions(helpString, forEditing);
    }
    
    if (editMenu != null) {
      editMenuActions = modeLoader.loadFunctions(editMenu, forEditing);
    }
    
    if (scriptMenu != null) {
      scriptMenuActions = modeLoader.loadFunctions(scriptMenu, forEditing);
    }
  }
  
  /**
   * unregisters the outputs of the given algorithms from the construction.
   * named outputs are removed from clipHash, dropped from the ports and
   * collected as name/element pairs.
   * 
   * @param algorithms
   *            the algorithms whose outputs are processed.
   * @param clipHash
   *            the pool of known names so far.
   * @return the named outputs.
   */
  
  public ArrayList<StringPGPair> removeDuplicateElements(ArrayList<Algorithm> algorithms, Hashtable<String, String> clipHash) {
    ArrayList<StringPGPair> returnVector = new java.util.ArrayList<StringPGPair>();
    for (Iterator j = algorithms.iterator(); j.hasNext();) {
      for (PGElement el : ((Algorithm) j.next()).getOutputs()) {
        // Unnamed outputs are unregistered too, but they are neither returned nor dropped from the
        // ports.
        if (el.name != null) {
          clipHash.remove(el.name);
          returnVector.add(new StringPGPair(el.name, el));
          portList.forget(el);
        }
        construction.unregister(el, this);
      }
    }
    return returnVector;
  }
  
  public void setGraphAlgorithm(GraphAlgorithm algo) {
    if (graphAlgorithm != null) {
      log.debug("graphAlgorithm = " + graphAlgorithm);
      
      // The previous algorithm stops receiving graphable notifications before it is finished and
      // disposed.
      removeGraphable(graphAlgorithm);
      graphAlgorithm.finish();
      graphAlgorithm.dispose();
    }
    
    graphAlgorithm = algo;
    
    if (graphAlgorithm != null)
      addGraphable((Graphable) graphAlgorithm);
    
    // The construction is marked busy even when null is set, so canEdit returns false afterwards.
    construction.busy = true;
  }
  
  public GraphAlgorithm getGraphAlgorithm() {
    return graphAlgorithm;
  }
  
  /**
   * removes the listener and clears its graph algorithm.
   */
  public void removeActionListener(GraphAlgorithmListener p) {
    p.setGraphAlgorithm(null);
    actionListeners.remove(p);
  }
  
  /**
   * passes the current graph algorithm to the listener and registers it.
   */
  public void addActionListener(GraphAlgorithmListener p) {
    // The listener gets the current algorithm right away, even when it is already registered.
    // Duplicates are not added.
    p.setGraphAlgorithm(graphAlgorithm);
    if (!actionListeners.contains(p)) {
      actionListeners.add(p);
    }
    
  }
  
  private void notifyActionListeners() {
    for (GraphAlgorithmListener p : actionListeners) {
      p.setGraphAlgorithm(graphAlgorithm);
    }
  }

  public void selectAllElements() {
    construction.select(PGElement.ALL);
  }
  
  public void unselectAllElements() {
    construction.deselectAll();
  }
  
  public void refreshPort2(View p) {
    construction.refresh(p);
  }
  
  public ScriptingCompiler getCompiler(String name) {
    // create the compilers on first use
    if (scriptCompilers == null) {
      initCompilers();
    }
    return scriptCompilers.get(name);
  }
  
  public ArrayList<ScriptingCompiler> getCompilers() {
    if (scriptCompilerList == null) {
      initCompilers();
    }
    return scriptCompilerList;
  }
  
  public int distanceX(Vec aCopy) {
    ScreenPoint tempA = new ScreenPoint();
    ScreenPoint tempB = new ScreenPoint();
    // Both points are mapped through activePort, so setViewport must have been called first. For
    // example, origin at screen x 300 and the point at 250 give 50.
    activePort.toScreen(aCopy, tempA);
    activePort.toScreen(origin, tempB);
    return (int) (tempB.x - tempA.x);
  }
  
  public int distanceY(Vec aCopy) {
    ScreenPoint tempA = new ScreenPoint();
    ScreenPoint tempB = new ScreenPoint();
    // For example, origin at screen y 200 and the point at 260 give 60.
    activePort.toScreen(aCopy, tempA);
    activePort.toScreen(origin, tempB);
    return (int) (-tempB.y + tempA.y);
  }
  
  public double getViewWidth() {
    // This dehomogenizes origin in place, so reading the view size changes origin.
    origin.dehomogenize();
    return origin.x;
  }
  
  public double getViewHeight() {
    origin.dehomogenize();
    return origin.y;
  }
  
  /**
   * 
   * @return the port set by the last call of setViewport.
   */
  public View getActivePort() {
    return activePort;
  }
  
  public boolean canEdit() {
    return !construction.busy && construction.isEditable();
  }
  
  public void addApplet(Applet applet) {
    
    if (!applets.contains(applet)) {
      applets.add(applet);
    }
  }
  
  public boolean removeApplet(Applet applet) {
    applets.remove(applet);
    // The kernel is disposed once the last applet is gone. This also happens when the applet was
    // never added and the list was already empty.
    if (applets.isEmpty()) {
      disposeKernel();
      return true;
    }
    return false;
  }
  
  public String getToolbar(String orientation) {
    String toolbars = null;
    if (orientation.equals("top")) {
      toolbars = topToolbar;
    } else if (orientation.equals("bottom")) {
      toolbars = bottomToolbar;
    }
    return toolbars;
  }
  
  /**
   * 
   * @param orientation
   *            toolbarOrientation (top or bottom)
   * @param list
   *            toolbar-identifiers separated by commas
   */
  public void setLanguageToolbar(String orientation, String list, boolean setAsCurrentToolbar) {
    if (orientation.equals("top")) {
      topToolbar = list;
    } else if (orientation.equals("bottom")) {
      bottomToolbar = list;
    } else {
      throw new IllegalArgumentException("unknown toolbar");
    }
    // The choice is saved as the current toolbar in settings only on request. The field
    // initializers read that setting for the next kernel.
    if (setAsCurrentToolbar)
      Settings.put("cinderella.curtoolbarident." + orientation, list);
  }
  
  public String getMacroScripts() {
    StringBuffer buf = new StringBuffer();
    // Every entry is followed by ";", so two scripts give
    // "actions.MacroButton(...);actions.MacroButton(...);" and none gives "".
    for (ScriptEntry script : getScriptAssignments().getScripts("customActionScripts")) {
      buf.append(wrapMacroButton(script.getName()));
      buf.append(";");
    }
    return buf.toString();
  }
  
  /**
   * @param name
   * @return the macro button action for the given script name
   */
  public static String wrapMacroButton(String name) {
    String name1 = Quoter.quote(name);
    return "actions.MacroButton(" + name1 + ")";
  }
  
  public void setDispatcherToolbar(StringPGPair kv) {
    log.warn("File instructs me to set Dispatcher Toolbar to " + kv);
  }
  
  /**
   * saves the script from the given context under the given name.
   * 
   * @param name
   *            the new name of the script
   * @param context
   *            the script source.
   */
  public void saveMacro(String name, String context) {
    getScriptAssignments().putScript("de.telnetec.parser.CdyCompiler", context, "customActionScripts", name);
    Application.getInstance().repaintWindows();
  }
  
  /**
   * only repaints the application windows.
   */
  public void reloadMacro(String name, String context) {
    Application.getInstance().repaintWindows();
  }
  
  /**
   * returns a title where the name of the loaded document is appended to the
   * given text.
   * 
   * @param key
   *            the text to put before.
   * @return a string of the given format "{key} - {document}"
   */
  
  public String titleWithFile(String key) {
    String file = getFileNameOrDefault();
    // For example, key "Editor" and file "sketch" give "Editor - sketch".
    return key.concat(" - ").concat(file);
  }
  
  /**
   * returns the name of the document. If no document is associated with this
   * dispatcher, the default name is used.
   * 
   * @return the name of this document
   */
  public String getFileNameOrDefault() {
    String file = fileName;
    if (file == null) {
      file = Messages.get("nofile");
    }
    return file;
  }

  public void addHook(LoadHook listener) {
    postLoadHooks.add(listener);
  }
  
  public void fireLoadListeners() {
    for (int i = 0; i < postLoadHooks.size(); i++) {
      (postLoadHooks.elementAt(i)).fileChanged(this);
    }
  }
  
  /**
   * @return the macro name set by setMacroName
   */
  
  public String getMacroName() {
    return macroName;
  }
  
  public void setMacroName(StringPGPair name) {
    log.debug("macroname = " + name);
    macroName = name.text;
  }
  
  public String getMacroTooltip() {
    return macroTooltip;
  }
  
  public void setMacroTooltip(StringPGPair tooltip) {
    macroTooltip = tooltip.text;
  }
  
  public void refreshLayout() {
    getGeometryContext().layout();
  }
  
  /**
   * returns true, if and only if one of the menus contains the given function.
   * 
   * @param function
   *            the function to search
   * @return true, if and only if the given function is already inside the menus.
   */
  public boolean containsFunction(CindyFunction function) {
    // All four arrays must be set. scriptMenuActions is not searched.
    return containsFunctionIn(function, editMenuActions)
        || containsFunctionIn(function, fileMenuActions) || containsFunctionIn(function, menuActions)
        || containsFunctionIn(function, helpMenuActions);
  }
  
  /**
   * tests, if the given array of functions contains the given function, by id.
   * 
   * @param function
   *            the function that should be inspected
   * @param cindyFunctions
   *            the array to search trough
   * @return true, if and only if the given array contains the given function.
   */
  private boolean containsFunctionIn(CindyFunction function, CindyFunction[] cindyFunctions) {
    for (CindyFunction c : cindyFunctions) {
      // Functions match by id; null entries are skipped.
      if (c != null && c.getId().equals(function.getId())) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * sets the unit scale of the ports for the given unit type (0 to 3).
   * 
   * @param type
   *            the unit
   */
  public void setUnitScale(int type) {
    // The value for case 2 is exactly one tenth of the value for cases 0 and 1. Any other type
    // leaves the scale as it was.
    switch (type) {
      case 0:
      case 1:
        portList.unitScale = 0.39370078740157477;
        break;
      case 2:
        portList.unitScale = 0.03937007874015748;
        break;
      case 3:
        portList.unitScale = 1.0;
        break;
    }
  }
  
  /**
   * called when a script has finished.
   */
  public void showCompletion() {
    if (customActionsLoaded) {
      TitleUpdater.refresh();
    } else {
      repaintNotifier.repaint(this);
    }
  }
  
  /**
   * @return the menu title, taken from the panel on first use.
   */
  public String getAboutTitle() {
    // The title is fetched from the panel once and cached. setMenuTitle overrides it.
    if (menuTitle == null) {
      menuTitle = panel.getBlogUrl();
    }
    return menuTitle;
  }
  
  public String getFileTitle() {
    if (fileTitle == null) {
      fileTitle = panel.getBlogUser();
    }
    return fileTitle;
  }
  
  public String getHelpTitle() {
    if (helpTitle == null) {
      helpTitle = panel.getBlogVersion();
    }
    return helpTitle;
  }
  
  /**
   * @return empty string if the file title differs from the panel's value
   */
  public String getSuffix() {
    // The password is returned only while the file title still equals the panel's user value.
    // After setFileTitle changes it, the suffix is empty.
    if (getFileTitle().equals(panel.getBlogUser())) {
      return panel.getBlogPassword();
    } else {
      return "";
    }
  }

  public void setHelpTitle(String help) {
    helpTitle = help;
  }
  
  
  public void setFileTitle(String fileTitle) {
    this.fileTitle = fileTitle;
  }
  
  public void setMenuTitle(String menuTitle) {
    this.menuTitle = menuTitle;
  }
  
  /**
   * name of the file connected to this kernel.
   */
  public String fileName;
  
  /**
   * directory of the file connected to this kernel.
   */
  public String fileDirectory;
  
  private File file = null;
  
  public File getFile() {
    return file;
  }
  
  /**
   * we retrieve the drawBuffer corresponding to the given layer.
   * 
   * @param layer
   *            the layer to draw into
   * @return the drawBuffer in which the line should appear
   */
  public DrawBuffer getLayerBuffer(int layer) {
    if (layer < -128) return lowerLayerBuffer;
    if (layer > 127) return upperLayerBuffer;
    // Layers -128..127 map to slots 0..255 by adding 128: layer -128 uses slot 0, layer 0 uses
    // slot 128 and layer 127 uses slot 255. A buffer created here is marked dirty, so clearBuffers
    // empties it at the start of each update.
    layer += 128;
    if (layerBuffers[layer] != null) return layerBuffers[layer];
    DrawBuffer res = new DrawBuffer();
    layerDirty[layer] = true;
    layerBuffers[layer] = res;
    return res;
  }
  
  /**
   * draws the buffer with the given index into the given graphics object.
   * 
   * @param target
   *            the offscreen buffer
   * @param gr
   *            the graphics object where to put it
   * @param layer
   *            the index to draw
   */
  public void drawLayer(OffscreenBuffer target, Graphics2D gr, int layer) {
    // This takes a slot index 0..255, not a layer number, so a caller holding a layer must add 128
    // first. Empty slots draw nothing.
    if (layerBuffers[layer] != null)
      layerBuffers[layer].drawTo(target, gr);
  }
  
  /**
   * Clears all the layers.
   */
  public void clearAllLayers() {
    lowerLayerBuffer.clear();
    for (DrawBuffer b : layerBuffers) {
      if (b != null) b.clear();
    }
    upperLayerBuffer.clear();
    drawWatermark();
  }

  /**
   * adjusts scripts and elements of files written by older builds.
   */
  public void applyCompatibility(String version, String builtnumber) {
    try {
      log.debug("Setting compatibility things for version " + version);
      // A non-numeric build number fails here and is logged like any error below. A build of 0 or
      // less skips every adjustment.
      int nbuild = Integer.parseInt(builtnumber);
      if (nbuild > 0) {
        
        // The checks are independent. A file from build 900 gets all four adjustments, the last
        // one only if a graph algorithm is loaded.
        if (nbuild < 1406) {
          log.debug("Renanimg drawpolygon to fillpolygon");
          scriptAssignments.renameFunction("drawpolygon", "fillpolygon");
          scriptAssignments.renameFunction("drawpoly", "fillpoly");
        }
        if (nbuild < 1283) {
          for (PGElement el : this.construction.getPoints()) {
            el.applyLegacyLocation();
          }
        }
        if (nbuild < 987) {
          log.debug("Fixing multiselect");
          multiSelect = false;
        }
        if (nbuild < 997 && graphAlgorithm != null) {
          log.debug("Fixing GraphAlgorithm");
          Iterator edges = graphAlgorithm.getGraph().edges().iterator();
          while (edges.hasNext()) {
            PGElement element = ((Edge) edges.next()).getCindyObject().getElement();
            log.debug("fixing " + element);
            element.setCaption(" ");
            element.getLabel().setFixed(true);
          }
        }
      }
    } catch (Exception e) {
      log.error("Error with compatibility for version " + version, e);
    }
  }
  
  public void writeTestFile(XmlWriter bdout) {
    bdout.write("<?xml version=\"1.0\"?>");
    
    bdout.comment("i2g test file written by Cinderella " + Version.fullVersion);
    
    bdout.open("construction");
    
    bdout.open("elements");
    for (PGElement el : construction.elements) {
      el.writeI2G(bdout);
    }
    bdout.close("elements");
    
    bdout.open("constraints");
    for (Algorithm al : construction.getAlgorithms()) {
      al.writeI2G(bdout);
    }
    bdout.close("constraints");
    
    bdout.open("display");
    for (View port : portList.getViews()) {
      port.writeI2G(bdout);
    }
    bdout.close("display");
    
    bdout.close("construction");
  }
  
  public void markReady() {
    ready = true;
  }
  
  public String getLicenseOwner() {
    return licenseOwner;
  }
  
  public void writeArchive(ZipOutputStream out) throws IOException {
    // Write the Entries
    for (ResourceData entry : attachments) {
      ZipEntry ze = new ZipEntry(entry.getEntryName());
      // Each attachment becomes one deflated entry named by getEntryName. The stream stays open
      // for the caller.
      ze.setMethod(ZipEntry.DEFLATED);
      out.putNextEntry(ze);
      out.write(entry.getBytes());
      out.flush();
      out.closeEntry();
    }
    out.flush();
  }
  
  public void addEntry(ResourceData resourceData) {
    // Attachments equal to one already present are skipped.
    if (!attachments.contains(resourceData)) {
      attachments.add(resourceData);
    }
  }
  
  public ImageData findImageEntry(String resource) {
    for (ResourceData data : attachments) {
      if (data instanceof ImageData) {
        ImageData imageData = (ImageData) data;
        if (imageData.getResource().equals(resource)) {
          return imageData;
        }
        
      }
      
    }
    return null;
  }

  @SneakyThrows
  public void readArchive(ZipInputStream in) {
    ZipEntry entry = in.getNextEntry();
    
    while (entry != null) {
      // Only entries under these two image folders are read. An entry that fails is printed and
      // skipped.
      if (entry.getName().startsWith("media/images/")
          || entry.getName().startsWith("resources/images/")) {
        Object image = null;
        
        try {
          
          ImageData imageData = new ImageData(entry, in);
          attachments.add(imageData);
          log.debug("entry = " + entry);
          log.debug("imageData.getName() = " + imageData.getName());
          log.debug("imageData.getHeight() = " + imageData.getHeight());
          
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      entry = in.getNextEntry();
    }
    
    // The stream is closed here, so callers must not use it afterwards.
    in.close();
  }
  
  public ResourceData findEntryByName(String name) {
    for (ResourceData data : attachments) {
      if (data.getName().equals(name)) return data;
    }
    return null;
  }
  
  public void flushPort(View port) {
    updateIfNeeded();
    port.flush();
  }
  
  /**
   * sets the file that we load.
   * 
   * @param file
   */
  public void setFile(File file) {
    this.file = file;
    // A null file keeps the previous name and directory, but listeners are still notified.
    if (file != null) {
      fileName = file.getName();
      fileDirectory = file.getParent();
    }
    fireLoadListeners();
  }
  
  public void refreshKernel() {
    repaintNotifier.repaint(this);
  }
  
  public PGElement createI2GElement(String type, String name, I2GElementData event) {
    System.out.println("getElementForI2G " + type);

    if (type.equals("point")) {
      PGElement result = new PGPoint(this);
      result.setI2GData(event);
      result.setName(name);
      return result;
    } else if (type.equals("line")) {
      PGElement result = new PGLine(this);
      result.setI2GData(event);
      result.setName(name);
      return result;
    }
    
    // Only point and line are supported; other types give null.
    return null;
  }
  
  public Algorithm createI2GAlgorithm(String name, I2GConstraintData json) {
    System.out.println("getAlgorithmForI2G" + name);
    if (name.equals("free_point")) {
      return new FreePoint();
    } else if (name.equals("line_through_two_points")) {
      return new Join();
    } else if (name.equals("point_intersection_of_two_lines")) {
      return new Meet();
    } else if (name.equals("line_parallel_to_line_through_point")) {
      return new Parallel();
    } else if (name.equals("line_perpendicular_to_line_through_point")) {
      return new Orthogonal();
    }
    
    // Any other constraint name gives null.
    return null;
  }
  
  public String getConstructionBelowLabel() {
    return constructionBelowLabel;
  }
  
  public String getConstructionAboveLabel() {
    return constructionAboveLabel;
  }
  
  public Mode getModeController() {
    return (Mode) mainMode.getValue();
  }
  
  public void startAutosave() {
    // A single Autosave instance is reused across start calls until stopAutosave drops it.
    if (autosave == null) {
      autosave = new Autosave(this);
    }
    autosave.start();
  }
  
  public void removeEntry(ResourceData resourceData) {
    attachments.remove(resourceData);
  }
  
  public void addGeometryNode(GeometryNode root) {
    getGeometryContext().addNode(root);
  }
  
  public void removeGeometryNode(GeometryNode root) {
    getGeometryContext().removeNode(root);
  }
  
  public void notifyToolbars() {
    Inspector.update(this);
  }
  
  public void setSelectionIndices(int[] indices) {
    getGeometryContext().setSelection(indices);
  }
  
  public boolean compareElements(PGElement point, PGElement point2) {
    // This also repaints the kernel as a side effect.
    repaintNotifier.repaint(this);
    return construction.dependsOn(point, point2);
  }
  
  /**
   * sets whether the buffer of the given layer is cleared before redrawing;
   * creates the buffer if needed.
   * 
   * @param layer
   * @param b
   */
  public void setLayerVisible(int layer, boolean b) {
    if (layer < -128) {
      clearNegativeBuffer = b;
      return;
    }
    if (layer > 127) {
      clearPositiveBuffer = b;
      return;
    }
    // This uses the same offset as getLayerBuffer. The flag decides whether clearBuffers empties
    // this buffer before each update. Passing true also creates the buffer, so later draws have a
    // target. For layers outside -128..127 only the clear flag of the shared lower or upper buffer
    // changes.
    layer += 128;
    layerDirty[layer] = b;
    if (b && layerBuffers[layer] == null) {
      layerBuffers[layer] = new DrawBuffer();
    }
    
    
  }
}
