/*
 * Keeps a distance per vertex as the string attribute "dist", where 9.99999999E8 marks an
 * unreached vertex, and turns it into a label showing ∞ for that value and the number with two
 * decimals otherwise. Subclasses write distances through setDist and read them through getDist;
 * initDistances resets every vertex to the unreached value and the start vertex, if one is set, to
 * 0.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.geometry.PGElement;

/**
 * Eine Baseclass, die einen Textstring mit den Distanzen als Text in
 * der Zeichenrei anbringt.
 *
 */
public abstract class DistanceAlgorithm extends GraphAlgorithm {


    public int modeSpecialVertices() {
        return 1;
    }

    public static void setDist(Vertex v, double dist) {
        v.setAttribute("dist", String.valueOf(dist));
    }

    public static double getDist(Vertex v) {
        return Double.parseDouble(v.getAttribute("dist"));
    }



    public String getDefaultValueForAttribute(String key) {
        if (key.equals("dist")) {
            return "9.99999999E8";
        } else {
            return super.getDefaultValueForAttribute(key);
        }
    }

    protected String[] additionalVertexKeys() {
        return new String[] {"dist" };
    }

    public String generateLabelAppendix(CindyObject co, String key) {
        if (key.equals("dist") ) {
            String distob = "attribute("+co.getID()+
                                 ",\""+"dist"+"\")";
            // The test compares strings: setDist(v, 9.99999999E8) stores String.valueOf, which is
            // "9.99999999E8", equal to the default, so it shows ∞; 0 is stored as "0.0" and shown
            // formatted.
            return "(@{if("+distob+
                   "==\""+getDefaultValueForAttribute("dist")+"\","+
                        "\""+'\u221E'+"\",format(parse("+distob+"),2))})";
        } else {
            return super.generateLabelAppendix(co, key);
        }

    }


    public PGElement makeVertex(PGElement pg) {
        PGElement gelm = super.makeVertex(pg);

        gelm.setUserAttribute("dist", getDefaultValueForAttribute("dist"));
        return gelm;
    }

    protected void initDistances() {
        for (Vertex v:g.vertices()) {
            setDist(v,  9.99999999E08);
        }
        if (getStartVertex(g) != null) {
            setDist(getStartVertex(g),  0);
        }

    }
}
