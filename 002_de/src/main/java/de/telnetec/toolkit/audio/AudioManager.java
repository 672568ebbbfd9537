/*
 * Records microphone input to numbered AU files and plays sound clips, all through static methods
 * that share one recorder, one file counter and an optional base URL. startRecording builds an
 * AudioRecorder, which opens and starts the capture line, then runs its file write on a new
 * thread; stopRecording stops that most recent recorder. playSound turns a name into a URL and
 * hands it to Applet.newAudioClip. Resolution uses the local file system until setDocumentBase
 * supplies a base, so the base must be set before playing if names are relative to it.
 */
package de.telnetec.toolkit.audio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

import org.apache.log4j.Logger;

/**
 * manages sound play and recording
 * plays sounds specified by filename or URL
 */
public class AudioManager
{
  	private static Logger cat = Logger.getLogger("de.telnetec.toolkit.audio.AudioManager");

	/**
	 * Starts at 0 and grows by one per recording, so fileBase "rec" gives rec0.au, then rec1.au.
	 */
	private static int fileIndex = 0;
  	/**
  	 * Only the most recently started recorder is kept, so stopRecording always acts on that one.
  	 */
  	private static AudioRecorder recorder;
	/**
	 * While null, playSound treats names as local file paths.
	 */
	private static URL documentBase=null;


	// --------------------------------------------------------------------------------------------------------------------------------------------------------------------

	public static void setDocumentBase( URL doc)
	{
		documentBase = doc;
	}


	// --------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public static String startRecording( String fileBase)
	{
    	String fileName = fileBase + (fileIndex++) + ".au";
    	File outputFile = new File( fileName);

	    // Signed 16-bit PCM, 44.1 kHz, 2 channels, 4-byte frames (2 channels × 2 bytes), frame
	    // rate equal to sample rate, little-endian.
	    AudioFormat audioFormat = new AudioFormat( AudioFormat.Encoding.PCM_SIGNED, 44100.0F, 16, 2, 4, 44100.0F, false);
		// The constructor already opens and starts the line; the thread only runs the blocking
		// write into outputFile.
		recorder = new AudioRecorder(audioFormat, AudioFileFormat.Type.AU, outputFile);
		(new Thread(recorder)).start();
		cat.debug("Recording...");
		// The generated name is returned so the caller can find the file later.
		return fileName;
	}


	// --------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public static void stopRecording( )
	{
		cat.debug("stopping recording...");
	    // Stopping and closing the line ends the stream that the recorder thread is writing from.
	    recorder.stop();
		cat.debug("stopped.");
	}

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public static void playSound( String soundFile)
	{
		URL clipURL=null;

		cat.debug("trying to play "+soundFile);

		try
		{
			// use java.io.File if we are running as local application
			// use java.net.URL if we are running as applet
			if (documentBase == null)
			{
				// A relative path resolves against the process's working directory.
				clipURL = new File(soundFile).toURL();
			}
			else
			{
				// A relative name resolves against the directory of the base URL.
				clipURL = new URL( documentBase, soundFile);
			}
			System.out.println("url = "+clipURL);
			cat.debug("URL="+clipURL);
		}
		catch(MalformedURLException mue)
		{
			cat.error("could not get clip",mue);
			// On a malformed URL nothing is played.
			return;
		}

		// now use URL to play clip
		playSound(clipURL);
	}

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public static void playSound(URL clipURL)
	{
		AudioClip clip = Applet.newAudioClip( clipURL);
		// play starts the clip and returns, so the following log line does not mean playback has
		// finished.
		clip.play();
		cat.debug("play() done");
	}
}
