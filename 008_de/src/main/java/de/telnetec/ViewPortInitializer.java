/*
 * Reapplies settings to every open window after Settings and Fonts are reloaded: antialiasing, the
 * menu bar, optionally rebuilt toolbars, and the menu name. When toolbars are enabled, the frame
 * is emptied and refilled in a fixed order and then packed. That order is the top toolbar, the
 * view in the port area, the bottom toolbar and a message bar.
 */
package de.telnetec;

import app.editor.ActionMenu;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.Fonts;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.Settings;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.MessageBar;

import java.util.Enumeration;

class ViewPortInitializer implements Runnable {
  public void run() {
    boolean toolbarEnabled;
    Settings.reload();
    Fonts.update();
    Enumeration windowEnumeration = this.application.windows.elements();
    while (windowEnumeration.hasMoreElements()) {
      ApplicationWindow window = (ApplicationWindow) windowEnumeration.nextElement();
      
      View view = window.getWindow();
      view.setAntialiasing(Settings.getBoolean("cinderella.antialias", true));

      final PortFrame portFrame = window.getController();
      Dispatcher kernel = window.getDocument();
      
      this.application.updateMenuBar(window, portFrame, false);
      
      toolbarEnabled= Settings.isSet("cinderella.toolbar.enabled");
      // rebuild both toolbars, keeping their previous visibility
      if (toolbarEnabled) {
        ActionMenu topBar = portFrame.findByName("top");
        // Each toolbar keeps its previous visibility; when the frame has none yet,
        // view.hasToolbars() decides, so a first rebuild for a view without toolbars creates both
        // hidden.
        boolean showHorizontal;
        if (topBar != null) {
          showHorizontal= topBar.isShown();
        } else {
          showHorizontal= view.hasToolbars();
        }
        ActionMenu bottomBar = portFrame.findByName("bottom");
        boolean showVertical;
        if (bottomBar != null) {
          showVertical= bottomBar.isShown();
        } else {
          showVertical= view.hasToolbars();
        }
        // removeAll also drops the view, which is why it is added back with addToArea between the
        // two toolbars.
        portFrame.removeAll();
        topBar= ToolbarFactory.createToolbar("top",window);
        portFrame.add("normal", topBar);
        topBar.setShown(showHorizontal);
        portFrame.addToArea("port", view);
        bottomBar= ToolbarFactory.createToolbar("bottom",window);
        portFrame.add("normal", bottomBar);
        bottomBar.setShown(showVertical);
        portFrame.add("normal", new MessageBar(kernel.messageMode));
        portFrame.pack();
      }
      
      // Runs for every window, whether or not toolbars are enabled.
      this.application.setMenuName(Settings.get("cinderella.menuname"), kernel);
    }
  }
  
  ViewPortInitializer(Application who) {
    this.application= who;
  }
  
  final Application application;
}
