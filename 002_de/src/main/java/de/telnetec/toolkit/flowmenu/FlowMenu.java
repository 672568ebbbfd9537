/*
 * A circular drag menu. MenuCircle tracks which region the pointer is in and reports each change
 * here, and FlowMenu decides whether to open a submenu, run an item's action or close. Submenu
 * levels are kept on a stack so backAction can return to the parent level. initFlowMenu resets to
 * the top level and must run before each use.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Stack;

public class FlowMenu implements MenuCircleListener {
  private FlowMenuItem[] topLevelItems;
  private FlowMenuItem[] currentLevel;
  private MenuCircle menuCircle;
  private boolean active;
  private Stack<FlowMenuItem[]> menuLevels = new Stack<>();

   public final FlowMenuAction backAction = new FlowMenuAction() {
    public void action(FlowMenuItem flowItem) { back(); }
  };
  private void back() {
    if (menuLevels.size()>0) {
      currentLevel=menuLevels.pop();
      menuCircle.setEntries(currentLevel);
    }
  }

  public void init(FlowMenuItem[] allMIs) {
    topLevelItems=allMIs;
    menuCircle=new MenuCircle(allMIs);
    menuCircle.addMenuCircleListener(this);
  }

  /**
   * Regions other than OUTSIDE and CENTER are indexes into the current level. For example,
   * dragging out to region 2 opens item 2 at once if it has a submenu, while a leaf item fires
   * only when the pointer returns to the center from it.
   */
  public void regionChanged(int newRegion, int oldRegion) {
    if (newRegion==MenuCircle.OUTSIDE) {        //left the menu
      closeMenu();
    } else if (newRegion==MenuCircle.CENTER) {  //back to center: activate the item just left
      activateMenuItem(currentLevel[oldRegion]);
    } else if (oldRegion==MenuCircle.CENTER) {  //left center towards an item with a submenu
      if (currentLevel[newRegion].subItems!=null) {
        activateMenuItem(currentLevel[newRegion]); 
      }
    }
  }

  private void activateMenuItem(FlowMenuItem flowMenuItem) {
    if (flowMenuItem.subItems!=null) {
      menuLevels.push(currentLevel);
      currentLevel=flowMenuItem.subItems;
      menuCircle.setEntries(currentLevel);
    } else {
      // The back action leaves the menu open so navigation can continue.
      if (flowMenuItem.action != backAction) {
        closeMenu();
      }
      flowMenuItem.action.action(flowMenuItem);
    }
  }
  private void closeMenu() {
    active=false;
  }


  public void draw(ViewPort port, Graphics g, int cx, int cy) {
    menuCircle.drawMenu(port,g,cx,cy);
  }

  public void initFlowMenu(int cx,int cy) {
    active=true;
    menuLevels.clear();
    currentLevel=topLevelItems;
    menuCircle.setEntries(currentLevel);
    menuCircle.initMenuCircle(cx,cy);
  }

  public void mouseDragged(MouseEvent e) { menuCircle.mouseDragged(e); }

  public boolean isMenuActive() { return active; }
}
