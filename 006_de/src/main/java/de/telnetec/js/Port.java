/*
 * One canvas entry in the exported data: fixed id, pixel size, visible-region transforms and
 * background color.
 */
package de.telnetec.js;

import de.telnetec.proguard.API;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

@API
public class Port {
    @API
    String id = "CSCanvas";

    @API
    int width, height;

    @API
    List<JsonConvertible> transform = new ArrayList<>();

    @API
    Color background;
}
