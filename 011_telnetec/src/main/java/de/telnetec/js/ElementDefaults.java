package de.telnetec.js;

import de.telnetec.ports.PortType;

/**
 * Each createAttribute call registers one attribute with its default value. The chained calls set
 * its names, mappings, scaling and conditions.
 */
public class ElementDefaults extends AttributeSet2 {
	/** ElementDefaults is a singleton. */
	public static final ElementDefaults INSTANCE = new ElementDefaults();
	
	/** Finish setup of ElementDefaults attribute set. */
	private ElementDefaults() {
		createAttribute("alpha", 1.0);
		// Only codes 0 to 3 are mapped, and code 0 maps to null.
		createAttribute("arrow.mode", 0)
				.setInputName("arrowsides")
				.putMapping(0, null)
				.putMapping(1, "==>")
				.putMapping(2, "<==")
				.putMapping(3, "<==>")
				.enableWarnings();
		createAttribute("arrow.fraction", 1)
				.setInputName("arrowposition")
				.scale(0.01)
				.setCondition(PortType.ARROW_CONDITION, 0);
		createAttribute("arrow.size", null)
				.setInputName("arrowsize")
				.scale(0.2)
				.setCondition(PortType.ARROW_CONDITION, 0);
		createAttribute("arrow.type", null)
				.setInputName("arrowshape")
				.setCondition(PortType.ARROW_CONDITION, 0)
				.putMapping(0, "line")
				.putMapping(1, "empty")
				.putMapping(2, "full")
				.putMapping(3, "jet")
				.enableWarnings();
		createAttribute("button.script", "")
				.setInputName("script");
		createAttribute("clipline", 0)
				.setInputName("clip")
				.putMapping(0, "none")
				.putMapping(1, "end")
				.putMapping(2, "inci");
		// Dash values carry a dashvalue. prefix, which DashTypeProperty strips when mapping.
		addAttribute(new DashTypeProperty(this, "dashType", "dashvalue.solid"))
				.setInputName("dashtype");
		createAttribute("drawtrace", false);
		createAttribute("isvisible", true)
				.setInputName("visible");
		createAttribute("labeled", false);
		// Shares input name size with ptsize. The output names lineSize and pointSize keep the two
		// apart.
		createAttribute("linesize", 1)
				.setInputName("size")
				.setOutputName("lineSize");
		createAttribute("overlap", 0)
				.setInputName("overhang")
				.scale(0.005)
				.offset(1.0);
		createAttribute("pinning", false)
				.setInputName("pinned");
		createAttribute("plane", 0);
		createAttribute("point.image", "")
				.setInputName("image");
		createAttribute("point.image.rotation", 0.0);
		createAttribute("pointborder", true)
				.setInputName("border");
		createAttribute("printname", "");
		createAttribute("ptsize", 5.0)
				.setInputName("size")
				.setOutputName("pointSize");
		// Java logical font names map to CSS generic families. Dialog and DialogInput both become
		// sans-serif.
		createAttribute("text.fontfamily","SansSerif")
				.setInputName("text_fontfamily")
				.setOutputName("fontFamily")
				.putMapping("SansSerif", "sans-serif")
				.putMapping("Serif", "serif")
				.putMapping("Monospaced", "monospace")
				.putMapping("Dialog", "sans-serif")
				.putMapping("DialogInput", "sans-serif");
		createAttribute("text.text","")
				.setInputName("text");
		createAttribute("text.minwidth",0)
				.setInputName("minwidth");
		createAttribute("textbold", false);
		createAttribute("textitalics", false);
		// The only attribute here that copies its input straight to its output.
		createAttribute("textsize", 12.0)
				.copyInputToOutput();
		createAttribute("tracedim", 1.0);
		createAttribute("tracelength", 100);
		createAttribute("traceskip", 1);
	}
}
