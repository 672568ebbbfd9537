/*
 * Lets the user pick an algorithm class. It chooses the search folder the same way perform does:
 * the typed path when both owner switches are on, otherwise the plugin folder under the
 * application directory. It then shows a PluginFileDialog over that folder for GraphAlgorithm
 * types. Only an approved choice replaces the class field's text.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JTextField;

final class PluginDirectoryListener implements java.awt.event.ActionListener
  {

    private AlgorithmChooserAction owner;
    private JTextField textField;
    private JDialog dialog;
    private JTextField classField;

    PluginDirectoryListener(AlgorithmChooserAction owner, JTextField textField, JDialog dialog, JTextField classField) {
      this.owner = owner;
      this.textField = textField;
      this.dialog = dialog;
      this.classField = classField;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
      String pluginDirectory;
      if ((owner.useOwnAlgorithm)&&(owner.useOwnDirectory)) {
        pluginDirectory = textField.getText();
      } else pluginDirectory = Application.getApplicationDirectory()+System.getProperty("file.separator")+"plugin";
      // the message is built but not logged
      new StringBuilder("Load from directory: ").append(pluginDirectory).toString();
      File pluginDirectories[] = new File[1];
      pluginDirectories[0] = new File(pluginDirectory);
      PluginFileDialog fileDialog = new PluginFileDialog(dialog,pluginDirectories,GraphAlgorithm.class);
      fileDialog.pack();
      fileDialog.setVisible(true);
      if (fileDialog.isApproved())
        classField.setText(fileDialog.getSelectedPath());
    }
  }
