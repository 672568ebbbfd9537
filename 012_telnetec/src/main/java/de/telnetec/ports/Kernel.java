/*
 * Central per-view object that owns the element manager, display manager, undo store,
 * construction, color scheme, animations, script assignments, formulas, settings and layered
 * drawers, and routes element additions and deletions through them. Elements enter through
 * addElement or the addAlgorithm family, which compute an algorithm's outputs, register them with
 * the element manager, show them in ports, record them in the undo store and tell
 * ElementListeners; deleteElements reverses this and records a DeleteUndo. A kernel puts itself
 * into the static kernels table under its id while being constructed and leaves it in dispose.
 * Menu settings are read and written through getProperty and setProperty, keyed by numeric setting
 * ids. postLoadNotification relies on registerLoadedObject having set the graph algorithm first.
 */
package de.telnetec.ports;

import core.AnimationController;
import core.AttributeSetter;
import core.BooleanSetting;
import core.ChoiceSetting;
import core.ColorScheme;
import core.Config;
import core.Formula;
import core.FormulaAddon;
import core.FormulaExtension;
import core.FormulaModule;
import core.I2GWriter;
import core.InvalidSettingValueException;
import core.KernelContext;
import core.LicenseInfo;
import core.Localization;
import core.Log;
import core.MenuAction;
import core.MenuNames;
import core.MessageDialog;
import core.ModeRegistry;
import core.ModeValue;
import core.ObservableValue;
import core.ObserverList;
import core.PropertyHolder;
import core.PropertyWriter;
import core.ScriptAssignments;
import core.ScriptEntry;
import core.Setting;
import core.SettingValue;
import core.StringEscaper;
import core.StyleSettings;
import core.TextSetting;
import core.ToolbarLoader;
import core.UiReloader;
import core.UndoManager;
import core.UnknownSettingException;
import core.UpdateManager;
import core.ViewUpdater;

import de.telnetec.CinderellaApplication;
import de.telnetec.CindyApplet;
import de.telnetec.Version;
import de.telnetec.actions.ActionRegistry;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.AlgorithmBase;
import de.telnetec.algorithms.AlgorithmListener;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.IncidenceAlgorithm;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.animations.AnimationPlayer;
import de.telnetec.animations.MainAnimation;
import de.telnetec.api.Drawer;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.VertexData;
import de.telnetec.comm.CommChannel;
import de.telnetec.geometry.AlgorithmOwner;
import de.telnetec.geometry.Animatable;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.DataValue;
import de.telnetec.geometry.DeleteUndo;
import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.ElementLocation;
import de.telnetec.geometry.ElementManager;
import de.telnetec.geometry.ElementManagerOwner;
import de.telnetec.geometry.EvaluationContext;
import de.telnetec.geometry.I2GData;
import de.telnetec.geometry.KernelObserver;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.exercises.Exercise;
import de.telnetec.geometry.formula.CoreFormula;
import de.telnetec.geometry.formula.FormulaCache;
import de.telnetec.geometry.formula.ScriptCompiler;
import de.telnetec.hardware.HardwareCanvas;
import de.telnetec.math.Complex;
import de.telnetec.math.ScreenPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.strokes.Stroke;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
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

import javax.swing.JFrame;

/**
 * The Kernel is the central object of a construction view.
 * 
 * It holds the elements, the ports displaying them, the settings, the
 * script assignments and the drawers, and notifies registered listeners
 * when elements are added or removed.
 */
public class Kernel
	implements
		KernelContext,
		PropertyHolder,
		ElementManagerOwner {
	/**
	 * Static, so one logger serves every kernel instance.
	 */
	private static final Log log = Log.getLogger("de.telnetec.ports.Dispatcher");

	/**
	 * Created on demand by initAnimations, reset by resetAnimations and set to null by dispose.
	 */
	public MainAnimation mainAnimation;
	public AnimationPlayer animationPlayer;

	/**
	 * Collected by newScript and setCompiler and handed to the script assignments by endScript.
	 */
	private String scriptName;
	private String scriptParameter;
	private String scriptCompiler;

	/**
	 * Both stay null until the first getFormula call triggers loadFormulas; dispose clears them
	 * and sets them back to null.
	 */
	private HashMap formulasByName;
	private ArrayList formulaList;
	/**
	 * The file this kernel is associated with (may be null).
	 */
	private File file;
	/**
	 * Derived from the File in setFile; a null file leaves the previous values in place, and
	 * getFileName falls back to a localized message while fileName is null.
	 */
	public String fileName;
	public String fileDirectory;

	/**
	 * Wall-clock milliseconds at construction time.
	 */
	public long creationTime;

	public double scaleFactor;

	/**
	 * Homogeneous position set by setReference; getReferenceX and getReferenceY dehomogenize it in
	 * place, and the delta methods measure screen distances against it in referencePort.
	 */
	public Vec referencePoint = new Vec(0, 0, 0);
	private Port referencePort;
	/**
	 * Distinct applets that share this kernel; removeApplet disposes the kernel once the last one
	 * is gone.
	 */
	private Vector applets = new Vector();
	/**
	 * The initial toolbar idents come from the configuration with fallbacks "default" and "port";
	 * setToolbar replaces them and can persist the new value.
	 */
	private String topToolbarIdent =
		Config.get("cinderella.curtoolbarident.top", "default");
	private String bottomToolbarIdent =
		Config.get("cinderella.curtoolbarident.bottom", "port");

	public AppletContext appletContext;
	public Applet applet;
	public Point windowLocation = new Point(100, 100);
	public UpdateManager updateManager;
	public ToolManager toolManager;
	public ElementManager elementManager;
	public DisplayManager displayManager;
	public HardwareCanvas hardwareCanvas;
	/**
	 * Undo manager that holds the element list and records appearance changes, macro state changes
	 * and deletions.
	 */
	public UndoManager portStore;
	public ColorScheme colorScheme;
	public StyleSettings styleSettings;

	public ModeRegistry modeRegistry;

	public EvaluationContext evaluationContext =
		new EvaluationContext(this);

	/**
	 * ElementListeners called by fireElementAdded, fireElementRemoved and fireUpdate;
	 * setGraphAlgorithm adds the graph algorithm here.
	 */
	private Vector componentsList = new Vector();

	public String kernelId;
	/**
	 * Built from the configured alternative-mode spec; their translated names are the choices
	 * offered for settings 54 and 55 and are matched again in setProperty.
	 */
	private MenuAction[] altModes;
	private GraphAlgorithm graphAlgorithm;
	/**
	 * Receivers of notifyGraphListeners, which runs after a graph algorithm has finished loading.
	 */
	private LinkedList graphAlgorithmListeners = new LinkedList();

	/**
	 * Set only by adoptAlgorithm, and only from an incidence algorithm.
	 */
	public IncidenceAlgorithm currentAlgorithm;

	public int counter;

	public ObservableValue statusMessage;

	/**
	 * The constructor sets all three modes to the same Move mode; dispose sets them to null.
	 */
	public ModeValue primaryMode = new ModeValue("mode", true, this);
	public ObservableValue secondaryMode = new ObservableValue("mode2", true);
	public ObservableValue tertiaryMode = new ObservableValue("mode3", true);
	public AnimationController animationController =
		new AnimationController("animcontroller", true, true);

	/**
	 * the construction holding all the figures.
	 */
	private Construction construction;

	public static boolean testMode = false;

	/**
	 * Set by endScript for a script named customActionScripts; while it is true, refreshScript
	 * reloads the whole UI instead of only updating the view.
	 */
	private boolean customActionsChanged;

	public boolean snapEnabled = true;

	// Current script

	ScriptAssignments scriptAssignments;

	ArrayList extraElements = new ArrayList();

	public boolean multiSelect = true;

	/**
	 * True only for the span of setAttribute, so setProperty can tell an attribute-driven
	 * license-name change apart from an interactive one and skip the menu refresh and the license
	 * check.
	 */
	private boolean settingAttribute;

	private BigInteger licenseValue1;

	private BigInteger licenseValue2;

	private BigInteger licenseValue3;

	private BigInteger licenseValue4;

	/**
	 * Holds ArchiveEntry objects, ImageData among them, added by addImage and readImages, written
	 * by writeImages and searched by findImage and findImageEntry.
	 */
	ArrayList imageEntries = new ArrayList(5);

	private String belowHint = "See Construction Below";

	private String aboveHint = "See Construction Above";

	private CommChannel commChannel;

	public boolean suspended;

	public DrawMode drawMode = new DrawMode();

	private CindyApplet cindyApplet;

	public Construction getConstruction() {
		return construction;
	}

	public void setConstruction(Construction ictr) {
		construction = ictr;
	}

	/**
	 * Any other algorithm type, and a null algorithm, leave currentAlgorithm unchanged.
	 */
	public void adoptAlgorithm(AlgorithmOwner ob) {
		AlgorithmBase a = ob.getAlgorithm();
		if (a != null && a instanceof IncidenceAlgorithm) {
			currentAlgorithm = (IncidenceAlgorithm) a;
		}
	}

	/**
	 * Builds every collaborator in dependency order, sets all three modes to Move, builds the
	 * settings menus, and registers the kernel under id.
	 */
	public Kernel(String id) {
		creationTime = System.currentTimeMillis();

		file = null;
		fileName = null;
		fileDirectory = null;
		kernelId = id;

		// A duplicate id is only logged; the put below still replaces the earlier kernel in the
		// table with this one.
		if (kernels.get(id) != null) {
			log.error(
				"kernelID " + id + " is in use!",
				new IllegalAccessException(kernelId));
		}

		// The handler and owner are attached before anything can add elements through the manager.
		elementManager = new ElementManager();
		elementManager.setHandler(new ElementManagerHandler(this));
		elementManager.setOwner(this);

		// The kernel is reachable through the table from this point on, while the fields below are
		// still being built.
		kernels.put(id, this);
		portStore = new UndoManager(this);

		displayManager = new DisplayManager();

		construction = new Construction(this);
		colorScheme = new ColorScheme();
		// The observer is given this kernel so changes to the color scheme reach it.
		final Kernel kernel = this;
		ColorObserver colorUpdater = new ColorObserver(kernel);
		colorScheme.addObserver(colorUpdater);

		formulaList = null;
		formulasByName = null;

		styleSettings = new StyleSettings(this);

		toolManager = new ToolManager(this);
		modeRegistry = new ModeRegistry(this);
		statusMessage = new ObservableValue("message");

		// Registered first, so fireOnReady, which runs callbacks in insertion order, calls it
		// before any callback added later such as the one from getAssignments.
		this.addOnReadyCallback(new KernelReadyHandler(this));

		Mode moveMode =
			modeRegistry.createMode("modes.Move()", null);
		primaryMode.set(moveMode);
		secondaryMode.set(moveMode);
		tertiaryMode.set(moveMode);

		// The update manager must exist before initAnimations, which registers the animation
		// player and main animation with it.
		updateManager = new UpdateManager(this);
		initAnimations();

		// Built after initAnimations so mainAnimation and animationPlayer are non-null in the
		// array that getComponents returns.
		components =
			new PropertyHolder[] {
				mainAnimation,
				updateManager,
				animationPlayer,
				styleSettings,
				colorScheme };

		menuEntries = new Vector();

		// The translated names become the choice lists of the two mode menus; setProperty compares
		// against the same translated names.
		altModes = modeRegistry.createMenu(Config.get("dispatcher.altmodes"), false);
		String[] str_altModes = new String[altModes.length];
		for (int i = 0; i < altModes.length; i++) {
			str_altModes[i] = Localization.translate((altModes[i]).getName());
		}
		mode3Menu = new ChoiceSetting(11, 2, 0, 54, str_altModes);
		mode2Menu = new ChoiceSetting(11, 2, 0, 55, str_altModes);
		// The language choice is offered only when languages are configured and the list is not
		// exactly "en"; for example "en,de" yields the choices "locale.en" and "locale.de".
		String langs = Config.get("cinderella.languages");
		if (langs != null && !langs.equals("en")) {
			Vector alanguages = new Vector();
			StringTokenizer tok = new StringTokenizer(langs, ",");
			while (tok.hasMoreTokens()) {
				String code = tok.nextToken();
				alanguages.add("locale." + code);
			}
			String[] languages =
				(String[]) alanguages.toArray(new String[alanguages.size()]);

			languageMenu = new ChoiceSetting(11, 1, 0, 162, languages);
			menuEntries.add(languageMenu);
		}
		// The menu-file names reported by MenuNames become the choices of the menu-name setting.
		Vector amenunames = MenuNames.getMenuFiles();
		String[] menunames =
			(String[]) amenunames.toArray(new String[amenunames.size()]);

		languageMenu = new ChoiceSetting(11, 2, 0, 163, menunames);
		Vector actionlist = ActionRegistry.getActionNames();
		// A blank first entry gives a choice for no action, which matches the empty string
		// getProperty returns for id 228 when no graph algorithm is set.
		actionlist.add(0, "");
		String[] actions =
			(String[]) actionlist.toArray(new String[actionlist.size()]);
		actionsMenu = new ChoiceSetting(16, 1, 5, 228, actions);
		menuEntries.add(languageMenu);
		menuEntries.add(mode3Menu);
		menuEntries.add(mode2Menu);
		menuEntries.add(actionsMenu);
		menuEntries.add(multiSelectSetting);
		menuEntries.add(licenseNameSetting);
		menuEntries.add(bigIntSetting2);
		menuEntries.add(bigIntSetting3);
		menuEntries.add(bigIntSetting4);
		menuEntries.add(bigIntSetting1);
		// The six extended settings are appended only when the license check passes at
		// construction time; the licenseName field initializer has already run here.
		if (isFullLicense())
			enableExtendedOptions();
	}

	/**
	 * Adds the same six settings that disableExtendedOptions removes; only the constructor calls
	 * it.
	 */
	private void enableExtendedOptions() {
		menuEntries.add(licenseVersionSetting);
		menuEntries.add(boolSettingC);
		menuEntries.add(boolSettingD);
		menuEntries.add(boolSettingA);
		menuEntries.add(drmChangeMenu);
		menuEntries.add(boolSettingB);
	}

	/**
	 * Called from setProperty when the license name changes to one that fails isFullLicense.
	 */
	private void disableExtendedOptions() {
		menuEntries.remove(licenseVersionSetting);
		menuEntries.remove(boolSettingC);
		menuEntries.remove(boolSettingD);
		menuEntries.remove(boolSettingA);
		menuEntries.remove(drmChangeMenu);
		menuEntries.remove(boolSettingB);
	}

	/**
	 * Resets any formulas already listed, appends the core formula and, outside applet mode, three
	 * further formula sets, then initializes each and indexes it by getClassName, so a later
	 * formula with the same class name replaces the earlier map entry.
	 */
	private void loadFormulas() {
		if (formulasByName == null) {
			formulasByName = new HashMap(5);
			formulaList = new ArrayList(5);
		}
		for (Iterator iter = formulaList.iterator(); iter.hasNext();) {
			Formula formula = (Formula) iter.next();
			formula.reset();
		}
		formulaList.add(
			new CoreFormula());

		if (!Config.isApplet()) {
			formulaList.add(
				new FormulaExtension());
			formulaList.add(
				new FormulaAddon());
			formulaList.add(
				new FormulaModule());
		}

		for (Iterator iter = formulaList.iterator(); iter.hasNext();) {
			Formula formula = (Formula) iter.next();
			formula.init(this);
			formulasByName.put(formula.getClassName(), formula);
		}

	}

	/**
	 * Property holders exposed by getComponents: the main animation, update manager, animation
	 * player, style settings and color scheme, in that order.
	 */
	private PropertyHolder[] components;

	public PropertyHolder[] getComponents() {
		return components;
	}

	/**
	 * Raises settingAttribute around the AttributeSetter call so setProperty can see that the
	 * change comes from an attribute.
	 */
	public void setAttribute(
		DataValue key,
		DataValue value) {
		settingAttribute = true;
		AttributeSetter.setAttribute(this, key, value);
		settingAttribute = false;
	}

	/**
	 * Unlike setAttribute this leaves settingAttribute false, so a license-name change made here
	 * updates the port menus and runs the license check.
	 */
	public void setStringAttribute(String key, String value) {
		AttributeSetter.setAttribute(
			this,
			key,
			value);
	}

	public void removeObserver(KernelObserver o) {
		observers.remove(o);
	}

	public void addObserver(KernelObserver o) {
		observers.add(o);
	}
	private ObserverList observers = new ObserverList();

	/**
	 * Maps a setting id to its current value, returning booleans as Boolean objects; for example
	 * id 162 with a German locale gives "locale.de", and any id not listed throws
	 * UnknownSettingException.
	 */
	public Object getProperty(Setting val, EvaluationContext context)
		throws UnknownSettingException {
		switch (val.getId()) {
			case 54 :
				// Ids 54 and 55 return the translated name of the tertiary and secondary mode, the
				// same text the mode menus list.
				return Localization.translate(((MenuAction) tertiaryMode.get()).getName());
			case 55 :
				return Localization.translate(((MenuAction) secondaryMode.get()).getName());
			case 162 :
				Locale loc = Localization.getLocale();
				return "locale." + loc.toString();
			case 163 :
				return Localization.translate(Config.get("cinderella.menuname"));
			case 228 :
				if (graphAlgorithm == null)
					return "";
				return graphAlgorithm.getActionName();

			case 298 :
				return multiSelect ? Boolean.TRUE : Boolean.FALSE;
			case 299 :
				return licenseName;
			case 300 :
				return licenseVersion;
			case 301 :
				// drmChangeIndex always lies in 0 to 2, because setProperty only assigns indices
				// of drmChangeOptions.
				return drmChangeOptions[drmChangeIndex];
			case 302 :
				return boolOption2 ? Boolean.TRUE : Boolean.FALSE;
			case 303:
				return visibleGrid ? Boolean.TRUE : Boolean.FALSE;
			case 304 :
				return boolOption4 ? Boolean.TRUE : Boolean.FALSE;
			case 305 :
				return boolOption5 ? Boolean.TRUE : Boolean.FALSE;
			case 306 :
				return licenseValue1.toString();
			case 307 :
				return licenseValue2.toString();
			case 308 :
				return licenseValue3.toString();
			case 309 :
				return licenseValue4.toString();
		}
		throw new UnknownSettingException(this, val, null);
	}

	public Vector getMenuEntries() {
		return menuEntries;
	}

	/**
	 * Applies a value to the setting with the given id; cases that return instead of break have
	 * the same outcome, and an unlisted id throws UnknownSettingException.
	 */
	public void setProperty(Setting key, SettingValue val)
		throws InvalidSettingValueException, UnknownSettingException {
		switch (key.getId()) {
			case 54 :
				// Searches altModes for the entry whose translated name equals the value; the
				// first match becomes the mode and is saved by the application, and no match
				// leaves the mode as it was.
				String str = ((SettingValue) val).getString();
				for (int i = 0; i < altModes.length; i++) {
					MenuAction mm = altModes[i];
					if (Localization.translate(mm.getName()).equals(str)) {
						tertiaryMode.set(mm);
						CinderellaApplication
							.getInstance()
							.saveModes(this);
						break;
					}
				}
				break;
			case 55 :
				str = ((SettingValue) val).getString();
				for (int i = 0; i < altModes.length; i++) {
					MenuAction mm = altModes[i];
					if (Localization.translate(mm.getName()).equals(str)) {
						secondaryMode.set(mm);
						CinderellaApplication
							.getInstance()
							.saveModes(this);
						break;
					}
				}
				break;
			// Scans the configured language codes for the one whose "locale." form equals the
			// value, then sets and persists that locale, stores the localized about message,
			// refreshes all ports and reloads the UI.
			case 162 :
				String alanguages =
					Config.get("cinderella.languages");
				StringTokenizer tok =
					new StringTokenizer(alanguages, ",");
				while (tok.hasMoreTokens()) {
					String code = tok.nextToken();
					if (("locale." + code).equals(((SettingValue) val).getString())) {
						Locale loc = Localization.toLocale(code);
						Localization.setLocale(loc);
						Config.set("cinderella.locale", loc.toString());
						String ensure = Localization.getMessage("aboutMessage");
						Config.set("ensureLocale", ensure);
						CinderellaApplication
							.getInstance()
							.refreshAllPorts();
						UiReloader.reload();
						break;
					}
				}
				break;
			// The value is a menu-file name; the stored menu name drops its last five characters,
			// so a twelve-character entry keeps its first seven. The loop does not stop at the
			// first match.
			case 163 :
				Vector amenunames = MenuNames.getMenuFiles();
				for (int i = 0; i < amenunames.size(); i++) {
					String code = (String) amenunames.elementAt(i);
					if (code.equals(((SettingValue) val).getString())) {
						String mn =
							code.substring(0, code.length() - 5);
						Config.set("cinderella.menuname", mn);
						UiReloader.reload();
					}
				}
				break;
			// The action choice is accepted but changes nothing here.
			case 228 :
				break;
			case 298 :
				multiSelect = ((SettingValue) val).getBoolean();
				break;
			// Outside attribute setting, the port menus are updated with null before the change
			// and with this kernel after it, and the extended options are removed if the new name
			// fails the license check.
			case 299 :
				if (!settingAttribute)
					CinderellaApplication.getInstance().updatePortMenus(
						(Kernel) null);
				licenseName = ((SettingValue) val).getString();
				if (!settingAttribute) {
					if (!isFullLicense()) {
						disableExtendedOptions();
					}
				}
				if (!settingAttribute)
					CinderellaApplication.getInstance().updatePortMenus(this);
				return;
			case 300 :
				licenseVersion = ((SettingValue) val).getString();
				return;
			case 301 :
				// Only the three strings in drmChangeOptions are accepted; any other value throws
				// InvalidSettingValueException and leaves the index unchanged.
				str = ((SettingValue) val).getString();
				for (int i = 0; i < drmChangeOptions.length; i++) {
					if (drmChangeOptions[i].equals(str)) {
						drmChangeIndex = i;
						return;
					}
				}
				throw new InvalidSettingValueException(
					"Unkown value " + str + " for " + key);
			case 302 :
				boolOption2 = ((SettingValue) val).getBoolean();
				return;
			case 303 :
				visibleGrid = ((SettingValue) val).getBoolean();
				return;
			case 304 :
				boolOption4 = ((SettingValue) val).getBoolean();
				return;
			case 305 :
				boolOption5 = ((SettingValue) val).getBoolean();
				return;
			// Ids 306 to 309 parse the text as a decimal BigInteger, so non-numeric text throws
			// NumberFormatException.
			case 306 :
				licenseValue1 = new BigInteger(((SettingValue) val).getString());
				break;
			case 307 :
				licenseValue2 = new BigInteger(((SettingValue) val).getString());
				break;
			case 308 :
				licenseValue3 = new BigInteger(((SettingValue) val).getString());
				break;
			case 309 :
				licenseValue4 = new BigInteger(((SettingValue) val).getString());
				break;
			default :
				throw new UnknownSettingException(this, key, val);
		}

	}

	/**
	 * True only when this kernel's license name equals the one LicenseInfo reports and that name
	 * is not the evaluation license.
	 */
	private boolean isFullLicense() {
		return LicenseInfo.getLicenseName().equals(licenseName)
			&& !LicenseInfo.getLicenseName().equals("Evaluation License");
	}

	/**
	 * Values that are not Animatable are ignored; an animatable value is bound to this kernel
	 * before the update manager takes it.
	 */
	public void addAnimation(DataValue value) {
		if (value.value instanceof Animatable) {
			value.value.setKernel(this);
			updateManager.addAnimation((Animatable) value.value);
		}
	}

	/**
	 * Reuses existing animation objects or creates them when null, binds both to this kernel, and
	 * registers them with the update manager; clear calls it after resetAnimations.
	 */
	private void initAnimations() {
		if (mainAnimation == null) {
			mainAnimation = new MainAnimation(this);
		}
		if (animationPlayer == null) {
			animationPlayer = new AnimationPlayer(this);
		}
		animationPlayer.setKernel(this);
		mainAnimation.setKernel(this);
		updateManager.setAnimationPlayer(animationPlayer);
		updateManager.addAnimation((Animatable) mainAnimation);
		updateManager.setMainAnimation(mainAnimation);
	}

	private void resetAnimations() {
		mainAnimation.reset();
		animationPlayer.reset();
		updateManager.reset();
	}

	/**
	 * Empties the kernel in a fixed order: elements first, then a fresh construction, undo store
	 * and display state, then rebuilt animations, display re-initialization, the ready callbacks
	 * and a view update.
	 */
	public void clear() {
		if (hardwareCanvas != null) {
			hardwareCanvas.reset();
			hardwareCanvas.repaint();
		}
		animationPlayer.clock.setState(1);
		if (CinderellaApplication.getInstance() != null) {
		}
		elementManager.clear();
		construction = new Construction(this);
		portStore.clear();
		displayManager.reset();
		KernelSession.get(this).reset();
		resetAnimations();
		initAnimations();
		displayManager.init(this);
		fireOnReady();
		viewUpdater.update(this);
	}

	/**
	 * Takes a time-based id that is not yet in the kernels table.
	 */
	public Kernel() {
		this(createUniqueId());
	}

	/**
	 * Builds a kernel id from the current time that is not yet registered.
	 */
	private static String createUniqueId() {
		// If another kernel already holds the id for the current millisecond, the loop spins until
		// the clock moves on.
		String id;
		do {
			id = "" + System.currentTimeMillis();
		} while (kernels.get(id) != null);
		return id;
	}

	public void setCindyApplet(CindyApplet applet) {
		cindyApplet = applet;
	}

	/**
	 * Requires setCindyApplet to have been called; the applet reference is null before that and
	 * after dispose.
	 */
	public synchronized void refreshApplet() {
		cindyApplet.refresh();
	}

	/**
	 * Hidden elements are skipped and keep inPorts false, so a later addElement offers them to the
	 * ports again.
	 */
	private void addToPorts(PGElement element) {
		if (!element.hidden) {
			displayManager.addElement(element, this);
			element.inPorts = true;
		}
	}

	/**
	 * Applies the current style and clears the mark state before the element manager and display
	 * manager learn of the element.
	 */
	public void registerElement(PGElement element) {
		element.applyStyle(styleSettings);
		element.appearance.marked = false;
		element.appearance.markCount = 0;
		elementManager.registerElement(element);
		displayManager.elementRegistered(element);
	}

	public void unregisterElement(PGElement element) {
		elementManager.unregisterElement(element);
		displayManager.elementUnregistered(element);
	}

	public void finishAnimation() {
		endAnimation();
		displayManager.refresh();
	}

	public void addPort(Port port) {
		displayManager.addPort(port);
	}

	/**
	 * uid is passed separately because the caller reads it before deleting; each listener gets
	 * elementRemoved followed by update.
	 */
	private void fireElementRemoved(PGElement element, String uid) {
		for (Iterator iter = componentsList.iterator(); iter.hasNext();) {
			ElementListener listener = (ElementListener) iter.next();
			listener.elementRemoved(elementManager, element, uid);
			listener.update(elementManager);
		}
	}

	private void fireElementAdded(PGElement element) {
		for (Iterator iter = componentsList.iterator(); iter.hasNext();) {
			ElementListener listener = (ElementListener) iter.next();
			listener.elementAdded(elementManager, element);
			listener.update(elementManager);
		}
	}

	/**
	 * Calls update on every listener without any add or remove event.
	 */
	public void fireUpdate() {
		for (Iterator iter = componentsList.iterator(); iter.hasNext();) {
			ElementListener listener = (ElementListener) iter.next();
			listener.update(elementManager);
		}
	}

	public final void addListener(ElementListener listener) {
		componentsList.add(listener);
	}

	public void removeListener(ElementListener listener) {
		componentsList.remove(listener);
	}

	/**
	 * Adds the element to the construction. If an equal element already
	 * exists, that one is returned instead.
	 */
	public PGElement addElement(PGElement element) {
		// The element manager may return an existing equal element instead of inserting this one;
		// added refers to whichever element ends up in the construction.
		log.debug("adding");
		log.debug(element);
		PGElement added = elementManager.addElement(element, this);
		if (element.getAnimation() != null) {
		}
		if (added != element) {
			added.notifyReused();
		}
		// Only elements outside a macro get the appearance and port steps; a reused match that was
		// macro-internal takes the new appearance, leaves the macro, and both changes are recorded
		// so undo can reverse them.
		if (!element.isInMacro()) {
			if (added.isInMacro()) {
				log.debug("was in inMacro");
				added.setAppearance(element.appearance);
				added.setInMacro(false);
				portStore.recordAppearanceChange(added, null, added.appearance);
				portStore.recordMacroState(added, true, false);
			}
			// A zero size is replaced with the style's default size; the previous appearance is
			// copied first so the undo record holds the old value.
			if (added.appearance.getSize() == 0.0) {
				Appearance previous = new Appearance(added.appearance);
				added.appearance.setSize(styleSettings.getDefaultSize());
				portStore.recordAppearanceChange(added, previous, added.appearance);
			}
			// reused is true only in an unrestricted construction when an existing element was
			// returned; that element keeps its own appearance and is registered with the
			// construction as reused, while in any other case it takes the new element's
			// appearance.
			if (!added.inPorts) {
				log.debug(added + " was not in ports");
				boolean reused = getConstruction().isUnrestricted() && added != element;
				if (!reused) {
					added.setAppearance(element.appearance);
				}
				addToPorts(added);
				portStore.elements.addElement(added);
				if (reused) {
					getConstruction().registerReused(added);
				}
			}
			// An identity check against the shared default appearance; such elements get the
			// current style instead.
			if (added.appearance == Appearance.DEFAULT) {
				added.applyStyle(styleSettings);
			}
		}
		// Both new and reused elements get the current timestamp.
		added.algorithm.setTimestamp(elementManager.getTimestamp());
		// Listeners hear only about elements that were actually inserted, not about reuse of an
		// existing one.
		if (added == element) {
			fireElementAdded(added);
		}
		if (mainAnimation != null) {
			mainAnimation.elementAdded();
		}
		return added;
	}

	public void markDirty(PGElement element) {
		element.appearance.setDirty(true);
	}

	/**
	 * Unlike addElement, this neither shows the element in ports nor notifies listeners; it is
	 * recorded in the undo store only if it was actually inserted.
	 */
	public PGElement addElementBefore(PGElement element) {
		PGElement added = elementManager.addElementBefore(element, this);
		added.setKernel(this);
		if (element == added) {
			portStore.elements.addElement(added);
		}
		return added;
	}

	public PGElement addElementAfter(PGElement element) {
		PGElement added = elementManager.addElementAfter(element, this);
		added.setKernel(this);
		if (element == added) {
			portStore.elements.addElement(added);
		}
		return added;
	}

	/**
	 * Refuses and returns false when the construction forbids deleting the element, unless the
	 * construction is unrestricted; otherwise it deselects, stops its animation, deactivates it
	 * and removes it from the undo list, the element manager, the display and the listeners.
	 */
	public boolean deleteElement(PGElement element) {
		if (!getConstruction().isDeletable(element) && !getConstruction().isUnrestricted()) {
			return false;
		}
		String uid = element.uid;
		elementManager.setSelected(element, false);
		if (element.getAnimation() != null) {
			mainAnimation.removeAnimation(element.getAnimation());
		}
		element.setActive(false);
		portStore.elements.removeElement(element);
		// A detached element is not removed from the element manager again.
		if (!element.isDetached()) {
			elementManager.removeElement(element, this);
		}
		displayManager.removeElement(element);
		fireElementRemoved(element, uid);
		return true;
	}

	public void clearSelection() {
		elementManager.clearSelection();
		displayManager.clearSelection();
	}

	public void selectAll() {
		elementManager.selectAll();
	}

	/**
	 * Offers every element to every port, then updates the view once.
	 */
	public void refillPorts() {
		for (int i = 0; i < displayManager.getPortCount(); i++) {
			fillPort(displayManager.getPort(i));
		}
		viewUpdater.update(this);
	}

	/**
	 * Each element goes through showElementInPort; text ports are refreshed after all elements are
	 * in.
	 */
	public void fillPort(Port port) {
		for (Iterator iter = elementManager.elements.iterator(); iter.hasNext();) {
			PGElement element = (PGElement) iter.next();
			showElementInPort(element, port);
		}
		if (port instanceof TextPort) {
			((TextPort) port).refresh();
		}
	}

	public void showElementInPort(PGElement element, Port port) {
		// An element is shown if it is already in ports or lies outside any macro; macro-internal
		// elements that were never shown are skipped.
		boolean outsideMacro = !element.isInMacro();
		if (element.inPorts || outsideMacro) {
			port.prepareElement(element);
			port.addElement(element, this);
			element.inPorts = true;
		}
	}

	/**
	 * The port is closed before the undo store and the display manager drop it.
	 */
	public void closePort(Port port) {
		log.debug("Closing port " + port);
		port.close();
		portStore.removePort(port);
		displayManager.removePort(port);
	}

	/**
	 * Locked while a graph algorithm is active or while a hardware canvas exists and is active.
	 */
	public boolean isInteractionLocked() {
		return elementManager.graphActive || hardwareCanvas != null && hardwareCanvas.isActive();
	}

	public void writeScripts(PrintWriter writer) {
		if (scriptAssignments != null) {
			scriptAssignments.write(writer);
		}
	}

	/**
	 * Only real parts are used, truncated toward zero, so 255.7 becomes 255; a component outside 0
	 * to 255 makes the AWT Color constructor throw IllegalArgumentException.
	 */
	public void setColor(Complex index, Complex red, Complex green, Complex blue) {
		colorScheme.setColor((int) index.re, new Color((int) red.re, (int) green.re, (int) blue.re));
	}

	public void setBackgroundColor(Complex red, Complex green, Complex blue) {
		colorScheme.setBackground(new Color((int) red.re, (int) green.re, (int) blue.re));
	}

	public void setBlackColor(Complex red, Complex green, Complex blue) {
		colorScheme.setBlack(new Color((int) red.re, (int) green.re, (int) blue.re));
	}

	public void setHighlightColor(Complex red, Complex green, Complex blue) {
		colorScheme.setHighlight(new Color((int) red.re, (int) green.re, (int) blue.re));
	}

	/**
	 * Writes kernel properties, the three special colors, palette entries, the graph algorithm
	 * block, the top toolbar when the application setting asks for it, and then one block per
	 * port, in that order.
	 */
	public void writeState(PrintWriter writer) {
		PropertyWriter out = new PropertyWriter(writer);
		out.writeProperties("kernel", (PropertyHolder) this);
		out.writeColor("kernel.setBackgroundColor", colorScheme.getBackground());
		out.writeColor("kernel.setBlackColor", colorScheme.getBlack());
		out.writeColor("kernel.setHighlightColor", colorScheme.getHighlight());
		// only colours that differ from the defaults are written
		for (int i = 0; i < 22; i++) {
			if (!colorScheme.colors[i].equals(ColorScheme.DEFAULT_COLORS[i])) {
				out.writeColor("kernel.setColor", i, colorScheme.colors[i]);
			}
		}
		if (getGraphAlgorithm() != null) {
			out.begin("object", getGraphAlgorithm().getClass().getName());
			getGraphAlgorithm().writeProperties(out);
			out.end();
		}
		// Stays FALSE if the application reports the setting as unknown.
		Object saveToolbars = Boolean.FALSE;
		try {
			saveToolbars = CinderellaApplication.getInstance().getProperty(CinderellaApplication.saveToolbarsSetting, (EvaluationContext) null);
		} catch (UnknownSettingException ex) {
		}
		if ((Boolean) saveToolbars) {
			ToolbarLoader.writeToolbar(writer, "top", getToolbar("top"), this);
		}
		for (int i = 0; i < displayManager.getPortCount(); i++) {
			Port port = displayManager.getPort(i);
			out.begin("port", port.getName());
			port.writeProperties(out);
			out.end();
		}
	}

	/**
	 * The toolbar index is truncated to an int before loading.
	 */
	public void loadToolbar(Complex index, DataValue name, DataValue spec) {
		ToolbarLoader.loadToolbar(this, (int) index.doubleValue(), name.text, spec.text);
	}

	public void loadMetaToolbar(DataValue which, DataValue name) {
		setToolbar(which.text, name.text, true);
	}

	/**
	 * Loads class prefix plus name reflectively and instantiates it with its no-argument
	 * constructor; prefix "a.b." with name "C" loads a.b.C. It returns null when the class is
	 * missing or cannot be instantiated.
	 */
	public static Object createInstance(String name, String prefix) {
		log.debug(name);
		Object instance = null;
		try {
			Class cls = Class.forName(prefix.concat(name));
			try {
				instance = cls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			log.warn("Did not find instance for " + name, e);
		}
		return instance;
	}

	/**
	 * Outside applet mode the message goes to statusMessage; otherwise it goes to the applet
	 * context only when both the applet and the context are set, and in any other case it is
	 * dropped.
	 */
	public void showStatus(String message) {
		if (statusMessage != null && !Config.isApplet()) {
			statusMessage.set(message);
		} else if (cindyApplet != null && appletContext != null) {
			appletContext.showStatus(message);
		}
	}

	public void addAlgorithmListener(AlgorithmListener listener) {
		this.elementManager.addAlgorithmListener(listener);
	}

	public CommChannel getCommChannel() {
		return commChannel;
	}

	/**
	 * The dialog appears only when deleteElements reports that some selected element could not be
	 * deleted.
	 */
	public void deleteSelection() {
		if (deleteElements(elementManager.elements.getSelected())) {
			MessageDialog.show(Localization.getMessage("deleteImportantTitle"), Localization.getMessage("deleteImportantMsg"), null, 2);
		}
	}

	/**
	 * Deletes the given elements and records the deletion for undo.
	 * 
	 * @return true if some element could not be deleted
	 */
	public boolean deleteElements(List list) {
		// Marks the given elements, lets the element manager commit the selection, then deletes
		// the marked elements from last to first. Failures are removed from the marked list and
		// their uids are skipped; the survivors are recorded as one undoable deletion.
		boolean failed = false;
		elementManager.elements.clearMarks();
		for (int i = list.size() - 1; i > -1; i--) {
			((PGElement) list.get(i)).setMarked(true);
		}
		elementManager.commitSelection();
		Vector marked = elementManager.elements.getMarked();
		Vector uids = new Vector();
		for (int i = marked.size() - 1; i > -1; i--) {
			PGElement element = (PGElement) marked.elementAt(i);
			String uid = element.uid;
			if (!deleteElement(element)) {
				failed = true;
				marked.removeElement(element);
			} else {
				// Inserting at the front keeps uids in step with marked: with [A,B,C] and B
				// failing, C gives [c], B is dropped, A gives [a,c], and marked is [A,C].
				uids.insertElementAt(uid, 0);
			}
		}
		// No undo record is made when nothing was deleted.
		if (!marked.isEmpty()) {
			portStore.addUndoable(new DeleteUndo(this, marked, uids));
		}
		displayManager.update();
		viewUpdater.update(this);
		return failed;
	}

	public PGElement addAlgorithm(Algorithm algorithm, PGElement[] inputs, boolean direct) {
		// Uses output index 0.
		return addAlgorithm(algorithm, inputs, 0, direct);
	}

	/**
	 * Each of the three add methods runs the same steps in this order: timestamp, inputs, kernel,
	 * output creation, initialization and computation, before output index goes through addOutput.
	 */
	public PGElement addAlgorithm(Algorithm algorithm, PGElement[] inputs, int index, boolean direct) {
		algorithm.setTimestamp(elementManager.getTimestamp());
		algorithm.setInputs(inputs);
		algorithm.setKernel(this);
		algorithm.createOutputs();
		algorithm.initialize();
		algorithm.compute();
		return addOutput(algorithm, index, direct, null);
	}

	/**
	 * Adds every output in index order; an entry of the result can be an existing equal element
	 * returned by addElement.
	 */
	public PGElement[] addAlgorithmOutputs(Algorithm algorithm, PGElement[] inputs, boolean direct) {
		algorithm.setTimestamp(elementManager.getTimestamp());
		algorithm.setInputs(inputs);
		algorithm.setKernel(this);
		algorithm.createOutputs();
		algorithm.initialize();
		algorithm.compute();
		PGElement[] results = new PGElement[algorithm.getOutputs().length];
		for (int i = 0; i < algorithm.getOutputs().length; i++) {
			results[i] = addOutput(algorithm, i, direct, null);
		}
		return results;
	}

	public PGElement addAlgorithmHidingOutputs(Algorithm algorithm, PGElement[] inputs, boolean direct) {
		return addAlgorithmHidingOutputs(algorithm, inputs, 0, direct);
	}

	/**
	 * Adds one output of the algorithm and marks all its outputs hidden.
	 */
	public PGElement addAlgorithmHidingOutputs(Algorithm algorithm, PGElement[] inputs, int index, boolean direct) {
		algorithm.setTimestamp(elementManager.getTimestamp());
		algorithm.setInputs(inputs);
		algorithm.setKernel(this);
		algorithm.createOutputs();
		algorithm.initialize();
		algorithm.compute();
		// hidden is set only after addOutput, so it does not affect the addToPorts check made for
		// this output during this call.
		PGElement element = addOutput(algorithm, index, direct, null);
		for (int i = 0; i < algorithm.getOutputs().length; i++) {
			algorithm.getOutputs()[i].hidden = true;
		}
		return element;
	}

	public PGElement addOutput(PGElement element, int index, boolean direct) {
		return addOutput(element.algorithm, index, direct, null);
	}

	/**
	 * Non-direct outputs are flagged as macro-internal before addElement, which then skips the
	 * appearance and port steps for them; afterwards their drawable state is set to 0. A given
	 * stroke's shape is attached first.
	 */
	private PGElement addOutput(Algorithm algorithm, int index, boolean direct, Stroke stroke) {
		PGElement element = algorithm.getOutputs()[index];
		if (!direct) {
			element.setInMacro(true);
		}
		if (stroke != null) {
			element.setStrokeData(stroke.getShape(), null);
		}
		PGElement added = addElement(element);
		if (!direct && element.getDrawable() != null) {
			element.getDrawable().setState(0);
		}
		return added;
	}

	/**
	 * Created at most once and shares this kernel's color scheme.
	 */
	public void initHardwareCanvas() {
		if (hardwareCanvas == null) {
			hardwareCanvas = new HardwareCanvas(this);
			hardwareCanvas.colorScheme = colorScheme;
		}
	}

	/**
	 * Loaded ports are opened in the application, or closed if there is none. A loaded graph
	 * algorithm is bound, prepared and attached as it asks, then updated; the top toolbar is
	 * switched without being persisted, and listeners and ports are refreshed.
	 */
	public void postLoadNotification(Object loaded) {
		log.debug("POST LOAD NOTIFICATION " + loaded);
		if (loaded instanceof Port) {
			CinderellaApplication app = CinderellaApplication.getInstance();
			if (app != null) {
				app.openPort((Port) loaded, this);
			} else {
				((Port) loaded).close();
			}
		}
		if (loaded instanceof GraphAlgorithm) {
			graphAlgorithm.setKernel(this);
			graphAlgorithm.prepare();
			if (graphAlgorithm.needsElements()) {
				elementManager.attachGraph(graphAlgorithm);
			}
			if (graphAlgorithm.needsVertices()) {
				elementManager.attachGraph(graphAlgorithm, this);
			}
			graphAlgorithm.finishLoading();
			log.debug("graphAlgorithm = " + graphAlgorithm.name);
			graphAlgorithm.update();
			setToolbar("top", "graphalgorithm", false);
			notifyGraphListeners();
			CinderellaApplication app = CinderellaApplication.getInstance();
			if (app != null) {
				app.refreshAllPorts();
			}
		}
	}

	/**
	 * Runs before postLoadNotification, which works on the graph algorithm set here.
	 */
	public void registerLoadedObject(Object loaded) {
		if (loaded instanceof Port) {
			((Port) loaded).setKernel(this);
		}
		if (loaded instanceof GraphAlgorithm) {
			setGraphAlgorithm((GraphAlgorithm) loaded);
		}
	}

	public static boolean noKernels() {
		return kernels.size() == 0;
	}

	/**
	 * Tears the kernel down: drawers, view updater, evaluation context, animations, display,
	 * script frame and compiler, then removes it from the kernels table and sets most fields to
	 * null, so any later call on this kernel is expected to fail.
	 */
	public void dispose() {
		resetDrawers();
		resetDrawers();
		viewUpdater.remove(this);
		evaluationContext.dispose();
		evaluationContext = null;
		cindyApplet = null;
		applet = null;
		appletContext = null;
		mainAnimation.stop();
		mainAnimation.dispose();
		displayManager.dispose();
		resetAnimations();
		if (scriptAssignments != null) {
			JFrame frame = scriptAssignments.getFrame();
			if (frame != null) {
				frame.setVisible(false);
				frame.dispose();
			}
		}
		// getFormula loads the formulas if they were never loaded, so formulasByName is non-null
		// when it is cleared below.
		ScriptCompiler compiler = (ScriptCompiler) ScriptCompiler.instances.get(getFormula("de.telnetec.geometry.formula.CindyScriptCompiler"));
		if (compiler != null) {
			compiler.shutdown();
		}
		FormulaCache.clear();
		// After this, getKernel with the same id constructs a new kernel.
		kernels.remove(kernelId);
		KernelResources.release(this);
		KernelSession.remove(this);
		elementManager.clear();
		componentsList.clear();
		elementManager = null;
		mainAnimation = null;
		animationPlayer = null;
		construction.dispose();
		construction = null;
		updateManager.dispose();
		updateManager = null;
		imageEntries.clear();
		scriptAssignments = null;
		highDrawer = null;
		lowDrawer = null;
		drawers = null;
		formulasByName.clear();
		formulaList.clear();
		formulasByName = null;
		formulaList = null;
		modeRegistry = null;
		displayManager = null;
		styleSettings = null;
		colorScheme.deleteObservers();
		colorScheme = null;
		toolManager = null;
		portStore = null;
		altModes = null;
		primaryMode.set(null);
		secondaryMode.set(null);
		tertiaryMode.set(null);
		components = null;
		System.gc();
	}

	// Settings:
	private Vector menuEntries;

	/**
	 * Static setting descriptors shared by all kernels; the values they stand for live in each
	 * kernel's fields and pass through getProperty and setProperty.
	 */
	public static Setting multiSelectSetting =
		new BooleanSetting(13, 1, 50, 298);

	private static Setting licenseNameSetting =
		new LicenseNameSetting(15, 1, 10, 299);

	private static TextSetting licenseVersionSetting =
		new TextSetting(15, 1, 20, 300);

	/**
	 * drmChangeIndex indexes this array; setProperty accepts only these strings for id 301.
	 */
	private static final String[] drmChangeOptions = { "drm.change.unlimited", "drm.change.0", "drm.change.1" };

	public static ChoiceSetting drmChangeMenu =
		new ChoiceSetting(15, 1, 30, 301, drmChangeOptions);

	public static BooleanSetting boolSettingA = new BooleanSetting(15, 1, 40, 302);

	public static BooleanSetting boolSettingB = new BooleanSetting(15, 1, 50, 303);

	public static BooleanSetting boolSettingC = new BooleanSetting(15, 1, 60, 304);

	public static BooleanSetting boolSettingD = new BooleanSetting(15, 1, 70, 305);

	public static TextSetting bigIntSetting1 =
		new TextSetting(16, 1, 0, 306);

	public static TextSetting bigIntSetting2 =
		new TextSetting(16, 1, 0, 307);

	public static TextSetting bigIntSetting3 =
		new TextSetting(16, 1, 0, 308);

	public static TextSetting bigIntSetting4 =
		new TextSetting(16, 1, 0, 309);

	/**
	 * These static menus are assigned by every constructor, so they hold the choices built by the
	 * most recently created kernel.
	 */
	public static ChoiceSetting mode2Menu;

	private boolean finished = false;

	/**
	 * Initialized before the constructor body runs, so the constructor's license check compares
	 * LicenseInfo's name with itself.
	 */
	private String licenseName = LicenseInfo.getLicenseName();
	private String licenseVersion = LicenseInfo.getLicenseVersion();

	public static ChoiceSetting mode3Menu;

	public static ChoiceSetting languageMenu;

	public static ChoiceSetting actionsMenu;
	private int drmChangeIndex = 0;

	/**
	 * When true, updateAnimationState writes the license version text into the high drawer.
	 */
	public boolean visibleGrid = LicenseInfo.isGridVisible();

	private boolean boolOption4 = false;

	private boolean boolOption5 = false;

	private boolean boolOption2 = false;

	/**
	 * Callbacks registered with addOnReadyCallback, called by fireOnReady.
	 */
	private Vector onReadyCallbacks = new Vector();

	private String macroName;
	private String macroTooltip;

	public int lockState;

	/**
	 * The drawer used for all levels below the layered drawers.
	 */
	Drawer lowDrawer =
		new Drawer();

	/* The layered drawers, indexed by level + 128. */
	private Drawer[] drawers =
		new Drawer[256];

	/**
	 * The drawer used for all levels above the layered drawers.
	 */
	Drawer highDrawer =
		new Drawer();

	/**
	 * Set by startAnimation and cleared by endAnimation.
	 */
	public boolean animating;
	/**
	 * True once the drawers have been prepared for the current animation.
	 */
	boolean prepared;

	public PGElement selectedElement;
	public Vec cursorVec = new Vec(0, 0, 0);
	public String statusLabel = "";
	private String kernelTitle = "";
	/**
	 * Static registry from kernel id to kernel; getKernel locks it while looking up and creating,
	 * and the constructor also inserts into it.
	 */
	public static final Hashtable kernels = new Hashtable(3, 0.75f);
	/**
	 * One view updater shared by all kernels; dispose removes this kernel from it.
	 */
	public static ViewUpdater viewUpdater = 
		new ViewUpdater();

	public MenuAction[] helpMenu;
	public MenuAction[] fileMenu;
	public MenuAction[] editMenu;
	public MenuAction[] mainMenu;
	public MenuAction[] scriptMenu;
	private StringBuffer scriptBuffer;

	/**
	 * Each animation parameter uses the real part only; acceleration and frame count are truncated
	 * to int.
	 */
	public void setAcc(Complex acc) {
		animationPlayer.setAcceleration((int) acc.re);
	}
	public void setFrames(Complex frames) {
		animationPlayer.setFrames((int) frames.re);
	}
	public void setSpeed(Complex speed) {
		animationPlayer.setSpeed(speed.re);
	}
	/**
	 * Created on the first call only; initialization and the ready callback happen once per
	 * assignments object.
	 */
	public ScriptAssignments getAssignments() {
		if (scriptAssignments == null) {
			log.debug("CREATE ASSIGNMENTS");
			scriptAssignments = new ScriptAssignments(this);
			scriptAssignments.initialize();
			addOnReadyCallback(new ScriptReadyCallback(this));
		}
		return scriptAssignments;
	}
	/**
	 * Replaces each '§' with a newline so a multi-line script can travel in one value, installs it
	 * as the Draw script with the named compiler and runs it with argument 1.
	 */
	public void setScript(DataValue script) {
		String escaped = script.text.replace('§', '\n');
		log.info("LOADING SCRIPT VIA setScript");
		getAssignments().setScript(
			escaped,
			null,
			"Draw",
			"de.telnetec.geometry.formula.CindyScriptCompiler");
		scriptAssignments.run(1);
	}

	/**
	 * Starts collecting script text; an empty parameter is turned into null, and the passed
	 * DataValue itself is changed.
	 */
	public void newScript(
		DataValue name,
		DataValue parameter) {
		scriptBuffer = new StringBuffer();
		scriptCompiler =
			"de.telnetec.geometry.formula.CindyScriptCompiler";
		scriptName = name.text;
		if ("".equals(parameter.text))
			parameter.text = null;
		scriptParameter = parameter.text;
	}

	public void newScript() {
		newScript(
			new DataValue("Draw"),
			new DataValue(""));
	}

	public void setCompiler(DataValue compiler) {
		scriptCompiler = compiler.text;
	}
	/**
	 * Requires newScript first; each piece gets a trailing newline, so "a" then "b" gives
	 * "a\nb\n".
	 */
	public void appendScript(DataValue script) {
		scriptBuffer.append(script.text);
		scriptBuffer.append("\n");
	}
	/**
	 * Installs the collected text and drops the buffer, so further appendScript calls need a new
	 * newScript.
	 */
	public void endScript() {
		String script = scriptBuffer.toString();
		getAssignments().setScript(
			script,
			scriptParameter,
			scriptName,
			scriptCompiler);
		if (scriptName.equals("customActionScripts")) {
			customActionsChanged = true;
		}
		scriptBuffer = null;
	}

	/**
	 * get a Kernel by its kernelId. If there is no Kernel with the given
	 * kernelId, a new Kernel is created, which registers itself.
	 * 
	 * @param id
	 *            the kernelId
	 * @return the Kernel belonging to the kernelId
	 */
	public static Kernel getKernel(String id) {

		// Lookup and creation share one lock on the table, so two callers asking for the same new
		// id get the same kernel.
		Kernel k = null;
		synchronized (kernels) {
			k = (Kernel) kernels.get(id);
			if (k == null) {
				k = new Kernel(id);
			}
		}
		return k;
	}

	public String getKernelTitle() {
		return kernelTitle;
	}

	public void setSelectedElement(PGElement s) {
		selectedElement = s;
	}

	/**
	 * Sets the Reference Position to v
	 *
	 */
	public void setReference(Vec v, Port p) {
		// cursorVec keeps a normalized copy of v, while referencePoint keeps v as given.
		cursorVec.assign(v).normalize();
		referencePoint.assign(v);
		referencePort = p;
	}

	public void setStatusLabel(String str) {
		statusLabel = str;
	}

	/**
	 * Clears the low and high drawers and redraws the overlay only while prepared is false;
	 * endAnimation sets it back to false, so each animation clears the drawers once.
	 */
	public void ensureInitialized() {
		if (!prepared) {
			lowDrawer.clear();
			highDrawer.clear();
			updateAnimationState();
		}
		prepared = true;
	}

	/**
	 * The save, reset and restore wrap the text so it is placed at the untransformed origin
	 * without changing the drawer's transform for later drawing.
	 */
	private void updateAnimationState() {
		if (visibleGrid) {
			highDrawer.save();
			highDrawer.resetTransform();
			highDrawer.setTextSize(8.0);
			highDrawer.drawString(
				0.0,
				0.0,
				licenseVersion);
			highDrawer.restore();
		}
	}

	/**
	 * Prepares the drawers, runs the assignments with onestep and then marks the kernel as
	 * animating.
	 */
	public void startAnimation(int onestep) {
		ensureInitialized();
		getAssignments().run(onestep);
		animating = true;
	}

	public void stepFrames(int onestep) {
		getAssignments().run(onestep);
	}

	/**
	 * Does nothing unless animating; otherwise it runs the assignments with 2, lets the next start
	 * clear the drawers again, and stops and repaints the display.
	 */
	private void endAnimation() {
		if (animating) {
			animating = false;
			ensureInitialized();
			getAssignments().run(2);
			prepared = false;
			displayManager.stopAnimation();
			displayManager.repaint();
		}
	}

	/**
	 * Only menus whose spec exists are rebuilt; a missing spec keeps the earlier array. With
	 * calibration enabled, a calibration action is appended to the help menu.
	 */
	public void loadMenus(boolean compact, String mname) {
		log.debug("menuname = "+mname);
		String main =
			Config.getMenuSpec("cinderella.menu.", mname);
		String file =
			Config.getMenuSpec("cinderella.file.menu.", mname);
		String help =
			Config.getMenuSpec("cinderella.help.menu.", mname);
		String scrmenu =
			Config.getMenuSpec("cinderella.script.menu.", mname);
		if (Config.isCalibrationEnabled() && help != null) {
			help = help.concat(";actions.CalibrateAMS()");
		}
		String edit =
			Config.getMenuSpec("cinderella.edit.menu.", mname);
		if (main != null)
			mainMenu = modeRegistry.createMenu(main, compact);
		if (file != null)
			fileMenu = modeRegistry.createMenu(file, compact);
		if (help != null)
			helpMenu = modeRegistry.createMenu(help, compact);
		if (edit != null)
			editMenu = modeRegistry.createMenu(edit, compact);
		if (scrmenu != null)
			scriptMenu = modeRegistry.createMenu(scrmenu, compact);
	}

	/**
	 * Removes the outputs of the given algorithms from this kernel.
	 * 
	 * @param algos the vector of algorithms whose outputs are removed.
	 * @param UID2element hashtable from which the names of the removed
	 *                elements are dropped
	 * @return a vector containing the removed elements with their names.
	 */
	public Vector removeElements(
		Vector algos,
		Hashtable UID2element) {

		// Every output leaves the element manager; only outputs with a uid are also dropped from
		// UID2element and the display and returned as uid/element pairs. No listener or undo
		// record is involved.
		Vector ret = new Vector();

		for (Iterator algoIter = algos.iterator();
			algoIter.hasNext();
			) {
			Algorithm algo = (Algorithm) algoIter.next();

			PGElement[] resultingElements = algo.getOutputs();
			for (int i = 0; i < resultingElements.length; i++) {
				PGElement element = resultingElements[i];

				if (element.uid != null) {
					UID2element.remove(element.uid);
					ret.add(
						  new DataValue(
							element.uid,
							element));
					displayManager.removeElement(element);
				}
				elementManager.removeElement(element, this);
			}
		}
		return ret;
	}

	/**
	 * The previous algorithm stops listening, gets a final update and is disposed before the new
	 * one becomes a listener; graphActive is set true in every case, including a null argument.
	 */
	public void setGraphAlgorithm(
		GraphAlgorithm graphAlgo) {
		if (graphAlgorithm != null) {
			log.debug("graphAlgorithm = " + graphAlgorithm);
			removeListener(graphAlgorithm);
			graphAlgorithm.update();
			graphAlgorithm.dispose();
		}
		graphAlgorithm = graphAlgo;
		if (graphAlgo != null) {
			addListener(
				(ElementListener) graphAlgo);
		}
		elementManager.graphActive = true;
	}

	public GraphAlgorithm getGraphAlgorithm() {
		return graphAlgorithm;
	}

	private void notifyGraphListeners() {
		Iterator it = graphAlgorithmListeners.iterator();
		while (it.hasNext()) {
			GraphAlgorithmListener listener = (GraphAlgorithmListener) it.next();
			listener.graphAlgorithmChanged(graphAlgorithm);
		}
	}

	/**
	 * Selecting the empty element array replaces the current selection with nothing.
	 */
	public void refreshSelection() {
		elementManager.select(PGElement.NO_ELEMENTS);
	}

	public void recomputeAll() {
		elementManager.recomputeAll();
	}

	public void registerPort(Port port) {
		elementManager.registerPort(port);
	}

	/**
	 * Get formula for the given className.
	 * 
	 * @param className
	 *            the className of the formula needed.
	 * @return the Formula
	 */
	public Formula getFormula(String className) {
		if (formulasByName == null) {
			loadFormulas();
		}
		return (Formula) formulasByName.get(className);
	}

	/**
	 * Screen x of the reference point minus screen x of v in referencePort: reference at 120 and v
	 * at 100 give 20. Requires setReference to have set a port.
	 */
	public int horizontalDelta(Vec v) {
		ScreenPoint dev1= new ScreenPoint();
		ScreenPoint dev2= new ScreenPoint();
		referencePort.toScreen(v, dev1);
		referencePort.toScreen(referencePoint, dev2);
		return (int) (dev2.x - dev1.x);
	}

	/**
	 * Screen y of v minus screen y of the reference: v at 80 and reference at 50 give 30.
	 */
	public int verticalDelta(Vec v) {
		ScreenPoint dev1= new ScreenPoint();
		ScreenPoint dev2= new ScreenPoint();
		referencePort.toScreen(v, dev1);
		referencePort.toScreen(referencePoint, dev2);
		return (int) (-dev2.y + dev1.y);
	}

	/**
	 * Dehomogenizes referencePoint in place before reading a coordinate.
	 */
	public double getReferenceX() {
		referencePoint.dehomogenize();
		return referencePoint.x;
	}
	public double getReferenceY() {
		referencePoint.dehomogenize();
		return referencePoint.y;
	}

	public Port getReferencePort() {
		return referencePort;
	}

	/**
	 * Editing needs no active graph algorithm and an editable element manager.
	 */
	public boolean canEdit() {
		return !elementManager.graphActive && elementManager.isEditable();
	}

	public void addApplet(Applet applet) {
		// An applet already in the list is not added twice.
		if (!applets.contains(applet)) {
			applets.add(applet);
		}
	}

	/**
	 * Returns true when the last applet was removed and the kernel was disposed.
	 */
	public boolean removeApplet(Applet applet) {
		applets.remove(applet);
		if (applets.isEmpty()) {
			dispose();
			return true;
		}
		return false;
	}

	/**
	 * Any type other than top or bottom returns null.
	 */
	public String getToolbar(String type) {
		String ret = null;
		if (type.equals("top")) {
			ret = topToolbarIdent;
		} else if (type.equals("bottom")) {
			ret = bottomToolbarIdent;
		}
		return ret;
	}

	/**
	 * Any other toolbar name throws IllegalArgumentException before anything is saved; with save
	 * true the ident is stored in the configuration under the matching key.
	 */
	public void setToolbar(String which, String name, boolean save) {
		if (which.equals("top")) {
			topToolbarIdent = name;
		} else if (which.equals("bottom")) {
			bottomToolbarIdent = name;
		} else {
			throw new IllegalArgumentException(
				"unknown toolbar");
		}
		if (save) {
			Config.set(
				"cinderella.curtoolbarident." + which,
				name);
		}
	}

	/**
	 * Joins one macro-button call per custom action script, each ending in ';', so scripts A and B
	 * give two calls in the order getScripts returns them.
	 */
	public String buildMacroScript() {
		java.lang.StringBuffer newcust = new java.lang.StringBuffer();
		Collection overrides =
			getAssignments().getScripts("customActionScripts");
		for (Iterator iter = overrides.iterator(); iter.hasNext();) {
			ScriptEntry action = (ScriptEntry) iter.next();
			newcust.append(
			  macroButtonCall(
					action.getName()));
			newcust.append(";");
		}
		return newcust.toString();
	}

	public static String macroButtonCall(String name) {
		return "actions.MacroButton(" + StringEscaper.quote(name) + ")";
	}

	/**
	 * Only logs the request; no toolbar changes.
	 */
	public void setDispatcherToolbar(DataValue arg) {
		log.info("File instructs me to set Dispatcher Toolbar to " + arg);
	}

	public String getFileName() {
		String ret;
		if (fileName != null) {
			ret = fileName;
		} else {
			ret = Localization.getMessage("nofile");
		}
		return ret;
	}

	/**
	 * Add the element `c' to the vector of onReadyCallbacks, which are
	 * called by fireOnReady.
	 *
	 */
	public void addOnReadyCallback(ReadyCallback c) {
		onReadyCallbacks.add(c);
	}

	/**
	 * fires the onReady-Callbacks.
	 *
	 */
	public void fireOnReady() {
		// The size is read on each pass, so a callback added while this loop runs is also called
		// in the same pass.
		for (int i = 0; i < onReadyCallbacks.size(); i++) {
			ReadyCallback cbk =
				(ReadyCallback) onReadyCallbacks.elementAt(i);
			cbk.onReady(this);
		}
	}

	public void setMacroName(DataValue arg) {
		log.debug("macroname = " + arg);
		macroName=arg.text;
	}

	public void setMacroTooltip(DataValue arg) {
		macroTooltip=arg.text;
	}

	public void refreshConstruction() {
		getConstruction().refresh();
	}

	public void addExercise(Exercise item) {
		getConstruction().addExercise(item);
	}

	/**
	 * Sets the display scale for the given unit type: 1/2.54 for types 0
	 * and 1, a tenth of that for type 2 and 1.0 for type 3.
	 */
	public void setUnitScale(int type) {
		switch (type) {
			case 0 :
			case 1 :
				displayManager.scale = 0.39370078740157477;
				break;
			case 2 :
				displayManager.scale = 0.03937007874015748;
				break;
			case 3 :
				displayManager.scale = 1.0;
				break;
			// Any other type leaves the scale unchanged.
			default :
				break;
		}
	}

	/**
	 * A full UI reload once custom action scripts have changed; otherwise only a view update.
	 */
	public void refreshScript() {
		if (customActionsChanged) {
			UiReloader.reload();
		} else {
			viewUpdater.update(this);
		}
	}

	public File getFile() {
		return file;
	}

	/**
	 * Returns the drawer for level z: the low drawer below -128, the high
	 * drawer above 127, and a layered drawer created on demand otherwise.
	 */
	public Drawer getDrawer(int z) {
		// Levels -128 to 127 map to indices 0 to 255, so level -5 uses index 123; a drawer is
		// created the first time its level is asked for and reused afterwards.
		if (z < -128)
			return lowDrawer;
		if (z > 127)
			return highDrawer;
		z += 128;
		if (drawers[z] != null) {
			return drawers[z];
		} else {
			Drawer d =
				new Drawer();
			drawers[z] = d;
			return d;
		}
	}

	/**
	 * i is the array index, level plus 128, not the level; level 0 is index 128, and a level never
	 * requested draws nothing.
	 */
	public void drawLayer(RenderContext t, Graphics2D g2, int i) {
		if (drawers[i] != null)
			drawers[i].paint(t, g2);

	}

	/**
	 * Clears every drawer, then redraws the overlay so it survives the reset.
	 */
	public void resetDrawers() {
		lowDrawer.clear();
		for (int i = 0; i < drawers.length; i++) {
			Drawer drawer = drawers[i];
			if (drawer != null)
				drawer.clear();
		}
		highDrawer.clear();
		updateAnimationState();

	}

	/**
	 * Adjusts settings of constructions written by older versions.
	 */
	public void fixCompatibility(String name, String version) {
		try {
			log.debug(
				"Setting compatibility things for version " + name);
			// The version must be an integer string; a parse failure or any other exception is
			// only logged. For "990" only the graph fix runs, because 990 is below 997 but not
			// below 987.
			int ver = Integer.parseInt(version);
			if (ver < 987) {
				log.debug("Fixing multiselect");
				multiSelect = false;
			}

			if (ver < 997) {
				if (graphAlgorithm != null) {
					log.debug("Fixing GraphAlgorithm");
					// Sets each graph vertex element's label to a single space and marks its
					// drawable dirty so it is drawn again.
					for (Iterator iter = graphAlgorithm.getGraph()
						.getVertices()
						.iterator();
						iter.hasNext();
						) {
						VertexData vertexData=(VertexData) iter.next();
						PGElement e=vertexData.getVertex().getElement();
						log.debug("fixing " + e);
						e.setLabel(
							" ");
						e.getDrawable().setDirty(true);
					}
				}
			}
		} catch (Exception e) {
			log.error("Error with compatibility for version "+name,e);
		}
	}

	/**
	 * Writes elements, then algorithms as constraints, then ports as display, each inside its own
	 * section in that order.
	 */
	public void writeI2G(I2GWriter writer) {
		writer.comment(
			"i2g test file written by Cinderella "
				+ Version.STRING);
		writer.open("construction");

		writer.open("elements");
		for (Iterator itor=elementManager.elements.iterator();
			itor.hasNext();
			) {
			PGElement e=
				  (PGElement) itor.next();
			e.writeI2G(writer);
		}
		writer.close("elements");

		writer.open("constraints");
		for (Iterator i = elementManager.getAlgorithms().iterator(); i.hasNext();) {
			Algorithm a=
				  (Algorithm) i.next();
			a.writeI2G(writer);
		}
		writer.close("constraints");

		writer.open("display");
		for (Iterator i = displayManager.getPorts().iterator(); i.hasNext();) {
			Port port=
				  (Port) i.next();
			port.writeI2G(writer);
		}
		writer.close("display");

		writer.close("construction");

	}

	public void markFinished() {
		this.finished = true;
	}

	public String getLicenseVersion() {
		return licenseVersion;
	}

	/**
	 * Each entry is stored deflated under its archive path and flushed on its own.
	 */
	public void writeImages(ZipOutputStream zo) throws IOException {
		for (Iterator iter = imageEntries.iterator();
			iter.hasNext();
			) {
			ArchiveEntry arch = (ArchiveEntry) iter.next();
			ZipEntry ze = new ZipEntry(arch.getPath());
			ze.setMethod(ZipEntry.DEFLATED);
			zo.putNextEntry(ze);
			zo.write(arch.getData());
			zo.flush();
			zo.closeEntry();
		}
		zo.flush();
	}

	public void addImage(ArchiveEntry archiveSource) {
		// Entries already present by equals are not added again; readImages does not make this
		// check.
		if (!imageEntries.contains(archiveSource)) {
			imageEntries.add(archiveSource);
		}
	}

	/**
	 * Finds imported image data by its reference. May return null.
	 */
	public ImageData findImage(String iHref) {
		// Only ImageData entries are compared, by href; null when none matches.
		for (Iterator itor = imageEntries.iterator();
			itor.hasNext();
			) {
			Object ent=  itor.next();
			if (ent instanceof ImageData) {
				ImageData data = (ImageData) ent;
				if (data.getHref().equals(iHref)) {
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the image entries of the archive and closes the stream.
	 */
	public void readImages(ZipInputStream zin) throws IOException {
		// Keeps only entries under the two image folders and skips the rest; the stream is closed
		// at the end, so the caller cannot read from it afterwards.
		ZipEntry m = zin.getNextEntry();
		while (m != null) {
			if (m.getName().startsWith("media/images/")
				|| m.getName().startsWith("resources/images/")) {
				ImageData data =
					new ImageData(m, zin);
				imageEntries.add(data);
				log.debug("entry = " + m);
				log.debug(
					"imageData.getName() = "
						+ data.getName());
				log.debug(
					"imageData.getHeight() = "
						+ data.getHeight());
			}
			m = zin.getNextEntry();
		}
		zin.close();
	}

	/**
	 * May return null!
	 */
	public ArchiveEntry findImageEntry(String path) {
		// Compares ArchiveEntry names with the path; null when none matches.
		for (Iterator iter = imageEntries.iterator();
			iter.hasNext();
			) {
			ArchiveEntry ir = (ArchiveEntry) iter.next();
			if (ir.getName().equals(path)) {
				return ir;
			}
		}
		return null;
	}

	/**
	 * Ends a running animation and activates the given port.
	 */
	public void activatePort(Port p) {
		endAnimation();
		p.activate();
	}

	public void setFile(File file) {
		// A null file clears the field but leaves the previous name and directory; the ready
		// callbacks run in either case.
		this.file = file;
		if (file != null) {
			this.fileName = file.getName();
			this.fileDirectory = file.getParent();
		}
		fireOnReady();
	}

	public void refreshView() {
		viewUpdater.update(this);
	}

	public PGElement createElementForI2G(
		String attributes,
		String name,
		ElementLocation pos) {
		// Only "point" and "line" produce an element, positioned and named as given; any other
		// kind returns null.
		System.out.println("getElementForI2G " + attributes);
		if (attributes.equals("point")) {
			PGElement e = new PointElement(this);
			e.setPosition(pos);
			e.setName(name);
			return e;
		}
		if (attributes.equals("line")) {
			PGElement e = new LineElement(this);
			e.setPosition(pos);
			e.setName(name);
			return e;
		}
		return null;
	}

	public Algorithm createAlgorithmForI2G(
		String attributes,
		I2GData pos) {
		// Only free points, joins of two points and meets of two lines are recognized; any other
		// kind returns null.
		System.out.println(
			"getAlgorithmForI2G" + attributes);
		if (attributes.equals("free_point")) {
			return new FreePoint();
		}
		if (attributes.equals("line_through_two_points")) {
			return new Join();
		}
		if (attributes.equals("point_intersection_of_two_lines")) {
			return new Meet();
		}
		return null;
	}

}
