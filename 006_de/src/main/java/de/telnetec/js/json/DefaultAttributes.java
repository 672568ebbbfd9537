/*
 * Default value per export attribute name. GeometryAdapter writes a property only when its name is
 * a key here and its value is not equal to the default, so unlisted names are never exported.
 * equals also compares boxed types: an Integer 5 under size differs from Double 5.0 and would be
 * written.
 */
package de.telnetec.js.json;

import java.util.HashMap;

final class DefaultAttributes extends HashMap<String, Object> {

    DefaultAttributes() {
        super();

        put("alpha", 1.0);
        put("drawtrace", false);
        put("labeled", false);
        put("line.image", "");
        put("line.image.scalemode", "linescale.stretchx");
        put("lineborder", false);
        put("linedashing", false);
        put("overlap", 0);
        put("pinned", false);
        put("plane", 0);
        put("point.image", "");
        put("point.image.rotation", 0d);
        put("pointborder", true);
        put("printname", "");
        put("render", false);
        put("size", 5d);
        put("text.fontfamily", "SansSerif");
        put("textbold", false);
        put("textitalics", false);
        put("textsize", 12d);
        put("tracedim", 1d);
        put("tracelength", 100);
        put("traceskip", 1);
        put("visible", true);
    }

}
