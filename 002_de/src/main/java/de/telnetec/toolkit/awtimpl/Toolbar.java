/*
 * A flow-layout panel of toolbar controls that collapses to a thin strip on double-click and
 * offers a popup of actions. Collapsing removes the children and keeps them in a private array,
 * which trueheight still measures, so the full height is known while hidden. getHeight reports the
 * height a container should reserve for a given width. The collapsed state is read from
 * Preferences at construction, and each popup item queues an ActionJob on the Dispatcher.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.actions.Action;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.VariableHeightComponent;
import de.telnetec.kernel.ActionJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class Toolbar extends JPanel implements MouseListener, VariableHeightComponent {
  
  private final static Logger cat = Logger.getLogger("cinderella.toolkit.toolbar");
  private boolean collapsed;
  private boolean collapsable=true;
  private Dimension prefSize;
  private String ID;
  public Toolbar(String id, Action[] actions) {
    this.popupActions = actions;
    // Alignment and component orientation follow the locale, so right-to-left languages fill from
    // the right.
    setLayout(new FlowLayout(Intl.rightToLeft?FlowLayout.RIGHT:FlowLayout.LEFT,2,2));
    applyComponentOrientation(ComponentOrientation.getOrientation(Intl.getLocale()));
    setBackground(Color.lightGray);
    addMouseListener(this);
    ID = id;
    setCollapsed(Preferences.getBoolean(id.concat(".collapsed"),false)); 
  }
  
  public void addHorizSeparator() { add((CComponent) new HorizSeparator()); }
  public void addSeparator() { add((CComponent) new Separator()); }

  public boolean getCollapsed() { return collapsed; }
  public void add(CComponent c) { if (c!=null) super.add((Component) c); }
  public void remove(CComponent c) { if (c!=null) remove((Component) c); }

  private PopupMenu popup;
  private Action[] popupActions;

  /**
   * The popup trigger is checked on both press and release because AWT platforms differ in which
   * of the two events reports it.
   */
  public void mousePressed(MouseEvent e) { if (e.isPopupTrigger()) showPopupMenu(e); }
  private void showPopupMenu(final MouseEvent e) {
    // The popup is built lazily on first use from the actions passed to the constructor.
    if (popup==null) createPopup();
    cat.debug("ID = "+ID+"; pup="+popupActions[0].getKey());
    ResourceImage.getFrame().add(popup);
    Tools.runInAWTThread(new Runnable() {
        public void run() {
          cat.debug("runner.run: show");
          popup.show(Toolbar.this,e.getX(),e.getY());
        }
      });
  }
  private void createPopup() {
    popup = new PopupMenu();
    for (final Action action : popupActions) {
      MenuItem item = new MenuItem(Intl.getModeName(action.getKey()));
      item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            cat.debug("item "+action.getKey()+" actionPerformed");
            // Choosing an item does not run the action directly; it queues a job for the
            // dispatcher.
            Dispatcher.jobs.addJob(ActionJob.getJob(action,null,false,null));
          }
        });
      popup.add(item);
    }
  }
  public void mouseReleased(MouseEvent e) { if (e.isPopupTrigger()) showPopupMenu(e); }

  public void setCLayout(LayoutManager l) { throw new IllegalAccessError("cannot set layout on Toolbar"); }
  public void setTitle(String s) {}
  public void pack() {}
  public void add(String s,CComponent c) { add(c); }
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount()==2 && collapsable) { setCollapsed(!collapsed); }
  }
  public String getID() { return ID; }
  private Component[] comp;
  synchronized public void setCollapsed(boolean c) {
    // The early return keeps comp intact. Collapsing twice would otherwise replace the saved
    // children with an empty array and lose them, and expanding relies on comp having been filled
    // by an earlier collapse.
    if (collapsed==c) return;
    collapsed=c;
    if (collapsed) {
      comp=getComponents();
      removeAll();
    } else {
      for (Component aComp : comp) add(aComp);
      comp=null;
    }
    invalidate();
    Component f=this;
    // Walks up to the enclosing Frame and packs it so the window resizes to the new height;
    // without a Frame ancestor only the invalidation happens.
    while (f != null && !(f instanceof Frame))
      f=f.getParent();
    if (f != null) {
      ((Frame)f).pack();
    }
  }
  public int getHeight(int maxWidth) {
    int th=trueheight(maxWidth);
    if (collapsed) {
      th=7;
    }
    // On macOS the height is rounded up to a multiple of 4; for example, collapsed 7 becomes
    // (7+3)/4*4 = 8.
    if (OS.macosx)
      th=((th+3)/4)*4;
    return th;
  }
  public int getComponentCount() { return getComponents().length; }
  /**
   * Simulates FlowLayout line wrapping. Each component's preferred width is added to the running
   * row position, and when the next one would pass maxWidth a new row starts, adding the finished
   * row's tallest height plus vgap. Example with insets 3, hgap 2 and three 40-pixel items at
   * maxWidth 100: pos starts at 8 and becomes 50, then 92, and 92+40 exceeds 100, so the third
   * item wraps to a second row.
   */
  synchronized public int trueheight(int maxWidth) {
    int height=0;
    int maxHeight=0;
    int vgap=((FlowLayout) getLayout()).getVgap();
    int hgap=((FlowLayout) getLayout()).getHgap();
    Insets insets=getInsets();
    int pos=insets.left + insets.right + hgap;
    // While collapsed, the saved children are measured instead of the now empty panel.
    Component[] comps=(comp==null)?getComponents():comp;
    for (Component m : comps) {
      Dimension cd=m.getPreferredSize();
      if (pos + cd.width > maxWidth) {
        pos=insets.left + insets.right + hgap;
        height+=maxHeight + vgap;
        maxHeight=0;
      }
      pos+=cd.width+hgap;
      maxHeight=Math.max(maxHeight,cd.height);
    }
    // The last row, the insets and a vgap above and below are added only when there is at least
    // one component, so an empty bar has height 0.
    if (comps.length != 0) height+=maxHeight + insets.top + insets.bottom + 2*vgap;
    return height;
  }

  public Insets getInsets() { return new Insets(3,3,3,3); }
  public void setPreferredSize(Dimension d) { prefSize = d; }
  /**
   * Returns only what setPreferredSize stored, which is null until it is called.
   */
  public Dimension getPreferredSize() { return prefSize; }
}
