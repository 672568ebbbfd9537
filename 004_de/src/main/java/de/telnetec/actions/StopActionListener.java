/*
 * Removes each button in CaptureReplayAction.toolbarItems from the target, including this stop
 * button itself. It therefore acts on whichever replay attached controls last.
 */
package de.telnetec.actions;

import app.export.ToolbarItem;

final class StopActionListener implements java.awt.event.ActionListener
  {
    private StopAction owner;

    StopActionListener(StopAction owner) {
      this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {
          ToolbarItem items[] = CaptureReplayAction.toolbarItems;
          for (int i=0; i<items.length; i++) owner.target.removeToolbarItem(items[i]);
        }
  }
