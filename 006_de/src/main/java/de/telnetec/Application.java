/*
 * Runs the application as a single instance: it opens document windows for view ports, loads files
 * chosen by suffix (HTML pages with embedded applets, zipped plugin archives, or construction
 * files) and exposes application-wide options to the inspector. openFile and createStartPort
 * obtain a document and call openPortWindow, which builds the frame, toolbars and menu bar and
 * registers a PortContext under the frame in windowControllers. Most follow-up work, such as menu
 * modes, listener changes and view removal, is posted as tasks to the shared static TaskQueue
 * instead of running inline. Closing goes through closeWindow, which asks to save only when the
 * last view of a document closes; closeAllWindows stops at the first refusal and otherwise calls
 * exit. The TUIO receiver and the Leap controller are started and stopped from the inspector
 * options, and their running flags live in instance fields.
 */
package de.telnetec;

import analyzer.AppletData;
import analyzer.AppletHtmlParser;
import analyzer.HtmlSegment;
import analyzer.LeapInputListener;
import analyzer.TaskQueue;
import analyzer.Toolbar;
import analyzer.TuioCursorListener;
import analyzer.TuioReceiver;

import com.leapmotion.leap.Controller;
import com.leapmotion.leap.Listener;
import com.leapmotion.leap.Screen;

import de.telnetec.api.Main;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.controls.ActionRegistry;
import de.telnetec.controls.AppFrame;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MenuBuilder;
import de.telnetec.controls.Messages;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.PortContext;
import de.telnetec.controls.Settings;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.EnumValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.Inspector;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.CertificateWriter;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DialogSupport;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.RecentFiles;
import de.telnetec.toolkit.StatusBar;
import de.telnetec.toolkit.ToolConfig;
import de.telnetec.toolkit.WindowDecorator;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

@de.telnetec.proguard.Application
@Applet
public class Application implements Inspectable {

	 /**
	  * Set once by the private constructor, which start() calls; openFile, getActiveWindow,
	  * getActivePort and the locale branch of setValue dereference it, so start() must run before
	  * they are used.
	  */
	 private static Application instance = null;

	 private static final Logger logger = Logger
			.getLogger("de.telnetec.Application");

	 /**
	  * Created only when the languages setting is present and is not exactly "en"; otherwise it
	  * stays null and no language choice is added to the inspector options.
	  */
	 private static EnumValue languageOption;

	    /**
	 * Queue for postponed tasks.
	 */
	 public static TaskQueue dispatcher = new TaskQueue();

	    /**
	     * exit() destroys each process in this vector before the preferences are written.
	     */
	    private Vector<Process> processes = new Vector<Process>();
	    /**
	     * getActiveWindow, getActivePort and notifyPortChanged read this without a null check, so
	     * they need an active window.
	     */
	    PortContext activeController;
	    /**
	     * Loaded in the constructor with a capacity taken from the recent-files setting, which
	     * defaults to 10.
	     */
	    public static RecentFiles recentFiles;

	    /**
	 * maps AppFrames to their PortContexts
	 */
	 Hashtable<AppFrame, PortContext> windowControllers = new Hashtable<AppFrame, PortContext>();

	    /**
	     * notifyListenerAdded and notifyListenerRemoved only post AddPortTask and RemovePortTask,
	     * so this vector is not changed inline by those calls.
	     */
	    Vector<PortListener> portListeners = new Vector<PortListener>();

	    /**
	     * The last constructor argument of each option is the id that getValue and setValue switch
	     * on. For example, this option carries 44, which both methods map to the double-buffer
	     * setting.
	     */
	    private static Property doubleBufferOption = new BoundProperty(13, 48, 0, 44);
	    private static Property loci_tracerColorOption = new BoundProperty(13, 48, 1, 45);
	    private static Property circlesAsConicsOption = new BoundProperty(13, 48, 2, 46);
	    private static Property scriptMagicOption = new BoundProperty(13, 47, 0, 223);
	    private static Property proveEqualityOption = new BoundProperty(13, 47, 1, 222);
	    public static final Property saveToolbarsOption = new BoundProperty(13, 38, 1, 172);
	    private static Property showLabelsInButtonsOption = new BoundProperty(13, 38, 2, 209);
	    private static Property exportBackgroundOption = new BoundProperty(13, 38, 3, 218);
	    private static Property autostartAnimationsOption = new BoundProperty(13, 38, 4, 220);
	    private static Property showAnimationControllerOption = new BoundProperty(13, 38, 5, 221);
	    private static Property defaultsStoreOption = new BoundProperty(13, 38, 6, 225);
	    private static Property antialiasOption = new BoundProperty(13, 48, 0, 229);

	    /**
	     * Id 325 is mapped to the live tuioRunning flag, not to a stored setting, so reading it
	     * shows whether the receiver really started.
	     */
	    private static Property tuioRunningOption = new BoundProperty(11, 77, 0, 325);
	    private static Property tuioCreateOption = new BoundProperty(11, 77, 2, 326);
	    private static Property tuioSuppressMouseOption = new BoundProperty(11, 77, 3, 329);

	    /**
	     * Id 330 is likewise mapped to the live leapRunning flag, which stays false when no device
	     * is connected.
	     */
	    private static Property leapRunningOption = new BoundProperty(11, 77, 1, 330);

	    private static Property tuioUseFrontmostOption = new BoundProperty(11, 77, 4, 327);

	    /**
	     * getAttributes lists only these options. doubleBufferOption, saveToolbarsOption and
	     * tuioSuppressMouseOption are left out, although getValue and setValue handle their ids.
	     * The constructor may append languageOption to this static list.
	     */
	    private static Vector<Property> inspectorOptions = new Vector<Property>();
	    static {
	        inspectorOptions.add(loci_tracerColorOption);
	        inspectorOptions.add(proveEqualityOption);
	        inspectorOptions.add(circlesAsConicsOption);
	        inspectorOptions.add(showLabelsInButtonsOption);
	        inspectorOptions.add(exportBackgroundOption);
	        inspectorOptions.add(autostartAnimationsOption);
	        inspectorOptions.add(showAnimationControllerOption);
	        inspectorOptions.add(scriptMagicOption);
	        inspectorOptions.add(defaultsStoreOption);
	        inspectorOptions.add(antialiasOption);
	        inspectorOptions.add(tuioRunningOption);
	        inspectorOptions.add(tuioCreateOption);
	        inspectorOptions.add(tuioUseFrontmostOption);
	        inspectorOptions.add(leapRunningOption);
	    }

	    /**
	     * Returns the shared static vector itself, so a caller that changes it changes the option
	     * list for every later caller.
	     */
	    @Override
	    public final Vector<Property> getAttributes() {
	        return inspectorOptions;
	    }
	    @Override
	    public void setAttribute(StringPGPair name, StringPGPair expr) {
	        InspectableAttributes.loadAttribute(this, name, expr);
	    }
	    @Override
	    public final void setAttributeValue(String name, String expr) {
	        InspectableAttributes.loadAttributeByName(this, name, expr);
	    }

	    @Override
	    public final Object getValue(Property p, GeometryContext dc) throws PropertyException {
	        // Most ids return a boolean setting, autoboxed. Ids 325 and 330 return the current
	        // device flags, and 162 returns "locale." plus the current code, in the same form as
	        // the enum strings built in the constructor. Any other id throws PropertyException.
	        switch (p.getId()) {

	            case 45: return Settings.getBoolean("cinderella.loci.useTracerColor");
	            case 46: return Settings.getBoolean("cinderella.circles.asConics");
	            case 223: return Settings.getBoolean("cinderella.scriptmagic",true);
	            case 222: return Settings.getBoolean("cinderella.proveequality",true);
	            case 172: return Settings.getBoolean("cinderella.save.toolbars",false);
	            case 209: return Settings.getBoolean("cinderella.showlabelsinbuttons", false);
	            case 218: return Settings.getBoolean("cinderella.exportBackground", false);
	            case 220: return Settings.getBoolean("cinderella.autostartAnimations");
	            case 221: return Settings.getBoolean("cinderella.showAnimationController",true);
	            case 44: return Settings.getBoolean("cinderella.double-buffer");
	            case 225: return Settings.getBoolean("cinderella.defaults.store",false);
	            case 229: return Settings.getBoolean("cinderella.antialias",true);

	            case 325:
	                return tuioRunning;
	            case 326:
	                return Settings.getBoolean("cinderella.tuio.create");
	            case 327:
	                return Settings.getBoolean("cinderella.tuio.usefrontmost");
	            case 329:
	                return Settings.getBoolean("cinderella.tuio.suppressmouse");

	            case 330:
                    return leapRunning;

	            case 162: return "locale."+Messages.c();

	            default: throw new PropertyException(this, p, null);
	        }
	    }

	    @Override
	    public final void setValue(Property p, AttributeValue ptr) throws PropertyException {
	        // Each boolean id writes straight through to Settings. The branches below also act on
	        // the change or take a different path, and unknown ids throw PropertyException.
	        switch (p.getId()) {

	            case 45: Settings.setBoolean("cinderella.loci.useTracerColor", ptr.getBoolean()); return;
	            case 46: Settings.setBoolean("cinderella.circles.asConics", ptr.getBoolean()); return;
	            case 223: Settings.setBoolean("cinderella.scriptmagic",ptr.getBoolean()); return;
	            case 222: Settings.setBoolean("cinderella.proveequality",ptr.getBoolean()); return;
	            case 172: Settings.setBoolean("cinderella.save.toolbars",ptr.getBoolean()); return;
	            case 209: Settings.setBoolean("cinderella.showlabelsinbuttons", ptr.getBoolean()); return;
	            case 218: Settings.setBoolean("cinderella.exportBackground", ptr.getBoolean()); return;
	            case 220: Settings.setBoolean("cinderella.autostartAnimations", ptr.getBoolean()); return;
	            case 221: Settings.setBoolean("cinderella.showAnimationController", ptr.getBoolean()); return;
	            case 44: Settings.setBoolean("cinderella.double-buffer",ptr.getBoolean()); return;
	            case 225: Settings.setBoolean("cinderella.defaults.store",ptr.getBoolean()); return;
	            // Antialiasing also schedules a refresh of all views so that open windows redraw
	            // with the new setting.
	            case 229: Settings.setBoolean("cinderella.antialias",ptr.getBoolean());
	                refreshAll();
	                return;

	            case 325:
	                // Nothing is stored here; startTuio sets tuioRunning only when the receiver
	                // was created, so the flag can stay false after a true request.
	                if (ptr.getBoolean()) startTuio(); else stopTuio();
	                return;
	            case 326:
	                // The value is kept in the static field and in Settings, then the running
	                // devices are restarted so that they pick it up; each start method stops the
	                // old instance first.
	                tuioCreate = ptr.getBoolean();
	                Settings.setBoolean("cinderella.tuio.create", tuioCreate);
	                restartInputDevices();
	                return;
	            case 327:
	                tuioUseFrontmost = ptr.getBoolean();
                    Settings.setBoolean("cinderella.tuio.usefrontmost", tuioUseFrontmost);
                    restartInputDevices();
	                return;
	            case 329:
                    // Only persisted; no device is restarted for this option.
                    Settings.setBoolean("cinderella.tuio.suppressmouse", ptr.getBoolean());
                    return;

	            case 330:
                    if (ptr.getBoolean()) startLeap(); else stopLeap();
                    return;

	            // Walks the comma-separated languages setting for the token whose "locale."+token
	            // equals the chosen value. With "en,de" and choice "locale.de", the second token
	            // matches, so the locale is switched and persisted, the views are refreshed and
	            // the menus are rebuilt. If nothing matches, nothing changes and no error is
	            // raised.
	            case 162: {
	                String languages = Settings.getString("cinderella.languages");
	                StringTokenizer st = new StringTokenizer(languages, ",");
	                while (st.hasMoreTokens()) {
	                    String tok = st.nextToken();
	                    if (("locale."+tok).equals(ptr.getString())) {
	                        Locale locale = Messages.getLocaleFromString(tok);
	                        Messages.setLocale(locale);
	                        Settings.setString("cinderella.locale", locale.toString());
	                        Settings.setString("ensureLocale", Messages.getString("aboutMessage"));
	                        instance.refreshAll();
	                        ComponentFactory.rebuildMenus();
	                        return;
	                    }
	                }
	                return;
	            }

	            default: throw new PropertyException(this, p, ptr);
	        }
	    }

	    /**
	     * Restarts only devices that are already running, so switching an option while a device is
	     * off does not start it.
	     */
	    private void restartInputDevices() {
            if (tuioRunning) startTuio();
	        if (leapRunning) startLeap();
        }


        /**
         * Public static so that other code can read it; the constructor loads it from Settings,
         * and setValue keeps the field and the setting in step.
         */
        public static boolean tuioCreate = false;
	    public static boolean tuioUseFrontmost = false;
	    private boolean tuioRunning = false;
	    private TuioReceiver tuioClient;

	    /**
	     * Stops any running controller before it creates a new one. If no device is connected, it
	     * clears the controller, shows a message, keeps an open inspector on screen and returns
	     * with leapRunning false. Otherwise it attaches a LeapInputListener and sets the flag
	     * last.
	     */
	    private void startLeap() {
           if (leapRunning) {
               stopLeap();
           }
	       System.err.println("Start LEAP");
	        leapController = new Controller();
	        System.out.println("leapController = "+leapController);
	        System.out.println("leapController.config() = "+leapController.config());
	        if (!leapController.isConnected()) {
	            // leapRunning is still false at this point, so this call only nulls the controller
	            // and skips removing a listener.
	            stopLeap();
	            MessageDialog.showMessage("noleapdevice.title", "noleapdevice.message", 0);
                if (Inspector.isInspectorShowing())
                    Inspector.ensureOnScreen();
                return;
	        }

	        // listen for Leap input
	        leapListener = new LeapInputListener();
	        leapController.addListener(leapListener);

	        for (Screen screen : leapController.locatedScreens()) {
	            System.err.println("screen = "+screen);

	            screen.bottomLeftCorner();
	            screen.horizontalAxis();
	            screen.verticalAxis();
	        }
	        leapRunning = true;
        }

        /**
         * Removes the listener only while running. The controller and the flag are cleared on
         * every call, so calling it when idle changes nothing else.
         */
        private void stopLeap() {
            if (leapRunning) {
                System.err.println("STOP LEAP");
                // disconnect the Listener
                leapController.removeListener(leapListener);
                leapListener = null;
            }
            leapController = null;
            leapRunning = false;
        }

        private boolean leapRunning = false;
	    private Controller leapController;

	    private Listener leapListener;

	    /**
	     * Builds a one-element array holding a CertificateWriter on the first call and returns
	     * that same array afterwards.
	     */
	    @Override
	    public final Inspectable[] getChildren() {
	        if (plugins == null) plugins = new Inspectable[] { new CertificateWriter() };
	        return plugins;
	    }
	    private Inspectable[] plugins;

	    /**
	     * Both listener methods are empty, so geometry listeners registered here are never
	     * notified.
	     */
	    @Override
	    public final void removeListener2(GeometryListener listener) {}
	    @Override
	    public final void addListener2(GeometryListener listener) {}

	    /**
	     * Constructs the instance only on the first call, but calls dispatcher.e() on every call.
	     */
	    public static void start() {
	        if (instance == null) new Application();
	        dispatcher.e();
	    }

	        /**
	         * A second construction throws. The constructor reads the TUIO flags and the recent
	         * files from Settings. When the languages setting is present and not just "en", it
	         * turns each token into an enum string such as "locale.fr" and appends the resulting
	         * language option to the static inspector list.
	         */
	        private Application() {
	        if (instance != null) throw new RuntimeException("There can be only one.");
	        instance = this;
	        ComponentFactory.addUIListener(new AppHook(this));
	        tuioCreate = Settings.getBoolean("cinderella.tuio.create", false);
	        tuioUseFrontmost = Settings.getBoolean("cinderella.tuio.usefrontmost", false);
	        recentFiles = Settings.getRecentFiles(Settings.getInt("cinderella.recentfiles",10));
	        String languages = Settings.getString("cinderella.languages");
            if (languages != null && !languages.equals("en")) {
                Vector<String> v = new Vector<String>();
                StringTokenizer st = new StringTokenizer(languages, ",");
                while (st.hasMoreTokens()) v.add("locale."+st.nextToken());
                String[] options = v.toArray(new String[v.size()]);
	            languageOption = new EnumValue(11, 37, 0, 162, options);
	            inspectorOptions.add(languageOption);
	        }
	    }

	    public static Application getInstance() {
	        return instance;
	    }

	    /**
	     * Handles exactly one argument; any other count returns false without opening anything. A
	     * relative name is resolved against the default directory, and if no file exists there,
	     * ".cdy" is appended to the raw argument and it is resolved again. For example, "demo" is
	     * tried as defaultdir/demo and then as defaultdir/demo.cdy, and the result goes to
	     * openFile either way.
	     */
	    public static boolean openFromArguments(String[] args) {
	        logger.info("handling arguments");
	        // One argument is the name of a file, which is loaded
	        if (args.length == 1) {
	            File origin = new File(args[0]);
	            if (!origin.isAbsolute())
	                origin = new File(Settings.getString(
	                        "cinderella.defaultdir"), args[0]);
	            // if filename not found, try with .cdy ending
	            if (!origin.isFile()) {
	                origin = new File(args[0] + ".cdy");
	                if (!origin.isAbsolute())
	                    origin = new File(Settings.getString("cinderella.defaultdir"),
	                            args[0] + ".cdy");
	            }
	            return openFile(origin);
	        }
	        return false;
	    }

	    /**
	     * Binds the port and the document to each other before any frame exists. It then registers
	     * the controller under its frame, sets the title, toolbars and menu bar, places the frame,
	     * and makes it visible only at the very end.
	     */
	    public final void openPortWindow(ViewPort port, Dispatcher document) {
	        applyMenuName(document);

	        // The port-document relation
	        port.attachDocument(document);
	        document.renderToPort(port);
	        port.createInputListener(document);

	        port.bindDocument(document);
	        document.addPort(port);

	        logger.debug("open new port frame");
	        // Start the port frame...
	        final AppFrame frame = ComponentFactory.createPortFrame("");

	        logger.debug("frame:" + frame);

	        frame.setIconImage(Frames.loadImage("icon.32.png"));
	        frame.addWindowListener(new WindowFocusHandler(this, (byte) 0));

	        // The controller is stored under its frame key; closeWindowFrame,
	        // refreshRecentFilesMenus and findControllerByPath find windows only through
	        // windowControllers.
	        final PortContext controller = new PortContext();
	        controller.a(frame);
	        controller.a(document);
	        controller.a(port);
	        this.windowControllers.put(frame, controller);

	        // Set the title
	        frame.setTitle(port.buildTitle(document.getDisplayName()));

	        JRootPane rootPane = frame.getRootPane();
	        // Make the document filename available in the root pane property
	        rootPane.putClientProperty("Window.documentFile", document.getFile());

	        // The callback receives the frame and the port, which lets it rewrite the title when
	        // the document's state changes.
	        document.addStateCallback(new WindowTitleUpdater(this, frame, port));

	        // Generate toolbar (every window gets its own toolbar)
	        final Toolbar toolbar = ToolbarFactory.createToolbar("top", controller);
	        // The top toolbar is added to the frame in every case but shown only for interactive
	        // ports.
	        toolbar.setShown(port.isInteractive());
	        frame.add("normal", toolbar);
	        frame.add(new StatusBar(document.statusBar), "normal");
	        frame.setPanel("port", port);

	        // The bottom toolbar is added only when it exists and has components, so an empty bar
	        // takes no space.
	        Toolbar init = ToolbarFactory.createToolbar("bottom", controller);
	        if (init != null && init.getComponentCount() != 0) {
	            frame.add("normal", init);
	        }
	        port.addDockingStrategy(document);
	        frame.setJMenuBar(MenuBuilder.createMenuBar(port, controller));

	        WindowDecorator.a(frame);

	        // Each new window is offset by (40,30) from the last stored position, or from (40,30)
	        // when none is stored, giving (80,60). After pack, an edge past the screen resets x to
	        // 40 or y to 30. With the last position at (900,500), a 1280x800 screen and a 500x400
	        // frame, the window moves to (940,530), and both overflow checks reset it to (40,30).
	        // The final bounds become the new lastPosition.
	        Rectangle bounds = Settings.getRectangle("lastPosition");
	        if (bounds == null) {
	            bounds = new Rectangle(40, 30, 0, 0);
	        }
	        bounds.translate(40, 30);
	        frame.setLocation(bounds.x, bounds.y);

	        // Done before pack() so that the frame is sized to the port's preferred size.
	        port.updatePreferredSize();
	        frame.pack();

	        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	        Rectangle r = frame.getBounds();
	        if (r.x + r.width > screenSize.width) {
	            r.x = 40;
	        }
	        if (r.y + r.height > screenSize.height) {
	            r.y = 30;
	        }
	        frame.setLocation(r.x, r.y);
	        Settings.storeBounds("lastPosition", frame.getBounds());

	        port.setParentFrame(frame);

	        port.p();

	        frame.setVisible(true);
	    }

	    /**
	     * Parses the page into segments, using the file's URL as the base, and closes the stream
	     * in finally; a failed close is only logged. Each applet segment that is a port is tied to
	     * the document found by its kernelID parameter.
	     */
	    private void loadHtmlDocument(File fp) throws FileNotFoundException,
        UnsupportedEncodingException, MalformedURLException, BadLocationException {
        BufferedInputStream filestream = new BufferedInputStream(
                new FileInputStream(fp));
        ArrayList<HtmlSegment> tags = new ArrayList<HtmlSegment>();
        try {
        AppletHtmlParser ahp = new AppletHtmlParser(new InputStreamReader(
                filestream, "UTF-8"), fp.toURL().toString());
        ahp.parse(tags);
        } finally {
            try {
                filestream.close();
            } catch (IOException e) {
                logger.warn("cannot close " + fp, e);
            }
        }

        for (HtmlSegment seg : tags) {
            if (!seg.isApplet())
                continue;
            AppletData ad = seg.getApplet();
            if (!ad.isCindyPort())
                continue;
            String kid = ad.getParameter("kernelID");
            Dispatcher doc = Dispatcher.forKernel(kid);
            ViewPort port = ad.createPort(doc);
            // Content is loaded only when the applet yields a port and doc.fileName is still null, so a
            // document that already has it set is not loaded again.
            if (port != null && doc.fileName == null) {
                String filename = ad.getParameter("filename");
                String path= fp.getParent();
                // With no filename parameter, the construction is decoded from the base64file
                // parameter. The document file is then placed next to the page, named by
                // FileOps.stripExtension on the page name plus ".cdy".
                if (filename == null) {
                    // read base64 content as cdy file
                    String filecomponent = ad.getParameter("base64file");
                    byte[] bytefile = Base64Codec.decode(filecomponent);
                    FileOps.loadConstruction(doc,bytefile);
                    doc.setFile(new File(path, FileOps.stripExtension(fp.getName()) + ".cdy"));
                } else {
                    // open file from filesystem
                    File origin = new File(path, filename);
                    FileOps.loadConstruction(doc, origin);
                    doc.setFile(origin);
                }
                // After loading, the menus are applied, animation data is computed if there is an
                // animator, the assignments are restarted, the document is queued and state
                // callbacks fire, which updates window titles.
                applyMenuName(doc);
                if (doc.animator != null)
                    doc.animator.calculateData();
                doc.getAssignments().restart();
                dispatcher.a(doc);
                doc.notifyStateCallbacks();
            }
            // Runs for every matching port applet, including those whose content was not loaded in
            // this pass.
            doc.setSnapshots(tags);
        }
    }

    /**
     * Returns false only when the user refuses in the save prompt, which is shown for the last
     * remaining port of a document. In that case the code goes on only when the prompt returns 1.
     * A document with no ports list returns true at once. In both closing paths the frame is
     * hidden now, and unregistering or removing the view is left to a queued task.
     */
    private boolean closeWindow(PortContext controller) {

	        Dispatcher document = controller.b();

	        // early out
	        if (document.ports == null) {
	            return true;
	        }

	        // Close window
	        if (document.ports.size() == 1) {
	            controller.c().toFront();
	            int result = FileOps.askSaveBeforeClose("quit", document, controller);
	            if (result != 1) {
	                return false;
	            }
	            controller.c().setVisible(false); // disappear immediately
	            dispatcher.a(new UnregisterViewTask(this, controller, document));
	            return true;
	        }
	        controller.c().setVisible(false);
	        dispatcher.a(new RemoveViewTask(this, controller, document));
	        return true;
	    }

	    /**
	     * closeWindow's result is ignored, so a refused save leaves that window open while the
	     * remaining windows of the document are still processed.
	     */
	    public final void closeWindowsOf(Dispatcher document) {
	        // Make a copy to avoid concurrent modification exceptions
	        ArrayList<PortContext> wl = new ArrayList<PortContext>(this.windowControllers.values());
	        for (Iterator<PortContext> it = wl.iterator(); it.hasNext();) {
	        	PortContext controller = (PortContext) it.next();
	            if (controller.b().equals(document)) {
	                closeWindow(controller);
	            }
	        }
	    }

	    /**
	     * Opens a file: an html page with applets, a plugin archive or a
	     * Cinderella document.
	     * 
	     * @param origin
	     *                the file to open
	     * @return true, if the file was loaded.
	     */
	    public static boolean openFile(File origin) {
	        // The suffix checks use endsWith, so they are case-sensitive: "Notes.HTML" is not seen
	        // as HTML and goes to the construction branch.
	        System.out.println("loading " + origin);

	        if (origin.getName().endsWith(".htm")
	                || origin.getName().endsWith(".html")) {
	            try {
	                logger.debug("load html file");
	                instance.loadHtmlDocument(origin);
	                addRecentFile(origin);
	                instance.refreshRecentFilesMenus();
	                return true;
	            } catch (IOException e) {
	                logger.error("error: ", e);
	                return false;
	            } catch (BadLocationException de) {
	                logger.error("error: ", de);
	                return false;
	            }
	        } else if (origin.getName().endsWith(".cdyplugin")) {
	            // Extracts the archive into the Plugins folder under the install directory,
	            // copying in 1024-byte chunks. Streams and the zip file are closed in finally
	            // blocks. Any IOException prints a stack trace and returns false without the
	            // success dialog.
	            File plugins = getPluginsDir();
	            Enumeration entries;
	            try {
	                ZipFile zipFile = new ZipFile(origin);
	                try {
	                // The trailing separator keeps a sibling such as "Plugins2/x" from passing the
	                // prefix check. An entry named "../x.jar" resolves outside the folder and is
	                // skipped.
	                String pluginsPath = plugins.getCanonicalPath() + File.separator;
	                entries = zipFile.entries();
	                while(entries.hasMoreElements()) {
	                      ZipEntry entry = (ZipEntry)entries.nextElement();
	                      File f = new File(plugins, entry.getName());
	                      // skip entries that would end up outside the plugins folder
	                      if (!f.getCanonicalPath().startsWith(pluginsPath)) {
	                          continue;
	                      }
	                      if (entry.isDirectory()) {
	                          // Assume directories are stored parents first then children.
	                          f.mkdir();
	                          continue;
	                      }
	                      InputStream is = zipFile.getInputStream(entry);
	                      try {
	                      FileOutputStream fos = new FileOutputStream(f);
	                      try {

	                      byte[] buf = new byte[1024];
	                      int len;
	                      while ((len = is.read(buf)) > 0) {
	                          fos.write(buf, 0, len);
	                      }
	                      fos.flush();
	                      } finally {
	                      fos.close();
	                      }
	                      } finally {
	                      is.close();
	                      }
	              }
	              } finally {
	              zipFile.close();
	              }
	            } catch (IOException e) {
	                e.printStackTrace();
	                return false;
	            }
	            JOptionPane.showMessageDialog(null, Messages.getString("plugin.installation.success"),
	                    Messages.getString("plugin"), JOptionPane.INFORMATION_MESSAGE);

	        } else {

	            // Any other suffix starts a fresh kernel and loads into its document. Only a load
	            // result of 1 counts as success, and only then is the file added to the recent
	            // list and the document queued.
	            Application application = instance;

	        String kid = Main.startKernel();
            Dispatcher document = Dispatcher.kernels.get(kid);
	        application.applyMenuName(document);
            // only open initial window on success
	        if (FileOps.loadConstruction(document, origin) == 1) {
        if (document.animator != null) {
            document.animator.calculateData();
        }
	                Application.addRecentFile(origin);
	                instance.refreshRecentFilesMenus();
	                // only create a new window if there wasn't one
	                if (document.ports.size()==0) {
	                    // Open an initial view
	                    instance.openPortWindow(new EuclideanPort(),document);
	                }
	                dispatcher.a(document);
	                return true;
	            }
	        }
	        return false;
	    }

	    /**
	     * Writes the preferences immediately and refreshes the menus only when an instance exists,
	     * so it can run before start().
	     */
	    public static void addRecentFile(File origin) {
	        recentFiles.addFile(origin);
	        recentFiles.writeToPreferences();
	        if (instance != null) {
	            instance.refreshRecentFilesMenus();
	        }
	    }

	    /**
	     * Both notifications are deferred through the task queue, so listeners are not added or
	     * removed during the call.
	     */
	    public final void notifyListenerAdded(PortListener listener) {
	        dispatcher.a(new AddPortTask(this, listener));
	    }

	    public final void notifyListenerRemoved(PortListener listener) {
	    	dispatcher.a(new RemovePortTask(this, listener));
	    }

	    public final PortContext getActiveController() {
	        return activeController;
	    }

	    public static AppFrame getActiveWindow() {
	        return instance.activeController.c();
	    }

	    /**
	     * Vector.add does not skip duplicates, so a listener registered twice receives each event
	     * twice; remove drops only the first occurrence.
	     */
	    private static Vector<CinderellaEventListener> eventListeners = new Vector<CinderellaEventListener>();

	    @API
	    public static void addListener(CinderellaEventListener listener) {
	        eventListeners.add(listener);
	    }

	    @API
	    public static void removeListener(CinderellaEventListener listener) {
	        eventListeners.remove(listener);
	    }

	    /**
	     * Listeners are called in registration order on the caller's thread.
	     */
	    public static void dispatchEvent(CinderellaEvent event) {

		    for (CinderellaEventListener listener : eventListeners) listener.handleEvent(event);
	    }

	    /**
	     * Controllers whose document has no filePath are skipped, and a null path matches nothing.
	     * The match is an exact string comparison of the absolute path built from filePath and
	     * fileName, so "/a/./b.cdy" does not match "/a/b.cdy".
	     */
	    public final PortContext findControllerByPath(String path) {
	        Enumeration<PortContext> e = windowControllers.elements();
	        while (e.hasMoreElements()) {
	        	PortContext controller = (PortContext) e.nextElement();
	            Dispatcher document = controller.b();
	            if (path == null || document.filePath == null)
	                continue;
	            File documentFile = new File(document.filePath, document.fileName);
	            if (documentFile.getAbsolutePath().equals(path)) {
	                return controller;
	            }
	        }
	        return null;
	    }

	    public static boolean modalActive = false;

	    /**
	     * The previous flag is saved and restored so that nested modal calls restore the outer
	     * state. For a modal dialog setVisible blocks until it closes, so the end task is queued
	     * after the close and only if the start task was queued.
	     */
	    public static void showModalDialog(Dialog inputPane) {
	        boolean nesting = modalActive;
	        modalActive = true;
	        boolean inspectorShowing = Inspector.isInspectorShowing();
	        if (inspectorShowing) dispatcher.a(new ModalStartTask());
	        inputPane.setVisible(true);
	        if (inspectorShowing) dispatcher.a(new ModalEndTask());
	        modalActive = nesting;
	    }

	    /**
	     * The parameter hides the static dispatcher queue. A null argument sends the closed
	     * notification; otherwise listeners receive activeController, not a value taken from the
	     * argument.
	     */
	    public final void notifyPortChanged(Dispatcher dispatcher) {
	        if (dispatcher == null) {
	            notifyPortClosed(activeController);
	            return;
	        }
	        PortContext c = activeController;
	        for (PortListener l : portListeners) l.a(c);
	    }

	    private void notifyPortClosed(PortContext controller) {
	        for (PortListener l : portListeners) l.a();
	    }

	    private void notifyPortListeners(PortContext controller) {
	        for (PortListener l : portListeners) l.b(controller);
	    }

	    private void scheduleControllerUpdate(PortContext controller, boolean cinderella) {
	        DialogSupport.a(new ControllerUpdateTask(this, controller, cinderella));
	    }

	/**
	 * The install folder is derived from where Cindy.class was loaded. From a jar, the path after
	 * "jar:" is cut at '!' and the jar's folder's parent is used:
	 * "file:/opt/app/lib/cindy.jar!/de/telnetec/Cindy.class" gives /opt/app. From a class
	 * folder, four parents are stripped: /opt/app/classes/de/telnetec/Cindy.class also gives
	 * /opt/app. Any failure, including a missing resource, falls back to the working directory.
	 */
	public static File getInstallDir() {
		try {
			URL path = Application.class.getResource("/de/telnetec/Cindy.class");
			if (path.getProtocol().equals("jar"))
				return (new File((new URL(path.getPath().substring(0,
						path.getPath().lastIndexOf('!')))).toURI()))
						.getParentFile().getParentFile();
			return (new File(path.toURI())).getParentFile().getParentFile()
					.getParentFile().getParentFile();
		} catch (Exception e) {
			return new File(".");
		}
	}

	/**
	 * Falls back to ./Plugins when the install directory cannot be found; the folder is not
	 * created here.
	 */
	public static File getPluginsDir() {
		File installDir = getInstallDir();
		File plugins = new File(installDir, "Plugins");
		return plugins;
	}

	        /**
	         * Returns the live values view of the Hashtable, so it reflects windows registered or
	         * removed later.
	         */
	        public final Collection<PortContext> getControllers() {
	            return windowControllers.values();
	        }

            /**
             * Stops a running receiver first, then opens a new one sized to the screen. On a
             * SocketException the failure is printed, tuioRunning stays false and no cursor
             * listener is attached.
             */
            private void startTuio() {
                if (tuioRunning) {
                    stopTuio();
                }
                System.err.println("Start TUIO");
                try {
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                tuioClient = new TuioReceiver(
                        screenSize.width,
                        screenSize.height);
                tuioRunning = true;
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                System.out.println("tuioIsRunning = "+tuioRunning);

                if (tuioRunning) tuioClient.setEventListener(new TuioCursorListener());
            }
	        /**
	         * Does nothing when no receiver exists, so the flag is cleared only together with a
	         * receiver.
	         */
	        private void stopTuio() {
	            if (tuioClient != null) {
	                System.err.println("Shutdown TUIO");
	                tuioClient.stop();
	                tuioRunning = false;
	                tuioClient = null;
	            }
	        }
	        /**
	         * Returns false when start() has not created the instance yet.
	         */
	        public static boolean isTuioRunning() {
	            return instance==null||!instance.tuioRunning?false:true;
	        }
	        public static ViewPort getActivePort() {
	            return instance.activeController.a();
	        }
	        public final Controller getLeapController() {
	            return leapController;
	        }

	        /**
	         * A frame missing from windowControllers is only logged. The result of closeWindow is
	         * ignored, so a refused save leaves the window open without further action.
	         */
	        public final void closeWindowFrame(AppFrame appFrame) {
                System.out.println("source = "+appFrame);
                PortContext controller = (PortContext) windowControllers.get(appFrame);
                if (controller != null) {
                    closeWindow(controller);
                } else {
                    logger.error("Application Window not found for " + appFrame);
                }
            }
	        /**
	         * Schedules a refresh of all views.
	         */
	        public final void refreshAll() {
	           DialogSupport.b(new InitViewsTask(this));
	        }

	        /**
	         * A null controller returns without change. Otherwise the menus are reloaded with the
	         * configured menu name, which defaults to "default", and a newly built menu bar
	         * replaces the one on win.
	         */
	        public static void updateMenuBar(PortContext controller, JFrame win,
	                boolean cinderella) {
	            if (controller == null)
	                return;
	            String menuName = Settings.getString("cinderella.menuname", "default");
	            Dispatcher document = controller.b();
	            document.loadMenus(cinderella, menuName);

	            JMenuBar menuBar = MenuBuilder.createMenuBar(controller.a(), controller);
	            win.setJMenuBar(menuBar);
	        }

	        /**
	         * Loads the menus with false and the configured name, then queues a
	         * SetDefaultModesTask to apply default modes for that name.
	         */
	        private void applyMenuName(Dispatcher document) {
	            String menuName = Settings.getString("cinderella.menuname", "default");
	            document.loadMenus(false, menuName);
	            changeMenuForPort(menuName, document);
	        }

	        /**
	         * Updates the recent files submenu in all registered windows.
	         * Removes the menucomponents from the menu and lets
	         * MenuBuilder fill in new menuitems.
	         */
	        private void refreshRecentFilesMenus() {
	            // The recent-files submenu is looked up only in the first menu of each bar by its
	            // localized title. Windows without a menu bar or without that submenu are skipped.
	            Enumeration<PortContext> e = this.windowControllers.elements();
	            while (e.hasMoreElements()) {
	            	PortContext controller = (PortContext) e.nextElement();
	                AppFrame f = controller.c();
	                JMenuBar menu = f.getJMenuBar();
	                if (menu == null)
	                    continue;
	                JMenu filemenu = (JMenu) ActionRegistry.getMenuItemForName(menu.getMenu(0), Messages.getMenuTitle("recentFiles"));
	                if (filemenu == null)
	                    continue;
	                filemenu.removeAll();
	                Dispatcher document = controller.b();
	                MenuBuilder.addRecentFiles(filemenu, document);
	            }
	        }

	        public static void changeMenuForPort(String menuName, Dispatcher document) {
	            dispatcher.a(new SetDefaultModesTask(document, menuName));
	        }

	        /**
	         * Stores the signatures of the functions assigned to the middle and right click modes
	         * under keys ending in the current menu name, so each menu layout keeps its own
	         * defaults.
	         */
	        public static void saveClickModes(Dispatcher document) {
	            String menuname = Settings.getString("cinderella.menuname");
	            ToolConfig tool = document.secondaryMode;
	            Settings.setString(
	                            "cinderella.middleclickmode.default."+menuname,
	                            ((CindyFunction)tool.a).getSignature());
	            tool = document.tertiaryMode;
	            Settings.setString(
	                            "cinderella.rightclickmode.default."+menuname,
	                            ((CindyFunction)tool.a).getSignature());

	        }

	        /**
	         * Closes all windows.
	         * calls closeWindow on each windowController, then method exit
	         * @return true, if all windows were closed, else false
	         */
	        public final boolean closeAllWindows() {
	            // if user refused to save, then return to the application
	        	PortContext controller;
	            boolean abort;
	            // Windows are closed one at a time, and the first refusal returns false with the
	            // earlier windows already closed. On the event dispatch thread exit() ends the
	            // JVM, so the final return is reached only when this is called from another
	            // thread.
	            Enumeration<PortContext> e = this.windowControllers.elements();
	            while (e.hasMoreElements()) {
	                controller = (PortContext) e.nextElement();
	                abort = !closeWindow(controller);
	                if (abort) {
	                    return false;
	                }
	            }
	            exit();

	            return true;
	        }

	        /**
	         * If this is the dispatchThread, this method destroys all known
	         * processes, stores the settings and exits the application. If not,
	         * it runs a RefreshTask on the dispatch thread and waits for it.
	         */
	        public final void exit() {

	            // A failure while destroying one process is logged and the loop goes on with the
	            // rest; a missing preferences file is logged and does not block the exit.
	            if (EventQueue.isDispatchThread()) {
	                Process process;
	                for (int i = 0; i < this.processes.size(); i++) {
	                    process = (Process) this.processes.elementAt(i);
	                    try {
	                        process.destroy();
	                    } catch (Exception e) {
	                        logger.warn("Killing failed", e);
	                    }
	                }
	                try {
	                    Settings.writeUserPreferences();
	                } catch (FileNotFoundException fnfe) {
	                    logger.warn("cannot write user preferences");
	                }
	                dispatcher.a();
	                System.exit(0);
	            } else {
	                // if calling thread is not dispatcher thread
	                // we have to reschedule this again.
	                try {
	                    EventQueue.invokeAndWait(new RefreshTask(this));
	                } catch (InterruptedException ie) {
	                    logger.debug("Interrupted", ie);
	                } catch (InvocationTargetException ite) {
	                    logger.debug("InvTEx", ite);
	                }
	            }
	        }

            /**
             * Starts a fresh kernel, opens an Euclidean view on its document and starts the
             * document's communication only when that setting is true.
             */
            public final Dispatcher createStartPort() {
                ViewPort port = new EuclideanPort();
                String kid = Main.startKernel();
                Dispatcher document = Dispatcher.kernels.get(kid);

                openPortWindow(port, document);
                port.j();

                if (Settings.getBoolean("cinderella.comm"))
                    document.startComm();
                return document;
            }

}
