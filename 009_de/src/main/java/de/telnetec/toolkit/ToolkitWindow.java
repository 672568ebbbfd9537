/*
 * Declares the window operations the toolkit needs, with signatures matching those of AWT windows
 * and dialogs, so a dialog subclass can satisfy most of them by inheritance. Layout hosting and
 * window persistence come from the super-interfaces.
 */
package de.telnetec.toolkit;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowListener;

public interface ToolkitWindow extends LayoutHost, PersistentWindow
{
    void setModal(boolean b);

    void setTitle(String title);

    void addWindowListener(WindowListener l);

    void removeWindowListener(WindowListener l);
    
    void setResizable(boolean b);
    
    void pack();

    void setLocation(Point loc);   
    
    void setLocation(int x, int y);
    
    void show();
    
    void setVisible(boolean flag);   
    
    void hide();
    
    void toFront();
    
    void validate();

    Container getParent();
    
    Rectangle getBounds();
    
    boolean isShowing();

    Dimension getSize();
    
    String getTitle();
}
