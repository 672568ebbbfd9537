/*
 * Toolbar action that loads a stored construction script, the macro string, into the current
 * construction. setValue keeps the script, appends it to a static list per dispatcher, and queues
 * a MacroUpdateRunnable on the event thread. dynamicLegalParameters hands that list out as the
 * macros known for a dispatcher. createButton builds a ToolButton from the macro and icon, and
 * perform loads the script, redraws every port and records an undo step.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.UndoStep;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.ToolButton;
import de.telnetec.toolkit.WindowUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JComponent;

public class MacroButton extends Action {

  String macro;
  BufferedImage icon;
  
  /**
   * Shared by all instances; this class only ever adds to these lists, so setting the same macro
   * twice lists it twice.
   */
  private static HashMap<Dispatcher,ArrayList<String>> macrosByPort = new HashMap<Dispatcher, ArrayList<String>>();

  @Override
  public String getDescription() {
    return "actions.MacroButton("+FileOps.quote(macro)+")";
  }

  public static String[] legalParameters() {
    return CustomizeToolbar.NO_PARAMETERS;
  }

  public static String[] dynamicLegalParameters(Dispatcher d) {
    ArrayList<String> macros = macrosByPort.get(d);
    // Null, not an empty array, when nothing was ever set for this dispatcher, because a list is
    // only created together with its first entry.
    if(macros == null) return null;
    return macros.toArray(new String[0]);
  }
  
  @Override
  public String getCategory() {
    return "Macro";
  }

  @Override
  public String getTooltip() {
    return tooltip;
  }

  String tooltip;
  
  @Override
  public void setValue(Object object) {
    macro = (String) object;
    // Keyed by the inherited dispatcher, so it must be assigned before setValue is called; a null
    // dispatcher becomes a null HashMap key.
    ArrayList<String> macros = macrosByPort.get(dispatcher);
    if(macros == null) {
      macros = new ArrayList<String>();
      macrosByPort.put(dispatcher, macros);
    }
    macros.add(this.macro);
    WindowUtils.runOnEventThread(new MacroUpdateRunnable(this));
  }
  
  @Override
  public Class getValueClass() {
    return String.class;
  }
  
  String tooltip_key = "";
  @Override
  public JComponent createButton(boolean mode) {
    ToolButton result = ComponentFactory.createButton(macro, icon);
    // With mode false the button gets no listener, so clicking it does not run perform.
    if (mode) result.addActionListener(this);
    if (tooltip_key!=null)
    {
      String localizedTooltip= Localizer.localize(tooltip_key);
      // fall back to the raw key if no localization exists
      if (localizedTooltip.endsWith(".tooltip")) localizedTooltip=tooltip_key;
      result.setToolTipText(localizedTooltip);
    }
    return (JComponent) result;
  }



  @Override
  public void perform(View port, boolean b) {
    dispatcher.selectAllElements();
    dispatcher.unselectAllElements();
    // Unlike Paste, the construction is not cleared first, so the macro's elements are added to
    // what is already there.
    FileOps.loadConstruction(dispatcher, macro, false, new Hashtable());
    dispatcher.refreshPort(port);
    dispatcher.construction.finishLoad();
    dispatcher.construction.changed = true;
    dispatcher.redrawAllPorts();
    dispatcher.undoHistory.record((UndoStep) null);
  }
  
  @Override
  public boolean isVisibleInMenu() {
    return true;
  }
  
  @Override
  public Image getIcon(boolean useSelectedIcon) {
    return useSelectedIcon ? Frames.toSelectedImage(icon) : Frames.toImage(icon);
  }
  
  @Override
  public String getName() {
    return FileOps.quote(macro);
  }
}
