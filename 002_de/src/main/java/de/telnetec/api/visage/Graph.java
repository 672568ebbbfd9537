/*
 * Holds a graph for a graph algorithm: vertices in a list and in vertexHash keyed by CindyObject,
 * edges in separate directed and undirected lists plus edgeHash. Adds and removes keep the lists
 * and maps in step. Most queries scan the lists linearly, while vertex(CindyObject),
 * vertex(PGPoint) and edge look up the maps. When alg.randomness() is true, vertices(), outgoing
 * and incoming shuffle with one shared Random, so algorithms see varied orders.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Graph {
	private final static Logger cat = Logger
			.getLogger(Graph.class);


	private Vector vertices;
	private Vector unDirectedEdges;
	private Vector directedEdges;
	GraphAlgorithm alg;
	private Hashtable vertexHash; //stores vertices by CindyObject 
	private Hashtable edgeHash; //stores edges by CindyObject 
	
	public Graph(GraphAlgorithm alg) {
		this.alg=alg;
		vertices = new Vector();
		unDirectedEdges = new Vector();
		directedEdges = new Vector();
		vertexHash=new Hashtable();
		edgeHash=new Hashtable();
	}
	
	/**
	 * Shuffles the stored list itself, not just the copy, so the indices used by vertex(int)
	 * change after each call while randomness is on.
	 */
	public Vector<Vertex> vertices(){
		if (alg.randomness()) {
			shuffle(this.vertices);
		}
		
		return (Vector<Vertex>) vertices.clone();
	}
	
	/**
	 * Fisher-Yates shuffle in place: step i swaps element i with a random one from i to n - 1; for
	 * n = 3, j is drawn from 0-2, then 1-2, then is 2.
	 */
	public static void shuffle(Vector v){
		int n = v.size();
		for(int i=0;i<n;i++){
			int j = i+random.nextInt(n-i);
			Object tmp = v.get(j);
			v.set(j, v.get(i));
			v.set(i, tmp);
		}
		
	}
	/**
	 * adds a vertex, returns new vertex. if a similar vertex already exists, return that 
	 */
	public Vertex addVertex(CindyObject p){
		// Vertices compare equal by name, so a vertex whose name already exists is not added; the
		// earlier one is returned and vertexHash is left unchanged.
		Vertex v=new Vertex(p);
		int i=vertices.indexOf(v);
		if (i!=-1){
			return (Vertex) vertices.get(i);
		}
		vertices.add(v);
		vertexHash.put(p, v);
		return v;
	}


	public Edge addUndirectedEdge (Vertex v1, Vertex v2, CindyObject pge){
		Edge o=new Edge(v1, v2, pge);
		// There is no duplicate check, so one pair may get several edges; Hashtable rejects a null
		// pge with a NullPointerException.
		unDirectedEdges.add(o);
		edgeHash.put(pge, o);
		return o;
	}

	public DirectedEdge addDirectedEdge(Vertex v1, Vertex v2, CindyObject pge){
		DirectedEdge e=new DirectedEdge(v1, v2, pge);
		directedEdges.add(e);
		edgeHash.put(pge, e);
		return e;
	}

	public Vector<Edge> edges() {
		Vector<Edge> ret=new Vector<Edge>();
		// Directed edges come first; the result is a new vector, so changing it leaves the graph
		// alone.
		ret.addAll(directedEdges);
		ret.addAll(unDirectedEdges);
		return ret;
	}

	private static Random random=new Random();

	public Vertex randomVertex() {
		if (vertices.size()==0) return null;
		int x=random.nextInt(vertices.size());
		Vertex vertex=(Vertex)vertices.get(x);
		return vertex;
	}

	/**
	 * Collects undirected edges touching v at either end plus directed edges starting at v; a
	 * DirectedEdge is an Edge, so both kinds share one result.
	 */
	public Vector<Edge> outgoing(Vertex v){
		Vector<Edge> result=new Vector<Edge>();
		for (Iterator i=unDirectedEdges.iterator();i.hasNext();){
			Edge edge = (Edge) i.next();
			if (edge.getVertex1().equals(v) || edge.getVertex2().equals(v)){
				result.add(edge);
			}
		}

		for (Iterator i=directedEdges.iterator();i.hasNext();){
			DirectedEdge edge = (DirectedEdge) i.next();
			if (edge.getVertex1().equals(v)){
				result.add(edge);
			}
		}

		if (alg.randomness()) {
			shuffle(result);
		}
		
		
		return result;
	}


	/**
	 * Undirected edges count at both ends here as in outgoing; only the directed part differs,
	 * taking edges that end at v.
	 */
	public Vector<Edge> incoming(Vertex v){
		Vector<Edge> result=new Vector<Edge>();
		for (Iterator i=unDirectedEdges.iterator();i.hasNext();){
			Edge edge = (Edge) i.next();
			if (edge.getVertex1().equals(v) || edge.getVertex2().equals(v)){
				result.add(edge);
			}
		}

		for (Iterator i=directedEdges.iterator();i.hasNext();){
			DirectedEdge edge = (DirectedEdge) i.next();
			if (edge.getVertex2().equals(v)){
				result.add(edge);
			}
		}

		if (alg.randomness()) {
			shuffle(result);
		}
		
		return result;
	}



	public boolean isEmpty(){
		return vertices.isEmpty() && unDirectedEdges.isEmpty() && directedEdges.isEmpty();
	}

	public int numVertices() {
		return vertices.size();
	}

	public Vertex vertex(int index) {
		return (Vertex) vertices.get(index);
	}

	/** remove all edges containing pgElement from graph */
	public void removeEdge(PGElement pgElement) {
		for (Iterator i=directedEdges.iterator();i.hasNext();){
			DirectedEdge edge = (DirectedEdge) i.next();
			if (edge.is(pgElement)){
				cat.debug("removing dir edge "+edge);
				// Iterator.remove deletes during the scan without a
				// ConcurrentModificationException; the edgeHash entry goes too, so edge() no
				// longer finds it.
				i.remove();
				edgeHash.remove(edge.getCindyObject());
			}
		}

		for (Iterator i=unDirectedEdges.iterator();i.hasNext();){
			Edge edge = (Edge) i.next();
			if (edge.is(pgElement)){
				cat.debug("removing undir edge "+edge);
				i.remove();
				edgeHash.remove(edge.getCindyObject());
			}
		}
	}
	
	/** removes Vertex belonging to pgElement from graph, and all adjacent edges */
	public void removeVertex(PGElement pgElement) {
		// Removes directed and undirected edges with either end on pgElement, then the vertex
		// itself, so no stored edge refers to a vertex that is gone.
		for (Iterator i=directedEdges.iterator();i.hasNext();){
			DirectedEdge edge = (DirectedEdge) i.next();
			if (edge.getVertex1().is(pgElement) || edge.getVertex2().is(pgElement)){
				cat.debug("remove v, removing dir edge "+edge);
				i.remove();
				edgeHash.remove(edge.getCindyObject());
			}
		}

		for (Iterator i=unDirectedEdges.iterator();i.hasNext();){
			Edge edge = (Edge) i.next();
			if (edge.getVertex1().is(pgElement) || edge.getVertex2().is(pgElement)){
				cat.debug("remove v, removing undir edge  "+edge);
				i.remove();
				edgeHash.remove(edge.getCindyObject());
			}
		}

		for (Iterator i=vertices.iterator();i.hasNext();){
			Vertex vertex = (Vertex) i.next();
			if (vertex.is(pgElement)){
				cat.debug("remove v, removing "+ vertex );
				i.remove();
				// Builds the key from the element and its dispatcher, the same way vertex(PGPoint)
				// looks vertices up.
				vertexHash.remove(new CindyObject(pgElement.dispatcher, pgElement));
			}
		}
	}

	public Vertex findVertex(PGElement pgElement) {
		for (Iterator i=vertices.iterator();i.hasNext();){
			Vertex vertex = (Vertex) i.next();
			if (vertex.is(pgElement)){
				return vertex;
			}
		}
		return null;
	}


	public boolean edgeExists(Vertex start, Vertex end) {
		// Directed edges match only from start to end; undirected ones match in either direction.
		for (Iterator i=directedEdges.iterator();i.hasNext();){
			DirectedEdge edge = (DirectedEdge) i.next();
			if (edge.getStart().equals(start) && edge.getEnd().equals(end)){
				cat.debug("found directedEdge = "+edge);
				return true;
			}
		}
		for (Iterator i=unDirectedEdges.iterator();i.hasNext();){
			Edge edge = (Edge) i.next();
			if (
					( edge.getVertex1().equals(start) && edge.getVertex2().equals(end)) || 	
					( edge.getVertex2().equals(start) && edge.getVertex1().equals(end)) 	
				){
				cat.debug("found edge = "+edge);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first edge in outgoing(v1) whose otherVertex(v1) equals v2; because outgoing may
	 * be shuffled, the choice among parallel edges can vary between calls.
	 */
	public Edge findEdge(Vertex v1, Vertex v2) {
		Vector ev = outgoing(v1);
		for (Iterator i=ev.iterator();i.hasNext();){
			Edge edge = (Edge) i.next();
			if (edge.otherVertex(v1).equals(v2)){
				return edge;
			}
		}
		return null;
	}
	
	public DirectedEdge findDirectedEdge(Vertex v1, Vertex v2) {
		for (Iterator i=directedEdges.iterator();i.hasNext();){
			DirectedEdge edge = (DirectedEdge) i.next();
			if (edge.getStart().equals(v1) && edge.getEnd().equals(v2)){
				return edge;
			}
		}
		return null;
	}

	public Vertex vertexForName(String attr) {
		for (Iterator i=vertices.iterator();i.hasNext();){
			Vertex vertex = (Vertex) i.next();
			if (vertex.name().equals(attr)){
				return vertex;
			}
		}
		return null;
	}
	
	public Vertex vertex(PGPoint point) {
		return (Vertex) vertexHash.get(new CindyObject(point.dispatcher, point)); 
	}

	public Vertex vertex(CindyObject point) {
		return (Vertex) vertexHash.get(point); 
	}


	public Edge edge(CindyObject edge) {
		return (Edge) edgeHash.get(edge); 
	}

}
