/*
 * Toolbar entry that builds a pause button with pause.png, whose listener pauses the shared
 * CommandStream. Its x of 37 places it between stop at 5 and fast-forward at 69.
 */
package de.telnetec.actions;

import app.export.ControlElement;
import app.export.ToolbarItem;

import de.telnetec.comm.CommandStream;

import java.awt.Point;

final class PauseAction implements ToolbarItem
{

    final CommandStream player;

    PauseAction (CommandStream player)
    {
      this.player = player;
    }

    @Override
    public final ControlElement createButton ()
    {
      return new ToolbarButtonItem("pause","pause.png", new PauseActionListener(this));
    }

    @Override
    public final Point getLocation ()
      { return new Point(37, 5); }

    @Override
    public final int getOrder ()
      { return 3; }

  }
