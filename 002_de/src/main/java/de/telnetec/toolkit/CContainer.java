package de.telnetec.toolkit;

import java.awt.LayoutManager;

/**
 * A AWT or Swing container which itselfs implements the CContainer interface.
 *
 */
public interface CContainer extends CComponent{
    /**
     * The String argument is passed together with the component, in the style of an AWT layout
     * constraint.
     */
    public void add(String s, CComponent with);
    public void add(CComponent with);
    public void remove(CComponent c);
    public void setCLayout(LayoutManager man);
    public void setTitle(String s);
    public void pack();
    public void setVisible(boolean b);
    public void show();
    public void validate();
    public boolean isShowing();
}
