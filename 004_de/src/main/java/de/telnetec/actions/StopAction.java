/*
 * Toolbar entry that builds a stop button with stop.png. Its listener removes the replay buttons
 * from the PortsControl held here, and its x of 5 places it first.
 */
package de.telnetec.actions;

import app.export.ControlElement;
import app.export.ToolbarItem;

import de.telnetec.ports.PortsControl;

import java.awt.Point;

final class StopAction implements ToolbarItem
{

    final PortsControl target;

    StopAction (PortsControl target)
    {
      this.target = target;
    }

    @Override
    public final ControlElement createButton ()
    {
      return new ToolbarButtonItem("stop","stop.png",new StopActionListener(this));
    }

    @Override
    public final Point getLocation ()
      { return new Point(5, 5); }

    @Override
    public final int getOrder ()
      { return 3; }

  }
