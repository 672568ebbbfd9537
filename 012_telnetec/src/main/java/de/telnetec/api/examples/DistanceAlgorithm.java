/*
 * Keeps a numeric distance on each node as the string attribute "dist", where 9.99999999E8 stands
 * for a node not yet reached. initDistances sets every node to that value and then sets the
 * selected source to 0. prepareElement gives new elements the same value. getLabel shows the
 * distance as an infinity sign or with two decimals, and subclasses read and write it through the
 * static setDistance and getDistance.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Node;
import de.telnetec.geometry.PGElement;

import java.util.Iterator;

/**
 * Distance helper algorithm: keeps a "dist" attribute on every node.
 */
public abstract class DistanceAlgorithm extends GraphAlgorithm {
	
    @Override
    public int getSelectionCount() {
        return 1;
    }
	
    public static void setDistance(Node cn, double dist) {
        // Stores the text that Double.toString gives, so setDistance(n, 9.99999999E8) writes
        // "9.99999999E8", the same text as the default, and the label test relies on that match.
        cn.setAttribute("dist", String.valueOf(dist));
    }
	
    public static double getDistance(Node cn) {
        return Double.parseDouble(cn.getAttribute("dist"));
    }
	
	
    @Override
    public String getDefaultValue(String s) {
        if(s.equals("dist")) return  "9.99999999E8";
        return super.getDefaultValue(s);
    }
	
	
    @Override
    protected String[] getNodeAttributeNames() {
        return new String[] { "dist"};
    }
	
    @Override
    public String getLabel(CindyObject co, String s) {
        if(s.equals("dist")) {
            String cindyElement = co.getName();
            
            String distAttr = "attribute(" + cindyElement + ",\"dist\")";
            return "(@{if(" + distAttr + "==\"" + getDefaultValue("dist") + 
                    "\",\"\u221e\",format(parse(" + distAttr + "),2))})";
        } else {
            return super.getLabel(co, s);
        }
    }
	
    @Override
    public PGElement prepareElement(PGElement element) {
        PGElement ret = super.prepareElement(element);
        ret.setUserAttribute("dist", getDefaultValue("dist"));
        return ret;
    }
	
    protected void initDistances() {
        for(Iterator it = graph.getNodes().iterator(); it.hasNext(); ) {
            setDistance((Node)it.next(), 9.99999999E8D);
        }
        if( getSource(graph) != null)
            setDistance(getSource(graph), 0);
    }	
}
