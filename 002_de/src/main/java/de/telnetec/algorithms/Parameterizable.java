package de.telnetec.algorithms;

import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;

/**
 * Implemented by points that carry one free parameter, so the inspector can show it and scripts
 * can set it as prefix + value + postfix.
 */
public interface Parameterizable {

    /*
     * returns the string describing the initial parameter of point on road
     * as it appears in the inspector. E.g: initialParam = ".3" generates the inspector entry "parameter = .3;"
     */
    public String initialParam();

    /*
     * gets the current parameter
     */
    public Complex getParam();

    /*
     * sets the parameter.
     */
    public void setParam(Complex param);

    /*
     * returns the word to be used in the inspector, like angle or parameter
     */
    public String getKey();

    /*
     * Return the appropriate parameter attribute.
     */
    public Attribute getParameterAttribute();

    /*
     * returns the prefix to be used by method getScriptAttr in the inspector. This method should return a line like param =
     * "; if the command as it appears in the inspector is set("param =0.3"("point","point on road").
     */
    public String getScriptPrefix();

    /*
     * returns the postfix to be used by method getScriptAttr in the inspector. This method should return a line like angle = "\u00B0";
     * if the command as it appears in the inspector is set("angle=0.3\u00B0"("point","point on road").
     */
    public String getScriptPostfix();

}
