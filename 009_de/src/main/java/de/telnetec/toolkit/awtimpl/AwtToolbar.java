/*
 * Toolbar panel that flows its buttons left to right and can be collapsed into a thin grip strip
 * by a double click. Collapsing stores the children aside and empties the panel, and expanding
 * re-adds them; each change is saved in the preferences under the toolbar id and repacks the
 * enclosing frame. A popup trigger shows a menu with one item per action, each dispatching that
 * action as a job. computeHeight predicts the wrapped height for a given width, and mapIndex
 * returns it for layout, rounded up on custom surface platforms.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.actions.CindyAction;
import de.telnetec.controls.IndexMapper;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.kernel.ActionJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentGroup;
import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.Platform;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.apache.log4j.Logger;

public class AwtToolbar extends AwtPanel implements MouseListener,
		ComponentGroup, IndexMapper {

	private static final Logger log = Logger
			.getLogger("cinderella.toolkit.toolbar");

	private boolean collapsed = false;

	private boolean collapsible = true;

	private String id;

	private PopupMenu popupMenu;

	private CindyAction[] actions;
	
	private Component[] collapsedComponents;

	public AwtToolbar(String id, CindyAction[] actions) {
		this.actions = actions;

		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		setBackground(Color.lightGray);

		addMouseListener(this);

		this.id = id;

		// restore collapsed state
		setExpanded(Preferences.getBoolean(id.concat(".collapsed")));
	}

	/**
	 * Appends a separator rule; it lays nothing out.
	 */
	public void layoutAll() {
		addComponent(new SeparatorRule());
	}

	public void clearAll() {
		addComponent(new SeparatorSpace());
	}

	public void addComponent(ComponentWrapper component) {
		if (component != null) {
			super.add((Component) component);
		}
	}

	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showPopup(e);
		}
	}

	private void showPopup(final MouseEvent e) {
		if (popupMenu == null) {
			buildPopupMenu();
		}
		// Reads actions[0], so the action array must not be empty here.
		log.debug("ID = " + id + "; pup=" + actions[0].getKey());

		ResourceImage.getParentFrame().add(popupMenu);

		Runnable runner = new Runnable() {

			public void run() {
				log.debug("runner.run: show");
				popupMenu.show(AwtToolbar.this, e.getX(), e.getY());
			}

		};

		// Showing is deferred to the event thread, with the mouse position taken from the captured
		// final event.
		SwingUtil.runOnEventThread(runner);
	}

	private void buildPopupMenu() {
		popupMenu = new PopupMenu();
		for (int i = 0; i < actions.length; i++) {
			final CindyAction cindyAction = actions[i];
			MenuItem item = new MenuItem(Intl.getName(cindyAction
					.getKey()));

			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					log.debug("item " + cindyAction.getKey()
							+ " actionPerformed");
					// Each item dispatches a job for its own action, captured per loop step.
					Dispatcher.instance.dispatch(ActionJob.obtain(
							cindyAction, null, false, null));
				}
			});
			popupMenu.add(item);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showPopup(e);
		}
	}

	public void setLayout3(LayoutManager lm) {
		// Always throws, so the toolbar keeps its flow layout.
		throw new IllegalAccessError("cannot set layout on Toolbar");
	}

	public void addComponent(String string, ComponentWrapper panel) {
		addComponent(panel);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
		// toggle collapsed state by doubleclick
		if (e.getClickCount() == 2 && collapsible) {
			setExpanded(!collapsed);
		}
	}

	/**
	 * The parameter means collapsed: true hides the children and false restores them. An unchanged
	 * state does nothing, so the preference is written only on real changes.
	 */
	public synchronized void setExpanded(boolean collapsed) {
		if (this.collapsed != collapsed) {
			Preferences.setBoolean(id.concat(".collapsed"), collapsed);
			this.collapsed = collapsed;
			if (!this.collapsed) {
				for(int i=0; i<collapsedComponents.length; i++) {
					add(collapsedComponents[i]);
				}
				collapsedComponents = null;
			} else {
				// The current children are kept so expanding can add them back in the same order.
				collapsedComponents = getComponents();
				removeAll();
			}
			invalidate();
			// repack the enclosing frame
			Component frame = this;
			// Walks up the parents to the first Frame and packs it so the window fits the new
			// toolbar height.
			while (frame != null && !(frame instanceof Frame)) {
				frame = frame.getParent();
			}

			if (frame != null) {
				((Frame) frame).pack();
			}
		}
	}

	public int mapIndex(int sourceIndex) {
		// sourceIndex is passed as the available width.
		int preferred = computeHeight(sourceIndex);
		if (collapsed) {
			preferred = 7;
		}
		// round up to a multiple of 4
		if (Platform.customSurface) {
			// For example, 7 becomes 8 and 45 becomes 48.
			return ((preferred + 3) / 4) * 4;
		}
		return preferred;
	}
	
	public int getComponentCount() {
		return getComponents().length;
	}

	public synchronized int computeHeight(int width) {
		int height = 0;
		int rowHeight = 0;
		int vgap = ((FlowLayout) getLayout()).getVgap();
		int hgap = ((FlowLayout) getLayout()).getHgap();
		Insets insets = getInsets();
		int rowWidth = insets.left + insets.right + hgap;
		Component[] children;
		// While collapsed, the stored children are measured so the expanded height is still known.
		if (collapsedComponents != null) {
			children = collapsedComponents;
		} else {
			children = getComponents();
		}
		
		for (int i = 0; i < children.length; i++) {
			Dimension childSize = children[i].getPreferredSize();
			// Example with insets 3, gaps 2 and width 50: three 20 by 16 children start at row
			// width 8 and fit two to a row, reaching 52. The third wraps onto a new row, and the
			// height ends as 16 + 2 + 16 + 3 + 3 + 4 = 44.
			if (rowWidth + childSize.width > width) {
				rowWidth = insets.left + insets.right + hgap;
				height += rowHeight + vgap;
				rowHeight = 0;
			}
			rowWidth += childSize.width + hgap;
			rowHeight = Math.max(rowHeight, childSize.height);
		}
		if(children.length!=0) {
		  height += rowHeight + insets.top + insets.bottom + 2 * vgap;
		}
		return height;
	}

	public void paintToolbar(Graphics g) {
		Dimension size = getSize();
		if (Platform.customSurface) {
			Platform.paintSurface(g, size.width, size.height);
		} else {
			g.setColor(getBackground());
			g.fillRect(0, 0, size.width, size.height);
			g.draw3DRect(0, 0, size.width - 1, size.height - 1, true);
		}
	  if (collapsed) {
		  Color back = getBackground();
		  int height = computeHeight(size.width);
		  // When collapsed, a sunken strip 6 pixels high and as wide as the computed height is
		  // filled with alternating bright and dark dots spaced 4 apart.
		  g.draw3DRect(0, 0, height, 6, false);
		  g.setColor(back.brighter());
		  int x, y;
		  for (y = 1; y < 6; y += 2) {
			  for (x = (y + 2) % 4; x < height; x += 4) {
				  g.drawLine(x, y, x, y);
			  }
		  }
		  g.setColor(back.darker());
		  for (y = 2; y < 6; y += 2) {
			  for (x = (y + 2) % 4; x < height; x += 4) {
				  g.drawLine(x, y, x, y);
			  }
		  }
	  } else {
		  paintBase(g);
	  }
	}

	public void update(Graphics g) {
		paint(g);
	}

	public Insets getInsets() {
		return new Insets(3, 3, 3, 3);
	}
}
