/*
 * Root object that Gson turns into the page's data block; "cs*" matches the cs prefix of exported
 * script ids.
 */
package de.telnetec.js;

import de.telnetec.geometry.Construction;
import de.telnetec.proguard.API;

import java.util.ArrayList;
import java.util.List;

@API
public class Data {
    @API
    String scripts = "cs*";

    @API
    Object defaultAppearance = new Object();

    @API
    Construction geometry;

    @API
    List<Port> ports = new ArrayList<>();
}
