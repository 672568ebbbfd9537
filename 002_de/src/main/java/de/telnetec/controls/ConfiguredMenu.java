/*
 * Builds the Swing menu bar for an application window from the dispatcher's action arrays, its
 * formatter modes and boolean preferences. createMenuBar builds each menu in turn and fills most
 * of them through fillMenuWithModeObjects. It then splices a recent-files submenu and an export
 * submenu into the file menu, finding each spot by a localized item name. Only non-empty menus end
 * up on the bar. Recent-file items do their loading inside a Job queued on Dispatcher.jobs, not in
 * the listener itself, and getMenuEntries separately scans the preference keys for menu entry
 * names.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.actions.Action;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Geometry;
import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.RadioMenuItem;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** 
 * Class to put together configurable menus for the JFrame
 */
public class ConfiguredMenu {
    /**
     * Each suffix becomes the argument of one ExportPort action, added to the export submenu after
     * the moved PDF item.
     */
    private static final String[] exportFormats = new String[] {".jpg", ".png"};
    /**
     * Key under which the top-level mode menu sits in the category table; a category name equal to
     * it means the item went straight into that menu.
     */
    public static final String NO_CATEGORY = "none";
     
    public static JMenuBar createMenuBar(ViewPort port, ApplicationWindow appWindow) {
        Dispatcher disp = appWindow.getDispatcher();
        JMenuBar jmb = new JMenuBar();
        // The layout direction (left-to-right or right-to-left) comes from the current locale.
        jmb.applyComponentOrientation(ComponentOrientation.getOrientation(Intl.getLocale()));
        
        JMenu fileMenu = new JMenu(Intl.getMenuname("file"));
        fillMenuWithModeObjects(fileMenu, disp.fileActions, disp.mode, port);
        // The recent submenu is inserted first, which shifts later items; the export step still
        // finds its target because it looks it up by name, not by a fixed index.
        insertRecentMenu(fileMenu, appWindow);
        insertExportMenu(fileMenu, appWindow);

        JMenu editMenu = new JMenu(Intl.getMenuname("edit"));
        fillMenuWithModeObjects(editMenu, disp.editActions, disp.mode, port);

        JMenu helpMenu = new JMenu(Intl.getMenuname("help"));
        fillMenuWithModeObjects(helpMenu, disp.helpActions, disp.mode, port);
        // The extra OpenURL entry is filled in by a separate call, so no separator is placed
        // before it.
        if (LicenseManager.getName().equals("Evaluation License")) {
            CindyFunction f = disp.cffactory.function("de.telnetec.actions.OpenURL(de.telnetec.License)");
            fillMenuWithModeObjects(helpMenu, new CindyFunction[]{f}, disp.mode, port);
        }

        JMenu modeMenu = new JMenu(Intl.getMenuname("modes"));
        fillModeMenu(disp.modeFunctions, port, modeMenu);
        
        // This menu is only reachable through the configuration menu, so it stays hidden when that
        // menu is turned off.
        JMenu format = new JMenu(Intl.getMenuname("textFormat"));
        {
            JMenu sub = new JMenu(Intl.getMenuname("angleFormat"));
            sub.add(new RadioMenuItem(disp.formatter.angleFormat,  CindyFormatter.ANGLE_DEG));
            sub.add(new RadioMenuItem(disp.formatter.angleFormat,  CindyFormatter.ANGLE_RAD));
            sub.add(new RadioMenuItem(disp.formatter.angleFormat,  CindyFormatter.ANGLE_PI));
            format.add(sub);
            
            sub = createDistanceMenu(disp);
            format.add(sub);
            
            sub = new JMenu(Intl.getMenuname("lineFormat"));
            // The items appear in the order LINE_XY, LINE_YX, LINE_NORMAL, not in numeric order.
            sub.add(new RadioMenuItem(disp.formatter.lineFormat,   CindyFormatter.LINE_XY));
            sub.add(new RadioMenuItem(disp.formatter.lineFormat,   CindyFormatter.LINE_YX));
            sub.add(new RadioMenuItem(disp.formatter.lineFormat,   CindyFormatter.LINE_NORMAL));
            format.add(sub);
            
            sub = new JMenu(Intl.getMenuname("pointFormat"));
            sub.add(new RadioMenuItem(disp.formatter.pointFormat,  CindyFormatter.POINT_HOMO));
            sub.add(new RadioMenuItem(disp.formatter.pointFormat,  CindyFormatter.POINT_XY));
            format.add(sub);
            
            sub = new JMenu(Intl.getMenuname("circleFormat"));
            sub.add(new RadioMenuItem(disp.formatter.circleFormat, CindyFormatter.CIRCLE_EQU));
            sub.add(new RadioMenuItem(disp.formatter.circleFormat, CindyFormatter.CIRCLE_MP));
            format.add(sub);
        }

        JMenu portsMenu = new JMenu(Intl.getMenuname("windows"));
        // Defaults to true, so the windows menu is filled unless the preference is set to false.
        if (Preferences.getBoolean("cinderella.views.available", true))
            fillPortsMenu(portsMenu, appWindow);
        
        JMenu configuration = new JMenu(Intl.getMenuname("configuration"));
        if (Preferences.getBoolean("cinderella.configuration.available", true)) {
            configuration.add(format);
            if (Preferences.getBoolean("cinderella.geometry.available")) {
                JMenu geometry = new JMenu(Intl.getMenuname("geometry"));
                geometry.add(new RadioMenuItem(disp.construction.geometry, Geometry.euclidean));
                geometry.add(new RadioMenuItem(disp.construction.geometry, Geometry.hyperbolic));
                geometry.add(new RadioMenuItem(disp.construction.geometry, Geometry.elliptic));
                configuration.add(geometry);
            }
            configuration.add(disp.cffactory.action("actions.CustomizeToolbar(top)").getMenuItem(port));
            configuration.add(disp.cffactory.action("actions.CustomizeToolbar(bottom)").getMenuItem(port));
        }
        
        // Menus go onto the bar in this fixed order, and each empty one is skipped; with every
        // view preference off, for example, there is no windows menu at all.
        addMenuIfNotEmpty(jmb, fileMenu);
        addMenuIfNotEmpty(jmb, editMenu);
        addMenuIfNotEmpty(jmb, modeMenu);
        addMenuIfNotEmpty(jmb, portsMenu);
        JMenu scriptMenu = new JMenu(Intl.getMenuname("script"));
        fillMenuWithModeObjects(scriptMenu, disp.scriptActions, disp.mode, port);
        addMenuIfNotEmpty(jmb, scriptMenu);
        addMenuIfNotEmpty(jmb, configuration);
        addMenuIfNotEmpty(jmb, helpMenu);
        
        return jmb;
    }
    
    /**
     * Used for every menu, not just the script menu; a menu with zero items is left off the bar.
     */
    private static void addMenuIfNotEmpty(JMenuBar jmb, JMenu scriptMenu) {
        if (scriptMenu.getItemCount() > 0) {
            jmb.add(scriptMenu);
        }
    }

    /**
     * Each mode function installs its own radio item and returns the name of its category. The
     * item lands either in modeMenu (NO_CATEGORY) or in a category submenu kept in the table.
     */
    private static void fillModeMenu(CindyFunction[] modeFunctions, ViewPort port, JMenu modeMenu) {
        Hashtable<String, JMenu> categories = new Hashtable<String, JMenu>();
        categories.put(NO_CATEGORY, modeMenu);
        Vector<String> dirs = new Vector<String>();
        for (int i = 0; i < modeFunctions.length; i++) {
            CindyFunction modeFunction = modeFunctions[i];
            String dirname = modeFunction.installRadioMenuItemToSubmenus(categories, port);
            // The same category name can be recorded several times, once for each function that
            // belongs to it.
            if (!dirname.equals(NO_CATEGORY))
                dirs.add(dirname);
        }
        categories.remove(NO_CATEGORY);
        // The submenus are appended only after every function is installed. Adding a JMenu that is
        // already present makes Swing move it to the end, so each category's final position
        // follows its last occurrence.
        for (int i = 0; i < dirs.size(); i++) {
            final String dirname = dirs.elementAt(i);
            modeMenu.add(categories.get(dirname));
        }
    }

    /**
     * Each view entry depends on its own preference, and these lookups pass no default. Entries
     * appear in the order written here.
     */
    private static void fillPortsMenu(JMenu portsMenu, ApplicationWindow af) {
        CindyFunctionFactory factory = af.getDispatcher().cffactory;
        ViewPort port = af.getPort();
        if (Preferences.getBoolean("cinderella.views.euclidean.available")) 
            portsMenu.add(factory.action("actions.OpenPort(EuclideanPort)").getMenuItem(port));
        if (Preferences.getBoolean("cinderella.views.hyperbolic.available"))
            portsMenu.add(factory.action("actions.OpenPort(HyperbolicPort)").getMenuItem(port));
        if (Preferences.getBoolean("cinderella.views.spherical.available"))
            portsMenu.add(factory.action("actions.OpenPort(SphericalPort)").getMenuItem(port));
        
        if (Preferences.getBoolean("cinderella.views.euclidean.polar.available"))
            portsMenu.add(factory.action("actions.OpenPolarPort(EuclideanPort)").getMenuItem(port));
        if (Preferences.getBoolean("cinderella.views.spherical.polar.available"))
            portsMenu.add(factory.action("actions.OpenPolarPort(SphericalPort)").getMenuItem(port));
        
        if (Preferences.getBoolean("cinderella.views.text.available"))
            portsMenu.add(factory.action("actions.OpenPort(TextPort)").getMenuItem(port));
        if (Preferences.getBoolean("cinderella.views.console.available"))
            portsMenu.add(factory.action("actions.OpenConsole()").getMenuItem(port));
        if (Preferences.getBoolean("cinderella.views.hardware.available"))
            portsMenu.add(factory.action("actions.OpenHardware()").getMenuItem(port));
        if (Preferences.getBoolean("cinderella.views.physics.available")) {
        }
    }

    /**
     * @return a list of menu entries
     */
    @SuppressWarnings("collections")
	public static Vector<String> getMenuEntries() {
    	// Two passes over the preference keys. The first keeps the prefix of each key ending in
    	// ".menu.default", dropping the last 8 characters: "x.menu.default" gives "x.menu". The
    	// second pass takes every key that contains ".menu." and starts with one of those
    	// prefixes, strips the prefix and the following dot ("x.menu.foo" gives "foo"), maps the
    	// rest through Intl.modeKey and skips duplicates. The default key itself yields "default".
    	Vector<String> menuEntries = new Vector<String>();
    	/* find out all menus defined in the properties-file */
    	Enumeration propertyNames = Preferences.getProperties().propertyNames();
    	// Used only as a set; the stored values are never read.
    	Hashtable<String, String> possibleMenus = new Hashtable<String, String>(10);
    	while (propertyNames.hasMoreElements()) {
    		String s = (String) propertyNames.nextElement();
    		if (s.endsWith(".menu.default")) possibleMenus.put(s.substring(0, s.length()-8), "");
    	}
    	/* get all entries matching each menu name */
    	propertyNames = Preferences.getProperties().propertyNames();
    	while (propertyNames.hasMoreElements()) {
    		String s = (String) propertyNames.nextElement();
    		if (s.indexOf(".menu.")>-1)
    			for (Enumeration menuPrefixes = possibleMenus.keys(); menuPrefixes.hasMoreElements(); ) {
    				String menuPrefix = (String) menuPrefixes.nextElement();
    				if (s.startsWith(menuPrefix)) {
    					String menuEntryName = s.substring(menuPrefix.length()+1);
    					if (!menuEntries.contains(Intl.modeKey(menuEntryName))) 
    						menuEntries.addElement(Intl.modeKey(menuEntryName));
    				}
    			}
    	}
    	return menuEntries;
    }

    /**
     * Finds the CreatePDF item by its localized name and puts an export submenu in its place. The
     * PDF item moves into that submenu, followed by one item per export format. An index of 0
     * skips the whole step.
     */
    private static void insertExportMenu(JMenu file, ApplicationWindow appWindow) { 
        JMenu export = new JMenu(Intl.getMenuname("export"));
        int saveAsPosition = CindyFunctionFactory.getMenuIndexForName(file, Intl.getModeName("de.telnetec.actions.CreatePDF"));
        if (saveAsPosition != 0) {
            // The item is read before removal, because removing it from the file menu would leave
            // no way to reach it.
            JMenuItem item = file.getItem(saveAsPosition);
            file.remove(saveAsPosition); 
            file.insert(export, saveAsPosition);
            export.add(item); 
            for (int i = 0; i < exportFormats.length; i++) {
                Dispatcher dispatcher = appWindow.getDispatcher();
                CindyFunctionFactory cindyFunctionFactory = dispatcher.cffactory;
                Action exportPort = cindyFunctionFactory.action("actions.ExportPort(" + exportFormats[i] + ")");
                JMenuItem menuItem = exportPort.getMenuItem(appWindow.getPort());
                export.add(menuItem);
            }           
        }
    }

    /**
     * Four radio items share the formatter's distanceFormat, so choosing one sets that mode for
     * the whole dispatcher.
     */
    private static JMenu createDistanceMenu(Dispatcher kernel) {
        JMenu sub = new JMenu(Intl.getMenuname("distanceFormat"));
        sub.add(new RadioMenuItem(kernel.formatter.distanceFormat, CindyFormatter.DISTANCE_UNIT));
        sub.add(new RadioMenuItem(kernel.formatter.distanceFormat, CindyFormatter.DISTANCE_CM));
        sub.add(new RadioMenuItem(kernel.formatter.distanceFormat, CindyFormatter.DISTANCE_MM));
        sub.add(new RadioMenuItem(kernel.formatter.distanceFormat, CindyFormatter.DISTANCE_INCH));
        return sub;
    }

    /**
     * Places the recent submenu directly after the Load item; if Load is at index 1, the submenu
     * goes to index 2.
     */
    private static void insertRecentMenu(JMenu file, ApplicationWindow appWindow) {
        JMenu recent = new JMenu(Intl.getMenuname("recentFiles"));
        int openPosition = CindyFunctionFactory.getMenuIndexForName(file, Intl.getModeName("de.telnetec.actions.Load"));
        file.insert(recent, openPosition + 1);
        createRecentFilesMenu(recent, appWindow.getDispatcher());
    }


    /**
     * Walks the list backwards, so the list's last file is shown first. Each item's listener
     * captures its own final File.
     */
    public static void createRecentFilesMenu(JMenu file, final Dispatcher dispatcher) {
        Vector files = Application.recentfiles.getFiles();
        for (int i = files.size()-1; i >= 0; i--) {
            final File aFile = (File) files.elementAt(i);
            JMenuItem mi = new JMenuItem(aFile.getName());
            file.add(mi);
            mi.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Queued on the dispatcher job list instead of loading inside the listener.
                    // After the load, this dispatcher's frames are closed if it still holds no
                    // construction.
                    Job j = new Job() {
                        @Override
                        public void execute() {
                            Application.load(aFile);
                            if (dispatcher.noConstruction()) {
                                Application.getApplication().closeFrames(dispatcher);
                            }
                        } 
                        @Override
                        public void returnToCache() {}
                    };
                    Dispatcher.jobs.addJob(j);
                }
            });
        }
    }
    

    /**
     * Null entries act as separator markers. On macOS, a key ending in "Quit" is dropped and
     * treated the same way.
     */
    public static void fillMenuWithModeObjects(JMenu menu, CindyFunction[] modeobjects, ObservableMode mode, ViewPort port) {
        boolean sepadded = false;
        for (int i = 0; i < modeobjects.length; i++) {
            CindyFunction modeobject = modeobjects[i];
            if (modeobject == null ||
                (OS.macosx && modeobject.getKey().endsWith("Quit"))) {
                // The separator is only written once a real item follows. So [A, null, null, B,
                // null] gives A, one separator, B, with nothing trailing; a leading marker would
                // put a separator first.
                sepadded = true;
            } else {
                if (sepadded)
                    menu.addSeparator();
                // Each item is built with its localized mode name and bound to the shared mode and
                // port.
                menu.add(modeobject.getMenuItem(Intl.getModeName(modeobject.getKey()), mode, port));
                sepadded = false;
            }
        }
    }
    
}
