/*
 * Keeps the single application object that opens, tracks and closes document windows, maps
 * preference options to Settings keys and runs an optional TUIO touch input connection. A document
 * is a Dispatcher backed by a kernel from Main.startKernel; openPortFrame wraps a View of it in a
 * PortFrame, registers the pair in windows, and builds its toolbars and menus. Closing goes
 * through requestClose, which may ask to save when the last view of a document goes, and queues
 * the actual teardown on the event thread. Static helpers such as openFile and getActiveWindow
 * call getInstance, so ensureInstance must have run first.
 */
package de.telnetec;

import app.editor.ActionMenu;
import app.editor.AppletContainer;
import app.editor.AppletTagParser;
import app.editor.Attributable;
import app.editor.Attributes;
import app.editor.Bounds;
import app.editor.Inspector;
import app.editor.IntProperty;
import app.editor.PropertyException;
import app.editor.TuioCursorListener;

import TUIO.TuioClient;
import TUIO.TuioListener;

import de.telnetec.api.Main;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MenuBuilder;
import de.telnetec.controls.MenuUtil;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.Settings;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.Context;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.ApplicationWindowListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ModeInputHandler;
import de.telnetec.toolkit.RecentFiles;
import de.telnetec.toolkit.SystemInfo;
import de.telnetec.toolkit.WindowUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class Application implements Attributable {
	private static final Logger logger = Logger.getLogger(Application.class.getName());

	private static Application instance;

	/**
	 * External processes that killProcesses destroys during exit.
	 */
	private Vector<Process> 	processes = new Vector();

	/**
	 * Window whose state notifyActiveDocument reports to listeners and getActiveWindow
	 * dereferences, so it must be set before getActiveWindow is called.
	 */
	ApplicationWindow activeFrame;

	public static RecentFiles documentManager;

	/**
	 * Maps each open PortFrame to its ApplicationWindow; createWindowView fills it and
	 * handleWindowClose looks frames up in it, so a frame missing here cannot be closed through
	 * requestClose. Hashtable enumeration order is unspecified, so loops over it visit windows in
	 * no fixed order.
	 */
	Hashtable<PortFrame,ApplicationWindow> windows = new Hashtable();

	/**
	 * Listeners told about windows opening, closing and changing; addPortListener and
	 * removePortListener change it only through tasks run on the event thread.
	 */
	Vector<ApplicationWindowListener> portListeners = new Vector();

	//#########################################################################
	// Config Options

	public final static Bounds doubleBuffer
		= new IntProperty(13,48,0,44);

	public final static Bounds useTracerColor
		= new IntProperty(13,48,1,45);

	public final static Bounds asConics
		= new IntProperty(13,48,2,46);

	public final static Bounds scriptMagic
		= new IntProperty(13,47,0,223);
	
	public final static Bounds proveEquality
		= new IntProperty(13,47,1,222);

	public final static Bounds saveToolbars
		= new IntProperty(13,38,1,172);

	public final static Bounds showLabelsInButtons
		= new IntProperty(13,38,2,209);
	
	public final static Bounds exportBackground
		= new IntProperty(13,38,3,218);
	
	public final static Bounds autostartAnimations
		= new IntProperty(13,38,4,220);

	public final static Bounds showAnimationController
		= new IntProperty(13,38,5,221);

	public final static Bounds storeDefaults
		= new IntProperty(13,38,6,225);

	public final static Bounds antialias
		= new IntProperty(13,48,0,229);

	public final static Bounds tuio
		= new IntProperty(11,77,0,325);
	
	public final static Bounds tuioCreate
		= new IntProperty(11,77,1,326);
	
	public final static Bounds tuioUseFrontmost
		= new IntProperty(11,77,2,327);
	
	/**
	 * Options returned by getOptions, built once when the class loads. The case values in
	 * getOption and setOption equal the last constructor argument of the matching property above;
	 * for example, antialias ends in 229, and case 229 maps to cinderella.antialias.
	 */
	protected static Vector<Bounds> options;
	static {
		options = new Vector();
		options.add(useTracerColor);
		options.add(proveEquality);
		options.add(asConics);
		options.add(showLabelsInButtons);
		options.add(exportBackground);
		options.add(autostartAnimations);
		options.add(showAnimationController);
		options.add(scriptMagic);
		options.add(storeDefaults);
		options.add(antialias);
		options.add(tuio);
		options.add(tuioCreate);
		options.add(tuioUseFrontmost);
	}

	/**
	 * Returns the shared static vector itself, so a caller that modifies it changes it for every
	 * later caller.
	 */
	@Override
	public Vector<Bounds> getOptions() {
		return options;
	}

	/**
	 * Both setters delegate to Attributes with this object as the target.
	 */
	public void setAttribute(StringPGPair name,StringPGPair value) {
		Attributes.setAttribute(this,name,value);
	}

	public void setStringAttribute(String name,String value) {
		Attributes.setStringAttribute(this,name,value);
	}

	/**
	 * Reads each option live from Settings and returns it as a boxed Boolean. Keys read with
	 * isEnabled pass no default here, while getBoolean keys fall back to the given default, so
	 * scriptmagic reads true when unset. Any key not listed throws PropertyException with a null
	 * value.
	 */
	public Object getOption(Bounds o,Context c) throws PropertyException {
		switch(o.getKey()) {
		case 44 		:	return Settings.isEnabled("cinderella.double-buffer");
		case 45 		:	return Settings.isEnabled("cinderella.loci.useTracerColor");
		case 46 		:	return Settings.isEnabled("cinderella.circles.asConics");
		case 220 		:	return Settings.isEnabled("cinderella.autostartAnimations");
		case 221 		:	return Settings.getBoolean("cinderella.showAnimationController",true);
		case 222 		:	return Settings.getBoolean("cinderella.proveequality",true);
		case 223 		: 	return Settings.getBoolean("cinderella.scriptmagic",true);
		case 225 		:	return Settings.getBoolean("cinderella.defaults.store",false);
		case 229		:	return Settings.getBoolean("cinderella.antialias",true);
		case 172 		:	return Settings.getBoolean("cinderella.save.toolbars",false);
		case 209		:	return Settings.getBoolean("cinderella.showlabelsinbuttons", false);
		case 218		:	return Settings.getBoolean("cinderella.exportBackground", false);
		case 325		:	return Settings.isEnabled("cinderella.tuio");
		case 326		:	return Settings.isEnabled("cinderella.tuio.create");
		case 327		:	return Settings.isEnabled("cinderella.tuio.usefrontmost");	
		default : throw new PropertyException(this,o,null);
		}
	}
	
	/**
	 * Writes the boolean to the same Settings key that getOption reads, so a set followed by a get
	 * returns the new value. Antialias also repaints all windows and waits for that, and the three
	 * TUIO keys start, stop or restart the connection.
	 */
	public void setOption(Bounds o,app.editor.PropertyValue value) throws PropertyException {
		switch(o.getKey()) {
		case 44 		:	Settings.setBoolean("cinderella.double-buffer",value.booleanValue());break;
		case 45 		:	Settings.setBoolean("cinderella.loci.useTracerColor",value.booleanValue());break;
		case 46 		: 	Settings.setBoolean("cinderella.circles.asConics",value.booleanValue());break;
		case 220 		: 	Settings.setBoolean("cinderella.autostartAnimations",value.booleanValue());break;
		case 221 		:	Settings.setBoolean("cinderella.showAnimationController",value.booleanValue());break;
		case 222 		: 	Settings.setBoolean("cinderella.proveequality",value.booleanValue());break;
		case 223 		: 	Settings.setBoolean("cinderella.scriptmagic",value.booleanValue());break;
		case 225 		:	Settings.setBoolean("cinderella.defaults.store",value.booleanValue());break;
		case 229		:	Settings.setBoolean("cinderella.antialias",value.booleanValue());repaintWindows();break; 
		case 172 		:	Settings.setBoolean("cinderella.save.toolbars",value.booleanValue());break;
		case 209		:	Settings.setBoolean("cinderella.showlabelsinbuttons", value.booleanValue());break;		
		case 218		:	Settings.setBoolean("cinderella.exportBackground", value.booleanValue());break;
		// The setting is read back after writing it, and that value decides whether TUIO starts or
		// stops.
		case 325		:	Settings.setBoolean("cinderella.tuio", value.booleanValue());
			  									if (Settings.isEnabled("cinderella.tuio"))
			  										startTuio();
			  									else
			  										stopTuio();
											  	break;
		// Updates the static flag along with the setting, then, if TUIO is on, stops and starts it
		// so a fresh client and listener are built; if TUIO is off, only the flag and setting
		// change.
		case 326		:	tuioCreateEnabled = value.booleanValue();
												Settings.setBoolean("cinderella.tuio.create", tuioCreateEnabled);
												if (Settings.isEnabled("cinderella.tuio")) {
													stopTuio();
													startTuio();
												}
												break;
		case 327		:	tuioFrontmostOnly = value.booleanValue();
												Settings.setBoolean("cinderella.tuio.usefrontmost", tuioFrontmostOnly);
												if (Settings.isEnabled("cinderella.tuio")) {
													stopTuio();
													startTuio();
												}		
												break;
		default : throw new PropertyException(this,o,value);
		}	
	}

	private Attributable[] extensions;

	/**
	 * Built on first call and cached, holding one LicenseManager.
	 */
	public Attributable[] getExtensions() {
		if (extensions==null)
			extensions = new Attributable[]{
				new LicenseManager()
		};
		return extensions;
	}

	/**
	 * Notifications about geometries being added or removed are ignored here.
	 */
	public void onGeometryAdded(GeometryListener g) {
	}

	public void onGeometryRemoved(GeometryListener g) {
	}

	//#########################################################################

	private static Vector<CinderellaEventListener> eventListeners = new Vector();

	/**
	 * Set by showDialog while a dialog is open and put back to its previous value afterwards, so
	 * nested calls unwind correctly.
	 */
	public static boolean dialogShowing = false;

	/**
	 * Creates the singleton only when none exists; the constructor stores itself into instance, so
	 * nothing is assigned here.
	 */
	public static void ensureInstance() {
		if (instance==null)
			new Application();
	}

	/**
	 * Private, so only ensureInstance creates it, and a second construction throws. Instance is
	 * assigned before the ComponentFactory callback and the recent-file list are set up, so
	 * getInstance already returns this object during those steps; the recent list size defaults to
	 * 10.
	 */
	private Application() {
		if (instance!=null)
			throw new RuntimeException("There can be only one.");
		instance=this;

		ComponentFactory.setCallback(new ComponentFactoryCallback(this));

		documentManager = Settings.createRecentFileList(Settings.getInt("cinderella.recentfiles",10));
	}

	public static Application getInstance() {
		return instance;
	}

	/**
	 * Creates a new frame for a port.
	 */
	public Dispatcher createDocument(final View port) {
		// The Dispatcher is fetched from Dispatcher.instances by the returned kernel ID, so the
		// kernel must be registered there once startKernel returns.
		final String kernelID=Main.startKernel();
		final Dispatcher doc=Dispatcher.instances.get(kernelID);

		openPortFrame(port,doc);
		return doc;
	}

	/**
	 * Only a single argument is handled; any other count returns false without opening anything. A
	 * relative name is resolved against cinderella.defaultdir, and if that is not an existing file
	 * the name with .cdy appended is tried, so "demo" becomes defaultdir/demo, then
	 * defaultdir/demo.cdy. Whether HTML or construction loading runs is decided by openFile from
	 * the file name.
	 */
	public static boolean handleArguments(String[] args) {
		logger.info("handling arguments");
		if (args.length==1) {
			File f=new File(args[0]);
			if (!f.isAbsolute())
				f=new File(Settings.getString("cinderella.defaultdir"),args[0]);
			if (!f.isFile()) {

				f=new File(args[0]+".cdy");
				if (!f.isAbsolute())
					f=new File(Settings.getString("cinderella.defaultdir"),args[0]+".cdy");
			}
			return openFile(f);
		} else {
			return false;
		}
	}

	public void openPortFrame(final View port,final Dispatcher doc) {
		// The port is attached to and set up against the document before any frame exists. The
		// frame is then registered in windows and gets its title, toolbars and menu bar, and it is
		// shown only after port.setFrame and beforeShow, so the port is complete before it becomes
		// visible.
		applyMenuName(doc);
		port.attach(doc);
		doc.paintPort(port);
		port.prepare(doc);
		port.setup(doc);
		doc.addPort(port);
		logger.debug("open new port frame");
		final PortFrame frame = ComponentFactory.createPortFrame("");
		logger.debug("frame:" + frame);
		frame.setIconImage(Frames.loadImage("icon.32.png"));
		frame.addWindowListener(new PortFrameCloseListener(this));

		ApplicationWindow appWindow = createWindowView(frame, doc, port);

		frame.setTitle(port.createTitle(doc.getFileNameOrDefault()));
		// Stores the document file on the root pane under Window.documentFile; FrameTitleUpdater
		// keeps both this and the title current after later document changes.
		frame.getRootPane().putClientProperty("Window.documentFile", doc.getFile());

		doc.addDocumentListener(new FrameTitleUpdater(this, frame, port));

		//
		// add toolbars
		//
		ActionMenu toolbar = ToolbarFactory.createToolbar("top", appWindow);
		toolbar.addItems(port.getToolbarItems());
		frame.add("normal", toolbar);
		frame.addToArea("port",port);

		ActionMenu bottomToolbar = ToolbarFactory.createToolbar("bottom", appWindow);
		// The bottom toolbar is added only when the factory returns one with at least one
		// component.
		if (bottomToolbar != null && bottomToolbar.getComponentCount() != 0)
			frame.add("normal", bottomToolbar);

		frame.addInputListener(new ModeInputHandler(doc.messageMode));
		port.completeSetup(doc);
		frame.setJMenuBar(MenuBuilder.createMenuBar(port, appWindow));
		// In full-screen mode the frame fills the screen and cannot be resized. Otherwise it is
		// offset from the last position, packed to its preferred size and pulled back on screen,
		// and its final bounds are saved as lastPosition for the next frame.
		if (SystemInfo.fullScreenMode) {
			frame.resizeToScreen();
			frame.setResizable(false);
		} else {
			restorePosition(frame);

			port.prepareLayout();

			frame.pack();
			keepOnScreen(frame);
			Settings.putRectangle("lastPosition",frame.getBounds());
		}

		port.setFrame(frame);

		port.beforeShow();
		frame.setVisible(true);
	}

	/**
	 * keep the given window entirely on screen.
	 */
	private void keepOnScreen(Component frame) {
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle r = frame.getBounds();
		// Only moves, never resizes: if the right or bottom edge passes the screen, x becomes 40
		// or y becomes 30. On a 1280-wide screen, a frame at x 1000 of width 400 ends at 1400,
		// past 1280, so x becomes 40; a frame wider than the screen still overflows.
		if (r.x + r.width > screensize.width)
			r.x = 40;
		if (r.y + r.height > screensize.height)
			r.y = 30;

		frame.setLocation(r.x, r.y);
	}

	/**
	 * attempt to place the given frame at the last frames location
	 * (offset by 40,30).
	 */
	private void restorePosition(Component frame) {
		// With nothing saved the start is (40,30), so the first frame lands at (80,60); a saved
		// position of (100,100) gives (140,130). The saved rectangle's size is ignored.
		Rectangle r = Settings.getRectangle("lastPosition");
		if (r==null)
			r = new Rectangle(40,30,0,0);
		r.translate(40,30);
		frame.setLocation(r.x,r.y);
	}

	private ApplicationWindow createWindowView(final PortFrame frame, final Dispatcher doc, final View port) {
		ApplicationWindow appWindow = new ApplicationWindow();
		appWindow.setController(frame);
		appWindow.setDocument(doc);
		appWindow.setWindow(port);

		// This registration is what lets handleWindowClose find the window later.
		windows.put(frame, appWindow);
		return appWindow;
	}

	public void killProcesses() {
		// Every process gets a destroy call even if an earlier one failed, since failures are only
		// logged.
		for (int i=0;i<processes.size();i++) {
			Process p=(Process)processes.elementAt(i);
			try {
				p.destroy();
			} catch(Exception e) {
				logger.warn("Killing failed",e);
			}
		}
	}

	public void loadHtmlDocument(final File file) throws IOException, BadLocationException {
		// The stream is closed in finally even if parsing throws; parse fills for_load, and only
		// AppletContainer entries from it are used.
		final BufferedInputStream fis=new BufferedInputStream(new FileInputStream(file));
		final ArrayList for_load=new ArrayList();
		try {
			final AppletTagParser parser = new AppletTagParser(new InputStreamReader(fis), file.toURL());
			parser.parse(for_load);
		} finally {
			fis.close();
		}

		if (logger.isDebugEnabled()) {
			for(int i = 0; i < for_load.size(); i++) {
				String s = for_load.get(i).toString();
				logger.debug("i = " + i);
				logger.debug("s = " + s);
			}
		}

		for (final Iterator i=for_load.iterator();i.hasNext();) {
			Object o=i.next();
			if (o instanceof AppletContainer) {
				final AppletContainer app=(AppletContainer)o;
				if (app.isCinderellaApplet()) {
					// The document is looked up by the applet's kernelID parameter.
					final Dispatcher doc = Dispatcher.getInstance(app.getParam("kernelID"));
					View port2 = app.createPort(this,doc);
					if (port2 !=null) {
						// The construction is loaded only when the document has no file name yet.
						// The filename parameter is resolved against the HTML file's directory, so
						// x.cdy in a page under /a/b loads /a/b/x.cdy. Animations are then reset
						// and scripts, kernel and load listeners refreshed before the frame opens.
						if (doc.fileName==null) {
							String fn = app.getParam("filename");
							String absfile= file.getParent();
							File cdyfile = new File(absfile, fn);
							FileOps.loadConstruction(doc, cdyfile);
							doc.setFile(cdyfile);
							applyMenuName(doc);
							if (doc.animations!=null)
								doc.animations.reset();
							doc.getScriptAssignments().update();
							doc.refreshKernel();
							doc.fireLoadListeners();
						}
						openPortFrame(port2,doc);
					}
				}
			}
		}
	}

	/**
	 * Returns whether the close goes ahead. A document with no port list returns true without
	 * doing anything. For its last view the user is asked about unsaved changes, and only a result
	 * of 1 hides the frame and queues CloseLastViewTask; any other answer returns false and keeps
	 * the window. Other views are hidden at once and CloseViewTask is queued to run later on the
	 * event thread.
	 */
	boolean requestClose(ApplicationWindow appWindow) {
		// if last view of doc is closed
		Dispatcher doc=appWindow.getDocument();
		if (doc.portList==null)
			return true;
		if (doc.portList.size()==1) {
			if (FileOps.confirmSaveChanges("quit",doc,appWindow)==1) {
				appWindow.getController().setVisible(false);
				WindowUtils.runOnEventThread(new CloseLastViewTask(this, appWindow, doc));
				return true;
			} else {
				return false;
			}
		}
		appWindow.getController().setVisible(false);
		WindowUtils.runOnEventThread(new CloseViewTask(this, appWindow, doc));
		return true;
	}

	/**
	 * close the window later, i.e. on the event thread.
	 */
	private void closeWindowLater(ApplicationWindow appWindow, boolean disposeAll) {
		// Queues a WindowCloser for the event thread, passing disposeAll through unchanged.
		WindowUtils.runOnEventThread(new WindowCloser(this, appWindow, disposeAll));
	}

	public Dispatcher newDocument() {
		// Like createDocument but opens no frame; openFile adds a port afterwards if loading
		// created none.
		final String kernelID=Main.startKernel();
		final Dispatcher doc=Dispatcher.instances.get(kernelID);
		applyMenuName(doc);

		return doc;
	}

	public void closeDocumentWindows(Dispatcher doc) {
		// Loops over a copy of the values, so changes to windows while the loop runs do not
		// disturb it. Each matching window goes through requestClose, so the user may keep some of
		// them open.
		List<ApplicationWindow> windowsCopy = new ArrayList(windows.values());
		for(ApplicationWindow wnd : windowsCopy) {
			if(wnd.getDocument().equals(doc)) {
				requestClose(wnd);
			}
		}
	}

	public static boolean openFile(File f) {
		// The extension check is case-sensitive, so a name ending in .HTML takes the construction
		// branch. HTML load errors are logged and the method returns false.
		if(f.getName().endsWith(".htm")||f.getName().endsWith(".html")) {
			try {
				logger.debug("load html file");
				Application.getInstance().loadHtmlDocument(f);
				return true;
			} catch (IOException ex) {
				logger.error("error: ",ex);
			} catch (BadLocationException ex) {
				logger.error("error: ",ex);
			}
		} else {
			Dispatcher doc=getInstance().newDocument();

			// Only a load result of 1 counts as success. The file is then added to the recent
			// list, the list is stored and every window's recent menu refilled, and a
			// EuclideanPort frame is opened if the load created no port.
			if (FileOps.loadConstruction(doc,f)==1) {
				if (doc.animations!=null)
					doc.animations.reset();

				documentManager.add(f);
				documentManager.store();
				getInstance().refreshRecentFiles();
				if (doc.portList.size()==0)
					getInstance().openPortFrame(new EuclideanPort(),doc);
				Dispatcher.repaintNotifier.post(doc);
				return true;
			}
		}
		return false;
	}

	public void addPortListener(final ApplicationWindowListener listener) {
		// Listener changes are passed to WindowUtils.runOnEventThread rather than applied to the
		// vector directly.
		WindowUtils.runOnEventThread(new AddPortListenerTask(this, listener));
	}

	public void removePortListener(final ApplicationWindowListener listener) {
		WindowUtils.runOnEventThread(new RemovePortListenerTask(this, listener));
	}

	public ApplicationWindow getActiveFrame() {
		return activeFrame;
	}

	public static PortFrame getActiveWindow() {
		// Throws NullPointerException if no instance or no active frame exists yet.
		return getInstance().getActiveFrame().getController();
	}

	public static void addListener(CinderellaEventListener listener) {
		eventListeners.add(listener);
	}

	public static void removeListener(CinderellaEventListener listener) {
		eventListeners.remove(listener);
	}

	/**
	 * Calls each listener synchronously on the caller's thread in registration order.
	 */
	public static void dispatchEvent(CinderellaEvent event) {
		for(final CinderellaEventListener listener : eventListeners) {
			listener.handleEvent(event);
		}
	}

	/**
	 * Find an application window that refers to the document at a given path.
	 */
	public ApplicationWindow findWindowByPath(String path) {
		// Returns the first window whose document directory and file name form exactly the given
		// absolute path. A null path never matches, nor do documents without a directory, and
		// which match comes first depends on Hashtable order.
		Enumeration en=windows.elements();
		while(en.hasMoreElements()) {
			ApplicationWindow wnd = (ApplicationWindow)en.nextElement();
			Dispatcher doc = wnd.getDocument();
			if(path!=null) {
				if(doc.fileDirectory!=null) {
					File f = new File(doc.fileDirectory, doc.fileName);
					if(f.getAbsolutePath().equals(path)) {
						return wnd;
					}
				}
			}
		}
		return null;
	}

	public static void showDialog(Dialog dialog) {
		// Saves the previous flag so nested dialogs restore it. The inspector is hidden before
		// setVisible and restored after it; for a modal dialog setVisible returns only once the
		// dialog closes, so the inspector stays hidden while it is open.
		boolean oldDialogShowing = dialogShowing;
		dialogShowing = true;
		boolean inspectorShowing = Inspector.isShowing();
		if(inspectorShowing) {
			WindowUtils.runOnEventThread(new HideInspectorTask());
		}
		dialog.setVisible(true);
		if(inspectorShowing) {
			WindowUtils.runOnEventThread(new RestoreInspectorTask());
		}
		dialogShowing = oldDialogShowing;
	}

	public void notifyActiveDocument(Dispatcher doc) {
		// Only signals whether there is an active document: null fires windowClosed for
		// activeFrame and anything else fires windowOpened, and the document itself is not passed
		// on.
		if(doc==null) {
			fireWindowClosed(activeFrame);
		} else {
			fireWindowOpened(activeFrame);
		}
	}

	private void fireWindowClosed(ApplicationWindow wnd) {
		for(ApplicationWindowListener l : portListeners) {
			l.windowClosed(wnd);
		}
	}

	private void fireWindowOpened(ApplicationWindow wnd) {
		for(ApplicationWindowListener l : portListeners) {
			l.windowOpened(wnd);
		}
	}

	public void setMenuName(final String name,final Dispatcher doc) {
		// Applies the default modes later by posting a SetDefaultModes job to the repaint notifier
		// queue.
		Dispatcher.repaintNotifier.post(new SetDefaultModes(doc,name));
	}

	public void saveClickModes(Dispatcher doc) {
		String menuName = Settings.getString("cinderella.menuname");

		// Stores the ids of the current middle- and right-click modes under keys ending in the
		// menu name; menu name "default" gives cinderella.middleclickmode.default.default. Both
		// current modes must be CindyFunction, or the cast throws.
		Settings.setString("cinderella.middleclickmode.default."+menuName,((CindyFunction)doc.altMode.getCurrent()).getId());
		Settings.setString("cinderella.rightclickmode.default."+menuName,((CindyFunction)doc.extraMode.getCurrent()).getId());
	}

	public static File getInstallDirectory() {
		try {
			// Finds where Cindy.class was loaded from. Inside a jar the URL path looks like
			// file:/opt/app/lib/app.jar!/de/telnetec/Cindy.class, and cutting at the last '!'
			// gives the jar URL, whose grandparent /opt/app is returned. Loose class files under
			// /opt/app/classes sit four parents below /opt/app. Any failure, including a missing
			// resource, returns the current directory.
			URL url = Application.class.getResource("/de/telnetec/Cindy.class");
			if(url.getProtocol().equals("jar")) {
				// strip the entry part after '!' to get the jar location
				String jarPath = url.getPath().substring(0, url.getPath().lastIndexOf('!'));
				URL jarUrl = new URL(jarPath);
				File jar = new File(jarUrl.toURI());
				return jar.getParentFile().getParentFile();
			} else {
				File classFile = new File(url.toURI());
				return classFile.getParentFile().getParentFile().getParentFile().getParentFile();
			}
		} catch (Exception e) {
			return new File(".");
		}
	}

	public Collection<ApplicationWindow> getWindows() {
		// Returns the live Hashtable values view, which reflects later additions and removals.
		return windows.values();
	}

	//#########################################################################
	// Tuio
	
	private TuioClient tuioClient;
	private TuioCursorListener tuioListener;
	
	/**
	 * Read once when the class initializes; setOption updates each flag together with its setting.
	 */
	public static boolean tuioCreateEnabled = Settings.getBoolean("cinderella.tuio.create", false);
	public static boolean tuioFrontmostOnly = Settings.getBoolean("cinderella.tuio.usefrontmost", false);
	
	
	public TuioClient getTuioClient() {
		if (tuioClient == null) {
			// Created on first use for port 3333 and connected at once; stopTuio clears it, so the
			// next call builds a new one.
			tuioClient = new TuioClient(3333);
			tuioClient.connect();
		}
		return tuioClient;
	}
	
	public TuioListener getTuioListener() {
		if (tuioListener == null) {
			tuioListener = new TuioCursorListener();
		}
		return tuioListener;
	}
	
	public void startTuio() {
		System.err.println("Setup TUIO");
		// TuioActive is set before the listener is registered with the client.
		tuioActive = true;
		getTuioClient().addTuioListener(getTuioListener());
	}
	
	public void stopTuio() {
		// Does nothing when no client exists. Otherwise it detaches the listener, disconnects, and
		// drops both, so startTuio builds new ones.
		if (tuioClient != null) {
			System.err.println("ShutdownTUIO");
			tuioClient.removeTuioListener(tuioListener);
			tuioClient.disconnect();
			tuioClient = null;
			tuioListener = null;
			tuioActive = false;
		}
	}

	public boolean tuioActive = false;
	
	public static boolean isTuioActive() {
		// Returns false before the singleton exists, so static callers can query it at any time.
		return instance != null && getInstance().tuioActive;
	}
	
	//#########################################################################

	public void handleWindowClose(final PortFrame source) {
		System.out.println("source = " + source);
		// A frame not registered through createWindowView is only logged, and nothing is closed.
		final ApplicationWindow appWindow = windows.get(source);
		if(appWindow!=null) {
			requestClose(appWindow);
		} else {
			logger.error("Application Window not found for " + source);
		}
		
	}

	private void fireWindowChanged(ApplicationWindow wnd) {
		for(ApplicationWindowListener l : portListeners) {
			l.windowChanged(wnd);
		}
	}
	
	//#########################################################################
	
	public void repaintWindows() {
		// Blocks the caller until RepaintWindowsTask has run.
		WindowUtils.runAndWait(new RepaintWindowsTask(this));
	}
	
	public void updateMenuBar(final ApplicationWindow appWindow, final JFrame frame, final boolean reUseMessageMode) {
		// Rebuilds the document's file menus for the configured menu name, "default" if unset,
		// then installs a fresh menu bar on the given frame.
		String name = Settings.getString("cinderella.menuname","default");
		appWindow.getDocument().buildFileMenus(reUseMessageMode,name);
		JMenuBar bar = MenuBuilder.createMenuBar(appWindow.getWindow(), appWindow);
		frame.setJMenuBar(bar);
	}
	
	void applyMenuName(final Dispatcher doc) {
		// Builds menus for the configured menu name and queues the matching default click modes.
		String name = Settings.getString("cinderella.menuname","default");
		doc.buildFileMenus(false,name);
		setMenuName(name,doc);
	}
	
	public void refreshRecentFiles() {
		Enumeration en=windows.elements();
		while (en.hasMoreElements()) {
			ApplicationWindow w=(ApplicationWindow)en.nextElement();
			final PortFrame frame = w.getController();
			JMenuBar bar = frame.getJMenuBar();
			if (bar==null)
				continue;
			// Assumes the file menu is the first menu and finds the recent-files submenu by its
			// localized label; frames without a menu bar or without that submenu are skipped.
			JMenu fileMenu = bar.getMenu(0);
			JMenu recentFiles = (JMenu)MenuUtil.findItem(fileMenu, Localizer.translate("recentFiles"));
			if (recentFiles !=null) {
				recentFiles.removeAll();
				MenuBuilder.fillRecentFiles(recentFiles, w.getDocument());
			}
		}
	}

	public boolean closeAllWindows() {
		// Stops at the first window whose close is refused and returns false without exiting;
		// otherwise exit runs after all close requests and ends the JVM.
		Enumeration en=windows.elements();
		while (en.hasMoreElements()) {
			ApplicationWindow w=(ApplicationWindow)en.nextElement();
			if (requestClose(w)==false)
				return false;
		}
		exit();
		return true;
	}

	public void exit() {
		// On the event thread it kills child processes, saves settings (a write failure is only
		// logged), shuts down the repaint notifier and ends the JVM with status 0. From any other
		// thread it hands off to ExitTask through invokeAndWait, logging interruption or a failure
		// of the task at debug level.
		if(EventQueue.isDispatchThread()) {
			killProcesses();
			try {
				Settings.save();
			} catch(FileNotFoundException ex) {
				logger.warn("cannot write user preferences");
			}

			Dispatcher.repaintNotifier.shutdown();

			System.exit(0);
		} else {
			try {
				EventQueue.invokeAndWait(new ExitTask(this));
			} catch(InterruptedException e) {
				logger.debug("Interrupted",e);
			} catch(InvocationTargetException e) {
				logger.debug("InvTEx",e);
			}
		}
	}

	public Dispatcher newCommDocument() {
		// Creates a document with a new EuclideanPort window, activates the port, and turns on
		// communication when cinderella.comm is enabled.
		View port2=new EuclideanPort();
		Dispatcher doc = createDocument(port2);
		port2.activate();
		if (Settings.isEnabled("cinderella.comm")) {
			doc.toggleCommunication();
		}
		return doc;
	}

}
