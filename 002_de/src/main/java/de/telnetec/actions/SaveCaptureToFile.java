/*
 * Writes the capture recorded by the dispatcher's capturing listener to a file the user picks.
 * Before opening the file, two dialogs ask whether to compress it and how much to include. The
 * listener then writes its own data through the PrintWriter. If the user picked the points level,
 * a section follows that lists every point in the construction. The writer is closed last, after
 * every section has been written.
 */
package de.telnetec.actions;

import de.telnetec.comm.CindyMouseEvent;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.CapturingGenericListener;
import de.telnetec.ports.ViewPort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

public class SaveCaptureToFile extends Action {

	private static Logger cat = Logger.getLogger("cinderella.actions.SaveCaptureToFile");

	public static final String MAGIC_STRING = "//CindyCapture";
	public static final String MAGIC_PORTDEF_START = "//Port";
	public static final String MAGIC_CAPTURE_START = "//Capture";
	public static final String MAGIC_SCRIPT_START = "//Script";
	public static final String MAGIC_POINTS_START = "//Free Points";

	public void doIt(ViewPort myPort, boolean shiftdown) {
		CapturingGenericListener capGL = (CapturingGenericListener) CapturingGenericListener
				.getListener(dispatcher);
		// Without a capturing listener on this dispatcher there is nothing to write, so the action
		// returns before showing any dialog.
		if (capGL == null)
			return;

		File file = FileOps.showSaveDialog(dispatcher, ".cap");
		// A null file ends the action before anything is opened or asked.
		if (file == null)
			return;

		int compress = MessageDialog.show2ButtonDialog("capture.compress.title",
				"capture.compress.msg", "capture.compress.yes",
				"capture.compress.no", MessageDialog.FOCUS_ON_BUTTON1, 0);

		// show3ButtonDialog returns 0 for its third button ("points"), which appends the point
		// list after the capture.
		int withPoints = MessageDialog.show3ButtonDialog("capture.level.title",
				"capture.level.msg", "capture.level.none",
				"capture.level.script", "capture.level.points", 2, 2, null);

		PrintWriter out;
		try {
			// Only a result of 1 from the compression dialog gives a plain text file; any other
			// result wraps the stream in gzip.
			if (compress==1)
				out = new PrintWriter(new FileWriter(file));
			else
				out = new PrintWriter(new OutputStreamWriter(
						new GZIPOutputStream(new FileOutputStream(file))));
		} catch (IOException e) {
			cat.warn("could not open file");
			FileOps.error("capturetofile", e, file);
			return;
		}

		// The capture is written first, so the optional points section always comes after it in
		// the file.
		capGL.write(out, myPort);

		if (withPoints == 0) {
			// Each point line is "name=" plus the label, then the position text that
			// CindyMouseEvent.encodePos appends, then a line break.
			out.println(MAGIC_POINTS_START);
			for (Iterator i = dispatcher.construction.pgelements.iterator(); i
					.hasNext();) {
				PGElement elem = (PGElement) i.next();
				// Elements that are not PGPoint are skipped, so lines, conics and others never
				// appear in this section.
				if (elem instanceof PGPoint) {
					PGPoint ptelem = (PGPoint) elem;

					out.print("name=");
					out.print(ptelem.label);

					StringBuffer buf = new StringBuffer();
					CindyMouseEvent.encodePos(ptelem.coord, buf);
					out.print(buf);

					out.println();
				}
			}
		}
		// Closing the writer flushes the buffered text; for the gzip case it also finishes the
		// compressed stream.
		out.close();
	}

}
