package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.geometry.PGElement;

public abstract class DistanceGA extends GraphAlgorithm {

    private static final String ATTR_DISTANCE = "dist";
    /**
     * Stands for infinity. Adding a weight keeps it finite: 999999999 + 1 never beats another
     * vertex still at infinity.
     */
    public static final double INF_DIST = 999999999;
    /**
     * Must equal String.valueOf(INF_DIST), which Java writes as "9.99999999E8". The label compares
     * the stored text with this to show ∞.
     */
    private static final String INF_DIST_STR = "9.99999999E8";

    public int modeSpecialVertices() {
        return 1;
    }

    public static void setDistance(Vertex v, double dist) {
	// Distances are stored as text, and getDistance throws if the attribute does not parse as a
	// number.
	v.setAttribute(ATTR_DISTANCE, String.valueOf(dist));
    }


    public static double getDistance(Vertex v) {
	return Double.parseDouble(v.getAttribute(ATTR_DISTANCE));
    }

    public String getDefaultValueForAttribute(String attr) {
        if (attr.equals(ATTR_DISTANCE))
            return INF_DIST_STR;
        else
            return super.getDefaultValueForAttribute(attr);
    }

    protected String[] additionalVertexKeys() {
        return new String[] {ATTR_DISTANCE};
    }

    /**
     * overrides GraphAlgo
     * additional colons for vertices.
     * should modify the distance-labels to be displayed with format
     * and so on.
     */
    public String generateLabelAppendix(CindyObject p, String label) {
        // Builds a label expression that shows ∞ when the stored text equals the default, and
        // otherwise the parsed value with two decimals.
        if (label.equals(ATTR_DISTANCE)) {
            String name = p.getID();
            String dist = "attribute("+name+",\""+ATTR_DISTANCE+"\")";
            // set the format
            return "(@{if("+dist+"==\"" + this.getDefaultValueForAttribute(ATTR_DISTANCE) + "\",\""+'\u221E'+"\","+
		"format(parse("+dist+"),2))})";
        } else return super.generateLabelAppendix(p,label);
    }

    /**
     * create a new vertex with default-distance.
     */
    public PGElement makeVertex(PGElement coords) {
        PGElement ret =  super.makeVertex(coords);
        ret.setUserAttribute(ATTR_DISTANCE,
	    getDefaultValueForAttribute(ATTR_DISTANCE));
        return ret;
    }


    /**
     * Set all distances to infinity and the distance of the start vertex, if any, to zero.
     */
    protected void initDistances() {

        // Without a start vertex every distance stays infinite.
        for (Vertex v : g.vertices()) {
                    setDistance(v, INF_DIST);
            }
            if (getStartVertex(g) != null)
                setDistance(getStartVertex(g),0.0);
	}

}
