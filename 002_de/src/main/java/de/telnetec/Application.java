/*
 * Keeps the single application object of the standalone program. It maps every PortFrame to an
 * ApplicationWindow, builds those frames around view ports on the Swing thread, and closes them
 * through jobs on the job executor; when a kernel's last port is closed after a save prompt, that
 * kernel is shut down, and the program exits once no kernel is left running. Application-wide
 * switches are exposed as Inspectable boolean attributes, each read from and written to a
 * Preferences key, and some writes also rebuild the UI or restart TUIO input. instantiate has to
 * run before getApplication, load or handleArguments are used, because they all read the
 * singleton. Window activation updates the frontmost window at once, while construction focus
 * listeners are told later from job executor jobs, which is also where they are added and removed.
 */
package de.telnetec;

import TUIO.TuioClient;
import TUIO.TuioListener;

import de.telnetec.api.Main;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.CindyFunctionFactory;
import de.telnetec.controls.ConfiguredMenu;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.FontData;
import de.telnetec.controls.Intl;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.Inspector;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.modes.Mode;
import de.telnetec.parser.AppletContainer;
import de.telnetec.parser.SimpleHTMLParser;
import de.telnetec.ports.ConstructionFocusListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.FilenameChangeListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.tuio.CdyTUIOListener;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.RecentFiles;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.StatusLine;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.UIListener;
import de.telnetec.toolkit.awtimpl.Toolbar;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.text.BadLocationException;

/**
 * Singleton of the standalone application. It manages the application
 * windows, the application wide preference attributes and TUIO support.
 */

public class Application implements Inspectable {
	final static private org.apache.log4j.Logger cat = org.apache.log4j.Logger
			.getLogger(Application.class);

	/**
	 * Assigned only by the private constructor, so getApplication returns null until instantiate
	 * has run.
	 */
	static private Application appInstance; // Singleton

	/**
	 * External processes started by preview; quitImmediately destroys them through killJobs.
	 * Entries are never removed, so finished processes stay in the list.
	 */
	private Vector<Process> jobList = new Vector<Process>();

	/**
	 * Assigned only in windowActivated. Until some window has been activated it is null, so
	 * getCurrentView and getFrameInFront throw NullPointerException before then.
	 */
	private ApplicationWindow curWindow;

	/**
	 * Prefix of the main-mode preference key; SetDefaultModesJob appends "." and the menu
	 * configuration name.
	 */
	private static final String DEFAULT_MODE = "cinderella.mode.default";

	/**
	 * Filled by the constructor, with the list length read from cinderella.recentfiles (10 when
	 * unset). load adds to it and writes it back.
	 */
	static public RecentFiles recentfiles;

	/**
	 * Keyed by frame so that window events can be mapped back to their window. registerWindow adds
	 * entries and the two close jobs remove them.
	 */
	private Hashtable<PortFrame, ApplicationWindow> applicationWindows = new Hashtable<PortFrame, ApplicationWindow>();

	/**
	 * Changed only inside job executor jobs by add/removeConstructionFocusListener, which are the
	 * same jobs from which the fire methods are reached.
	 */
	private Vector<ConstructionFocusListener> constructionFocusListeners = new Vector<ConstructionFocusListener>();

	/**
	 * The third BooleanAttr argument counts up within each group, e.g. 0, 1 and 2 in the basic
	 * application group.
	 */
	public final static Attribute doubleBufferAttr = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_APPLICATION_BASIC, 0,
			ATT.DOUBLE_BUFFER);
	public final static Attribute locusFTCAttr = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_APPLICATION_BASIC, 1,
			ATT.LOCUS_FTC);
	public final static Attribute circlesAsConicsAttr = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_APPLICATION_BASIC, 2,
			ATT.CIRCLES_AS_CONICS);
	public final static Attribute scriptmagic = new BooleanAttr(ATT.TAB_APPLICATION,
			ATT.G_APPLICATION_ADVANCED, 0, ATT.SCRIPT_MAGIC);
	public final static Attribute proveEquality = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_APPLICATION_ADVANCED, 1,
			ATT.PROVE_EQUALITY);
	public final static Attribute saveToolbarsAttr = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_PREFS_SAVE, 1,
			ATT.SAVE_TOOLBARS);
	public final static Attribute showLabelsInButtons = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_PREFS_SAVE, 2,
			ATT.LABELS_IN_BUTTONS);
	public final static Attribute exportBackground = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_PREFS_SAVE, 3,
			ATT.EXPORT_BACKGROUND);
	public final static Attribute autostartAnimations = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_PREFS_SAVE, 4,
			ATT.AUTOSTART_ANIMATIONS);
	public final static Attribute showAnimationControler = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_PREFS_SAVE, 5,
			ATT.SHOW_ANIMATION_CONTROLLER);
	public final static Attribute storeDefaultsAttr = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_PREFS_SAVE, 6,
			ATT.STORE_DEFAULTS);
	/**
	 * Uses the same group and index 0 as doubleBufferAttr; of the two, only this one is put into
	 * the attributes list.
	 */
	public final static Attribute antiAliasingAttr = new BooleanAttr(
			ATT.TAB_APPLICATION, ATT.G_APPLICATION_BASIC, 0,
			ATT.ANTIALIAS);
	/**
	 * The three TUIO switches sit on the menu configuration tab, not on the application tab.
	 */
	public final static Attribute tuioSupport = new BooleanAttr(
			ATT.TAB_MENU_CONFIGURATION, ATT.G_APPLICATION_TUIO, 0,
			ATT.TUIO_SUPPORT);

	public final static Attribute tuioSupportCreatePoints = new BooleanAttr(
			ATT.TAB_MENU_CONFIGURATION, ATT.G_APPLICATION_TUIO, 1,
			ATT.TUIO_CREATE);

	public final static Attribute tuioSupportUseFrontMost = new BooleanAttr(
			ATT.TAB_MENU_CONFIGURATION, ATT.G_APPLICATION_TUIO, 2,
			ATT.TUIO_FRONTMOST);
	
	/**
	 * The collections of attributes valid for all Applications.
	 * 
	 * @see Attribute
	 */
	protected static Vector<Attribute> attributes = new Vector<Attribute>();

	static {
		// The add order is the order of the list that getInspectableAttributes returns, and it
		// does not follow the group indices.
		attributes.add(locusFTCAttr);
		attributes.add(proveEquality);
		attributes.add(circlesAsConicsAttr);
		attributes.add(showLabelsInButtons);
		attributes.add(exportBackground);
		attributes.add(autostartAnimations);
		attributes.add(showAnimationControler);
		attributes.add(scriptmagic);
		attributes.add(storeDefaultsAttr);
		attributes.add(antiAliasingAttr);
		attributes.add(tuioSupport);
		attributes.add(tuioSupportCreatePoints);
		attributes.add(tuioSupportUseFrontMost);

	}

	/**
	 * Returns the shared static list itself, not a copy. The ids DOUBLE_BUFFER and SAVE_TOOLBARS are handled by
	 * get/setAttribute but are not in this list.
	 */
	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}

	public void setAttribute(StringPGPair name, StringPGPair val) {
		Helper.setAttribute(this, name, val);
	}

	public void setAttribute(String name, String value) {
		Helper.setAttribute(this, name, value);
	}

	/**
	 * Maps each attribute id to one Preferences key and returns its Boolean. Keys read with the
	 * two-argument getBoolean carry their default here, e.g. an unset cinderella.antialias gives
	 * true. The one-argument reads depend on what Preferences yields for an unset key. The key
	 * strings have to match those in setAttribute, or a value that was written would not be read
	 * back.
	 */
	public Object getAttribute(Attribute a, CindyFormatter formatter)
			throws UnsupportedAttributeException {
		switch (a.getId()) {
		case ATT.LABELS_IN_BUTTONS:
			return Preferences.getBoolean("cinderella.showlabelsinbuttons",
					false);
		case ATT.SAVE_TOOLBARS:
			return Preferences.getBoolean("cinderella.save.toolbars", false);
		case ATT.STORE_DEFAULTS:
			return Preferences.getBoolean("cinderella.defaults.store", false);
		case ATT.EXPORT_BACKGROUND:
			return Preferences.getBoolean("cinderella.exportBackground", false);
		case ATT.AUTOSTART_ANIMATIONS:
			return Preferences.getBoolean("cinderella.autostartAnimations");
		case ATT.SHOW_ANIMATION_CONTROLLER:
			return Preferences
					.getBoolean("cinderella.showAnimationController", true);
		case ATT.ANTIALIAS:
			return Preferences.getBoolean("cinderella.antialias", true);
		case ATT.SCRIPT_MAGIC:
			return Preferences.getBoolean("cinderella.scriptmagic", true);
		case ATT.PROVE_EQUALITY: {
			return Preferences.getBoolean("cinderella.proveequality", true);
		}
		case ATT.TUIO_SUPPORT: {
			return Preferences.getBoolean("cinderella.tuio");
		}
		case ATT.LOCUS_FTC:
			return Preferences.getBoolean("cinderella.loci.useTracerColor");
		case ATT.CIRCLES_AS_CONICS:
			return Preferences.getBoolean("cinderella.circles.asConics");
		case ATT.DOUBLE_BUFFER:
			return Preferences.getBoolean("cinderella.double-buffer");
		case ATT.TUIO_CREATE: {
			return Preferences.getBoolean("cinderella.tuio.create");
		}
		case ATT.TUIO_FRONTMOST: {
			return Preferences.getBoolean("cinderella.tuio.usefrontmost");
		}

		default:
			// Any id not listed above is rejected, whether or not it appears in the attributes
			// list.
			throw new UnsupportedAttributeException(this, a, null);
		}
	}

	/**
	 * Each case stores the boolean as a user default under the same key that getAttribute reads. A
	 * few cases also have side effects: ANTIALIAS calls rebuildUI, which blocks until the Swing
	 * thread has rebuilt every window, and the three TUIO cases start, stop or restart the TUIO
	 * client.
	 */
	public void setAttribute(Attribute a, AttributeValue v)
			throws IllegalValueException, UnsupportedAttributeException {

		switch (a.getId()) {
		case ATT.SAVE_TOOLBARS:
			Preferences.setUserDefault("cinderella.save.toolbars", v
					.getAsBoolean());
			break;
		case ATT.LABELS_IN_BUTTONS:
			Preferences.setUserDefault("cinderella.showlabelsinbuttons", v
					.getAsBoolean());
			break;
		case ATT.STORE_DEFAULTS:
			Preferences.setUserDefault("cinderella.defaults.store", v
					.getAsBoolean());
			break;
		case ATT.EXPORT_BACKGROUND:
			Preferences.setUserDefault("cinderella.exportBackground", v
					.getAsBoolean());
			break;
		case ATT.AUTOSTART_ANIMATIONS:
			Preferences.setUserDefault("cinderella.autostartAnimations", v
					.getAsBoolean());
			break;
		case ATT.SHOW_ANIMATION_CONTROLLER:
			Preferences.setUserDefault("cinderella.showAnimationController", v
					.getAsBoolean());
			break;
		case ATT.ANTIALIAS:
			Preferences.setUserDefault("cinderella.antialias", v.getAsBoolean());
			rebuildUI();
			break;
		case ATT.SCRIPT_MAGIC:
			Preferences.setUserDefault("cinderella.scriptmagic", v
					.getAsBoolean());
			break;
		case ATT.PROVE_EQUALITY:
			Preferences.setUserDefault("cinderella.proveequality", v
					.getAsBoolean());
			break;
		case ATT.TUIO_CREATE:
			// The static field is updated as well as the preference, so code reading
			// TUIO_MT_CREATES_POINTS sees the new value without going back to Preferences.
			TUIO_MT_CREATES_POINTS = v.getAsBoolean();
			Preferences.setUserDefault("cinderella.tuio.create",
					TUIO_MT_CREATES_POINTS);
			// The restart happens only while TUIO is enabled. shutdownTUIO sets the client and
			// listener to null, so setupTUIO builds new ones through the lazy getters.
			if (Preferences.getBoolean("cinderella.tuio")) {
				// shutdown, setup
				shutdownTUIO();
				setupTUIO();
			}
			break;
		case ATT.TUIO_FRONTMOST:
			// Same handling as TUIO_CREATE, this time for the front-most-window switch.
			TUIO_USE_FRONTMOST = v.getAsBoolean();
			Preferences.setUserDefault("cinderella.tuio.usefrontmost",
					TUIO_USE_FRONTMOST);
			if (Preferences.getBoolean("cinderella.tuio")) {
				// shutdown, setup
				shutdownTUIO();
				setupTUIO();
			}
			break;
			
		case ATT.LOCUS_FTC:
			Preferences.setUserDefault("cinderella.loci.useTracerColor", v
					.getAsBoolean());
			break;
		case ATT.CIRCLES_AS_CONICS:
			Preferences.setUserDefault("cinderella.circles.asConics", v
					.getAsBoolean());
			break;
		case ATT.DOUBLE_BUFFER:
			Preferences.setUserDefault("cinderella.double-buffer", v
					.getAsBoolean());
			break;
		case ATT.TUIO_SUPPORT:
			// The stored preference is read back right away, and that value picks whether the
			// client is set up or shut down.
			Preferences.setUserDefault("cinderella.tuio", v.getAsBoolean());
			if (Preferences.getBoolean("cinderella.tuio")) {
				setupTUIO();
			} else {
				shutdownTUIO();
			}
			break;
		default:
			throw new UnsupportedAttributeException(this, a, v);
		}
	}

	/**
	 * Built on first request and kept, so every call returns the same one-element array holding a
	 * LicenseManager.
	 */
	private Inspectable[] children;

	public Inspectable[] getInspectableChildren() {
		if (children == null) {
			children = new Inspectable[] { new LicenseManager() };
		}
		return children;
	}

	/**
	 * Static, so it is shared by all callers of addListener and fireEvent, even before the
	 * singleton exists.
	 */
	private static Vector<CinderellaEventListener> listeners = new Vector<CinderellaEventListener>();

	public void removeAttributeChangeListener(AttributeChangeListener listener) {
	}

	public void addAttributeChangeListener(AttributeChangeListener listener) {
	}

	/**
	 * Calling it again does nothing once the singleton exists; the constructor stores itself in
	 * appInstance.
	 */
	static public void instantiate() {
		if (appInstance == null) {
			new Application();
		}
	}

	/**
	 * The guard makes a second construction fail. appInstance is set before the UI listener is
	 * registered, so every later UI update reaches this instance through rebuildUI.
	 */
	private Application() {
		if (appInstance != null) {
			throw new RuntimeException("There can be only one.");
		} else {
			appInstance = this;
			// for live reload / changed UI we register us with the central
			// display thingie.
			UI.addUIListener(new UIListener() {

				public void updateUI() {
					rebuildUI();
				}
			});
			int len = Preferences.getInt("cinderella.recentfiles", 10);
			recentfiles = Preferences.getRecentFiles(len);
		}
	}

	static public Application getApplication() {
		return appInstance;
	}

	/**
	 * Starts a new kernel, looks up its Dispatcher in the registry under the returned id, and then
	 * opens the port in a window on that kernel.
	 */
	public Dispatcher openFrame(ViewPort newport) {
		String kernelID = Main.startKernel();
		Dispatcher dispatcher = Dispatcher.registry.get(kernelID);
		openFrame(newport, dispatcher);
		return dispatcher;
	}

	public static ViewPort getCurrentView() {
		return getApplication().getFrontmostWindow().getPort();
	}

	public Dispatcher openAnEuclideanPort() {
		return openFrame(new EuclideanPort());
	}

	/**
	 * Only exactly one argument is handled; zero or several give false. A relative name is
	 * resolved against cinderella.defaultdir, and if that is not an existing file, ".cdy" is
	 * appended and resolved the same way. For example, "tri" with defaultdir /data/cdy tries
	 * /data/cdy/tri and then /data/cdy/tri.cdy. The second candidate is not checked for existence,
	 * so load decides what happens with it.
	 */
	public static boolean handleArguments(String[] args) {
		cat.info("handling arguments");
		// try loading the file given as the only argument (if given)

		if (args.length == 1) {
			File cindyfile = new File(args[0]);
			if (!cindyfile.isAbsolute()) {
				cindyfile = new File(Preferences.getString("cinderella.defaultdir"),
						args[0]);
			}
			if (!cindyfile.isFile()) {
				cindyfile = new File(args[0] + ".cdy");
				if (!cindyfile.isAbsolute()) 
				{
					cindyfile = new File(Preferences
							.getString("cinderella.defaultdir"), args[0] + ".cdy");
				}
			}
			return load(cindyfile);
		}
		return false;
	}

	/**
	 * Runs in this order on the calling thread: modes and menus set on the kernel, port init,
	 * program sent, listeners, port UI, port registered with the dispatcher. Only after all of
	 * that is the frame built.
	 */
	public void openFrame(ViewPort newport, Dispatcher dispatcher) {
		setupModesAndMenus(dispatcher);

		newport.init(dispatcher);

		dispatcher.sendProgram(newport);
		newport.setupListeners(dispatcher);
		newport.setupUI(dispatcher);
		dispatcher.registerPort(newport);
		// The window is built on the Swing thread, as rebuildUI builds its toolbars and menus, so
		// it never races with that thread; nothing in buildFrame waits on the job thread.
		Tools.invokeAndWait(new Runnable() {
			public void run() {
				buildFrame(newport, dispatcher);
			}
		});
	}

	/**
	 * The window is registered before the toolbars and menu bar are created, because the factories
	 * are given the ApplicationWindow. The layout is: top toolbar, port, the bottom toolbar if
	 * there is one, and the status line. rebuildUI later rebuilds the same layout.
	 */
	private void buildFrame(final ViewPort newport, Dispatcher dispatcher) {
		cat.debug("open new port frame");
		final PortFrame frame = UI.createPortFrame("");
		cat.debug("frame:" + frame);
		frame.setIconImage(ResourceImage.getImage("icon.32.png"));

		// Gives activation, focus and closing events of this frame to the handlers that keep
		// curWindow up to date and close the window.
		frame.addWindowListener(new CloseAndWatchFocus());
		ApplicationWindow aW = registerWindow(frame, dispatcher, newport);
		frame.setTitle(newport.windowTitle(dispatcher.getFilenameForWindowTitle()));

		// Enable document icons in title bar for OSX.
		JRootPane pane = frame.getRootPane();
		pane.putClientProperty("Window.documentFile", dispatcher.getFile());

		// Keeps the title and the document-icon property in step whenever the kernel's file name
		// changes.
		dispatcher.addFilenameChangeListener(new FilenameChangeListener() {
			public void filenameChanged(Dispatcher dispatcher) {
				frame.setTitle(newport.windowTitle(dispatcher.getFilenameForWindowTitle()));

				// Enable document icon in title bar for OSX
				JRootPane pane = frame.getRootPane();
				pane.putClientProperty("Window.documentFile", dispatcher.getFile());
			}
		});

		Toolbar dtb = ToolbarFactory.createToolbar("top", aW);
		dtb.setCollapsed(newport.defaultCollapse());
		frame.add("normal", dtb);
		frame.add("port", (CComponent) newport);
		Toolbar tb = ToolbarFactory.createToolbar("bottom", aW);
		// The bottom toolbar is added only when the factory returns one that has at least one
		// component.
		if (tb != null && tb.getComponentCount() != 0)
			frame.add("normal", tb);
		frame.addComponent(new StatusLine(dispatcher.message));

		// this is for changing tools during construction.
		newport.addDockingStrategiesForDispatcher(dispatcher);

		JMenuBar menubar = ConfiguredMenu.createMenuBar(newport, aW);
		frame.setJMenuBar(menubar);

		// On PDA systems the frame gets fixed bounds and cannot be resized; everywhere else it is
		// placed relative to the last window.
		if (OS.pda) {
			frame.setBoundsPDA();
			frame.setResizable(false);
		} else {
			placeOnScreen(frame);
			newport.updatePrefSize();
			frame.pack();
			ensureOnScreen(frame);
			// The bounds are saved after the frame was pulled onto the screen, so the next window
			// starts from here and windows cascade by (40, 30) each.
			Preferences.setUserDefault("lastPosition", frame.getBounds());
		}

		newport.setFrame(frame);
		// sizeChanged comes after setFrame and after pack, so the port sees its final frame size.
		newport.sizeChanged();

		frame.setVisible(true);
	}

	/**
	 * Moves the frame but never resizes it, and compares only against the default toolkit's screen
	 * size. For example, with a screen 1280 wide, a frame at x=1200 with width 600 ends at 1800 >
	 * 1280, so x becomes 40; y is reset to 30 the same way.
	 */
	private void ensureOnScreen(Component frame) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension d = tk.getScreenSize();
		Rectangle r = frame.getBounds();
		if (r.x + r.width > d.width) {
			r.x = 40;
		}
		if (r.y + r.height > d.height) {
			r.y = 30;
		}
		frame.setLocation(r.x, r.y);
	}

	/**
	 * Puts the frame 40 right and 30 down from the last saved position. With no saved position it
	 * starts from (40, 30), so the first window lands at (80, 60).
	 */
	private void placeOnScreen(Component frame) {
		Rectangle r = Preferences.getRectangle("lastPosition");
		if (r == null) {
			r = new Rectangle(40, 30, 0, 0);
		}
		r.translate(40, 30);
		frame.setLocation(r.x, r.y);
	}

	/**
	 * Putting a frame that is already present replaces its earlier ApplicationWindow in the table.
	 */
	private ApplicationWindow registerWindow(PortFrame frame,
			Dispatcher dispatcher, ViewPort newport) {
		ApplicationWindow aW = new ApplicationWindow();
		aW.setFrame(frame);
		aW.setKernel(dispatcher);
		aW.setPort(newport);
		applicationWindows.put(frame, aW);
		return aW;
	}

	/**
	 * The command comes from Preferences.getString with the previewer key, "%s" and the file's
	 * absolute path. The same string is logged and then given to Runtime.exec, which splits it at
	 * whitespace. The process is recorded so quitting kills it. Any failure is only printed, and
	 * the method returns 0 in every case.
	 */
	static public int preview(File file) {
		try {
			Runtime r = Runtime.getRuntime();

			cat.info("running "
							+ Preferences.getString("cinderella.ps.previewer", "%s",
									file.getAbsolutePath()));
			Process p = r.exec(Preferences.getString("cinderella.ps.previewer", "%s",
					file.getAbsolutePath()));
			getApplication().addJob(p);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return 0;
	}

	public void addJob(Process process) {
		jobList.addElement(process);
	}

	/**
	 * A failing destroy is logged and the loop goes on with the remaining processes. The list
	 * itself is left as it is.
	 */
	public void killJobs() {
		for (int i = 0; i < jobList.size(); i++) {
			Process job = jobList.elementAt(i);
			try {
				job.destroy();
			} catch (Exception exc) {
				cat.warn("Killing failed", exc);
			}
		}
	}

	/**
	 * The HTML file is parsed into chunks, with the file URL as base, and the stream is closed
	 * even when parsing throws. Every AppletContainer that is a port gets a port on the kernel
	 * named by its kernelID parameter, and each port is then opened in its own window.
	 */
	public void loadHTML(File file) throws IOException, BadLocationException {
		InputStream fis = new BufferedInputStream(new FileInputStream(file));
		ArrayList chunks = new ArrayList();
		try {
			SimpleHTMLParser shp = new SimpleHTMLParser(new InputStreamReader(fis),
					file.toURL());
			shp.parse(chunks);
		} finally {
			fis.close();
		}

		if (cat.isDebugEnabled()) {
			for (int i = 0; i < chunks.size(); i++) {
				String s = chunks.get(i).toString();
				cat.debug("i = " + i);
				cat.debug("s = " + s);
			}
		}

		for (Iterator it = chunks.iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof AppletContainer) {
				AppletContainer ac = (AppletContainer) element;
				if (ac.isCindyPort()) {
					String kernelID = ac.getParameter("kernelID");
					Dispatcher dispatcher = Dispatcher.getKernel(kernelID);
					ViewPort vp = ac.createPort(this, dispatcher);
					// Applets for which createPort returns null get no window.
					if (vp != null) {
						// Only a kernel without a file name loads the applet's filename parameter,
						// resolved against the HTML file's directory. A kernel that already has a
						// file name is not loaded again.
						if (dispatcher.filename == null && ac.getParameter("filename") != null) {
							// check for a filename parameter....
							String filename = ac.getParameter("filename");
							String dirname = file.getParent();
							File cindyfile = new File(dirname, filename);
							FileOps.load(dispatcher, cindyfile);
							dispatcher.setFile(cindyfile);
							// After loading, the modes and menus are rebuilt, the simulation data
							// is recomputed if there is a simulation, assignments are refreshed,
							// the kernel is repainted and filename listeners are told, all before
							// the window is opened.
							setupModesAndMenus(dispatcher);
							if (dispatcher.simulation != null)
								dispatcher.simulation.calculateData();
							dispatcher.getAssignments().refresh();
							dispatcher.repaint();
							dispatcher.fireFilenameChanged();
						}
						openFrame(vp, dispatcher);
					}
				}
			}
		}
	}

	/**
	 * Attached only to frames from buildFrame, so the casts to PortFrame in these handlers hold.
	 * Gaining focus is treated exactly like activation.
	 */
	private class CloseAndWatchFocus extends WindowAdapter {
		public void windowGainedFocus(WindowEvent e) {
			windowActivated(e);
		}

		public void windowLostFocus(WindowEvent e) {

		}

		public void windowClosing(WindowEvent e) {
			Object source = e.getSource();
			Application.this.closeFrame((PortFrame) source);
		}


		/**
		 * curWindow changes right away on the Swing thread, but listeners are told later from the
		 * job executor. Frames that are not in the table are ignored.
		 */
		public void windowActivated(WindowEvent event) {
			PortFrame p = (PortFrame) event.getWindow();
			ApplicationWindow aW = applicationWindows
			.get(p);
			if (aW != null) {
				curWindow = aW;
				Tools.runInJobExecutor(new WindowActivationJob(aW));
			}

		}

		/**
		 * Focus loss is reported only when focus leaves the application, that is, when the
		 * opposite window is null, and no dialog opened through safelyShow is up.
		 */
		public void windowDeactivated(WindowEvent e) {
			// inFileDialog is a hack to avoid the file dialog stealing focus
			// from the construction.
			if (e.getOppositeWindow() == null && !inFileDialog)
				Tools.runInJobExecutor(new WindowDeactivationJob());
		}

		private class WindowActivationJob extends UncachedJob {
			private final ApplicationWindow aW;

			public WindowActivationJob(ApplicationWindow aW) {
				this.aW = aW;
			}

			/**
			 * Reports this job as tied to both the window's port and its kernel.
			 */
			public boolean dependsOn(Object kernelOrPort) {
				return kernelOrPort == aW.getPort()
						|| kernelOrPort == aW.getDispatcher();
			}

			public void execute() {
				fireConstructionFocusChanged(aW);
			}
		}
	}

	/**
	 * Has no dependsOn override, so it is not tied to any port or kernel. A null window tells
	 * listeners that no construction has focus.
	 */
	private class WindowDeactivationJob extends UncachedJob {
		public void execute() {
			fireConstructionFocusChanged(null);
		}
	}

	/**
	 * Frames that are not in the table are logged as an error and nothing is closed.
	 */
	public void closeFrame(PortFrame source) {
		System.out.println("source = " + source);
		ApplicationWindow aW = applicationWindows.get(source);
		if (aW != null) {
			closeFrame(aW);
		} else {
			cat.error("Application Window not found for " + source);
		}
	}

	/**
	 * Reached from job executor jobs; focusedWindow is null when focus has left the application.
	 */
	private void fireConstructionFocusChanged(ApplicationWindow focusedWindow) {
		for (ConstructionFocusListener constructionFocusListener : constructionFocusListeners) {
			constructionFocusListener
					.constructionFocusChanged(focusedWindow);
		}
	}

	/**
	 * Runs on the Swing thread and blocks the caller until it finishes. Fonts are cleared and then
	 * rebuilt once. Then every window gets the antialias setting, a new menu (which resets the
	 * kernel's modes and actions), rebuilt toolbars when they are enabled, and a queued
	 * default-modes job.
	 */
	public void rebuildUI() {
		Tools.invokeAndWait(new Runnable() {

			public void run() {
				Preferences.clearFonts(); // needed to completely clear
				// font data.
				FontData.init(); // needed to rebuild them. != clearFonts()
				// yes, this is brute force.
				Enumeration aWs = applicationWindows.elements();
				while (aWs.hasMoreElements()) {
					ApplicationWindow window = (ApplicationWindow) aWs
							.nextElement();

					ViewPort port = window.getPort();

					port.setAntialias(Preferences.getBoolean(
							"cinderella.antialias", true));

					final PortFrame cfr = window.getFrame();
					Dispatcher dispatcher = window.getDispatcher();
					applyMenu(window, cfr, false); // modes are redefined by changing the menu.

					if (Preferences.getBoolean("cinderella.toolbar.enabled")) {
						// we must save the current collapse setting.
						Toolbar toptools = cfr.getToolbar("top");
						boolean topcollapsed = toptools != null ? toptools
								.getCollapsed() : port.defaultCollapse();
						Toolbar bottools = cfr.getToolbar("bottom");
						boolean botcollapsed = bottools != null ? bottools
								.getCollapsed() : port.defaultCollapse();
						// removeAll also removes the port and the status line, which is why both
						// are added again in buildFrame's order.
						cfr.removeAll();
						Toolbar toolbar = ToolbarFactory.createToolbar("top",
								window);
						cfr.add("normal", toolbar);
						toolbar.setCollapsed(topcollapsed);
						cfr.add("port", (CComponent) port);
						toolbar = ToolbarFactory.createToolbar("bottom", window);
						cfr.add("normal", toolbar);
						toolbar.setCollapsed(botcollapsed);
						cfr.add("normal", new StatusLine(dispatcher.message));
						cfr.pack();
					}

					setDefaultModes(Preferences.getString("cinderella.menuname"),
							dispatcher); // be safe with the menu change
				}
			}
		});
	}

	/**
	 * Sets the kernel's modes and actions for the configured menu (default "default") before
	 * building the bar, because the bar is built from the window's port and window. special is
	 * passed through unchanged.
	 */
	public void applyMenu(ApplicationWindow window, JFrame frame,
			boolean special) {
		String menuname = Preferences.getString("cinderella.menuname", "default");
		window.getDispatcher().setModesAndActions(special, menuname);
		JMenuBar bar = ConfiguredMenu
				.createMenuBar(window.getPort(), window);
		frame.setJMenuBar(bar);
	}

	/**
	 * Uses the same menu name for the modes and actions and for the default-modes job; the job
	 * runs later on the jobs queue.
	 */
	void setupModesAndMenus(Dispatcher dispatcher) {
		String menuname = Preferences.getString("cinderella.menuname",
				"default");
		dispatcher.setModesAndActions(false, menuname);
		setDefaultModes(menuname, dispatcher);
	}

	/**
	 * Looks for the recent-files submenu by its localized name inside the first menu of each bar
	 * and refills it in place. Windows without a menu bar or without that entry are skipped.
	 */
	public void updateRecentFiles() {
		Enumeration enumeration = applicationWindows.elements();
		while (enumeration.hasMoreElements()) {
			ApplicationWindow aW = (ApplicationWindow) enumeration.nextElement();
			PortFrame fr = aW.getFrame();
			JMenuBar mb = fr.getJMenuBar();
			if (mb != null) {
				JMenu m = mb.getMenu(0);
				String menuname = Intl.getMenuname("recentFiles");
				JMenu menu = (JMenu) CindyFunctionFactory.getMenuItemForName(m,
						menuname);
				if (menu != null) {
					menu.removeAll();
					ConfiguredMenu.createRecentFilesMenu(menu, aW.getDispatcher());
				}
			}
		}
	}

	/**
	 * Sets the three mouse modes of a kernel from preferences keyed by the menu configuration. For
	 * example, with menuconfig "default" the middle-click key is
	 * "cinderella.middleclickmode.default.default". Nothing is done while the kernel has no
	 * cffactory.
	 */
	private static class SetDefaultModesJob extends UncachedJob {
		private final Dispatcher dispatcher;
		private final String menuconfig;

		public SetDefaultModesJob(Dispatcher dispatcher, String menuconfig) {
			this.dispatcher = dispatcher;
			this.menuconfig = menuconfig;
		}

		public boolean dependsOn(Object kernelOrPort) {
			return kernelOrPort == dispatcher;
		}

		public void execute() {
			// called whenever the menu structure changes
			// after load, after cd switch,
			if (dispatcher.cffactory != null) {
				Mode move = dispatcher.cffactory.mode("modes.Move()", null);

				Mode mode = dispatcher.cffactory
						.mode(Preferences
								.getString("cinderella.middleclickmode.default."
										+ menuconfig), move);
				mode.select(); // first time, this sets up all listeners,
				// add them to dispatcher if applicable,
				// and then it transfers dispatcher stuff to the ports.
				dispatcher.mode2.setValue(mode);

				// Here null is passed in place of move, and a null result is replaced by the popup
				// menu mode, with move as its second argument.
				mode = dispatcher.cffactory.mode(Preferences
						.getString("cinderella.rightclickmode.default."
								+ menuconfig), null);
				if (mode == null)
					mode = dispatcher.cffactory.mode("modes.PopupMenuMode()",
							move);
				mode.select(); // first time, this sets up all listeners,
				// add them to dispatcher if applicable,
				// and then it transfers dispatcher stuff to the ports.

				dispatcher.mode3.setValue(mode);

				mode = dispatcher.cffactory.mode(Preferences.getString(DEFAULT_MODE
						+ "." + menuconfig), move);
				mode.select(); // first time, this sets up all listeners,
				// add them to dispatcher if applicable,
				// and then it transfers dispatcher stuff to the ports.

				dispatcher.mode.setValue(mode);
			}
		}

		public String toString() {
			return "SetDefaultModes[" + dispatcher + "]";
		}
	}

	/**
	 * Only queues the job; the modes are not set yet when this returns.
	 */
	public void setDefaultModes(String menuconfig, Dispatcher dispatcher) {
		// called whenever the menu structure changes
		// after load, after cd switch,
		Dispatcher.jobs.addJob(new SetDefaultModesJob(dispatcher, menuconfig));
	}

	/**
	 * Saves only the middle- and right-click modes, under keys built from cinderella.menuname; the
	 * main mode is not saved. Both current values are cast to CindyFunction.
	 */
	public void saveDefaultModes(Dispatcher dispatcher) {
		String menuconfig = Preferences.getString("cinderella.menuname");
		Preferences.setUserDefault("cinderella.middleclickmode.default."
				+ menuconfig, ((CindyFunction) dispatcher.mode2.getValue())
				.getInstanceString());
		Preferences.setUserDefault("cinderella.rightclickmode.default."
				+ menuconfig, ((CindyFunction) dispatcher.mode3.getValue())
				.getInstanceString());
	}

	/**
	 * A kernel with more than one port is prompted once, and its windows are left open for the
	 * exit to end. Single-port windows go through closeFrame, which prompts as well. Any answer
	 * other than 1 stops quitting and returns false, but windows closed before that stay closed.
	 */
	public boolean quit() {
		// first, try to close each of the ports.
		Enumeration enumeration = applicationWindows.elements();
		Vector<Dispatcher> prompted = new Vector<Dispatcher>();
		while (enumeration.hasMoreElements()) {
			ApplicationWindow aW = (ApplicationWindow) enumeration
					.nextElement();
			Dispatcher d = aW.getDispatcher();
			if (d.ports != null && d.ports.size() > 1) {
				if (!prompted.contains(d)) {
					if (FileOps.saveBefore("quit", d, aW) != 1)
						return false;
					prompted.add(d);
				}
				continue;
			}
			boolean b = !closeFrame(aW);
			if (b)
				return false;
		}
		// second, stop the kernels
		// and finally, exit.
		quitImmediately();
		return true;
	}

	/**
	 * All shutdown work has to run on the event dispatch thread; from any other thread it runs
	 * itself there and waits. The order is: kill external processes, write preferences (failure is
	 * only logged), shut down the job queue, exit with status 0.
	 */
	public void quitImmediately() {
		if (EventQueue.isDispatchThread()) {
			killJobs();
			try {
				Preferences.writeUserPreferences();
			} catch (FileNotFoundException e) {
				cat.warn("cannot write user preferences");
			}
			Dispatcher.jobs.shutdown();
			System.exit(0);
		} else {
			try {
				EventQueue.invokeAndWait(new Runnable() {

					public void run() {
						quitImmediately();
					}
					
				});
			} catch (InterruptedException e) {
				cat.debug("Interrupted", e);
			} catch (InvocationTargetException e) {
				cat.debug("InvTEx", e);
			}
		}
	}

	/**
	 * Used when the kernel still has other ports: the window leaves the table, its port is
	 * unregistered, and the frame is disposed without shutting the kernel down.
	 */
	private class CloseFrameJob extends UncachedJob {
		private final ApplicationWindow aW;
		private final Dispatcher dispatcher;

		public boolean dependsOn(Object kernelOrPort) {
			return dispatcher == kernelOrPort;
		}

		public CloseFrameJob(ApplicationWindow aW, Dispatcher dispatcher) {
			this.aW = aW;
			this.dispatcher = dispatcher;
		}

		public void execute() {
			applicationWindows.remove(aW.getFrame());
			dispatcher.unregisterViewPort(aW.getPort());
			disposeLater(aW, false);
		}
	}

	/**
	 * Used for a kernel's last port: listeners lose focus, pending repaint jobs for the kernel are
	 * dropped, and the port and window are removed before disposal with shutdown set.
	 */
	private class FileWasSavedJob extends UncachedJob {
		private final ApplicationWindow aW;
		private final Dispatcher dispatcher;

		public FileWasSavedJob(ApplicationWindow aW, Dispatcher dispatcher) {
			this.aW = aW;
			this.dispatcher = dispatcher;
		}

		public boolean dependsOn(Object kernelOrPort) {
			return dispatcher == kernelOrPort;
		}

		public void execute() {
			fireConstructionFocusLost(aW);
			System.out.println("unregistering ViewPort " + dispatcher);
			Dispatcher.jobs.removeRepaintjobs(dispatcher);
			dispatcher.unregisterViewPort(aW.getPort());
			applicationWindows.remove(aW.getFrame());
			disposeLater(aW, true);
		}
	}

	/**
	 * Returns true when the window is being closed or the kernel has no port list, and false when
	 * the save prompt returns anything but 1. The frame is hidden at once, while the cleanup runs
	 * later as a job.
	 */
	boolean closeFrame(ApplicationWindow aW) {
		Dispatcher dispatcher = aW.getDispatcher();
		if (dispatcher.ports == null) {
			return true;
		}
		if (dispatcher.ports.size() == 1) {
			// this is the last port left, let's check if we can destroy it.
			int saveBefore = FileOps.saveBefore("quit", dispatcher, aW);
			if (saveBefore == 1)
			{
				aW.getFrame().setVisible(false);
				Tools.runInJobExecutor(new FileWasSavedJob(aW, dispatcher));
				return true;
			} else {
				return false;
			}
		}
		aW.getFrame().setVisible(false);
		Tools.runInJobExecutor(new CloseFrameJob(aW, dispatcher));
		return true;
	}

	/**
	 * Hops from the job executor to the AWT thread to dispose the frame and, with shutdown set,
	 * back to the job executor to stop the kernel. The program exits once no kernel is running.
	 */
	private void disposeLater(final ApplicationWindow aW,
			final boolean shutdown) {
		Tools.runInAWTThread(new Runnable() {

			public void run() {
				aW.getFrame().dispose();
				if (shutdown) {
					Tools.runInJobExecutor(new UncachedJob() {

						public void execute() {
							aW.getDispatcher().shutdown();
							// any other kernels left?
							if (Dispatcher.noKernelRunning()) {
								quitImmediately();
							}

						}

					});
				}
			}

		});

	}

	/**
	 * Like openFrame(ViewPort), but no window is opened; modes and menus are set up for the new
	 * kernel.
	 */
	public Dispatcher startNewKernel() {
		String kernelID = Main.startKernel();
		Dispatcher dispatcher = Dispatcher.registry.get(kernelID);
		setupModesAndMenus(dispatcher);
		return dispatcher;
	}

	/**
	 * Goes over a copy of the values, because the close jobs remove entries from the table. Each
	 * matching window may bring up its own save prompt.
	 */
	public void closeFrames(Dispatcher dispatcher) {
		for (ApplicationWindow window : new ArrayList<ApplicationWindow>(applicationWindows.values())) {
			if (window.getDispatcher().equals(dispatcher))
				closeFrame(window);
		}
	}

	/**
	 * Names ending in ".htm" or ".html" (case-sensitive) go to loadHTML. Every other file is
	 * loaded into a new kernel, and a FileOps.load result of 1 counts as success. On success the
	 * simulation is recomputed, the file is stored in the recent files and written to preferences,
	 * every window's recent-files menu is refreshed, and the kernel is repainted.
	 */
	static public boolean load(File f) 
	{
		// load a file into a new kernel
		if (f.getName().endsWith(".htm") || f.getName().endsWith(".html")) 
		{
			try {
				cat.debug("load html file");
				getApplication().loadHTML(f);
				return true;
			} catch (IOException e) 
			{
				cat.error("error: ", e);
				return false;
			} catch (BadLocationException e) 
			{
				cat.error("error: ", e);
				return false;
			}
		} else {
			Dispatcher newDispatcher = getApplication().startNewKernel();
			int result = FileOps.load(newDispatcher, f);
			if (result == 1) {
				if (newDispatcher.simulation != null)
					newDispatcher.simulation.calculateData();
				// store recent filenames
				recentfiles.addFile(f);
				recentfiles.writeToPreferences();
				// update menus
				getApplication().updateRecentFiles();

				// A file that created no ports of its own gets a Euclidean view so it can be seen.
				if (newDispatcher.ports.size()==0) {
					getApplication().openFrame(new EuclideanPort(), newDispatcher);
				}
				Dispatcher.jobs.requestRepaint(newDispatcher);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * The listener is added inside a job, on the same executor from which the fire methods are
	 * reached, and is then told the current window, which may be null.
	 */
	public void addConstructionFocusListener(
			final ConstructionFocusListener listener) {
		Tools.runInJobExecutor(new UncachedJob() {

			public void execute() {
				constructionFocusListeners.add(listener);
				listener.constructionFocusChanged(curWindow);
			}

		});
	}

	/**
	 * Even after removal, the listener is still told the current window once.
	 */
	public void removeConstructionFocusListener(
			final ConstructionFocusListener listener) {
		Tools.runInJobExecutor(new UncachedJob() {

			public void execute() {
				constructionFocusListeners.remove(listener);
				listener.constructionFocusChanged(curWindow);
			}

		});
	}

	public ApplicationWindow getFrontmostWindow() {
		return curWindow;
	}

	public ApplicationWindow getWindowOf(PortFrame frame) {
		return applicationWindows.get(frame);
	}

	public static PortFrame getFrameInFront() {
		return Application.getApplication().getFrontmostWindow().getFrame();
	}

	/**
	 * CinderellaEvent listeners are static; fireEvent calls them on the caller's thread in the
	 * order they were added.
	 */
	public static void addListener(CinderellaEventListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(CinderellaEventListener listener) {
		listeners.remove(listener);
	}

	public static void fireEvent(CinderellaEvent event) {
		for (CinderellaEventListener eventListener : listeners) {
			eventListener.handleEvent(event);
		}

	}

	/**
	 * Compares the absolute path of the kernel's directory and file name with filename exactly as
	 * a string. Kernels without a directory are skipped, and a null filename gives null. With
	 * several windows on one kernel, whichever one the Hashtable enumerates first is returned.
	 */
	public ApplicationWindow getWindowForFile(String filename) {
		Enumeration<ApplicationWindow> enumeration = applicationWindows.elements();
		while (enumeration.hasMoreElements()) {
			final ApplicationWindow window = enumeration.nextElement();
			Dispatcher dispatcher = window.getDispatcher();
			if (filename != null
					&& dispatcher.directory != null
					&& (new File(dispatcher.directory, dispatcher.filename))
							.getAbsolutePath().equals(filename))
				return window;
		}
		return null;
	}

	/**
	 * Set by safelyShow while its dialog is showing; windowDeactivated reads it.
	 */
	public static boolean inFileDialog = false;

	/**
	 * For a modal dialog, setVisible blocks until the dialog is closed. The Inspector is hidden
	 * before it and put back on screen after it through jobs. The earlier flag value is restored,
	 * so nested calls leave it as it was.
	 */
	public static void safelyShow(Dialog dialog) {
		boolean wasInFileDialog = inFileDialog;
		inFileDialog = true;
		boolean wasShowing = Inspector.isShowing();
		if (wasShowing)
			Tools.runInJobExecutor(new UncachedJob() {
				public void execute() {
					Inspector.hide();
				}

			});
		dialog.setVisible(true);
		if (wasShowing)
			Tools.runInJobExecutor(new UncachedJob() {
				public void execute() {
					Inspector.ensureOnScreen();
				}

			});
		inFileDialog = wasInFileDialog;
	}

	public void repaint() {
		Enumeration<ApplicationWindow> applicationWindowEnumeration = this.applicationWindows.elements();
		while (applicationWindowEnumeration.hasMoreElements()) {
			final ApplicationWindow window = applicationWindowEnumeration.nextElement();
			window.getFrame().repaint();
		}
	}

	/**
	 * The dispatcher is used only as a null test: null reports focus lost and anything else
	 * reports focus gained, both for curWindow.
	 */
	public void changeDRM(Dispatcher dispatcher) {
		if (dispatcher == null)
			fireConstructionFocusLost(curWindow);
		else
			fireConstructionFocusGained(curWindow);
	}

	private void fireConstructionFocusLost(ApplicationWindow curWindow) {
		for (ConstructionFocusListener cfl: constructionFocusListeners) {
			cfl.constructionFocusLost(curWindow);
		}
	}
	private void fireConstructionFocusGained(ApplicationWindow curWindow) {
		for (ConstructionFocusListener cfl: constructionFocusListeners) {
			cfl.constructionFocusGained(curWindow);
		}
	}



	/**
	 * Returns null when Cindy.class does not come from a jar. It also returns null on any
	 * exception, which includes a missing resource and a path that cannot be converted.
	 */
	public static File getCindy2JarAsFile() {
    try {
        URL url = Application.class.getResource("/de/telnetec/Cindy.class");
        File f = null;
        if (!url.getProtocol().equals("jar")) return f;
        // A jar URL path looks like "file:/opt/app/lib/app.jar!/de/telnetec/Cindy.class".
        // Cutting up to the '!' removes the entry part, and converting the remaining file URL
        // leaves "/opt/app/lib/app.jar".
        String fileUrl = url.getPath().substring(0,  url.getPath().lastIndexOf('!'));
        f = new File(new URL(fileUrl).toURI());
        return f;
    }
    catch (Exception e) {
    	cat.warn("cannot find jar, defaulting to .", e);
        return null;
    }
	}

	/**
	 * In the jar case, two parents are taken because the jar lies in "lib": /opt/app/lib/app.jar
	 * gives /opt/app. Any exception, a missing resource among them, gives "." relative to the
	 * working directory.
	 */
	public static File getInstallDirFromJar() {
    try {
	        URL url = Application.class.getResource("/de/telnetec/Cindy.class");
	        if (url.getProtocol().equals("jar")) {
		        URL fileUrl = new URL(url.getPath().substring(0,  url.getPath().lastIndexOf('!')));
		        File f = new File(fileUrl.toURI());
		        return f.getParentFile().getParentFile(); // the jar lives in a subdir "lib".
	        } else {
		        File f = new File(url.toURI());
		        // This is the unpacked class case: <root>/de/telnetec/Cindy.class. Three parents
		        // reach <root>, and the fourth gives the directory that contains <root>. For
		        // example, /inst/classes/de/telnetec/Cindy.class gives /inst.
		        return f.getParentFile().getParentFile().getParentFile().getParentFile();
	        }
    }
    catch (Exception e) {
    	return new File(".");
    }
  }

	public Collection<ApplicationWindow> getApplicationWindows() {
		return applicationWindows.values();
	}

	/**
	 * Both are created lazily by their getters and set back to null by shutdownTUIO.
	 */
	private  TuioClient tuioClient;
	private CdyTUIOListener listener;
	/**
	 * True after setupTUIO and false after shutdownTUIO; isTuioSupport reads it.
	 */
	public boolean tuio;
	
	/**
	 * Both are read from Preferences when the class is initialized and updated by setAttribute
	 * later.
	 */
	public static boolean TUIO_MT_CREATES_POINTS = Preferences.getBoolean("cinderella.tuio.create", false);
	public static boolean TUIO_USE_FRONTMOST = Preferences.getBoolean("cinderella.tuio.usefrontmost", false);


	/**
	 * Listens on 3333, the usual TUIO UDP port, and connects as soon as the client is created.
	 */
	public TuioClient getTuioClient() {
		if (tuioClient == null) {
			tuioClient = new TuioClient(3333);
			tuioClient.connect();
		}
		return tuioClient;
	}
	
	public TuioListener getTUIOListener() {
		if (listener == null) listener = new CdyTUIOListener();
		return listener;
	}
	
	public void setupTUIO () {
		System.err.println("Setup TUIO");
		tuio = true;
		getTuioClient().addTuioListener(getTUIOListener());
	}
	
	/**
	 * Does nothing when no client exists. Otherwise both objects are dropped, so the next
	 * setupTUIO starts with a new client and listener.
	 */
	public void shutdownTUIO() {
		if (tuioClient != null) {
			System.err.println("ShutdownTUIO");
			tuioClient.removeTuioListener(listener);
			tuioClient.disconnect();
			tuio = false;
			listener = null;
			tuioClient = null;
		}
	}

	/**
	 * False before instantiate has run.
	 */
	public static boolean isTuioSupport() {
		return (appInstance != null && Application.getApplication().tuio);  
	}
}
