package de.telnetec.inspector;

import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * Stores a section's collapsed state under key + ".collapsed", the setting addNewGroup reads, and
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
    Preferences.setUserDefault(key + ".collapsed", button.getModel()
        .isSelected());
    Dispatcher.jobs.addJob(inspector.new RebuildTabJob());
  }
}
