/*
 * Captures audio from a system capture line and writes it to a file, with the capture and the
 * write split across threads. The constructor finds a TargetDataLine for the requested format,
 * opens and starts it, and wraps it in an AudioInputStream. run, meant for its own thread, blocks
 * in AudioSystem.write while data arrives; stop, called from another thread, stops and closes the
 * line so the write can end. The calls must come in the order construct, start thread, stop. main
 * records two files one after the other, each ended by input on standard input.
 */
package de.telnetec.toolkit.audio;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.Logger;

class AudioRecorder implements Runnable
{
  	private static Logger cat = Logger.getLogger("de.telnetec.toolkit.audio.AudioRecorder");

    	private AudioInputStream audioInputStream;
	    private TargetDataLine line;
    	private AudioFileFormat.Type targetType;
	    private File outputFile;

    /**
     * Creates a new AudioRecorder object.
     */
    public AudioRecorder( AudioFormat format, AudioFileFormat.Type fileType, File file)
    {
    	// Requests a capture line that supports exactly this format.
    	DataLine.Info info = new DataLine.Info( TargetDataLine.class, format);

      try
      {
      	line = (TargetDataLine) AudioSystem.getLine( info);
      	line.open( format);
      }
      catch( LineUnavailableException ex)
      {
      	cat.error( "unable to get a recording line", ex);
      	// Without a line the whole JVM exits with status 5, so a constructed recorder always has
      	// an open line.
      	System.exit( 5);
      }

      targetType = fileType;
      outputFile = file;
      // Wrapping the line lets AudioSystem.write pull samples straight from the capture device.
      audioInputStream = new AudioInputStream( line);

      // Capture begins at construction, before run is on a thread; until then samples collect in
      // the line's buffer.
      line.start();
    }


	// --------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void stop()
    {
      // Stop comes before close; after close the line cannot be restarted, so each recording needs
      // a new recorder.
      line.stop();
      line.close();
    }

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void run()
    {
      try
      {
      	// Blocks until the input stream ends, which happens once stop closes the line.
      	AudioSystem.write( audioInputStream, targetType, outputFile);
	cat.debug("after write()");
      }
      catch( IOException ex)
      {
				// A write failure is logged and the thread ends.
				cat.error( "unable to write recording to " + outputFile, ex);
      }

		System.out.println("thread fertig");
  }



	// --------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public static void main( String args[]) throws IOException
    {
      // Same format that AudioManager uses: 44.1 kHz 16-bit stereo signed little-endian.
      AudioFormat audioFormat = new AudioFormat( AudioFormat.Encoding.PCM_SIGNED, 44100.0F, 16, 2, 4, 44100.0F,
        false);
      AudioRecorder rec = new AudioRecorder( audioFormat, AudioFileFormat.Type.AU, new File( "foo.au"));

      System.out.println( "start");
      (new Thread( rec)).start();
      // Blocks until a byte arrives on standard input, for example after Enter is pressed.
      System.in.read();
      rec.stop();
      System.out.println( "fertig");

		try
		{
        	Thread.sleep( 2000);
      	} 
		catch(InterruptedException ie) 
		 {
        ie.printStackTrace();
      }


      // A second, independent recorder with a new line, started and stopped the same way as the
      // first.
      rec = new AudioRecorder( audioFormat, AudioFileFormat.Type.AU, new File( "foo2.au"));
      System.out.println( "start2");
      (new Thread( rec)).start();
      System.in.read();
      rec.stop();
      System.out.println( "fertig2");

		cat.debug("fertig");
    }
}
