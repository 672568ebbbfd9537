/*
 * Toolbar entry for a replay. It builds an "ff" button with no image, whose listener speeds up the
 * shared CommandStream. Its x of 69 places it after pause and before play.
 */
package de.telnetec.actions;

import app.export.ControlElement;
import app.export.ToolbarItem;

import de.telnetec.comm.CommandStream;

import java.awt.Point;

final class FastForwardAction implements ToolbarItem
{

    final CommandStream player;

    FastForwardAction (CommandStream player)
    {
      this.player = player;
    }

    @Override
    public final ControlElement createButton ()
    {
      return new ToolbarButtonItem("ff",null,new FastForwardActionListener(this));
    }

    @Override
    public final Point getLocation ()
      { return new Point(69, 5); }

    @Override
    public final int getOrder ()
      { return 3; }

  }
