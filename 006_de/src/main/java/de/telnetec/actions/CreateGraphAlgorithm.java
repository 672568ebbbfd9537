/*
 * Picks a graph algorithm and installs it on the action's port, either from a string argument or
 * through a modal dialog. With a non-empty key, perform first looks the key up among the built-in
 * instances by intlKey and otherwise loads it as a class name. With an empty key it builds the
 * dialog, and the dialog's listeners write the user's choice into the dialog-state fields before
 * the modal call returns. An external class is loaded through a URLClassLoader rooted at the
 * user's directory or the install's plugin folder, and the choices are stored in Settings for the
 * next run. setArgument must supply the key before perform runs.
 */
package de.telnetec.actions;

import analyzer.CheckBox;
import analyzer.Component2;
import analyzer.DefaultGraphAlgorithm;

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
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Settings;
import de.telnetec.controls.Strings;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ControlGroup;
import de.telnetec.toolkit.Frames;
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

import org.apache.log4j.Logger;

/**
 * This action allows to select or instantiate a new graph
 * algorithm.
 * 
 * when called via a string argument, things get much 
 * simpler.
 * 
 * @see GraphAlgorithm
 * @see BellmanFord
 * @see BFS
 * @see Dijkstra
 * @see DFS
 * @see SpanningTree
 * @see EulerTour
 * @see GraphAlgorithm#isHidden()
 */
@Application
public class CreateGraphAlgorithm extends CindyAction {
	private String algorithmKey;
	static Logger log = Logger.getLogger("de.telnetec.actions.CreateGraphAlgorithm");
	/**
	 * Built-in algorithms as shared single instances. The array order is the order of the dialog
	 * entries and of algorithmKeys, and the same object is returned each time it is chosen.
	 */
	private static final GraphAlgorithm algorithms[] = new GraphAlgorithm[] {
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
		new DefaultGraphAlgorithm()
	};

	// dialog state, also read and written by the dialog's listeners
	boolean useOwnAlgorithm;
	boolean useOwnDirectory;
	String userDirectory;
	String algorithmClass;
	boolean okPressed;
	
	/**
	 * Collects the intlKey of every built-in algorithm in array order, hidden ones included; each
	 * returned key is matched by findAlgorithmByKey when passed as the argument.
	 */
	public static Vector<String> algorithmKeys() {
		Vector<String> keys= new Vector<String>();
		for (GraphAlgorithm alg: algorithms){
			keys.add(alg.intlKey());
		}
		return keys;
	}

	@Override
	public final void perform(ViewPort vp, boolean shift) {
		GraphAlgorithm alg= null;
		
		// algorithmKey must be non-null here; an empty string is what selects the interactive
		// path.
		if (algorithmKey.isEmpty()) {
			// no key given: let the user choose interactively
			userDirectory = Settings.getString("cinderella.api.userdirectory",
			System.getProperty("user.dir"));
			useOwnAlgorithm = Settings.getBoolean("cinderella.api.useownalgorithm",
			false);
			useOwnDirectory = Settings.getFlag("cinderella.api.useowndirectory");
			algorithmClass = Settings.getString("cinderella.api.defaultalgorithm",
			"de.telnetec.api.examples.BoruvkaMST");

			JDialog jd = new JDialog(
			Frames.getMainFrame(),
			"Choose Algorithm for Visage");
			jd.setTitle("Choose Algorithm for Visage");
			jd.setLayout(new BorderLayout());
			jd.setModal(true);

			ControlGroup list = ComponentFactory.createControlGroup(12, false);
			log.debug("possible = "+ Arrays.toString(algorithms));
			// Hidden algorithms are listed only when the action was invoked with shift; each entry
			// is labelled with the translation of "graphalg." plus its intlKey.
			for (GraphAlgorithm candidate: algorithms){
				if (shift || !candidate.isHidden() )
					list.addEntry(Strings.translate("graphalg."+ candidate.intlKey()));
			}
			jd.add("Center", (Component2) list);

			JPanel right = new JPanel();
			right.setLayout(new GridLayout(6, 1));
			jd.add("South", right);
			JPanel inner = new JPanel();
			inner.setLayout(new FlowLayout(FlowLayout.LEFT));
			final CheckBox checkBox = ComponentFactory.createCheckBox();
			checkBox.setChecked(useOwnAlgorithm);
			// The initial enabled states are set from the stored settings, and the same components
			// are handed to the toggle listeners registered below.
			list.setEnabled(!useOwnAlgorithm);
			inner.add(checkBox);
			inner.add(new JLabel("use external Algorithm:"));
			right.add(inner);

			JPanel line = new JPanel();
			line.setLayout(new FlowLayout(FlowLayout.LEFT));
			CheckBox box = ComponentFactory.createCheckBox();

			box.setChecked(useOwnDirectory);
			box.setEnabled(useOwnAlgorithm);
			line.add(box);
			line.add(new JLabel("from directory or jar"));
			right.add(line);

			JPanel dirbrowse = new JPanel();
			dirbrowse.setLayout(new BorderLayout());
			final JTextField dir = new JTextField(userDirectory, 30);
			dir.setEditable(useOwnDirectory && useOwnAlgorithm);
			dir.setEnabled(useOwnDirectory && useOwnAlgorithm);
			dirbrowse.add("Center", dir);
			JButton dirbrowseButton = new JButton("...");
			dirbrowseButton.setEnabled(useOwnDirectory && useOwnAlgorithm);
			dirbrowse.add("East", dirbrowseButton);
			right.add(dirbrowse);

			dirbrowseButton.addActionListener(new ClasspathBrowseListener(this,dir, jd));
			right.add(new JLabel("Algorithm class:"));
			JPanel algbrowse = new JPanel();
			algbrowse.setLayout(new BorderLayout());
			final JTextField alg_name = new JTextField(algorithmClass, 30);
			alg_name.setEditable(useOwnAlgorithm);
			alg_name.setEnabled(useOwnAlgorithm);
			algbrowse.add("Center", alg_name);
			JButton algbrowseButton = new JButton("...");
			algbrowseButton.putClientProperty("Quaqua.Button.style", "square");
			algbrowseButton.setEnabled(useOwnAlgorithm);
			algbrowseButton.addActionListener(new PluginLoadListener(this,dir, jd,alg_name));
			algbrowse.add("East", algbrowseButton);
			right.add(algbrowse);

			checkBox.addItemListener(new ClassPathToggleListener(this,checkBox, alg_name, algbrowseButton,
					list, box, dir, dirbrowseButton));
			box.addItemListener(new SubOptionToggleListener(this,box, dir, dirbrowseButton));

			JPanel thing9 = new JPanel();
			thing9.setLayout(new FlowLayout(FlowLayout.RIGHT));

			JButton cancel = new JButton("Cancel");
			thing9.add(cancel);
			JButton ok = new JButton("OK");
			thing9.add(ok);
			right.add(thing9);

			// Reset before each showing, so only an OK during this run lets the code after the
			// dialog go on.
			okPressed = false;
			ok.addActionListener(new OkListener(this,alg_name, dir, jd));
			cancel.addActionListener(new CancelListener(this,jd));
			list.select(0);
			jd.pack();
			// The dialog is modal, so show blocks until it closes, and the fields read below
			// already hold what the listeners wrote.
			jd.show();

			if (!okPressed)
				return;
			// Settings are saved only after OK, and the directory and class name are saved only
			// when an external algorithm was chosen.
			Settings.setBoolean("cinderella.api.useownalgorithm", useOwnAlgorithm);
			if (useOwnAlgorithm) {
				Settings.setBoolean("cinderella.api.useowndirectory", useOwnDirectory);
				if (useOwnDirectory)
					Settings.setString("cinderella.api.userdirectory", userDirectory);
				// Without a class name nothing is loaded, and the action ends with the port
				// unchanged.
				if (this.algorithmClass == null)
					return;
				Settings.setString("cinderella.api.defaultalgorithm", this.algorithmClass);

				try {
					log.debug("algorithm = "+ algorithmClass);
					// The directory check box decides the class path root: the user's directory or
					// jar, or else the "plugin" folder under the install directory, e.g.
					// installDir + "/plugin" where "/" is the file separator.
					String dirname = (useOwnAlgorithm && useOwnDirectory) ?
							userDirectory : de.telnetec.Application.getInstallDir() + System.getProperty("file.separator") + "plugin";
					File plugin = new File(
						dirname);
					URL url[] = new URL[1];
					try {
						url[0] = plugin.toURL();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// A new loader is made on each run. Because URLClassLoader asks its parent
					// first, a class of the same name on the application class path is used
					// instead of the one in the directory.
					URLClassLoader cl = new URLClassLoader(url);

					Class pluginClass = cl.loadClass(algorithmClass);
					// newInstance needs an accessible no-argument constructor; that failure, like
					// the type check below, goes to the generic catch and its message dialog.
					Object alg2 = pluginClass.newInstance();

					if (alg2 instanceof GraphAlgorithm) {
						alg = (GraphAlgorithm) alg2;
					} else {
						throw new Exception("not a GraphAlgorithm");
					}
				} catch (ClassNotFoundException cfne) {
					MessageDialog.showMessageWithIcon(
						Strings
						.translate("Could not create Algorithm"),
						Strings
						.translate("The chosen algorithm class does not exist:\n"
							+ cfne.getMessage()
							+ "\nin classpath\n"
							+ userDirectory), null,
							0);
					log.debug("Could not create Algorithm", cfne);
					cfne.printStackTrace();
					return;
				} catch (Exception e) {
					MessageDialog.showMessageWithIcon(
						Strings
						.translate("Could not create Algorithm"),
						Strings
						.translate("Caught " + e
							+ " during instantiation."),
							null, 0);
					log.debug("Could not create Algorithm", e);
					e.printStackTrace();
					return;
				}
			} else {	
				// Only the first selected entry is used; with none selected, alg stays null and
				// the method returns after logging.
				int sel[] = list.getSelection();

				if (sel.length > 0)
					alg = algorithms[sel[0]];
			}
		} else {
			// A key is matched against the built-in intlKeys first and is only then tried as a
			// fully qualified class name.
			alg= findAlgorithmByKey(algorithmKey);
			if (alg == null)
				alg= instantiateClass(algorithmKey);
		}
			
		log.debug("alg = "+alg);
		// Null means nothing was chosen or created, and the port is left as it was.
		if (alg == null)
			return;
		// The algorithm goes through the port's unload call and then its post-load call, in that
		// order. After that, the top toolbar ident is set to "graphalgorithm", the application
		// refreshes and the dispatcher activates the port.
		port.onObjectUnloaded(alg);
		port.onPostLoad(alg);
		port.setToolbarIdent("top",
				"graphalgorithm", false);
		de.telnetec.Application.getInstance().refreshAll();
		
		de.telnetec.Application.dispatcher.activate(port);
	}


	/**
	 * Loads key with Class.forName, so it finds only classes visible to this class's loader, not
	 * classes in the plugin directory. The class must be a GraphAlgorithm subtype with an
	 * accessible no-argument constructor. Any failure is shown in a message dialog and yields
	 * null. The message names algorithmKey, which is the same string in perform's only call.
	 */
	private GraphAlgorithm instantiateClass(String key) {
		try {
			Class target= Class.forName(key);
			if (! GraphAlgorithm.class.isAssignableFrom(target)){
				throw new Exception("not a GraphAlgorithm: "+ algorithmKey);
			}
			return (GraphAlgorithm) target.newInstance();
		} catch (Exception e) {
			MessageDialog
			.showMessageWithIcon(Strings
					.translate("Could not create Algorithm"), Strings
					.translate("Caught " + e
							+ " during instantiation."),
							null, 0);
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final Class getArgumentClass() {
		return String.class;
	}

	@Override
	public final void setArgument(Object argument) {
		this.algorithmKey= (String) argument;
	}

	/**
	 * Linear, case-sensitive search by exact intlKey; the first match wins, and null means the key
	 * belongs to no built-in algorithm.
	 */
	private static GraphAlgorithm findAlgorithmByKey(String key) {
		for (GraphAlgorithm a : algorithms) {
			if (a.intlKey().equals(key))
				return a;
		}
		return null;
	}
}
