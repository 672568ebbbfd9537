/*
 * Replays a recorded command file. perform asks for a .cap file, loads it into a CommandStream
 * tied to the construction and port, and calls attachControls. attachControls adds play, pause,
 * stop and fast-forward buttons, then runs the stream on a new thread. The static toolbarItems
 * array is what StopActionListener removes, so it holds only the buttons of the latest replay.
 */
package de.telnetec.actions;

import app.export.ConfirmDialog;
import app.export.Logger;
import app.export.ToolbarItem;

import de.telnetec.comm.CommandStream;
import de.telnetec.ports.Port;
import de.telnetec.ports.PortsControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;

public final class CaptureReplayAction extends ActionBase
{

  @Override
  public final void perform (Port port, boolean hidden)
  {
    File file = ConfirmDialog.chooseFile(".cap");
    // If no file was chosen, nothing happens.
    if (file == null) return;

    try
    {
      CommandStream record;
      record = new CommandStream(construction,port,10,1500);
      record.begin(port,CommandStream.load(file));
      // The controls are attached only after begin returns, so a load that throws adds no buttons.
      attachControls(record,construction.controls);
    }
    catch (FileNotFoundException fnfe)
    {
      ((Logger) null).error("error reading file", fnfe);
    }
    catch (IOException ioe)
    {
      ((Logger) null).error("error reading file", ioe);
    }
    catch (IllegalArgumentException iae)
    {
      ((Logger) null).error("error reading file", iae);
    }
    catch (NoSuchElementException nsee)
    {
      ((Logger) null).error("error reading file", nsee);
    }
  }


  static ToolbarItem[] toolbarItems;

  /**
   * The buttons are registered before the thread starts. Each call replaces toolbarItems.
   */
  public static void attachControls(CommandStream record, PortsControl controls)
  {
    ToolbarItem play = new PlayAction(record);
    ToolbarItem pause = new PauseAction(record);
    ToolbarItem stop = new StopAction(controls);
    ToolbarItem faster = new FastForwardAction(record);
    
    controls.addToolbarItem(play);
    controls.addToolbarItem(pause);
    controls.addToolbarItem(stop);
    controls.addToolbarItem(faster);

    toolbarItems = new ToolbarItem[] { play, pause, stop, faster };
    new Thread(record).start();
  }
}
