package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.controls.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * Stores a section's collapsed state under key + ".collapsed", the setting addHeadline reads, and
 * then schedules an update so the tab is laid out again.
 */
class CollapseToggleListener implements ActionListener {
  final String key;

  final JToggleButton button;

  final AbstractInspector inspector;

  CollapseToggleListener(AbstractInspector inspector, String key,
      JToggleButton header) {
    this.inspector = inspector;
    this.key = key;
    this.button = header;
  }

  @Override
  public void actionPerformed(ActionEvent _o) {
    Settings.setBoolean(key + ".collapsed", button.getModel()
        .isSelected());
    Application.scheduler.schedule(new UpdateAction(inspector));
  }
}
