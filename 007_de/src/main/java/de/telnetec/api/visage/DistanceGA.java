/*
 * Base for shortest-distance algorithms that keep each vertex's distance in the string attribute
 * "dist", with INF_DIST standing for unreached. initDistances sets every vertex of g to INF_DIST
 * and then sets the start vertex, when there is one, to 0. The attribute-expression override shows
 * unreached vertices as ∞ and all others with two decimals.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;

public abstract class DistanceGA extends GraphAlgorithm {

    public DistanceGA() {
        super();
    }

    @Override
    public int modeSpecialVertices() {
        return 1;
    }

    public static final double INF_DIST = 999999999.;


    public static void setDistance(Vertex v, double distance) {
        // The distance is stored as text, so setDistance(v, 2.5) writes "2.5" and getDistance
        // parses it back; a missing attribute makes parseDouble throw.
        v.setAttribute("dist", String.valueOf(distance));
    }

    public static double getDistance(Vertex v) {
        return Double.parseDouble(v.getAttribute("dist"));
    }

    @Override
    public String getAttributeDefault(String key) {
        if (key.equals("dist"))
            return String.valueOf(INF_DIST);
        return super.getAttributeDefault(key);
    }

    @Override
    protected String[] additionalVertexKeys() {
        return new String[]{"dist"};
    }

    @Override
    public String getAttributeExpression(CindyObject co, String key) {
        if (key.equals("dist")) {
            String elementName = co.getElementName();
            String attributeExpr = "attribute(" + elementName + ",\"" + "dist" + "\")";
            // The stored text is compared with the text of INF_DIST, not with the number, so ∞
            // appears only for a value written as String.valueOf(INF_DIST).
            return "(@{" + "if(" + attributeExpr + "==\"" + getAttributeDefault("dist") + "\",\""
                    + '\u221e' + "\",format(parse(" + attributeExpr + "),2))" + "})";
        }
        return super.getAttributeExpression(co, key);
    }

    @Override
    public PGElement decorateElement(PGElement pg) {
        PGElement el = super.decorateElement(pg);
        el.setUserAttribute("dist", getAttributeDefault("dist"));
        return el;
    }


    protected void initDistances() {
        for (Vertex vertex : g.vertices())
            setDistance(vertex, INF_DIST);
        // The start vertex is set after the loop, so it ends at 0 rather than INF_DIST.
        if (getStartVertex(g) != null)
            setDistance(getStartVertex(g), 0);
    }

}
