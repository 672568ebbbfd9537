/*
 * Lets the user pick a GraphAlgorithm class in a class browser and puts the chosen name into the
 * target field. The directory searched is the path field's text only when the algorithm has both
 * ownCheckPressed and dirCheckPressed set. Otherwise it is the plugin folder under the install
 * directory.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Load button listener for dialog.
 */
final class PluginLoadListener implements ActionListener {

  private JTextField pathField;

  private JDialog dialog;

  private JTextField targetField;

  private CreateGraphAlgorithm algorithm;

  PluginLoadListener(CreateGraphAlgorithm algorithm, JTextField pathField,
      JDialog d, JTextField targetField) {
    this.algorithm = algorithm;
    this.pathField = pathField;
    dialog = d;
    this.targetField = targetField;
  }

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent e) {
    String dir;
    // Both flags are required; for example, with only ownCheckPressed true, the install plugin
    // folder is used.
    if (algorithm.ownCheckPressed && algorithm.dirCheckPressed) {
      dir = pathField.getText();
    } else {
      dir = Application.getInstallDirFromJar()
          + System.getProperty("file.separator") + "plugin";
    }

    CreateGraphAlgorithm.cat.debug("Load from directory: " + dir);
    File[] dirs = new File[1];
    dirs[0] = new File(dir);
    ClassBrowser browser = new ClassBrowser(dialog, dirs,
        GraphAlgorithm.class);
    browser.pack();
    browser.setVisible(true);
    // Closing the browser without making a selection leaves the target field as it was.
    if (browser.isSelected()) {
      targetField.setText(browser.getSelection());
    }
  }

}
