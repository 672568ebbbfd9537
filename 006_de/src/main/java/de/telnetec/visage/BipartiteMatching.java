/*
 * Builds a matching on a bipartite graph by augmenting paths, shown step by step. After a
 * successful colouring, afterRun marks all vertices unsaturated and splits them into black sources
 * and sinks. It then repeatedly searches for an alternating path from some source. The path is
 * stored as each vertex's "path" attribute naming the next vertex; colorPath highlights it and
 * augmentPath flips the matching along it. The VertexStack made in getControls is used by the
 * search and cleared by init, so getControls must run before init.
 */
package de.telnetec.visage;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexStack;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

@Applet
@Application
public class BipartiteMatching extends BipartiteGraph {

    private boolean dirty= false;
    private ArrayList<Vertex> sources, sinks;

    private VertexStack stack;
    
    public BipartiteMatching() {
	
    }

    @Override
	protected final AlgorithmControl[] getControls() {

        if (stack == null)
            stack= new VertexStack();
        AlgorithmControl[] controls= { stack };
        return controls;
	}

    @Override
	protected final void afterRun() {
            stepDone();
            
            { Iterator iter= g.vertices().iterator(); while (iter.hasNext()) { Vertex v= (Vertex)iter.next(); v.setAttribute("saturated", "no"); v.setAttribute("path", null); } }


{
            // Every vertex was just marked unsaturated, so all are enlarged and sorted here: black
            // ones become sources, the rest sinks.
            Iterator iter= g.vertices().iterator();
            sources= new ArrayList();
            sinks= new ArrayList();
            while (iter.hasNext()) {
            	Vertex v= (Vertex)iter.next();
            	if (isUnsaturated(v)) {
                    v.setSize(10);
                    if (isSource(v))
                        sources.add(v);
                    else
                        sinks.add(v);
                }
            }
}

            System.out.println("sources");
            {Iterator i= sources.iterator(); while (i.hasNext()) { Vertex v= (Vertex)i.next(); System.out.println("vertex = "+v); } }
            System.out.println("sinks");
            {Iterator i= sinks.iterator(); while (i.hasNext()) { Vertex v= (Vertex)i.next(); System.out.println("vertex = "+v); } }

            stepDone();

            // Each pass stops at the first source that has a path, because that source is removed
            // from the list being iterated. flag then starts a new pass from the beginning, and a
            // pass that finds no path ends the loop.
            boolean flag= true;
            while (flag) {
                flag= false;

                { Iterator iter= sources.iterator(); while (iter.hasNext()) { Vertex v= (Vertex)iter.next();
                    System.out.println("trying to find alternating path starting at "+v);

                    if (findAlternatingPath(v, false)) {
                        flag= true;
                        System.out.println("found alternating path starting at "+v);
                        // The path is shown red for one step, then drawn black before the matching
                        // is flipped.
                        colorPath(v, Color.red);
                        stepDone();
                        colorPath(v, Color.black);
                        augmentPath(v);
                        sources.remove(v);
                        v.setSize(5);
                        stepDone();
                        break;
                    }

                }}

            }

	}

    /**
     * Follows the path links from v, turning matched edges unmatched and unmatched edges matched,
     * and clears each link as it goes. For a path s-a-b-t where only a-b is matched, s-a and b-t
     * end matched and a-b unmatched, so the matching grows by one edge.
     */
    private void augmentPath(Vertex v) {
        System.out.println("augm. path vertex = "+v);
        Vertex v2= nextOnPath(v);
        while (v2 != null) {
            Edge e= g.findEdge(v, v2);
            if (e.getAttribute("matching").equals("yes")) {
                e.setAttribute("matching", "no");
                e.setColor(Color.black);
                e.setSize(1);
            } else {
                updateEdgeLabel(e);
            }
            v.setAttribute("path", null);
                v= v2;
                v2= nextOnPath(v);
        }

        
    }

    /**
     * Follows the same links as augmentPath without clearing them, so it can run more than once
     * before augmentation.
     */
    private void colorPath(Vertex v, Color col) {
        System.out.println("augm. path vertex = "+v);
        Vertex v2= nextOnPath(v);
        while (v2 != null) {
            Edge e= (Edge) g.findEdge(v, v2);
            e.setColor(col);
            v= v2;
            v2= nextOnPath(v);
        }
    }

    /**
     * Returns the vertex named by v's path link, or null at the end of a path.
     */
    private Vertex nextOnPath(Vertex v) {
        String attr= (String) v.getAttribute("path");
        System.out.println("attr = "+attr);
        if (attr == null) return null;
        Vertex v2= g.vertexForName(attr);
        return v2;
    }

    
    /**
     * Depth-first search for an alternating path. nextShouldBe false requires an unmatched edge
     * next and true a matched one, and the flag flips at each step. The search succeeds on
     * reaching an unsaturated vertex that is not black, which is then dropped from sinks. Each
     * path link is set before recursing and cleared if that branch fails, so on success the links
     * from the start vertex spell out the path.
     */
    private boolean findAlternatingPath(Vertex v, boolean nextShouldBe) {
        System.out.println("vertex = "+v);
        System.out.println("nextshouldbe = "+nextShouldBe);
        System.out.println("isUnsaturated(vertex) = "+isUnsaturated(v));
        System.out.println("!isSource(vertex) = "+!isSource(v));
        // A starting source is black, so this test can only succeed for later vertices on the
        // path.
        if (isUnsaturated(v) && !isSource(v)) {
            sinks.remove(v);
            v.setSize(5);
            return true;
        }
        stack.push(v);
        while (!stack.isEmpty()) {
            v= (Vertex)stack.pop();
            { Iterator iterator= g.outgoing(v).iterator(); while (iterator.hasNext()) { Edge e= (Edge)iterator.next(); {
                System.out.println("edge = "+e);
                String attribute= (String) e.getAttribute("matching");
                System.out.println("attribute = "+attribute);
                // Vertices already on the current path hold a "path" link and are skipped.
                if (((nextShouldBe && attribute.equals("yes"))
                    ||
                    (!nextShouldBe && attribute.equals("no")))
                    && e.otherVertex(v).getAttribute("path") == null) {
                    v.setAttribute("path", e.otherVertex(v).name());
                    if (findAlternatingPath(e.otherVertex(v), !nextShouldBe)) {
                        return true;
                    }
                    v.setAttribute("path", null);
                }
            }}}
        }

        return false;
    }


    /**
     * Marks the edge matched, draws it thicker and marks both of its ends saturated.
     */
    private static void updateEdgeLabel(Edge e) {
        e.setAttribute("matching", "yes");
        e.setColor(Color.black);
        e.setSize(2);
        e.getVertex1().setAttribute("saturated", "yes");
        e.getVertex2().setAttribute("saturated", "yes");
    }

	protected void init() {
            super.init();
            stack.clear();
            defaultColorize(g);
	}


    private static boolean isUnsaturated(Vertex v) {
        return v.getAttribute("saturated").equals("no");
    }


}
