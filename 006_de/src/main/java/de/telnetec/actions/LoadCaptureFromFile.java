/*
 * Replays a recorded .cap file in a port. perform picks a file, builds a CaptureReader for the
 * dispatcher and port, and loads the stream. attachRecorders then registers play, pause, stop and
 * fast-forward controls as listeners on the port group, keeps them in the static controls array,
 * and starts the reader on its own thread. Open, read and parse failures are logged, not rethrown.
 */
package de.telnetec.actions;

import de.telnetec.comm.CaptureReader;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.controls.FileOps;
import de.telnetec.ports.PortGroup;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Load a recorded capture file for demonstration.
 */
@Application
public class LoadCaptureFromFile extends CindyAction {

	private Logger log = Logger.getLogger(LoadCaptureFromFile.class.getName());
	/**
	 * Replaced on each attachRecorders call, so it holds only the controls of the most recent
	 * capture.
	 */
	static AlgorithmControl[] controls;


	@Override
	public final void perform(final ViewPort port, final boolean shifted) {
		File file = FileOps.chooseFile(".cap");
		if (file == null) {
			return;
		}
		try {
			CaptureReader captureReader = new CaptureReader(this.dispatcher,
					port, 10, 1500);

						// attachRecorders runs only after load returns, so the reader thread
						// starts only after the file has been read in.
						captureReader.load(port, CaptureReader
							.openStream(file));
					attachRecorders(captureReader,
							this.dispatcher.ports);
		} catch (FileNotFoundException ex) {
			this.log.warn("couldn't open capture file");
		} catch (IOException ex) {
			this.log.error("error reading file", ex);
		} catch (IllegalArgumentException ex) {
			this.log.error("error reading file", ex);
		} catch (NoSuchElementException ex) {
			this.log.error("error reading file", ex);
		}

	}

	public static void attachRecorders(final CaptureReader captureReader,
			final PortGroup ports) {
		PlayButtonFactory playDev = new PlayButtonFactory(captureReader);
		PauseButtonFactory pauseDev = new PauseButtonFactory(captureReader);
		StopControl stopDev = new StopControl(ports);
		FastForwardControl forwardDev = new FastForwardControl(captureReader);

		ports.addListener(playDev);
		ports.addListener(pauseDev);
		ports.addListener(stopDev);
		ports.addListener(forwardDev);

		controls = new AlgorithmControl[] { playDev, pauseDev, stopDev,
				forwardDev, };
		// The reader itself is the Runnable, so playback goes on after perform returns.
		Thread ui = new Thread(captureReader);
		ui.start();
	}


}
