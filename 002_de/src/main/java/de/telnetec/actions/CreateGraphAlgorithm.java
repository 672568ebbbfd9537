/*
 * Loads a graph algorithm into the dispatcher and switches on its toolbar. When the action's
 * string argument is empty, doIt shows a modal dialog offering either the built-in algorithms or
 * an external class loaded from a directory or jar. The dialog's listeners write into the fields
 * ownCheckPressed, dirCheckPressed, algorithmName and userdirName, which doIt reads once the
 * dialog closes and saves as user defaults. A non-empty argument is looked up as an algorithm key
 * and then as a class name. The chosen algorithm then gets pre- and post-load notifications, after
 * which the UI is rebuilt and repainted.
 */
package de.telnetec.actions;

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
import de.telnetec.api.turtle.TurtleGraphAlg;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CList;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JCheckBoxWrapper;
import de.telnetec.toolkit.swingimpl.JListWrapper;
import de.telnetec.visage.BipartiteMatching;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class CreateGraphAlgorithm extends Action {
	/**
	 * Set through setArgument before doIt runs; the empty string selects the dialog, and any other
	 * value is treated as a key or a class name.
	 */
	private String algorithm;
    static Logger cat = Logger.getLogger(CreateGraphAlgorithm.class.getName());

    // contains all available algorithms
    private final static GraphAlgorithm[] possible = { new DrawGraph(), new BellmanFord(), new BFS(), new Dijkstra(),
    		new DFS(), new SpanningTree(), new EulerTour(),new ExploreAdjacencyMatrix(false),
    		new ExploreAdjacencyMatrix(true), new FordFulkerson(),
    		new BipartiteMatching(),
    		new TurtleGraphAlg()
    		};

	/** key of the toolbar that is turned on for graph algorithms */
    public final static String VISAGE_TOOLBAR = "graphalgorithm";
    
    /**
     * Returns the intl key of every entry in possible, secret ones included, in array order.
     */
    public static Vector<String> availableAlgorithmKeys() {
    	Vector<String> ret = new Vector<String>();
    	for (GraphAlgorithm graphAlgorithm : possible) {
			ret.add(graphAlgorithm.intlKey());
		}
    	return ret;
    }

    /**
     * Dialog state: seeded from Preferences in doIt, updated by the checkbox and button listeners,
     * and read after the modal dialog returns. ownCheckPressed picks an external class over the
     * list; dirCheckPressed also takes the classpath from the directory field instead of the
     * install plugin folder.
     */
    boolean ownCheckPressed;

    boolean dirCheckPressed;

    private String userdirName;

    private String algorithmName;

    /**
     * Set only by the OK button, so closing the dialog through Cancel or the window frame leaves
     * it false and doIt stops.
     */
    boolean isokpressed;

    void setAlgorithmName(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    void setUserdirName(String userdirName) {
        this.userdirName = userdirName;
    }

    @Override
    public void doIt(final ViewPort myPort, final boolean shiftdown) {
        GraphAlgorithm alg;

        // The empty argument opens the dialog; every other value skips to the lookup in the else
        // branch.
        if (algorithm.equals("")) {
            // Defaults are the current working directory for the classpath and an example class
            // name, used when nothing is stored.
            userdirName = Preferences.getString("cinderella.api.userdirectory", System.getProperty("user.dir"));
            ownCheckPressed = Preferences.getBoolean("cinderella.api.useownalgorithm", false);
            dirCheckPressed = Preferences.getBoolean("cinderella.api.useowndirectory");
            algorithmName = Preferences.getString("cinderella.api.defaultalgorithm",
                    "de.telnetec.api.examples.BoruvkaMST");

            final JDialog dia = new JDialog(ResourceImage.getFrame(), "Choose Algorithm for Visage");

            dia.setTitle("Choose Algorithm for Visage");
            dia.setLayout(new BorderLayout());
            dia.setModal(true);

            final CList myList = UI.createList(possible.length, false);

            cat.debug("possible = " + Arrays.toString(possible));
			// Entries marked secret appear only when shift was held as the action was triggered.
			for (GraphAlgorithm graphAlgorithm : possible) {
				if (shiftdown || !graphAlgorithm.isSecret()) {
					myList.add(Intl.getString("graphalg." + graphAlgorithm.intlKey()));
				}
			}

            // add list to dialog.
            dia.add("Center", (JListWrapper) myList);

            // add lower buttons to dialog.
            final JPanel southPanel = new JPanel();

            // Six rows: external checkbox, directory checkbox, directory field, class label, class
            // field and the OK/Cancel buttons.
            southPanel.setLayout(new GridLayout(6, 1));
            dia.add("South", southPanel);

            final JPanel checkPanel = new JPanel();

            checkPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            final JCheckBoxWrapper ownCheck = UI.createCheckBox();

            // Initial enabling follows the same rules as the item listeners below: the list is
            // enabled only without an external class, and the directory controls only when both
            // boxes are checked.
            ownCheck.setState(ownCheckPressed);
            myList.setEnabled(!ownCheckPressed);
            checkPanel.add(ownCheck);
            checkPanel.add(new JLabel("use external Algorithm:"));
            southPanel.add(checkPanel);

            final JPanel dirCheckPanel = new JPanel();

            dirCheckPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            final JCheckBoxWrapper dirCheck = UI.createCheckBox();

            dirCheck.setState(dirCheckPressed);
            dirCheck.setEnabled(ownCheckPressed);
            dirCheckPanel.add(dirCheck);
            dirCheckPanel.add(new JLabel("from directory or jar"));
            southPanel.add(dirCheckPanel);

            final JPanel dirPanel = new JPanel();

            dirPanel.setLayout(new BorderLayout());
            final JTextField dirField = new JTextField(userdirName, 30);

            dirField.setEditable(dirCheckPressed && ownCheckPressed);
            dirField.setEnabled(dirCheckPressed && ownCheckPressed);
            dirPanel.add("Center", dirField);

            final JButton choosedirbut = new JButton("...");

            choosedirbut.setEnabled(dirCheckPressed && ownCheckPressed);
            choosedirbut.addActionListener(new ActionListener() {
                @SuppressWarnings({"SuspiciousMethodCalls"})
                public void actionPerformed(final ActionEvent e) {
                    // The chooser starts at whatever path is typed in the field; only directories
                    // and .jar files can be picked, and an approved choice replaces the field
                    // text.
                    final JFileChooser dirChooser = new JFileChooser(dirField.getText());

                    dirChooser.setFileFilter(new FileFilter() {
                        public boolean accept(final File f) {
                            return f.isDirectory() || f.getName().endsWith(".jar");
                        }

                        @Override
						public String getDescription() {
                            return ".jar Files and directories";
                        }
                    });
                    dirChooser.setAcceptAllFileFilterUsed(false);
                    dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    dirChooser.setDialogTitle("Choose classpath");
                    if (dirChooser.showDialog(dia, "Choose") == JFileChooser.APPROVE_OPTION) {
                        dirField.setText(dirChooser.getSelectedFile().getPath());
                    }
                }
            });
            dirPanel.add("East", choosedirbut);
            southPanel.add(dirPanel);
            southPanel.add(new JLabel("Algorithm class:"));

            final JPanel algoPanel = new JPanel();

            algoPanel.setLayout(new BorderLayout());
            final JTextField algoField = new JTextField(algorithmName, 30);

            algoField.setEditable(ownCheckPressed);
            algoField.setEnabled(ownCheckPressed);
            algoPanel.add("Center", algoField);

            final JButton choosebut = new JButton("...");
            choosebut.putClientProperty("Quaqua.Button.style", "square");
            choosebut.setEnabled(ownCheckPressed);
            choosebut.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    String path;

                    // The class browser looks in the same place doIt later loads from: the typed
                    // directory when both boxes are checked, otherwise the plugin folder under the
                    // install directory. It reads the field's current text rather than
                    // userdirName, so an edit not yet confirmed with OK is used.
                    if (ownCheckPressed && dirCheckPressed) {
                        path = dirField.getText();
                    } else {
                        path = Application.getInstallDirFromJar() + System.getProperty("file.separator") + "plugin";
                    }
                    cat.debug("Load from directory: " + path);

                    final File[] pathes = new File[1];

                    pathes[0] = new File(path);

                    // ClassBrowser is given GraphAlgorithm.class along with the path; the class
                    // field changes only when the browser reports a selection.
                    final ClassBrowser frame = new ClassBrowser(dia, pathes, GraphAlgorithm.class);

                    frame.pack();
                    frame.setVisible(true);
                    if (frame.isSelected()) {
                        algoField.setText(frame.getSelection());
                    }
                }
            });
            algoPanel.add("East", choosebut);
            southPanel.add(algoPanel);
            ownCheck.addItemListener(new ItemListener() {
                public void itemStateChanged(final ItemEvent ev) {
                    // Toggling the external box reapplies every enable rule, since the directory
                    // controls depend on both boxes.
                    ownCheckPressed = ownCheck.getState();
                    algoField.setEditable(ownCheckPressed);
                    algoField.setEnabled(ownCheckPressed);
                    choosebut.setEnabled(ownCheckPressed);
                    myList.setEnabled(!ownCheckPressed);
                    dirCheck.setEnabled(ownCheckPressed);
                    dirField.setEditable(ownCheckPressed && dirCheckPressed);
                    dirField.setEnabled(ownCheckPressed && dirCheckPressed);
                    choosedirbut.setEnabled(ownCheckPressed && dirCheckPressed);
                }
            });
            dirCheck.addItemListener(new ItemListener() {
                public void itemStateChanged(final ItemEvent ev) {
                    dirCheckPressed = dirCheck.getState();
                    dirField.setEditable(ownCheckPressed && dirCheckPressed);
                    dirField.setEnabled(ownCheckPressed && dirCheckPressed);
                    choosedirbut.setEnabled(ownCheckPressed && dirCheckPressed);
                }
            });

            final JPanel butPanel = new JPanel();

            butPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            final JButton cancelbut = new JButton("Cancel");

            butPanel.add(cancelbut);
            final JButton but = new JButton("OK");

            butPanel.add(but);
            southPanel.add(butPanel);
            // Reset before the dialog is shown, because the flag lives on the action and would
            // otherwise still be true from an earlier run.
            isokpressed = false;
            but.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // The text fields are copied only on OK; Cancel leaves algorithmName and
                    // userdirName as read from Preferences, although the checkbox listeners have
                    // already changed the boolean fields.
                    algorithmName = algoField.getText();
                    userdirName = dirField.getText();
                    dia.dispose();
                    isokpressed = true;
                }
            });
            cancelbut.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    dia.dispose();
                }
            });
            myList.select(0);
            dia.pack();
            // The dialog is modal, so this blocks until OK or Cancel disposes it.
            dia.show();
            if (!isokpressed) {
                return;
            }
            // Saved only after OK; the directory flag and class name are stored only for an
            // external class, and the directory only when its box was checked.
            Preferences.setUserDefault("cinderella.api.useownalgorithm", ownCheckPressed);
            if (ownCheckPressed) {
            	Preferences.setUserDefault("cinderella.api.useowndirectory", dirCheckPressed);
                if (dirCheckPressed) {
                	Preferences.setUserDefault("cinderella.api.userdirectory", userdirName);
                }
                if (algorithmName == null) {
                    return;
                }
                Preferences.setUserDefault("cinderella.api.defaultalgorithm", algorithmName);
                try {
                    // Get Alg. object from String 
                    cat.debug("algorithm = " + algorithmName);
                    String path;

                    // ownCheckPressed is always true inside this branch, so the directory box
                    // alone decides between the typed classpath and the plugin folder.
                    if (ownCheckPressed && dirCheckPressed) {
                        path = userdirName;
                    } else {
                        path = Application.getInstallDirFromJar() + System.getProperty("file.separator") + "plugin";
                    }
                    final File file = new File(path);
                    final URL[] url = new URL[1];

                    try {
                        // File.toURL ends the URL with '/' for an existing directory, which
                        // URLClassLoader needs in order to treat it as a directory rather than a
                        // jar.
                        url[0] = file.toURL();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The loader's parent is the system class loader, which is asked first, so a
                    // class that is also on the application classpath is loaded from there.
                    final ClassLoader loader = new URLClassLoader(url);
                    final Object created = loader.loadClass(algorithmName).newInstance();
                    // newInstance needs a public no-argument constructor; a class of another type
                    // is reported through the generic error dialog below.
                    if (!(created instanceof GraphAlgorithm)) {
                        throw new Exception("not a GraphAlgorithm");
                    }
                    alg = (GraphAlgorithm) created;
                } catch (ClassNotFoundException e) {
                    MessageDialog.showMessageNoIntl(Intl.getString("Could not create Algorithm"), Intl.getString("The chosen algorithm class does not exist:\n" + e.getMessage() + "\nin classpath\n" + userdirName), null, 0);
                    cat.debug("Could not create Algorithm", e);
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    MessageDialog.showMessageNoIntl(Intl.getString("Could not create Algorithm"), Intl.getString("Caught " + e.toString() + " during instantiation."), null, 0);
                    cat.debug("Could not create Algorithm", e);
                    e.printStackTrace();
                    return;
                }
            } else {
                // Get Alg. object from list
                alg = getAlgFromList(myList);
            }
        } else {
        	// A non-empty argument is tried first as an intl key among the built-ins and only then
        	// as a fully qualified class name.
        	alg = findByKey(algorithm);
        	if (alg == null) {
        		alg = findByName(algorithm);
        	}
        }
        cat.debug("alg = " + alg);
        // alg is null here when no list row was selected or when the lookup or instantiation
        // failed.
        if (alg == null)
        	return;
 
        // Both notifications are sent in this order with nothing in between, before the toolbar is
        // switched on.
        dispatcher.preLoadNotification(alg);
        
        dispatcher.postLoadNotification(alg);
        
        // turn on added toolbar 
        dispatcher.setMetaToolbarIdent("top", VISAGE_TOOLBAR, false);
        
        // repaint new menu / toolbar.
        Application.getApplication().rebuildUI();

        dispatcher.repaint();
    }

	/**
	 * Loads the class through Class.forName, so only classes visible to this class's loader are
	 * found; any failure, including a class that is not a GraphAlgorithm, shows an error dialog
	 * and yields null.
	 */
	private GraphAlgorithm findByName(String algorithm) {
		GraphAlgorithm alg = null;
		try {
		    final Class clazz = Class.forName(algorithm);
		    if (!GraphAlgorithm.class.isAssignableFrom(clazz)) {
		        throw new Exception("not a GraphAlgorithm: "
		                + this.algorithm);
		    }
		    alg = (GraphAlgorithm) clazz.newInstance();
		} catch (Exception e) {
		    MessageDialog
		            .showMessageNoIntl(Intl
		                    .getString("Could not create Algorithm"), Intl
		                    .getString("Caught " + e.toString()
		                            + " during instantiation."), null,
		                            0);
		
		    e.printStackTrace();
		}
		return alg;
	}

    /**
     * Uses the first selected row index directly as an index into possible; returns null when no
     * row is selected.
     */
    private GraphAlgorithm getAlgFromList(final CList myList) {
        GraphAlgorithm alg = null;
        final int[] selectedIndexes = myList.getSelectedIndexes();
        if (selectedIndexes.length > 0) {
            final int firstSelection = selectedIndexes[0];
            alg = possible[firstSelection];
        }
        return alg;
    }

    @Override
    public Class getArgumentType() {
        return String.class;
    }

    @Override
    public void setArgument(final Object k) {
        algorithm = (String) k;
    }

	/**
	 * Linear search that returns the first built-in whose intl key equals desiredKey, or null; the
	 * result is the shared instance from possible, not a new object.
	 */
	public static GraphAlgorithm findByKey(String desiredKey) {
		for (GraphAlgorithm cand : possible) {
			if (cand.intlKey().equals(desiredKey))
				return cand;
        }
		return null;
	}
}
