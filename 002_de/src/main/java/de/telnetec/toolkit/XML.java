/*
 * A PrintWriter that writes XML text by hand. It builds tags from "<", a name and ">", and every
 * closing tag ends its line. The constants give tag names for a construction format with points,
 * lines, coordinates and constraints, plus the entry path of the construction file. Text passes
 * through quote, which returns its input unchanged, so values reach the output exactly as given.
 * The methods only write; they do not track nesting, so callers must pair openTag and closeTag
 * themselves.
 */
package de.telnetec.toolkit;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

public class XML extends PrintWriter {

	/**
	 * some constants for XML output / read
	 */
	//format Helpers
	public static final String TAG_DOUBLE="double";
	public static final String TAG_COMPLEX="complex";
	// IntergeoFormat Labels
	public static final String TAG_ELEMENT_POINT = "point";
	public static final String TAG_HOMOGENEOUS_COORDINATES = "homogeneous_coordinates";
	public static final String TAG_POLAR_COORDINATES = "polar_coordinates";
	public static final String TAG_EUCLIDEAN_COORDINATES = "euclidean_coordinates";
	public static final String TAG_CONSTRUCTION="construction";
	public static final String TAG_ELEMENTS="elements";
	public static final String TAG_ELEMENT_LINE="line";
	public static final String TAG_ALGORITHMS="constraints";
	public static final String TAG_ALGORITHM_JOIN="line_through_two_points";
	public static final String TAG_ALGORITHM_MEET="point_intersection_of_two_lines";
	public static final String TAG_PERPENDICULAR="line_perpendicular_to_line_through_point";
	public static final String TAG_PARALLEL="line_parallel_to_line_through_point";
	public static final String TAG_ELEMENT_LABEL = "label";
	public static final String TAG_DISPLAY="display";

	// Some Elements
	public static final String TAG_FREE_POINT="free_point";
	public static final String TAG_POINT="point";
	public static final String TAG_LINE="line";


	// other Strings
	public static final String CONSTRUCTION_INTERGEO="construction/intergeo.xml";

	public XML(Writer out) {
		super(out);
	}
	public XML(OutputStream out) {
		super(out);
	}
	/**
	 * tag("x","5") writes "<x>5</x>" and then a line separator.
	 */
	public void tag(String tagname, String value) {
		openTag(tagname);
		print(value);
		closeTag(tagname);
	}	
	/**
	 * add tag with pretty formatting
	 */
	public void tagln(String tagname, String value) {
		openTag(tagname);
		println();
		println(value);
		closeTag(tagname);
	}
	public void closeTag(String tagname){
		print("</"); print(tagname); gtln();
	}
	private void gtln() {
		println(">");
	}
	public void openTag(String tagname) {
		lt(); print(tagname); gt();
	}
	public void openLabelTag(String originalLabel) {
		lt();
		print(TAG_ELEMENT_LABEL);
		// openLabelTag("A") writes <label variant="A"> with no line break; the caller must close
		// it with closeTag(TAG_ELEMENT_LABEL).
		print(" variant=\""+originalLabel+"\">");	
	}
	public void writeComment(String what) {
		// The comment text is not checked, so a "--" inside it reaches the output as is.
		print("<!--");
		print(quote(what));
		println("-->");
	}
	public static String quote(String what) {
		return what;
	}
	public void openElementTag(String tagname, String originalLabel) {
		lt();
		print(tagname);
		// openElementTag("point","A") writes <point id="A"> with no line break.
		print(" id=\"");print(originalLabel); print("\">");
	}
	public void openTagln(String tagname) {
		openTag(tagname);
		println();
	}
	/**
	 * writeArgument("point","A",true) writes <point out="true">A</point>; with out false it writes
	 * <point>A</point>. Both are followed by a newline.
	 */
	public void writeArgument(String argument, String label, boolean out) {
		lt(); print(argument);
		if (out) {
			print(" out=\"true\">");
		} else {
			gt();
		}
		write(quote(label));
		closeTag(argument);
	}
	private void gt() {
		print(">");
	}
	private void lt() {
		print("<");
	}
}
