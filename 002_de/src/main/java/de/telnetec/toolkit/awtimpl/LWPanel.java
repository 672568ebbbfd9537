/*
 * Lightweight AWT container that uses EasyLayout by default and accepts toolkit components. pack
 * invalidates the panel, lays out each ancestor, then validates and lays out itself.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.Tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

public class LWPanel extends Container implements CComponent {
  public void pack() {
    Tools.checkThreadForAWT();
    Component current = this;
    this.invalidate();
    while ((current.getParent() != null)) {
      current = current.getParent();
      if (current instanceof Container) {
        current.doLayout();
      }
    } 
    this.validate();
    this.doLayout();
  }

  public LWPanel() {
    setLayout(new EasyLayout());
  }
  /**
   * Under EasyLayout the first child gets constraint "*c" and later ones "c"; any other layout
   * gets plain add.
   */
  public void addCComponent(CComponent c) {
    if (this.getLayout() instanceof EasyLayout) {
      if (this.getComponentCount() == 0) 
        add("*c", (Component) c);
      else add("c", (Component) c);
    } else {
      add((Component) c);
    }
  }

  public void add(String s, CComponent c) {
    add(s, (Component) c);
  }

  public void setCLayout(LayoutManager layoutManager) {
    setLayout(layoutManager);
  }

  public void remove(CComponent c) {
    remove((Component) c);
  }
}
