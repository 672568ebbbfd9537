/*
 * Builds a minimum spanning forest the Boruvka way. Every vertex starts as its own named tree. In
 * each round, every tree picks its shortest edge to another tree, and those edges merge trees
 * through 'join' pointers that lead to a root tree. treeMap is refreshed each round to map
 * vertices to their current tree, and the rounds stop at one tree or when a round removes none.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/** This example program shows how to implement an updatable minimum 
 * spanning tree algorithm according to Boruvka in Cinderella 2
 */
public class BoruvkaMST extends GraphAlgorithm {
    /**
     * Numbers the tree names T1, T2 and so on. Only init resets it, so a second run without init
     * continues the count.
     */
    private int nofTrees = 1;
    private Color DEFAULT = Color.blue;
    private HashMap<Vertex,Tree> treeMap = new HashMap<Vertex, Tree>();
    public void init() {
    	resetGraph();
    	for (Edge e:g.edges() ){
    		e.setSize(1);
    		e.setColor(DEFAULT);
    	}
    	nofTrees = 1;    	
    }

	public void runAlgorithm() {
		// create forest with one vertex tree
		Iterator<Vertex> V = g.vertices().iterator();
		Vector<Tree> trees = new Vector<Tree> ();
		while (V.hasNext()) {
	  
			Vertex v = V.next();
			flash(v, Color.blue,200,1);			
			Tree T = createTreeForVertex(v);
			trees.addElement(T);
	  
		}
		stepDone();
	  
		while (trees.size() > 1) {
			//mark loop to find minimum outgoing edge
			markVerticesWithTrees(trees);
			//loop to find the best edge
			checkForConnections();
			//loop to add minimum outgoing edge
			int before = trees.size();
			trees = addEdgesAndJoin(trees);
			stepDone();
			// A round that joins nothing ends the loop. With two components no edge crosses
			// between them, so the run stops with two trees.
			if (trees.size() == before) {
				break;
			}
		}
	}

	private Vector<Tree> addEdgesAndJoin(Vector<Tree> trees) {
		// Removals go to a copy so the loop's indexes over trees stay valid.
		Vector<Tree> newTrees = (Vector<Tree>) trees.clone();
		for (int i = 0; i < trees.size(); i++) {
			Tree T = trees.elementAt(i);
			Edge e   = (Edge) T.getAttribute("edge");
			if (e != null) { 
				flash(e, Color.yellow,500);
				e.setColor(Color.black);
				e.setSize(3);
						
				// Both ends are resolved to root trees because earlier edges in this round may
				// already have merged them. When two trees choose the same edge, the second finds
				// a single root and skips it.
				Tree startTree = getJoinedTree(e.getVertex1());
				Tree endTree = getJoinedTree(e.getVertex2());
				if (startTree != endTree) {
					startTree.join(endTree);
					endTree.setAttribute("join", startTree);
					newTrees.removeElement(endTree);
				}
			}
		}
		return newTrees;
	}

	private Tree getJoinedTree(Vertex start ) {
		Tree t = getTree(start);
		// A root tree's join points at itself, as createTreeForVertex sets it.
		while (t.getAttribute("join") != t) {
			t = (Tree) t.getAttribute("join");
		}
		return t;
	}

	private Tree createTreeForVertex(Vertex v) {
		Tree T = new Tree(v);
		T.setAttribute("join",T);						
		T.setAttribute("name", "T" + nofTrees++);
		v.setDisplayLabel((String) T.getAttribute("name"));
		v.setAttribute("tree", (String) T.getAttribute("name"));
		return T;
	}

	private void checkForConnections() {
		for (Edge edge:g.edges()) {
			flash(edge,Color.red,200,1);						  	
		  	checkForBetterConnection(edge);
		}
	}

	private void markVerticesWithTrees(Vector<Tree> trees) {
		for (int i = 0; i < trees.size(); i++) {
			Tree tree = trees.elementAt(i);
			for (int i1 = 0; i1 < tree.vertices.size(); i1++){
				Vertex vertex = (Vertex) tree.vertices.elementAt(i1);
				treeMap.put(vertex, tree);
				vertex.setDisplayLabel((String) tree.getAttribute("name"));
				vertex.setAttribute("tree", (String) tree.getAttribute("name"));
				// Resetting to MAX_VALUE lets any crossing edge win its first comparison in
				// setEdgeIfShorter.
				tree.setValue(Double.MAX_VALUE); 
			}
		}
	}
	
	private void checkForBetterConnection(Edge e) {
		Vertex start = e.getVertex1();
		Vertex end = e.getVertex2();
		// Edges inside one tree are skipped; a crossing edge is offered to the trees at both of
		// its ends.
		if ( start.getAttribute("tree") != end.getAttribute("tree")) {
			setEdgeIfShorter(start,e);
			setEdgeIfShorter(end,e);
		}			  	
	}
	
	private void setEdgeIfShorter(Vertex start, Edge e) {
		double treeValue = getTree(start).getValue(); 
		double edgeLength = e.getLength(); 		
		// The edge's length is its cost, and the strict comparison keeps the first found of edges
		// with equal length.
		if (treeValue > edgeLength){
			getTree(start).setAttribute("edge",e);
			getTree(start).setValue(e.getLength());
		}
	}

	private Tree getTree(Vertex start) {
		return treeMap.get(start);
	}

	public boolean modeUndirectedEdges() {
		return true;
	}

	public boolean modeDirectedEdges() {
		return false;
	}

	public int modeSpecialVertices() {
		return 0;
	}

	public Color getDefaultVertexColor() {
		return Color.gray;
	}
	  public Color getDefaultEdgeColor() {
		    return Color.gray;
		  }
	  
	//localization key to find translated text
    public String intlKey() {return "boruvka";}
    

}
