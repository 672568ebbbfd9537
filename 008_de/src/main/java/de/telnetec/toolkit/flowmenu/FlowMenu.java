/*
 * A hierarchical menu whose levels are arrays of `FlowMenuItem`. A `FlowMenuWheel` renders the
 * current level and reports picks back through `selectAt`. Entering a submenu pushes the previous
 * level onto a history stack, and `goBack` pops it. `setItems` creates the renderer, so it must
 * run before `show`, `draw` or `dispatchMouse`.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.View;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Stack;

public class FlowMenu implements FlowMenuListener {
    public FlowMenu() {
    }

    private FlowMenuItem[] items;
    private FlowMenuItem[] current;
    private FlowMenuWheel renderer;
    private boolean visible;

    /**
     * Holds earlier `FlowMenuItem[]` levels, most recent on top.
     */
    private Stack history = new Stack();

    final void goBack() {
        if (history.size() > 0) {
            current = (FlowMenuItem[]) history.pop();
            renderer.setItems(current);
        }
    }

    /**
     * The placeholder command for blank entries; items bound to it leave the menu open when
     * activated.
     */
    public final FlowMenuCommand root = new RootCommand(this);

    public void setItems(FlowMenuItem[] items) {
        this.items = items;
        renderer = new FlowMenuWheel(items);
        renderer.addListener(this);
    }

    public void selectAt(int x, int y) {
        // x = -1 hides the menu; x = 0 activates `current[y]`, e.g. `selectAt(0, 3)` activates
        // `current[3]`. Otherwise `current[x]` is entered only when y is 0 and it has a submenu.
        // Indices are not range-checked.
        if (x == -1) {
            hide();
        } else if (x == 0) {
            activate(current[y]);
        } else if (y == 0 && current[x].submenu != null) {
            activate(current[x]);
        }
    }

    private void activate(FlowMenuItem item) {
        if (item.submenu != null) {
            history.push(current);
            current = item.submenu;
            renderer.setItems(current);
        } else {
            // The menu is hidden before the command runs, so the command sees it closed.
            if (item.command != root) {
                hide();
            }
            item.command.execute(item);
        }
    }

    private void hide() {
        visible = false;
    }

    public void draw(View view, Graphics g, int x, int y) {
        renderer.paint(view, g, x, y);
    }

    /**
     * Showing always restarts at the top level, with an empty history stack.
     */
    public void show(int x, int y) {
        visible = true;
        history.clear();
        current = items;
        renderer.setItems(current);
        renderer.setCenter(x, y);
    }

    public void dispatchMouse(MouseEvent e) {
        renderer.handleMouseMove(e);
    }

    public boolean isVisible() {
        return visible;
    }
}
