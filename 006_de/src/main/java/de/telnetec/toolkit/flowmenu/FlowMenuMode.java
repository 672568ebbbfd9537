/*
 * Mode that shows a radial menu of tool functions, laid out from Settings keys built from the mode
 * parameter. setParameter stores that name and rebuildMenu reads its "top" entry, with buildItems
 * calling itself for each submenu token; refresh rebuilds the menu when Messages notifies its
 * refreshables, so labels are read again. Choosing a leaf runs a FunctionAction that switches mode
 * or performs an action. Press, release, drag and move handling follows the inspector mode, with
 * the active flag marking a menu this mode opened.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Refreshable2;
import de.telnetec.controls.Settings;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

@Application
public class FlowMenuMode extends ModeBase
  implements Refreshable2
{
  FlowMenu menu;
  private boolean active = false;

  ViewPort view;
  private String modeName;
  private FlowMenuModePainter painter;
  private static final String[] LEGAL_PARAMETERS = { "scribble" };

  public FlowMenuMode()
  {
    this.painter = new FlowMenuModePainter(this);

    Messages.addRefreshable(this);
  }

  @Load
  public static String[] legalParameters() {
    return LEGAL_PARAMETERS;
  }

  @Override
  public final Class getParameterType() {
    return String.class;
  }

  @Override
  public final void setParameter(Object parameter) {
    this.modeName = ((String)parameter);
    // No menu exists until a parameter is set, so setParameter must run before mouse events
    // arrive.
    rebuildMenu();
  }

  private void rebuildMenu() {
    this.menu = new FlowMenu();
    this.menu.setItems(buildItems("top"));
  }

  @Override
  public final void refresh()
  {
    // Skipped while no functions are available, since buildItems looks up each function name
    // there.
    if (this.controller.functions != null)
      rebuildMenu();
  }

  // tokens: "-" is an empty slot, "+name" a submenu, anything else a function name
  private MenuItem2[] buildItems(String name)
  {
    // A definition such as "a;-;+sub" gives a header, function a, a blank slot and submenu sub,
    // read in turn from the key flowmenu.<mode>.sub.
    String menuDefinition = Settings.getString("flowmenu." + this.modeName + "." + name);

    // StringTokenizer skips empty tokens between semicolons, so a blank slot needs "-".
    StringTokenizer tokens = new StringTokenizer(menuDefinition, ";", false);
    Vector stack = new Vector();
    MenuItem2 header = new MenuItem2(Messages.getString("flowmenu." + name));
    stack.addElement(header);
    while (tokens.hasMoreTokens())
    {
      String word = tokens.nextToken();
      MenuItem2 item;
      if (word.equals("-"))
      {
        item = new MenuItem2("", this.menu.listener);
      } else {
        int lastdot;
        if (word.startsWith("+")) {
          String menuItemName = Messages.getString("flowmenu." + word.substring(1));
          // Only the text after the last dot of the looked-up label is shown.
          if ((lastdot = menuItemName.lastIndexOf(".")) != -1) {
            menuItemName = menuItemName.substring(lastdot + 1);
          }
          item = new MenuItem2(menuItemName, buildItems(word.substring(1)));
        } else {
          String functionName;
          CindyFunction function;
          ItemAction command;
          Object itemRenderer;
          // The function's display name is cut to the part after its last slash.
          if ((lastdot = (functionName = Messages.getDisplayName((function = this.controller.functions.getFunction(word)).getClassName())).lastIndexOf("/")) != -1) {
            functionName = functionName.substring(lastdot + 1);
          }
          command = new FunctionAction(this, function);
          item = new MenuItem2(
            functionName, command);

          // Functions that are a PainterSource also get their renderer attached to the item.
          if ((function instanceof PainterSource)) {
            itemRenderer = ((PainterSource)function).getPainter();
            item.renderer = ((ItemRenderer)itemRenderer);
          }
        }
      }
      stack.addElement(item);
    }
    return (MenuItem2[])stack.toArray(new MenuItem2[stack.size()]);
  }

  @Override
  public final void mouseMoved(MouseEvent e, Vec pos, ViewPort view)
  {
    // While the menu is open moves are ignored; otherwise the painter layer is removed.
    if (this.menu.isActive())
      return;
    view.removeLayer(this.painter);
    view.repaint();
  }

  @Override
  public final void mousePressed(MouseEvent e, Vec pos, ViewPort view)
  {
    // A press while this mode's menu is open is left to the menu; otherwise the menu reopens at
    // the press point and the view is stored for FunctionAction.
    if ((this.active) && (this.menu.isActive()))
      return;
    this.view = view;
    this.painter.offsetX = e.getX();
    this.painter.offsetY = e.getY();
    view.addLayer(this.painter);
    this.menu.open(e.getX(), e.getY());
    this.active = true;
    view.repaint();
  }

  @Override
  public final void mouseReleased(MouseEvent e, Vec pos, ViewPort view)
  {
    // Only a menu opened by this mode and still open receives the event.
    if ((!this.active) || (!this.menu.isActive()))
      return;
    this.menu.handleMouse(e);
    if (!this.menu.isActive())
      view.removeLayer(this.painter);
    view.repaint();
  }

  @Override
  public final void mouseDragged(MouseEvent e, Vec pos, ViewPort view)
  {
    mouseReleased(e, pos, view);
  }

  @Override
  public final boolean handlesMouse() {
    return true;
  }

  // reports false once right after the menu has closed
  @Override
  public final boolean acceptsClick() {
    if (!this.active)
      return true;

    if (!this.menu.isActive())
    {
      // Resetting active makes this false appear only once per closed menu.
      this.active = false;
      return false;
    }
    return true;
  }

  @Override
  public final String describe() {
    return super.getClass().getName() + "(" + this.modeName + ")";
  }
}
