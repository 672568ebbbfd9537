/*
 * Chooses a graph algorithm, registers it with the dispatcher and switches the dispatcher into
 * graph algorithm mode. A non-empty name from setData is looked up among the shared built-in
 * instances and, failing that, loaded as a class name. An empty name opens a modal dialog where
 * the user picks a listed algorithm or names an external class, loaded from the plugin folder or a
 * chosen directory or jar. The dialog's listeners receive this action, and perform reads
 * confirmed, useExternalAlgorithm, userDirectory and algorithmClassName only after the dialog
 * returns; confirmed choices are saved to settings and seed the dialog next time.
 */
package de.telnetec.actions;

import app.editor.DefaultAlgorithm;
import app.editor.LayoutComponent;
import app.editor.NamedLabel;

import de.telnetec.Application;
import de.telnetec.api.examples.BFS;
import de.telnetec.api.examples.BellmanFord;
import de.telnetec.api.examples.DFS;
import de.telnetec.api.examples.Dijkstra;
import de.telnetec.api.examples.DrawGraph;
import de.telnetec.api.examples.EulerTour;
import de.telnetec.api.examples.ExploreAdjacencyMatrix;
import de.telnetec.api.examples.FordFulkerson;
import de.telnetec.api.examples.SpanningTree;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Settings;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.OptionList;
import de.telnetec.visage.BipartiteMatching;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateGraphAlgorithm extends Action {

  /**
   * Set through setData; perform calls equals on it, so it must be set before perform runs.
   */
  private String algorithmName;

  static org.apache.log4j.Logger logger = org.apache.log4j.Logger
  .getLogger("de.telnetec.actions.CreateGraphAlgorithm");

  /**
   * Shared instances in a fixed order. getAlgorithmNames and findAlgorithm walk this order, and
   * the dialog lists them in it.
   */
  private final static GraphAlgorithm[] algorithms =
    new GraphAlgorithm[]{
      new DrawGraph(),
      new BellmanFord(),
      new BFS(),
      new Dijkstra(),
      new DFS(),
      new SpanningTree(),
      new EulerTour(),
      new ExploreAdjacencyMatrix(false),
      new ExploreAdjacencyMatrix(true),
      new FordFulkerson(),
      new BipartiteMatching(),
      new DefaultAlgorithm()
    };

  /**
   * These fields are filled from settings when the dialog opens and read back after it closes, so
   * they carry the dialog's outcome between the listeners and perform.
   */
  boolean useExternalAlgorithm;
  boolean useExternalDirectory;
  String userDirectory;
  String algorithmClassName;
  boolean confirmed;

  @Override
  public Class getDataClass() {
    return String.class;
  }

  @Override
  public void setData(Object data) {
    algorithmName = (String) data;
  }

  /**
   * Returns the intlKey of each instance in array order, in a new Vector on every call.
   */
  public static Vector<String> getAlgorithmNames() {
    Vector<String> names = new Vector<String>();
    for (GraphAlgorithm ga : algorithms) {
     names.add(ga.intlKey());
    }
    return names;
  }

  @Override
  public void perform(View viewWindow, boolean modifiers) {
    GraphAlgorithm alg;

    // An empty name takes the interactive path; any other name goes straight to lookup without a
    // dialog.
    if (algorithmName.equals("")) {
      userDirectory =
         Settings.getString("cinderella.api.userdirectory",
                     System.getProperty("user.dir")); 

      useExternalAlgorithm =
                 Settings.getBoolean("cinderella.api.useownalgorithm", false);

      useExternalDirectory =
                 Settings.getBoolean("cinderella.api.useowndirectory");

      algorithmClassName = 
                  Settings.getString("cinderella.api.defaultalgorithm",
                              "de.telnetec.api.examples.BoruvkaMST");

      final JDialog dialog = new JDialog(Frames.getMainFrame(), "Choose Algorithm for Visage");
      dialog.setTitle("Choose Algorithm for Visage");
      dialog.setLayout(new BorderLayout());
      dialog.setModal(true);

      // add panel for choosing built-in algorithm
      final OptionList nalgs = ComponentFactory.createOptionList(algorithms.length, false);
      logger.debug("possible = "+Arrays.toString(algorithms));

      final Vector<GraphAlgorithm> shown = new Vector<GraphAlgorithm>();
      // Without modifiers, algorithms that use custom edges are hidden; shown keeps the listed
      // ones in the same order, so list indices map back to instances. If BellmanFord were hidden,
      // list index 1 would be BFS.
      for (GraphAlgorithm ga : algorithms) {
        if(modifiers || !ga.usesCustomEdges()) {
          nalgs.addItem(Localizer.localize("graphalg."+ga.intlKey()));
          shown.add(ga);
        }
      }
      dialog.add("Center", (LayoutComponent) nalgs);

      JPanel buttons = new JPanel();
      // Six rows: external checkbox, directory checkbox, directory field, class label, class
      // field, and the Cancel/OK row.
      buttons.setLayout(new GridLayout(6,1));
      dialog.add("South", buttons);

      JPanel tlab = new JPanel();
      tlab.setLayout(new FlowLayout(FlowLayout.LEFT));
      final NamedLabel externalAlgorithmBox = ComponentFactory.createNamedLabel();
      externalAlgorithmBox.setChecked(useExternalAlgorithm);
      // The built-in list is usable only while the external option is off; the directory field and
      // its browse button need both external options on.
      nalgs.setEnabled(!useExternalAlgorithm);
      tlab.add(externalAlgorithmBox);
      tlab.add(new JLabel("use external Algorithm:"));
      buttons.add(tlab);


      JPanel tlab2 = new JPanel();
      tlab2.setLayout(new FlowLayout(FlowLayout.LEFT));
      final NamedLabel externalDirectoryBox = ComponentFactory.createNamedLabel();
      externalDirectoryBox.setChecked(useExternalDirectory);
      externalDirectoryBox.setEnabled(useExternalAlgorithm);
      tlab2.add(externalDirectoryBox);
      tlab2.add(new JLabel("from directory or jar"));
      buttons.add(tlab2);

      JPanel pupd = new JPanel();
      pupd.setLayout(new BorderLayout());
      final JTextField dirField = new JTextField(userDirectory, 30);
      dirField.setEditable(useExternalDirectory && useExternalAlgorithm);
      dirField.setEnabled(useExternalDirectory && useExternalAlgorithm);
      pupd.add(BorderLayout.CENTER, dirField);
      final JButton browseDir = new JButton("...");
      browseDir.setEnabled(useExternalDirectory && useExternalAlgorithm);
      browseDir.addActionListener(
        new BrowseDirectoryListener(this, dirField, dialog) );
      pupd.add(BorderLayout.EAST, browseDir);
      buttons.add(pupd);

      buttons.add(new JLabel("Algorithm class:"));

      JPanel pucd = new JPanel();
      pucd.setLayout(new BorderLayout());
      final JTextField classField = new JTextField(algorithmClassName, 30);
      classField.setEditable(useExternalAlgorithm);
      classField.setEnabled(useExternalAlgorithm);
      pucd.add(BorderLayout.CENTER, classField);
      final JButton browseClass = new JButton("...");
      browseClass.putClientProperty("Quaqua.Button.style", "square");
      browseClass.setEnabled(useExternalAlgorithm);
      browseClass.addActionListener( 
        new BrowseClassListener(this, dirField, dialog, classField) );
      pucd.add(BorderLayout.EAST, browseClass);
      buttons.add(pucd);

      // Each toggle listener gets the controls whose enabled state depends on its checkbox.
      externalAlgorithmBox.addItemListener(
          new AlgorithmToggleListener(this,
              externalAlgorithmBox,
              classField,
              browseClass,
              nalgs,
              externalDirectoryBox,
              dirField,
              browseDir) );

      externalDirectoryBox.addItemListener(
          new DirectoryToggleListener(this,
              externalDirectoryBox,
              dirField,
              browseDir) );

      JPanel bp = new JPanel();



      bp.setLayout(new FlowLayout(FlowLayout.RIGHT));
      JButton cancel = new JButton("Cancel");
      bp.add(cancel);
      JButton button = new JButton("OK");
      bp.add(button);
      buttons.add(bp);
      // Cleared before each showing, so a value left from an earlier dialog cannot carry over;
      // perform goes on only if it is true after the dialog closes.
      confirmed = false;

      button.addActionListener(
          new ConfirmListener(this, classField, dirField, dialog));

      cancel.addActionListener(new CancelListener(this, dialog));

      // Preselects the first listed entry, so confirming without touching the list takes it.
      nalgs.select(0);

      dialog.pack();
      // The dialog is modal, so this call blocks until it closes, and the fields checked below are
      // read only afterwards.
      dialog.show();

      if (!confirmed) {
        return;
      }

      // save attributes to settings for later reuse
      Settings.setBoolean("cinderella.api.useownalgorithm", useExternalAlgorithm);

      if (useExternalAlgorithm) {

        Settings.setBoolean("cinderella.api.useowndirectory", useExternalDirectory);
        if (useExternalDirectory)
          Settings.setString("cinderella.api.userdirectory", userDirectory);
        if (algorithmClassName == null)
          return;
          Settings.setString("cinderella.api.defaultalgorithm", algorithmClassName);

        try {
            Object o = null;

            // try creating the GraphAlgorithm
            logger.debug("algorithm = "+algorithmClassName);
            String installDir = (Application.getInstallDirectory() + System
                    .getProperty("file.separator") + "plugin");

            // Classes come from the user's directory or jar only when that option is set;
            // otherwise from the plugin folder under the install directory.
            File dir = new File((useExternalAlgorithm && useExternalDirectory)
                    ? userDirectory
                    : installDir);

            URL urls[] = new URL[1];
            try {
                urls[0] = dir.toURL(); // create url for directory/jar file
            } catch (Exception ex1) {
                ex1.printStackTrace();
                return;
            }

            URLClassLoader newLoader; // create classloader for urls
            // A new loader is made on each run, with the system class loader as parent, so classes
            // on the normal class path are found too.
            newLoader = new URLClassLoader(urls);

            // An unknown name raises ClassNotFoundException for the first handler; a missing
            // public no-argument constructor or a class that is not a GraphAlgorithm lands in the
            // second.
            Class c = newLoader.loadClass(algorithmClassName); // load plugin class

            o = c.newInstance();

            if (o instanceof GraphAlgorithm)
                alg = (GraphAlgorithm) o;
            else {
                throw new Exception("not a GraphAlgorithm");
            }

        } catch (ClassNotFoundException e) {
          MessageDialog.showMessage(Localizer.localize("Could not create Algorithm"),
              Localizer.localize(
              "The chosen algorithm class does not exist:\n"
              +e.getMessage()+"\nin classpath\n"+userDirectory), null,
              JOptionPane.ERROR_MESSAGE);
          logger.debug("Could not create Algorithm",e);
          e.printStackTrace();
          return;
        } catch (Exception e) {
          MessageDialog.showMessage(Localizer.localize("Could not create Algorithm"),
            Localizer.localize(
                "Caught "+e.toString()+" during instantiation."), null,
              JOptionPane.ERROR_MESSAGE);
          logger.debug("Could not create Algorithm",e);
          e.printStackTrace();
          return;
        }

      } else {
        // Null when nothing is selected, which ends perform below without registering anything.
        alg = selectAlgorithm(nalgs, shown);
      }
    } else {
      // A name that matches no built-in key is tried as a fully qualified class name.
      alg = findAlgorithm(algorithmName);
      if (alg == null) {
        alg = loadByClassName(algorithmName);
      }
    }

    logger.debug("alg = "+alg);
    if (alg == null)
      return;

    // The built-ins are shared instances, so choosing one again passes an object that may already
    // be registered; it is unregistered before being registered.
    dispatcher.unregister((Object) alg);

    dispatcher.register((Object) alg);

    // After the mode switch, all windows are repainted and the kernel is refreshed so the new
    // algorithm takes effect.
    dispatcher.selectMode("top", "graphalgorithm", false);
    Application.getInstance().repaintWindows();

    dispatcher.refreshKernel();
  }

  /**
   * Uses Class.forName, so the class must be visible to this class's loader, unlike the dialog
   * path, which uses its own URLClassLoader. Returns null after an error dialog if the class is
   * missing, not a GraphAlgorithm, or cannot be instantiated.
   */
  private GraphAlgorithm loadByClassName(String algorithmClassName2) {
    GraphAlgorithm alg = null;
    try {
      Class c = Class.forName(algorithmClassName2);
      if (!GraphAlgorithm.class.isAssignableFrom(c)) {
        throw new Exception("not a GraphAlgorithm: " + algorithmName);
      }

      alg = (GraphAlgorithm) c.newInstance();
    } catch (Exception e) {
      MessageDialog.showMessage(Localizer.localize("Could not create Algorithm"), Localizer.localize(
        "Caught " + e.toString() + " during instantiation."), null,
          JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
    return alg;
  }

  /**
   * Maps the first selected index to the matching listed entry. Returns null when nothing is selected.
   */
  private GraphAlgorithm selectAlgorithm(OptionList nalgs, Vector<GraphAlgorithm> shown) {
    int[] selection = nalgs.getSelectedIndices();
    // Guards against a selection of -1 or an index at or past shown.size().
    if (selection.length > 0 && selection[0] >= 0 && selection[0] < shown.size()) {
      return shown.get(selection[0]);
    }
    return null;
  }

  /**
   * Linear search by intlKey in array order; the first match wins, and null is returned when no
   * key equals name, including when name is null.
   */
  public static GraphAlgorithm findAlgorithm(String name) {
    for (GraphAlgorithm ga : algorithms) {
      String j = ga.intlKey();
      if (j.equals(name)) {
       return ga;
      }
    }
    return null;
  }
}
