/*
 * Toolbar entry that builds a play button with play.png, resuming the shared stream at normal
 * speed. Its x of 101 places it after stop, pause and fast-forward.
 */
package de.telnetec.actions;

import app.export.ControlElement;
import app.export.ToolbarItem;

import de.telnetec.comm.CommandStream;

import java.awt.Point;

final class PlayAction implements ToolbarItem
{

    final CommandStream player;

    PlayAction (CommandStream player)
    {
      this.player = player;
    }

    @Override
    public final ControlElement createButton ()
    {
      return new ToolbarButtonItem("play","play.png",new PlayActionListener(this));
    }

    @Override
    public final Point getLocation ()
      { return new Point(101, 5); }

    @Override
    public final int getOrder ()
      { return 3; }

  }
