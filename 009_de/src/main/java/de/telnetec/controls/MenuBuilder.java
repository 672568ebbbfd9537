/*
 * Builds the application window's AWT menu bar from the dispatcher's function arrays and from
 * preference flags. createMenuBar fills the file, edit, help and modes menus, optionally builds
 * the geometry, windows and format menus, and orders them on the bar. The file-menu extras, recent
 * files and the export submenu, are added only when the application is not restricted. They find
 * their insertion point by the localized label of an item already in the menu, so they must run
 * after the file items are added. Each recent-file item reopens its file through a job handed to
 * the dispatcher's scheduler. listFormatNames separately scans preference keys for menu
 * definitions.
 */
package de.telnetec.controls;

import de.telnetec.AppState;
import de.telnetec.Application;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.kernel.Job;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ModeMenuItem;
import de.telnetec.toolkit.ToolItem;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MenuBuilder {
	
	/**
	 * Each extension becomes an "actions.ExportPort(<ext>)" action lookup, added to the export
	 * submenu after the PDF item.
	 */
	private static final String[] EXPORT_EXTENSIONS = { ".bmp", ".jpg", ".tga", ".png" };
	
  public static MenuBar createMenuBar(ViewPort port, ApplicationWindow frame) {
    Dispatcher controller = frame.getDispatcher();
    
    MenuBar menubar = new MenuBar();

    Menu cindyMenu = new Menu(Intl.getMenuLabel("file"));
    Menu modesMenu = new Menu(Intl.getMenuLabel("modes"));							
    Menu editMenu = new Menu(Intl.getMenuLabel("edit"));
    Menu helpMenu = new Menu(Intl.getMenuLabel("help"));
    
    // Must come before addRecentFilesMenu and addExportMenu, which search cindyMenu for the Load
    // and CreatePDF items by label.
    addMenuItems(cindyMenu, controller.fileItems, controller.toolItem, port);
    
    if (!AppState.restricted) {
    	addRecentFilesMenu(cindyMenu, frame);
    	addExportMenu(cindyMenu, frame);
    }
    
    addMenuItems(editMenu, controller.editItems, controller.toolItem, port);
    addMenuItems(helpMenu, controller.helpItems, controller.toolItem, port);  
    
    // The license item is appended after the regular help items, and only when the license name is
    // exactly "Evaluation License".
    if (LicenseManager.getLicenseName().equals("Evaluation License")) {
    	CindyFunction[] items = new CindyFunction[1];
    	items[0] = controller.modeManager.getFirst("de.telnetec.actions.OpenURL(de.telnetec.License)");
    	addMenuItems(helpMenu, items, controller.toolItem, port);  
    }

    // geoMenu stays null when geometry is unavailable. The same preference is tested again before
    // the menu is added to the bar, so the two checks must stay in step.
    Menu geoMenu = null;
    if (Preferences.getBoolean("cinderella.geometry.available")) {
      geoMenu = new Menu(Intl.getMenuLabel("geometry"));
      geoMenu.add(new ModeMenuItem(controller.modeSettings.mode, GeometryModel.euclidean));
      geoMenu.add(new ModeMenuItem(controller.modeSettings.mode, GeometryModel.hyperbolic));
      geoMenu.add(new ModeMenuItem(controller.modeSettings.mode, GeometryModel.elliptic));
    } 
    
    Menu viewMenu = new Menu(Intl.getMenuLabel("windows"));
    addViewItems(viewMenu, frame);

    // The modes menu is filled through addActionItems, which also collects any named submenus.
    addActionItems(controller.mainMenu, port, modesMenu);

    Menu formatMenu;
    // Without the full format menu, the distance format menu is still built but never added to the
    // bar, because the later add checks the same flag.
    if (Preferences.getBoolean("cinderella.fullformatmenu")) {
      formatMenu = new Menu(Intl.getMenuLabel("textFormat"));
      Menu angleFormatMenu = new Menu(Intl.getMenuLabel("angleFormat"));
      
      angleFormatMenu.add(new ModeMenuItem(controller.appState.angleFormat, 0));
      angleFormatMenu.add(new ModeMenuItem(controller.appState.angleFormat, 1));
      angleFormatMenu.add(new ModeMenuItem(controller.appState.angleFormat, 2));
      formatMenu.add(angleFormatMenu);

      formatMenu.add(createDistanceFormatMenu(controller));

      Menu lineFormatMenu = new Menu(Intl.getMenuLabel("lineFormat"));
      // Items are added with values 1, 2, 0, so value 0 appears last in this submenu.
      lineFormatMenu.add(new ModeMenuItem(controller.appState.lineFormat, 1));
      lineFormatMenu.add(new ModeMenuItem(controller.appState.lineFormat, 2));
      lineFormatMenu.add(new ModeMenuItem(controller.appState.lineFormat, 0));
      formatMenu.add(lineFormatMenu);

      Menu pointFormatMenu = new Menu(Intl.getMenuLabel("pointFormat"));
      pointFormatMenu.add(new ModeMenuItem(controller.appState.pointFormat, 0));
      pointFormatMenu.add(new ModeMenuItem(controller.appState.pointFormat, 1));
      formatMenu.add(pointFormatMenu);

      Menu circleFormatMenu = new Menu(Intl.getMenuLabel("circleFormat"));
      circleFormatMenu.add(new ModeMenuItem(controller.appState.circleFormat, 0));
      circleFormatMenu.add(new ModeMenuItem(controller.appState.circleFormat, 1));
      formatMenu.add(circleFormatMenu);
    } else {
      formatMenu = createDistanceFormatMenu(controller);
    }

    menubar.add(cindyMenu);
    menubar.add(editMenu);
    menubar.add(modesMenu);
    if (Preferences.getBoolean("cinderella.geometry.available"))
      menubar.add(geoMenu);
    // The windows menu is left off the bar when no view preference enabled an item.
    if (viewMenu.getItemCount() > 0) {
      menubar.add(viewMenu);
    }
    if (Preferences.getBoolean("cinderella.fullformatmenu"))
      menubar.add(formatMenu);

    // Help is registered as the bar's help menu rather than appended like the other menus.
    menubar.setHelpMenu(helpMenu);

    return menubar;
  }

  /**
   * Each function adds itself to a menu taken from hash and returns the name of its group. "none"
   * maps to modesMenu itself, so ungrouped items go straight into it. Named groups are recorded in
   * the order returned and then appended to modesMenu as submenus. The cast requires hash to hold
   * a Menu under every returned name.
   */
  private static void addActionItems(CindyFunction[] items, ViewPort port, Menu modesMenu) {
    Hashtable hash = new Hashtable();
    hash.put("none", modesMenu);

    Vector chain = new Vector();
    for (int i = 0; i < items.length; i++) {
      String s = items[i].addToMenu(hash, port);
      if (!s.equals("none"))
        chain.add(s);
    }

    hash.remove("none");
    
    for (int i = 0; i < chain.size(); i++) {
      modesMenu.add((Menu) hash.get((String) chain.elementAt(i)));
    }
  }

  /**
   * Each enabled view preference adds one item, created from a named action of the dispatcher's
   * mode manager.
   */
  private static void addViewItems(Menu viewMenu, ApplicationWindow window) {
    FunctionFactory factory = window.getDispatcher().modeManager;
    ViewPort port = window.getPorts();
    if (Preferences.getBoolean("cinderella.views.euclidean.available")) {
      viewMenu.add(factory.getAction("actions.OpenPort(EuclideanPort)").createItem(port));
    }
    if (Preferences.getBoolean("cinderella.views.hyperbolic.available")) {
      viewMenu.add(factory.getAction("actions.OpenPort(HyperbolicPort)").createItem(port));
    }
    if (Preferences.getBoolean("cinderella.views.spherical.available")) {
      viewMenu.add(factory.getAction("actions.OpenPort(SphericalPort)").createItem(port));
    }
    if (Preferences.getBoolean("cinderella.views.euclidean.polar.available")) {
      viewMenu.add(factory.getAction("actions.OpenPolarPort(EuclideanPort)").createItem(port));
    }
    if (Preferences.getBoolean("cinderella.views.spherical.polar.available")) {
      viewMenu.add(factory.getAction("actions.OpenPolarPort(SphericalPort)").createItem(port));
    }
    if (Preferences.getBoolean("cinderella.views.text.available")) {
      viewMenu.add(factory.getAction("actions.OpenPort(TextPort)").createItem(port));
    }
    if (Preferences.getBoolean("cinderella.views.console.available")) {
      viewMenu.add(factory.getAction("actions.OpenConsole()").createItem(port));
    }
    if (Preferences.getBoolean("cinderella.views.hardware.available")) {
      viewMenu.add(factory.getAction("actions.OpenHardware()").createItem(port));
    }
    if (Preferences.getBoolean("cinderella.views.physics.available")) {
    }
  }

  /**
   * Makes two passes over all preference keys. The first collects the prefix of each key ending in
   * ".menu.default", cutting its last eight characters ".default" so the prefix ends in ".menu".
   * The second takes every key containing ".menu." that starts with a collected prefix, strips the
   * prefix and the following dot, and adds that remainder's ".name" key once. For example,
   * "x.menu.default" and "x.menu.metric" give "default.name" and "metric.name". The order follows
   * the property enumeration.
   */
  public static Vector listFormatNames() {
    Vector ret = new Vector();
    Enumeration enu = Preferences.getProperties().propertyNames();
    Hashtable prefixes = new Hashtable(10);
    while (enu.hasMoreElements()) {
      String name = (String) enu.nextElement();
      if (name.endsWith(".menu.default")) {
        // keep the prefix up to and including ".menu"
        prefixes.put(name.substring(0, name.length() - 8), "");
      }
    }
    
    Enumeration enu2 = Preferences.getProperties().propertyNames();
    while (enu2.hasMoreElements()) {
      String name = (String) enu2.nextElement();
      if (name.indexOf(".menu.") > -1) {
        Enumeration keys = prefixes.keys();
        while (keys.hasMoreElements()) {
          String prefix = (String) keys.nextElement();
          if (name.startsWith(prefix)) {
            String menuname = name.substring(prefix.length() + 1);
            if (!ret.contains(Intl.nameKey(menuname)))
              ret.addElement(Intl.nameKey(menuname));
          }
        }
      }
    }
    return ret;
  }

  /**
   * Finds the PDF item by its localized label and replaces it at the same position with an export
   * submenu. The PDF item is moved in as the first entry, followed by one item per extension. All
   * of this happens only when indexOfItem returns a nonzero index.
   */
  private static void addExportMenu(Menu parent, ApplicationWindow window) {
	Menu exportMenu = new Menu(Intl.getMenuLabel("export"));
	String exportPDFAction = Intl.getName("de.telnetec.actions.CreatePDF");
	int i = FunctionFactory.indexOfItem(parent, exportPDFAction);
	if (i != 0) {
		MenuItem item = parent.getItem(i);
		parent.remove(i);
		parent.insert(exportMenu, i);
		exportMenu.add(item);
		for (i=0; i < EXPORT_EXTENSIONS.length; ++i) {
			exportMenu.add(window.getDispatcher().modeManager.getAction("actions.ExportPort(" + EXPORT_EXTENSIONS[i] + ")").createItem(window.getPorts()));
		}
	}		
  }

  /**
   * Adds four items, for distance format values 0 to 3. Both format-menu branches of createMenuBar
   * use this menu.
   */
  private static Menu createDistanceFormatMenu(Dispatcher controller) {
    Menu distanceFormatMenu = new Menu(Intl.getMenuLabel("distanceFormat"));
    distanceFormatMenu.add(new ModeMenuItem(controller.appState.distanceFormat, 0));
    distanceFormatMenu.add(new ModeMenuItem(controller.appState.distanceFormat, 1));
    distanceFormatMenu.add(new ModeMenuItem(controller.appState.distanceFormat, 2));
    distanceFormatMenu.add(new ModeMenuItem(controller.appState.distanceFormat, 3));
    return distanceFormatMenu;
  }

  private static void addRecentFilesMenu(Menu parentMenu, ApplicationWindow window) {
    Menu recentMenu = new Menu(Intl.getMenuLabel("recentFiles"));
    // The submenu is inserted directly after the item labelled with the localized name of the Load
    // action.
    parentMenu.insert(recentMenu, FunctionFactory.indexOfItem(parentMenu, Intl.getName("de.telnetec.actions.Load")) + 1);    
    addRecentFiles(recentMenu, window.getDispatcher());  
  }

  /**
   * Files are listed from the last element of the recent-files vector to the first. Because file
   * is final inside the loop, each listener captures its own file. The click only schedules a Job,
   * and that job opens the file and then runs the loader only when the dispatcher reports it is
   * ready to load.
   */
  public static void addRecentFiles(Menu recentMenu, final Dispatcher dispatcher) {
    Vector v = Application.recentFiles.getFiles();
    MenuItem mi;
    for (int i=v.size()-1; i>=0; --i) {
      final File file=(File)v.elementAt(i);
      recentMenu.add(mi = new MenuItem(file.getName()));
      mi.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Job j = new Job() {
            public void execute() {
              Application.openFile(file);
              if (dispatcher.isReadyToLoad())
                Application.getLoader().load(dispatcher);
            }
            public void recycle() {
            }
          };
          Dispatcher.scheduler.schedule(j);
        }
      });
    }
  }
  
  // null entries become a single separator between groups
  public static void addMenuItems(Menu menu, CindyFunction[] functions, ToolItem handler, ViewPort port) {
    // sepdone starts false, so a leading null still adds a separator, and consecutive nulls add
    // just one. For example, [a, null, null, b] gives a, a separator, then b.
    boolean sepdone = false;
    for (int i = 0; i < functions.length; i++) {
      if (functions[i] == null) {
        if (!sepdone) {
          menu.addSeparator();
        }
        sepdone = true;
      } else {
        // The label is the localized ".name" text for the function's class name.
        menu.add(functions[i].createMenuItem(Intl.getName(functions[i].getClassName()), handler, port));
        sepdone = false;
      }
    }
  }
}
