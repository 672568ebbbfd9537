/*
 * Replays recorded mouse and sound events on a view port. readEvents parses a capture stream,
 * opened plain or gzipped by openCaptureFile or openCaptureUrl, into CaptureEvent objects with
 * delays and timestamps, and readHeader restores the port's view settings from it. run then walks
 * the events on its own thread, waiting a clamped delay before each, switching modes and
 * submitting a pooled mouse job plus the dispatcher to Dispatcher.instance. The pointer and clock
 * overlays, lastWhen and startTime are static, so readEvents must run before run, and each new
 * parse replaces them for every replayer.
 */
package de.telnetec.actions;

import de.telnetec.CindyApplet;
import de.telnetec.modes.Mode;
import de.telnetec.ports.CursorHinter;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PointDragMode;
import de.telnetec.ports.PooledMode;
import de.telnetec.ports.PooledMouseMode;
import de.telnetec.ports.PooledPortDrag;
import de.telnetec.ports.TimeCodeHinter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PooledMouseMove;
import de.telnetec.toolkit.audio.AudioManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

public class CaptureReplayer implements Runnable {
  private static final Logger log=Logger.getLogger("de.telnetec.actions.CaptureRunner");
  private Dispatcher dispatcher;
  private ViewPort viewPort;
  /**
   * CaptureEvent objects in replay order, as built by readEvents.
   */
  private Vector events;
  /**
   * Bounds in milliseconds for the wait before each non-sound event; during a sound the recorded
   * delay is used unclamped.
   */
  private int minDelay, maxDelay;
  /**
   * True from a sound event until the next soundstop event; while set, pause is ignored and delays
   * are not clamped.
   */
  private boolean soundActive=false;
  
  
  /**
   * Read by the replay thread and set from other threads, hence volatile; a set cancelled flag
   * ends run before the next event.
   */
  private volatile boolean paused=false, cancelled=false;
  /**
   * Monitor that run waits on while paused and that resume notifies.
   */
  private Object lock=new Object();

  /**
   * showPointer and showClock decide whether readHeader builds the overlays and run updates them;
   * being static, they apply to every replayer.
   */
  private static boolean showPointer=true;
  private static CursorHinter pointer;
  /**
   * When value of the most recently parsed line; readEvents derives delays from it, and the first
   * event's value becomes startTime.
   */
  private static long lastWhen;
  private static TimeCodeHinter clock;
  private static boolean showClock=true;
  private static long startTime;


  public CaptureReplayer(Dispatcher dispatcher, ViewPort viewPort, Vector events, int minDelay, int maxDelay) {
    this.dispatcher=dispatcher;
    this.viewPort=viewPort;
    this.events=events;
    this.minDelay=minDelay;
    this.maxDelay=maxDelay;
  }


  /** Suspends the replay: before the next event it waits until
   *  {@link #resume()} is called, unless a sound is playing.
   */
  public void pause() { paused=true;  }

  /** Resumes operation after the thread has been suspended.
   * See {@link #pause()}
   */
  public void resume() {
    paused=false;
    // The flag is cleared before notifying under the lock, so the woken run loop sees it false and
    // does not wait again.
    synchronized(lock) { lock.notify();}
  }

  /**
   * Removes the pointer and clock overlays from the port, repainting after each removal.
   */
  private void repaintOverlays() {
    if (pointer!=null) {
      viewPort.removeOverlay(pointer);
      viewPort.repaint();
    }
    if (showClock) {
      viewPort.removeOverlay(clock);
      viewPort.repaint();
    }

  }
  public void run() {
    // Starts paused, so the first event waits for resume unless a sound is active.
    paused=true;
    Iterator i=events.iterator();
    while (i.hasNext()) {
      if (cancelled) {
	return;
      }
      synchronized(lock) {
	// A playing sound overrides a pause so the replay keeps pace with the audio; an interrupt
	// while waiting restores the interrupt flag and ends the replay.
	while (paused && !soundActive) {
	  try {
	    lock.wait();
	  } catch (InterruptedException ex) {
	    Thread.currentThread().interrupt();
	    return;
	  }
	}
      }
      // Checked again because cancelled may have been set during the wait.
      if (cancelled) {
	return;
      }
      CaptureEvent event=(CaptureEvent)i.next();
      // now wait.
      long delay=event.delay;
      if (!soundActive) {
    	// Example with bounds 10 and 1500: recorded delays of 3 and 4000 ms become 10 and 1500.
    	if (delay<minDelay) delay=minDelay;
    	if (delay>maxDelay) delay=maxDelay;
      }
      
      long goal=System.currentTimeMillis()+delay;
      // Sleeps until the absolute goal time; an interrupt only cuts one sleep short and the loop
      // sleeps again for the rest.
      while (goal>System.currentTimeMillis()) {
	try {
	  long timeLeft=goal-System.currentTimeMillis();
	  if (log.isDebugEnabled()) {
	    log.debug("sleeping for "+timeLeft+" millis.");
	  }
	  if (timeLeft>0) Thread.sleep(timeLeft);
	} catch (InterruptedException ex) {}
      }

      // process the event
      log.debug(event.type);
      if (event.type.equals("sound")) {
        //play sound
        AudioManager.play2(event.getFileName());
        // From here until a soundstop event, pause has no effect and delays are not clamped.
        soundActive=true;
      } else if (event.type.equals("soundstop")) {
    	  soundActive=false;
      } else {
      
	 Mode mode=dispatcher.modes.getMode(event.mode, null);
	 if (mode==null) {
	    // can't play, mode is not registered.
	    log.warn("could not get mode: "+event.mode+"; continuing with next event.");
	    // Skipping here also skips the overlay update and the dispatcher submit for this event.
	    continue;
	 }
	 // The mode is switched only when it differs, so consecutive events in one mode leave it
	 // untouched.
	 if (dispatcher.primaryMode.getCurrentMode()!=mode) {
	     dispatcher.primaryMode.setCurrentMode(mode);
	 }
	 
	if (showPointer) {
	   // pointer is built by readHeader when showPointer is set, so readEvents must have run
	   // first.
	   pointer.moveHotspot(event.event.getX(), event.event.getY());
	   viewPort.setFrame(pointer);
	}
	if (showClock) {
	   // timestamp is milliseconds since the first event, shown as 25 frames of 40 ms per second.
	   // Example: 83560 gives minutes 1, seconds 83-60=23 and frames 2089-2075=14.
	   long minutes=event.timestamp/(1000l*60l);
	   long seconds=(event.timestamp/1000l)-(minutes*60l);
	   long frames=(event.timestamp/(40l))-((event.timestamp/1000l)*25l);
	   clock.setTime(minutes, seconds, frames);
	   viewPort.setFrame(clock);
	}
	
	 
	 // issue the recorded mouse event according to its type.
	 // Each recorded type maps to one pooled job; any other type submits only the dispatcher
	 // below.
	 if (event.type.equals("pressed")) {
	    Dispatcher.instance.submit(PooledMode.create(mode, event.event, event.position, viewPort));
	 } else if (event.type.equals("released")) {
	    Dispatcher.instance.submit(PooledPortDrag.obtain(mode, event.event, event.position, viewPort));
	 } else if (event.type.equals("clicked")) {
	    Dispatcher.instance.submit(PooledMouseMode.obtain(mode, event.event, event.position, viewPort));
	 } else if (event.type.equals("dragged")) {
	    Dispatcher.instance.submit(PointDragMode.create(mode, event.event, event.position, viewPort));
	 } else if (event.type.equals("moved")) {
	    Dispatcher.instance.submit(PooledMouseMove.create(mode, event.event, event.position, viewPort));
	 }
	 // The dispatcher is submitted after every replayed mouse event, whatever its type.
	 Dispatcher.instance.submit(dispatcher);
	}
    }
    log.debug("replay done.");
    // Only a replay that reaches the end gets here; cancel or an interrupt returns without
    // removing the overlays or submitting the dispatcher.
    repaintOverlays();
    Dispatcher.instance.submit(dispatcher);
  }


  /**
   * Expects a reader already past the //CindyCapture line, as the open methods return it. It then
   * needs a //Port line, one header line for readHeader and a //Capture line, followed by one
   * event per line until //Script or end of input. A null reader or empty input gives an empty
   * vector; a wrong marker throws IllegalArgumentException.
   */
  public static Vector readEvents(ViewPort port, BufferedReader reader) throws IOException {
    Vector events=new Vector();
    if (reader==null) return events;
    String str=reader.readLine();
    if (str==null) return events;
    if (!str.equals("//Port")) throw new IllegalArgumentException("no port definition found in input file. "+str);
    str=reader.readLine();
    readHeader(str, port);
    str=reader.readLine();
    if (!str.equals("//Capture")) throw new IllegalArgumentException("no port definition found in input file. "+str);
    str=reader.readLine();
    long lastTimestamp=-1;
    while ((str!=null) && !str.equals("//Script")) {
      // Fields are name=value tokens split at ';' in fixed order: sound lines carry type,
      // filename, when; soundstop lines carry type, when. Mouse lines carry type, mode, port, x,
      // y, clickcount, popuptrigger, modifiers, when, id, xr, xi, yr, yi, zr, zi.
      StringTokenizer st=new StringTokenizer(str, ";", false);
      String typeStr=readField("type", st.nextToken());
      CaptureEvent evt=null;
      long timestamp=0;
      if (typeStr.equals("sound")) {
          String fileName=readField("filename", st.nextToken());
          lastWhen=parseLong("when", st.nextToken());
          evt=new CaptureEvent(fileName);
       } else if (typeStr.equals("soundstop")) {
           lastWhen=parseLong("when", st.nextToken());
           evt=new CaptureEvent(null);
           evt.type="soundstop";
      } else {
    	  String modeStr=readField("mode", st.nextToken());
    	  String portStr=readField("port", st.nextToken());
    	  
    	  int x=parseInt("x", st.nextToken());
    	  int y=parseInt("y", st.nextToken());
    	  int clickCount=parseInt("clickcount", st.nextToken());
    	  boolean popupTrigger=false;
    	  // Only the exact text true sets the flag.
    	  if (readField("popuptrigger", st.nextToken()).equals("true")) popupTrigger=true;
    	  int modifiers=parseInt("modifiers", st.nextToken());
    	  lastWhen=parseLong("when", st.nextToken());

    	  int identifier=parseInt("id", st.nextToken());
    	  double xr=parseDouble("xr", st.nextToken());
    	  double xi=parseDouble("xi", st.nextToken());
    	  double yr=parseDouble("yr", st.nextToken());
    	  double yi=parseDouble("yi", st.nextToken());
    	  double zr=parseDouble("zr", st.nextToken());
    	  double zi=parseDouble("zi", st.nextToken());
    	  evt=new CaptureEvent(port, identifier, modifiers, x, y, clickCount, popupTrigger, typeStr, modeStr, portStr, xr, xi, yr, yi, zr, zi);
      
      }
      long delay;
      // Example: when values 1000, 1250 and 1900 give delays 0, 250, 650 and timestamps 0, 250,
      // 900.
      if (lastTimestamp==-1) {
	startTime=lastWhen;
	lastTimestamp=lastWhen;
	delay=0;
      } else {
	delay=lastWhen-lastTimestamp;
	lastTimestamp=lastWhen;
      }
      evt.setDelay(delay);
      evt.setTimestamp(lastWhen-startTime);
      events.add(evt);
      str=reader.readLine();
    }
    return events;
  }

  private static void readHeader(String str, ViewPort vp) {
    // Only Euclidean ports carry the toggles and view fields the header sets.
    if (!(vp instanceof EuclideanPort)) throw new IllegalArgumentException("can only work on Euclidean Ports, sorry");
    EuclideanPort port=(EuclideanPort)vp;
    // Fresh overlays are created on each parse and replace the static ones.
    if (showPointer) {
      pointer=new CursorHinter();
    }
    if (showClock) {
      clock=new TimeCodeHinter();
    }

    StringTokenizer st=new StringTokenizer(str, ";");
    // Header fields in order: width, height, mesh, axes, snap, scale, originx, originy,
    // deltaFactor. The size is applied last, after the view settings, and is followed by onResize.
    int portwidth=parseInt("width", st.nextToken()),
      portheight=parseInt("height", st.nextToken());
    port.meshToggle.setState(parseBoolean("mesh", st.nextToken()));
    port.axesToggle.setState(parseBoolean("axes", st.nextToken()));
    port.snapToggle.setState(parseBoolean("snap", st.nextToken()));
    port.view.scale=parseDouble("scale", st.nextToken());
    port.view.origin.x=parseInt("originx", st.nextToken());
    port.view.origin.y=parseInt("originy", st.nextToken());
    port.setMode(parseInt("deltaFactor", st.nextToken()));
    port.setPortSize(portwidth, portheight);
    port.onResize();
    
  }
  
  private static double parseDouble(String type, String str) {
    String f=readField(type, str);
    // Bad number text throws NumberFormatException, which is an IllegalArgumentException.
    return Double.valueOf(f).doubleValue();
  }
  private static long parseLong(String type, String str) {
    return Long.valueOf(readField(type, str)).longValue();
  }
  private static int parseInt(String type, String str) {
    return Integer.valueOf(readField(type, str)).intValue();
  }
  private static boolean parseBoolean(String type, String str) {
    // Any value other than true, ignoring case, gives false.
    return Boolean.valueOf(readField(type, str)).booleanValue();
  }
  private static String readField(String type, String str) {
    // Splits at the first '=', so the value may itself contain '='. Example: readField("scale",
    // "scale=1.5") returns 1.5; a token without '=' makes substring throw
    // StringIndexOutOfBoundsException.
    int ix=str.indexOf("=");
    if (!str.substring(0, ix).equals(type)) {
      throw new IllegalArgumentException("found "+str.substring(0,ix)+", not "+type);
    }
    return str.substring(ix+1, str.length());
  }
  public static BufferedReader openCaptureFile(File file) throws IOException {
      // The file is first read as plain text; the returned reader is positioned after the header
      // line, and an empty file returns null.
      BufferedReader captureData=new BufferedReader(new InputStreamReader(new FileInputStream(file)));
      String header=captureData.readLine();
      if (header==null) { captureData.close(); return null; }
      // On a header mismatch the file is reopened as gzip. A bad gzip header closes the raw stream
      // and passes the IOException on; a wrong header inside the gzip data throws
      // IllegalArgumentException.
      if (!header.equals("//CindyCapture")) {
          captureData.close();
          FileInputStream in=new FileInputStream(file);
          try {
              captureData=new BufferedReader(new InputStreamReader(new GZIPInputStream(in)));
          } catch (IOException e) {
              in.close();
              throw e;
          }
          header=captureData.readLine();
          if (header==null) { captureData.close(); return null; }
          if (!header.equals("//CindyCapture")) {
              captureData.close();
              throw new IllegalArgumentException("wrong file format");
          }
      }
      return captureData;
  }
  public static BufferedReader openCaptureUrl(URL url) throws IOException {
      // Same header checks as openCaptureFile: the URL is read once as plain text and, on a
      // mismatch, opened again as gzip.
      BufferedReader captureData=new BufferedReader(new InputStreamReader(url.openStream()));
      String header=captureData.readLine();
      if (header==null) { captureData.close(); return null; }
      if (!header.equals("//CindyCapture")) {
          captureData.close();
          captureData=new BufferedReader(new InputStreamReader(new GZIPInputStream(url.openStream())));
          header=captureData.readLine();
          if (header==null) return null;
          if (!header.equals("//CindyCapture")) {
              throw new IllegalArgumentException("wrong file format");
          }
      }
      return captureData;
  }
  
  public void setMaxDelay(int maxDelay) {
    // run reads maxDelay at each event, so a new value applies to later events.
    this.maxDelay=maxDelay;
  }
        /**
         * Turns the clock off whatever the argument; showClock is static, so later parses and
         * replays are affected too.
         */
        public void disableClock(boolean value) { showClock=false;}
  
  
  
  public static void replay(CindyApplet applet, String fileName, Dispatcher dispatcher, ViewPort viewPort) {
    URL url=null;
    try {
        // fileName is resolved against the applet's code base; a malformed URL ends the call.
        url=new URL(applet.getCodeBase(), fileName);
    } catch (MalformedURLException e) {
        e.printStackTrace();
        return;
    }
    BufferedReader input=null;
    try {
        input = openCaptureUrl(url);
    } catch (IOException e) {
        // On an open error input stays null and no replay starts.
        e.printStackTrace();
    }
    if (input!=null) { // load and start capture
      // load capture file.
      Vector events=null;
      try {
        events=CaptureReplayer.readEvents(viewPort, input);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // The audio base URL is set to the applet's document base before any sound can play.
      AudioManager.setBaseUrl(applet.getDocumentBase()); 

      CaptureReplayer mr=null;
      if (events!=null) {
	    // Same delay bounds as CaptureLoader, with the clock turned off.
	    mr=new CaptureReplayer(dispatcher, viewPort, events, 10, 1500);
	    mr.disableClock(false);
      }
      // setup
      CaptureLoader.startReplay(mr, dispatcher.viewRegistry);
    }
  }
        
}
