/*
 * Picks the graph algorithm that a construction runs and installs it. perform reads selectedName,
 * which setValue fills, and takes one of two paths. If the name is empty, it loads the saved
 * preferences and shows a modal dialog; the dialog's listeners write the user's choices into this
 * object's package-visible fields, and perform then either loads a named class through a
 * URLClassLoader or takes the selected row of the built-in list. If the name is not empty, it is
 * looked up in ALGORITHMS, and if that fails it is loaded with Class.forName. Both paths end by
 * giving the algorithm to the construction and activating it.
 */
package de.telnetec.actions;

import app.export.DefaultAlgorithm;
import app.export.ErrorHandlers;
import app.export.Logger;
import app.export.MenuKeys;
import app.export.MessageDialogs;
import app.export.Preferences;
import app.export.ResourceLoader;
import app.export.SelectionList;
import app.export.SelectionView;
import app.export.ToggleBox;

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
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;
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
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class AlgorithmChooserAction extends ActionBase
{


  /**
   * Holds the name passed to setValue. An empty string opens the dialog; any other value is
   * matched against algorithm names first and then tried as a class name.
   */
  private String selectedName;

static Logger logger = Logger.create();

  /**
   * Order matters: the dialog lists the shown entries in this array's order.
   * getAlgorithmNames also follows this order. Each entry is one shared instance, handed to every
   * construction that picks it.
   */
  private final static GraphAlgorithm ALGORITHMS[] = {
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
   * Builds a new Vector on each call, in ALGORITHMS order, using each entry's getName(). Hidden
   * entries are included, because no isHidden filter is applied here.
   */
  public static Vector getAlgorithmNames()
  {
    Vector names = new Vector();
    for (int i=0; i<ALGORITHMS.length; i++) names.add(ALGORITHMS[i].getName());
    return names;
  }



  // switch that determines between external algorithm classes
  boolean useOwnAlgorithm;
  // switch that determines between a user directory or jar and the plugin directory
  boolean useOwnDirectory;
  /**
   * Holds the path typed in the dialog, written by ChooserOkListener. It is used as the
   * class-loading root and saved only when both the external-algorithm switch and the directory
   * switch are on.
   */
  String userDirectory;
  /**
   * Holds the fully qualified name of the external class. It starts from the preferences, falling
   * back to BoruvkaMST, and ChooserOkListener overwrites it with the class field's text.
   */
  String defaultAlgorithm;

  /**
   * Only ChooserOkListener sets this to true. It is reset before the dialog opens, so Cancel or
   * closing the window leaves it false.
   */
  boolean confirmed;

  @Override
  public final void perform (Port port, boolean hidden)
  {
    GraphAlgorithm alg;
    if (selectedName.equals("")) {
      // These fields are reloaded from the preferences each time the dialog opens. Edits that a
      // cancelled dialog made through its toggle listeners are therefore dropped.
      userDirectory = Preferences.getString("cinderella.api.userdirectory", System.getProperty("user.dir"));
      useOwnAlgorithm = Preferences.getBoolean("cinderella.api.useownalgorithm", false);
      useOwnDirectory = Preferences.getBoolean("cinderella.api.useowndirectory");
      defaultAlgorithm = Preferences.getString("cinderella.api.defaultalgorithm","de.telnetec.api.examples.BoruvkaMST");

      JDialog chooseDialogBox = new JDialog(ResourceLoader.getMainFrame(),"Choose Algorithm for Visage");
      chooseDialogBox.setTitle("Choose Algorithm for Visage");
      chooseDialogBox.setLayout(new BorderLayout());
      // Because the dialog is modal, show() below blocks until a listener hides it. Only after
      // that is confirmed read.
      chooseDialogBox.setModal(true);

      // The list is sized for every entry, even when the loop below skips hidden ones.
      SelectionList algorithmList = ErrorHandlers.createList(ALGORITHMS.length,false);
      // the message is built but not logged
      new StringBuilder("possible = ").append(Arrays.toString(ALGORITHMS)).toString();
      // The listed algorithms in list order, to map a selected index back.
      Vector<GraphAlgorithm> listed = new Vector<GraphAlgorithm>();
      // Hidden algorithms are added only when perform is called with hidden true. listed keeps row
      // order, so row numbers index listed and not ALGORITHMS. For example, if entry 2 were
      // hidden, row 2 would map to ALGORITHMS[3].
      for (int i=0;i<ALGORITHMS.length;i++) {
        GraphAlgorithm candidate = ALGORITHMS[i];
        if (hidden||!candidate.isHidden()) {
          // The row label is the translation of the key "graphalg." followed by the algorithm's
          // name.
          algorithmList.addItem(MenuKeys.translate("graphalg."+candidate.getName()));
          listed.add(candidate);
        }
      }
      chooseDialogBox.add(BorderLayout.CENTER,(SelectionView) algorithmList);


      JPanel controlPane = new JPanel();
      // The grid has six rows: the two switches, the path row, the class label, the class row and
      // the button row.
      controlPane.setLayout(new GridLayout(6,1));

      chooseDialogBox.add(BorderLayout.SOUTH,controlPane);

      JPanel switchPan = new JPanel();
      switchPan.setLayout(new FlowLayout(FlowLayout.LEFT));
      ToggleBox useOwn = ErrorHandlers.createToggle();
      useOwn.setSelected(useOwnAlgorithm);
      // The initial enabling matches what ExternalAlgorithmToggleListener sets later: the built-in
      // list can be used only while the external switch is off.
      algorithmList.setEnabled(!useOwnAlgorithm);
      switchPan.add(useOwn);
      switchPan.add(new JLabel("use external Algorithm:"));
      controlPane.add(switchPan);

      JPanel directoryPan = new JPanel();
      directoryPan.setLayout(new FlowLayout(FlowLayout.LEFT));
      ToggleBox useOwnDirBox = ErrorHandlers.createToggle();
      useOwnDirBox.setSelected(this.useOwnDirectory);
      useOwnDirBox.setEnabled(useOwnAlgorithm);
      directoryPan.add(useOwnDirBox);
      directoryPan.add(new JLabel("from directory or jar"));
      controlPane.add(directoryPan);

      JPanel pathSelectPane = new JPanel();
      pathSelectPane.setLayout(new BorderLayout());
      JTextField path = new JTextField(userDirectory,30);
      // The path field and its browse button need both switches on, the same rule the two toggle
      // listeners apply.
      path.setEditable(useOwnDirectory&&useOwnAlgorithm);
      path.setEnabled(useOwnDirectory&&useOwnAlgorithm);
      pathSelectPane.add(BorderLayout.CENTER,path);
      JButton openFileButton= new JButton("...");
      openFileButton.setEnabled(useOwnDirectory&&useOwnAlgorithm);
      openFileButton.addActionListener(new ClasspathBrowseListener(this,path,chooseDialogBox));
      pathSelectPane.add(BorderLayout.EAST,openFileButton);
      controlPane.add(pathSelectPane);

      controlPane.add(new JLabel("Algorithm class:"));
      JPanel classSelectPane = new JPanel();
      classSelectPane.setLayout(new BorderLayout());
      JTextField classNameField = new JTextField(defaultAlgorithm,30);
      classNameField.setEditable(useOwnAlgorithm);
      classNameField.setEnabled(useOwnAlgorithm);
      classSelectPane.add(BorderLayout.CENTER,classNameField);
      JButton selectClassFileButton = new JButton("...");
      selectClassFileButton.putClientProperty("Quaqua.Button.style","square");
      selectClassFileButton.setEnabled(useOwnAlgorithm);
      // This listener chooses its search folder from the path field and the owner's switches, and
      // writes the chosen class into classNameField.
      selectClassFileButton.addActionListener(new
        PluginDirectoryListener(this,path,chooseDialogBox,classNameField));
      classSelectPane.add(BorderLayout.EAST,selectClassFileButton);
      controlPane.add(classSelectPane);

      // The toggle listeners copy the switch states into useOwnAlgorithm and useOwnDirectory,
      // which the code after show() reads.
      useOwn.addItemListener(new ExternalAlgorithmToggleListener(
          this,useOwn,classNameField,selectClassFileButton,algorithmList,useOwnDirBox,
          path,openFileButton));
      useOwnDirBox.addItemListener(new ExternalDirectoryToggleListener(
        this,useOwnDirBox,path,openFileButton));


      JPanel cancelOkPane=new JPanel();
      cancelOkPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
      JButton cancelButton = new JButton("Cancel");
      cancelOkPane.add(cancelButton);
      JButton okButton = new JButton("OK");
      cancelOkPane.add(okButton);
      controlPane.add(cancelOkPane);

      this.confirmed = false;
      okButton.addActionListener(new ChooserOkListener(this,classNameField,path,chooseDialogBox));
      cancelButton.addActionListener(new ChooserCancelListener(this,chooseDialogBox));

      // The first row is preselected, so choosing from the list yields an algorithm unless the
      // user clears the selection.
      algorithmList.setSelectedIndex(0);
      chooseDialogBox.pack();
      chooseDialogBox.show();

      // After Cancel or a closed window, nothing is saved and the construction stays untouched.
      if (!confirmed) return;

      // store choice to properties
      Preferences.putBoolean("cinderella.api.useownalgorithm",useOwnAlgorithm);
      // The directory settings are saved only in the external case, so a choice from the list
      // keeps the directory settings saved earlier.
      if (useOwnAlgorithm) {
        Preferences.putBoolean("cinderella.api.useowndirectory",useOwnDirectory);
        if (useOwnDirectory) {
          Preferences.putString("cinderella.api.userdirectory",userDirectory);
        }
        // If the class name is null, perform ends after the switches have been saved.
        if (defaultAlgorithm==null) return;
        Preferences.putString("cinderella.api.defaultalgorithm",defaultAlgorithm);

        try {
          // the message is built but not logged
          new StringBuilder("algorithm = ").append(defaultAlgorithm).toString();
          String pathString;
          // The class root is the typed path when both switches are on. Otherwise it is the
          // application directory followed by the file separator and "plugin".
          if (useOwnAlgorithm&&useOwnDirectory) {
            pathString = userDirectory;
          } else pathString=Application.getApplicationDirectory()+System.getProperty("file.separator")+"plugin";
          File pluginDir = new File(pathString);
          URL[] urls = new URL[1];
          try {
            // File.toURL ends an existing directory with a slash, which URLClassLoader reads as a
            // folder of classes; any other path is opened as a jar.
            urls[0] = pluginDir.toURL();
          } catch (Exception e) {
            e.printStackTrace();
            return;
          }
          URLClassLoader urlcl = new URLClassLoader(urls);
          // The class is loaded through the new loader and built with its no-argument constructor.
          // A class of the wrong type is reported through the general Exception branch.
          Object o = urlcl.loadClass(defaultAlgorithm).newInstance();
          if (o instanceof GraphAlgorithm) {
            GraphAlgorithm o2 = (GraphAlgorithm)o;
            alg = o2;
          } else throw (new Exception("not a GraphAlgorithm"));
        } catch (java.lang.ClassNotFoundException e) {
          // The message shows the missing class and the typed path, and then perform is abandoned.
          MessageDialogs.showMessage(MenuKeys.translate("Could not create Algorithm"),
              MenuKeys.translate("The chosen algorithm class does not exist:\n"+e.getMessage()+"\nin classpath\n"+userDirectory),null,0);
          e.printStackTrace();
          return;
        } catch (Exception e) {
          MessageDialogs.showMessage(
            MenuKeys.translate("Could not create Algorithm"),
            MenuKeys.translate("Caught "+e.toString()+" during instantiation."),null,0);
          e.printStackTrace();
          return;
        }
      } else {
        // from list
        int selIndex[] = algorithmList.getSelectedIndices();
        GraphAlgorithm tmpAlg=null;
        if (selIndex.length>0) {
          tmpAlg = listed.get(selIndex[0]);
        }
        alg = tmpAlg;
      }
    } else {
      // The name is matched exactly against getName(), hidden entries included, and the shared
      // instance is returned. If nothing matches, the name is treated as a class name.
      alg = findAlgorithm(selectedName);
      if (alg == null) {
        alg = loadAlgorithmClass(selectedName);
      }
    }
    // the message is built but not logged
    new StringBuilder("alg = ").append(alg).toString();
    // A null algorithm, from an empty selection or a failed load, leaves the construction as it
    // was.
    if (alg==null)return;

    construction.setAlgorithm(alg);
    construction.initializeAlgorithm(alg);
    construction.addPanel("top","graphalgorithm",false);
    Application.getInstance().onAntialiasChanged();
    CindyController.current.activate(construction);
  }

  /**
   * Uses Class.forName, so the class must be reachable from this class's own loader, unlike the
   * dialog path. On any failure it shows a message and returns null.
   */
  private GraphAlgorithm loadAlgorithmClass(String className) {
    Class algClass;
    GraphAlgorithm algorithm = null;

    try {
      algClass = Class.forName(className);
      // The type is checked before newInstance, so a wrong class is reported without running its
      // constructor.
      if (!GraphAlgorithm.class.isAssignableFrom(algClass)) {
        throw( new Exception("not a GraphAlgorithm: "+selectedName) );
      }

      algorithm =(GraphAlgorithm)algClass.newInstance();
    }
    catch (Exception e) {
      MessageDialogs.showMessage(
        MenuKeys.translate("Could not create Algorithm"),
        MenuKeys.translate("Caught "+e.toString()+" during instantiation."),null,0);
      e.printStackTrace();
    }
    return algorithm;
  }

  @Override
  public final Class getValueType()
    { return String.class; }

  @Override
  public final void setValue(Object value)
    { selectedName = (String) value; }

  /**
   * Scans ALGORITHMS in array order and returns the first match. If two entries report the same
   * name, only the first is ever found.
   */
  private static GraphAlgorithm findAlgorithm(final String name)
  {
    for (int i = 0; i < ALGORITHMS.length; ++i) {
      if (ALGORITHMS[i].getName().equals(name)) return ALGORITHMS[i];
    }
    return null;
  }

}
