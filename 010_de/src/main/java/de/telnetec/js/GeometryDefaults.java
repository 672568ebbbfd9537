/*
 * A single shared table of geometry appearance properties. Each is registered under its key with a
 * default and then configured by the calls chained on what add returns, such as jsName, alias, map
 * or scale. The whole table is built in the private constructor when the class loads.
 */
package de.telnetec.js;

import de.telnetec.ports.AdapterMode;

public class GeometryDefaults extends PropertyBuilder {

	public static final GeometryDefaults INSTANCE = new GeometryDefaults();

	private GeometryDefaults() {
		super();

		add("alpha",                                   1.0);
		// Mode 0 maps to null, while modes 1 to 3 map to arrow strings.
		add("arrow.mode",                              0).jsName("arrowsides")
			.map(0, null)
			.map(1, "==>")
			.map(2, "<==")
			.map(3, "<==>").exclusive();
		add("arrow.fraction",                          1).jsName("arrowposition").scale(0.01).forMode(AdapterMode.get, 0);
		// arrow.size and arrow.type have null defaults, unlike most entries.
		add("arrow.size",                              null).jsName("arrowsize").scale(0.2).forMode(AdapterMode.get, 0);
		add("arrow.type",                              null).jsName("arrowshape").forMode(AdapterMode.get,0).map(0, "line").map(1, "empty").map(2, "full").map(3, "jet").exclusive();
		add("button.script",                           "").jsName("script");
		add("clipline",                                0).jsName("clip").map(0, "none").map(1, "end").map(2, "inci");
		// Added as a prebuilt DashTypeProperty instead of a key and default, so this entry carries
		// that class's convert, which strips the dashvalue. prefix.
		add(new DashTypeProperty(this, "dashType", "dashvalue.solid")).jsName("dashtype");
		add("drawtrace",                               false);
		add("isvisible",                               true).jsName("visible");
		add("labeled",                                 false);
		// linesize and ptsize both take the jsName size; their aliases lineSize and pointSize tell
		// them apart.
		add("linesize",                                1).jsName("size").alias("lineSize");
		add("overlap",                                 0).jsName("overhang").scale(0.005).offset(1.0);
		add("pinning",                                 false).jsName("pinned");
		add("plane",                                   0);
		add("point.image",                             "").jsName("image");
		add("point.image.rotation",                    0.0);
		add("pointborder",                             true).jsName("border");
		add("printname",                               "");
		add("ptsize",                                  5.0).jsName("size").alias("pointSize");
		// Java logical families map to CSS generic families; SansSerif, Dialog and DialogInput all
		// map to sans-serif, so that value names no single Java family.
		add("text.fontfamily",                         "SansSerif").jsName("text_fontfamily").alias("fontFamily")
																.map("SansSerif", "sans-serif")
																.map("Serif", "serif")
																.map("Monospaced", "monospace")
																.map("Dialog", "sans-serif")
																.map("DialogInput", "sans-serif");
		add("text.text",                               "").jsName("text");
		add("text.minwidth",                           0).jsName("minwidth");
		add("textbold",                                false);
		add("textitalics",                             false);
		add("textsize",                                12.0).markSpecial();
		add("tracedim",                                1.0);
		add("tracelength",                             100);
		add("traceskip",                               1);
	}
}
