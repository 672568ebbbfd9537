/*
 * Contract for a wrapped, persistent tool window covering named components, visibility, packing,
 * disposal, title, location, resizability, menu bar and layout. pack, show, setMenuBar and
 * getMenuBar match java.awt.Frame signatures, while addComponent and setLayout2 belong to this
 * toolkit.
 */
package de.telnetec.toolkit;

import java.awt.LayoutManager;
import java.awt.MenuBar;
import java.awt.Rectangle;

public interface ToolWindow extends ComponentWrapper, PersistentWindow {

	public abstract void addComponent(String string,
			ComponentWrapper editToolbar);

	public abstract void setVisible(boolean preferredVisibility);

	public abstract void dispose();

	public abstract void pack();

	public abstract void show();

	public abstract void setMenuBar(MenuBar menu);

	public abstract void removeAll();

	public abstract void setTitle(String string);

	public abstract void setLocation(int preferredX, int preferredY);

	public abstract void setResizable(boolean b);

	public abstract MenuBar getMenuBar();

	public abstract Rectangle getBounds();

	public abstract void setLayout2(LayoutManager r);

}
