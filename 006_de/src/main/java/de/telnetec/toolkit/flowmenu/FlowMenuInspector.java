/*
 * Mode that opens a radial property menu for the current selection on each mouse press.
 * mousePressed copies the selected elements into an InspectorTab, then fills nine top slots: a
 * header plus one slot per menuLayout group, with choices built by createItem, which runs
 * InspectorCandidateBuilder over a property and wraps each value in an AttributeSetAction. The
 * painter layer is added when the menu opens and removed once a release or a later move finds it
 * closed. acceptsClick uses the leftover menu reference to turn down the click that closed it.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.Messages;
import de.telnetec.inspector.InspectorTab;
import de.telnetec.inspector.PropertyNames;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

@Application
public class FlowMenuInspector extends ModeBase
{
  static final Logger LOG = Logger.getLogger("de.telnetec.toolkit.flowmenu.FlowMenuInspector");
  DecimalFormat decimalFormat;
  FlowMenu menu;
  private InspectorMenuPainter menuPainter;
  InspectorTab selection;
  private InspectorCandidateBuilder candidateHandler;
  // one group per top-level slot; a null group leaves its slot empty
  private static final de.telnetec.inspector.Property[][] menuLayout = { { de.telnetec.inspector.Property.COLOR }, { de.telnetec.inspector.Property.SIZE }, { de.telnetec.geometry.PGCoordinatePoint.VISIBLE, de.telnetec.geometry.PGCoordinatePoint.PINNED, de.telnetec.geometry.PGCoordinatePoint.LABEL_VISIBLE, null }, { de.telnetec.inspector.Property.ALPHA }, { de.telnetec.geometry.PGLine.LINE_SIZE }, null, { de.telnetec.geometry.PGCoordinatePoint.TRACE, de.telnetec.geometry.PGCoordinatePoint.TRACE_LENGTH, de.telnetec.geometry.PGCoordinatePoint.TRACE_STEP, de.telnetec.geometry.PGCoordinatePoint.TRACE_SKIP }, { de.telnetec.geometry.PGLine.LINE_DASHING, de.telnetec.geometry.PGLine.LINE_ARROW, de.telnetec.geometry.PGLine.LINE_OVERHANG } };

  /**
   * Gives the submenu header name for a group by its index in menuLayout; only the groups that can
   * hold two or more properties need a name, since a single hit goes straight to createItem.
   */
  private static final String[] groupNames = { null, null, "switches", null, null, null, "tracing", "linespecials" };

  public FlowMenuInspector()
  {
    this.decimalFormat = new DecimalFormat("0.##");

    this.menuPainter = new InspectorMenuPainter(this);

    this.candidateHandler = new InspectorCandidateBuilder(this);
  }

  @Override
  public final void mouseMoved(MouseEvent e, Vec pos, ViewPort view)
  {
    // While the menu is open, moves leave the layer alone; after it closes, the next move removes
    // the painter.
    if ((this.menu == null) || (this.menu.isActive()))
      return;

    view.removeLayer(this.menuPainter);
    view.repaint();
  }

  @Override
  public final void mousePressed(MouseEvent e, Vec pos, ViewPort view)
  {
    // A press while the menu is open belongs to the menu; otherwise a new menu and a new selection
    // snapshot are built.
    if ((this.menu != null) && (this.menu.isActive()))
      return;

    this.menu = new FlowMenu();
    @SuppressWarnings("unchecked")
	ArrayList<de.telnetec.geometry.PGElement> selection = this.controller.selectionManager.getSelectedElements();

    this.selection = new InspectorTab();
    for (de.telnetec.geometry.PGElement element : (ArrayList<de.telnetec.geometry.PGElement>)selection)
      this.selection.add(element);

    MenuItem2[] top = new MenuItem2[9];
    top[0] = new MenuItem2(Messages.getString("flowmenu.inspector.name"));
    // Group i fills top slot i + 1, because slot 0 holds the header, so menuLayout and groupNames
    // need at least eight entries.
    for (int i = 0; i < 8; ++i)
    {
      de.telnetec.inspector.Property[] group = menuLayout[i];
      int count = 0;
      if (group != null)
      {
        for (de.telnetec.inspector.Property item : group)
          if ((item != null) && (this.selection.supports(item)))
            ++count;
      }
      // No supported property gives a blank slot with the back action, one gives that property's
      // value menu directly, and two or more give a named submenu.
      if (count == 0) {
        top[(i + 1)] = new MenuItem2("", this.menu.listener);
      }
      else if (count == 1)
      {
        de.telnetec.inspector.Property item = null;
        for (de.telnetec.inspector.Property property : group)
          if ((property != null) && (this.selection.supports(property)))
            item = property;
        top[(i + 1)] = createItem(item);
      }
      else {
        // The submenu keeps one slot per group position, with null and unsupported entries as
        // blanks, so each property keeps its place whatever is selected; e.g. a four-entry group
        // gives five slots.
        MenuItem2[] submenu = new MenuItem2[group.length + 1];
        String name = Messages.getString("flowmenu.inspector." + groupNames[i]);
        submenu[0] = new MenuItem2(name);
        for (int k = 0; k < group.length; ++k)
        {
          de.telnetec.inspector.Property item = group[k];
          if ((item != null) && (this.selection.supports(item)))
            submenu[(k + 1)] = createItem(item);
          else
            submenu[(k + 1)] = new MenuItem2("", this.menu.listener);
        }
        top[(i + 1)] = new MenuItem2(name, submenu); }
    }
    this.menu.setItems(top);
    // The painter offsets and the menu center both come from the press point, and they are set
    // before open and the first repaint.
    this.menuPainter.offsetX = e.getX();
    this.menuPainter.offsetY = e.getY();
    view.addLayer(this.menuPainter);
    this.menu.open(e.getX(), e.getY());
    view.repaint(); } 
  private MenuItem2 createItem(de.telnetec.inspector.Property item) {
    // The visitor returns its result in candidateHandler.items, which each visit replaces, so it
    // is read right away; null means the property offers no choices and the slot becomes blank.
    item.accept(this.candidateHandler, null);
    if (this.candidateHandler.items == null)
    {
      return new MenuItem2("", this.menu.listener);
    }String name = Messages.getString("inspector." + PropertyNames.getKey(item));
    // Slot 0 of the choice array is left empty by the builder for this header.
    this.candidateHandler.items[0] = new MenuItem2(name);
    return new MenuItem2(name, this.candidateHandler.items);
  }

  @Override
  public final void mouseReleased(MouseEvent e, Vec pos, ViewPort view)
  {
    if ((this.menu == null) || (!this.menu.isActive()))
      return;

    // If handling this release closed the menu, the layer comes off at once.
    this.menu.handleMouse(e);
    if (!this.menu.isActive())
      view.removeLayer(this.menuPainter);
    view.repaint();
  }

  @Override
  public final void mouseDragged(MouseEvent e, Vec pos, ViewPort view)
  {
    // Drags get the same handling as releases, so each movement reaches the menu while it is open.
    mouseReleased(e, pos, view);
  }

  @Override
  public final boolean handlesMouse() {
    return true;
  }

  // reports false once right after the menu has closed
  @Override
  public final boolean acceptsClick() {
    if (this.menu == null)
      return true;

    if (!this.menu.isActive())
    {
      // Clearing the reference makes this false appear only once; the next click finds menu null
      // and is accepted.
      this.menu = null;
      return false;
    }
    return true;
  }
}
