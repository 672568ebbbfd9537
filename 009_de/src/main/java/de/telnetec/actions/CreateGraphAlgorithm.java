/*
 * Picks a graph algorithm and starts it. With an empty algorithm name, a modal dialog lists the
 * built-in algorithms. Otherwise the name set by setArgument is looked up among them by getName
 * or, failing that, loaded as a class that must implement de.telnetec.api.w. The result goes to
 * the dispatcher, which also gets the graph algorithm panel, and ElementVector starts the run.
 */
package de.telnetec.actions;

import de.telnetec.ElementVector;
import de.telnetec.api.examples.BFS;
import de.telnetec.api.examples.BellmanFord;
import de.telnetec.api.examples.DFS;
import de.telnetec.api.examples.Dijkstra;
import de.telnetec.api.examples.EulerTour;
import de.telnetec.api.examples.ExploreAdjacencyMatrix;
import de.telnetec.api.examples.FordFulkerson;
import de.telnetec.api.examples.SpanningTree;
import de.telnetec.api.turtle.TurtleGraphAlg;
import de.telnetec.api.w;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentDialog;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.MultiChoiceBox;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.visage.BipartiteMatching;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/** runs a graph algorithm.
 */
public class CreateGraphAlgorithm extends CindyAction {

    private String algorithmName;

    /**
     * Shared instances, one per built-in algorithm; their order is the order of listAlgorithmNames
     * and of the dialog rows.
     */
    private final static w[] algorithms = {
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
	new TurtleGraphAlg(),
    };

    public static Vector listAlgorithmNames() {
	Vector ret = new Vector();
	for (int i = 0; i < algorithms.length; i++) {
	    ret.add(algorithms[i].getName());
	}
	return ret;
    }

    public void perform(ViewPort vp, boolean shift) {
	w alg=null;
	if (algorithmName.equals("")) {
	    final ComponentDialog dialog = GuiFactory.createDialog(ResourceImage.getParentFrame(), "Choose Algorithm for Visage");
	    dialog.setModal(true);
	    MultiChoiceBox cn = GuiFactory.createMultiChoice(algorithms.length, false);

	    System.out.println("possible = "+algorithms);
	    Vector shown = new Vector();
	    for (int i = 0; i < algorithms.length; i++) {
		w ww = algorithms[i];
		// Without shift, algorithms that allow parallel edges are hidden. shown keeps the listed
		// ones so a row index maps back to its algorithm: if the second table entry were hidden,
		// row 1 would be the third entry.
		if (!shift && ww.allowsParallelEdges()) continue;
		cn.add(Intl.getText("graphalg."+ww.getName()));
		shown.add(ww);
	    }
	    dialog.addComponent("cn", cn);
	    ActionButton bb = GuiFactory.createButton("OK");
	    bb.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent ae) {
			dialog.hide();
		    }});
	    dialog.addComponent("*C*", bb);
	    // Preselecting the first row gives getSelectedIndexes an entry to read once the modal show
	    // returns, after OK hides the dialog.
	    cn.select(0);
	    dialog.pack();
	    dialog.show();

	    alg = (w)shown.get(cn.getSelectedIndexes()[0]);

	} else {
	    alg = findAlgorithm(algorithmName);
	    if (alg==null) {
		try {
		    Class clazz = Class.forName(algorithmName);
		    // algorithmClass is looked up once and cached; newInstance needs an accessible
		    // no-argument constructor.
		    if (!(algorithmClass==null?algorithmClass=classForName("de.telnetec.api.w"):algorithmClass).isAssignableFrom(clazz)) {
			throw new Exception("not a GraphAlgorithm");
		    }
		    alg = (w)clazz.newInstance();
		} catch (Exception e) {
		    // Any failure is reported to the user and alg stays null, which is still passed to
		    // setAlgorithm.
		    MessageDialog.showMessage(Intl.getText("Could not create Algorithm"), Intl.getText("Caught "+e.toString()+" during instantiation."), true, null, 0);
		    e.printStackTrace();
		}
	    }
	}

	dispatcher.setAlgorithm(alg);
	dispatcher.addPanel("top", "magic.graphalgorithm");
	ElementVector.getInstance().startAlgorithm();

	
	Dispatcher.instance.submit(dispatcher);
    }
    
    static Class algorithmClass;

    static Class stringClass;
    /**
     * The argument type is String, which is what setArgument casts to.
     */
    public Class getTargetClass() {
        return stringClass==null?stringClass=classForName("java.lang.String"):stringClass;
    }

    public void setArgument(Object arg) {
	this.algorithmName = (String)arg;
    }
    
    public static w findAlgorithm(String name) {
	for (int i = 0; i < algorithms.length; i++) {
	    w w = algorithms[i];
	    if (w.getName().equals(name)) {
		return w;
	    }
	}
	return null;
    }

    
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e) {
            // Turns a missing class into an unchecked error, so callers need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
