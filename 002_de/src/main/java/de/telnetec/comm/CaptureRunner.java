/*
 * Replays a recorded session. read parses a capture into an ordered list of events, and run, as a
 * Runnable, walks that list: it sleeps between events, switches the dispatcher's mode and queues
 * mouse jobs so the construction reacts as it did when recorded. getReaderFor opens plain or gzip
 * captures after checking the header, readElements parses the free-point section, and
 * loadCaptureFile chains these steps for an applet. Replay starts paused; pause, cont and stop
 * flip volatile flags and wake the runner through a shared lock. The hinters, the timecode switch
 * and the start time are static, so all runners share them.
 */
package de.telnetec.comm;

import de.telnetec.CindyApplet;
import de.telnetec.actions.LoadCaptureFromFile;
import de.telnetec.controls.CindyFunction;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.CursorHinter;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.MouseClickedJob;
import de.telnetec.ports.MouseDraggedJob;
import de.telnetec.ports.MouseMovedJob;
import de.telnetec.ports.MousePressedJob;
import de.telnetec.ports.MouseReleasedJob;
import de.telnetec.ports.TimeCodeHinter;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.audio.AudioManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

public class CaptureRunner implements Runnable {

    private static final Logger cat = Logger.getLogger(CaptureRunner.class);

    private Dispatcher      dispatcher;
    private ViewPort        myPort;
    /**
     * Holds the events in replay order; read fills it and run walks it, and each entry is a
     * CinderellaEvent.
     */
    private Vector          events = new Vector();  // <CinderellaEvent>

    /**
     * These are the bounds in milliseconds for the wait before each event; they apply only while
     * no sound is playing.
     */
    private int maxSleep;
    private int minSleep;

    /**
     * This is true from a sound event until the next soundstop event; while it is set, recorded
     * gaps are kept unclamped and a pause does not hold the replay.
     */
    private volatile boolean soundPlaying;

    private volatile boolean paused  = false;
    private volatile boolean stopped = false;

    /**
     * This is the monitor that run waits on while paused; cont and stop notify it.
     */
    private final Object lock = new Object();

    /**
     * When true, configurePort makes a cursor hinter and run moves it to each replayed mouse
     * position.
     */
    private static boolean showCursorHint = true;

    private static CursorHinter    hinter;
    /**
     * Holds the timestamp of the latest line parsed by read, in the capture's own clock.
     */
    private static long            time;

    private static TimeCodeHinter timecodeHint;
    /**
     * Decides whether a timecode hinter is created, updated and removed; all runners share this
     * switch.
     */
    private static boolean timecode = true;
    /**
     * Holds the timestamp of the first event read; each event's time is stored relative to it.
     */
    private static long startTime;

    public CaptureRunner(Dispatcher dispatcher, ViewPort myPort, int minSleep, int maxSleep) {
	this.dispatcher = dispatcher;
	this.myPort     = myPort;
        this.minSleep   = minSleep;
        this.maxSleep   = maxSleep;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Clears the flag before notifying so the woken run thread does not block again at once.
     */
    public void cont() {
        paused = false;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * The flag is set before notifying so that run, whether waiting or sleeping, sees it at its
     * next check and returns without handling more events.
     */
    public void stop() {
        stopped = true;
        removeHinters();
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Takes the overlays off the port; the cursor hinter is removed only if configurePort made
     * one.
     */
    private void removeHinters(){
        if (hinter != null) {
            myPort.removeHinter(hinter);
            myPort.repaint();
        }
        if (timecode) {
            myPort.removeHinter(timecodeHint);
            myPort.repaint();
        }
    }

    public void run() {
	// Replay starts held: the first event waits for cont unless a sound is already playing.
	paused=true;

	for (Object queued : events) {

            if (stopped) {
                return;
            }

            synchronized (lock) {
                // The loop guards against spurious wakeups; it exits when cont clears paused, when
                // stop sets stopped, or while a sound plays.
                while (paused && !soundPlaying && !stopped) {
                    try {
                        lock.wait();
                    }
                    catch (InterruptedException e) {
                        // Restores the interrupt flag and ends the replay without removing the
                        // hinters.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }

            if (stopped) {
                return;
            }


            CinderellaEvent cur = (CinderellaEvent) queued;
	    // Clamp example: with minSleep 20 and maxSleep 2000, a recorded gap of 5 ms becomes 20 and
	    // one of 9000 ms becomes 2000; while a sound plays, the recorded gap is used as it is.
	    long sleepy = cur.timeoffset;
	    if(!soundPlaying) {
		if(sleepy < minSleep ) {
                    sleepy = minSleep;
                }
		if(sleepy > maxSleep ) {
    		    sleepy = maxSleep;
		}
	    }
	    long endtime = System.currentTimeMillis() + sleepy;

	    // sleep loop so that spurious thread interruptions are handled transparently
	    while ( endtime > System.currentTimeMillis() ) {
		try {
		    // The remaining time is recomputed after each wakeup, so an interrupted sleep only
		    // waits out the rest.
		    sleepy = endtime - System.currentTimeMillis();
		    if (cat.isDebugEnabled()) cat.debug("sleeping for "+sleepy + " millis.");
		    if (sleepy > 0) {
                        Thread.sleep(sleepy);
                    }
		}
		catch (InterruptedException e) {
		    cat.warn(e);
		}
	    }
            // A stop during the sleep ends the replay before this event, too.
            if (stopped) {
                return;
            }
	    cat.debug(cur.type);
	    // A sound event starts playback and skips mode handling and the repaint; the soundstop
	    // branch only clears the flag.
	    if(cur.command.equals("sound")) {
		AudioManager.playSound(((AudioStartEvent)cur).getFilename());
		soundPlaying=true;
		continue;
	    }
	    if(cur.command.equals("soundstop")) {
		soundPlaying=false;
		continue;
	    }

	    // The mode is looked up by the id recorded in the event; if the factory can't supply it,
	    // the event is skipped.
	    CindyFunction mode=dispatcher.cffactory.mode(cur.getModeID(), null);
	    if(mode == null) {
		cat.warn("could not get mode: "+cur.getModeID()+"; continuing with next event.");
		continue;
	    }

	    // This compares by identity, so the mode is set only when the factory returns a different
	    // object.
	    if(dispatcher.mode.getValue() != mode) {
		dispatcher.mode.setValue(mode);
	    }

	    if (showCursorHint && cur instanceof CindyMouseEvent) {
		CindyMouseEvent event = (CindyMouseEvent)cur;
		// Moves the shared cursor hinter to the recorded pixel position; addHinter is called again
		// for every mouse event.
		hinter.moveTo(event.event.getX(), event.event.getY());
		myPort.addHinter(hinter);
	    }

            if (CaptureRunner.timecode) {
                // display it as minutes:seconds:frames, e.g. 01:30:00 for 90 seconds
                long minutes=cur.time/(60*1000);
                long seconds=(cur.time/1000)-(minutes*60);
                long frames=(cur.time/40) - ((cur.time/1000) * 25);
                // assumes a uniform 25 FPS
                timecodeHint.setTimeCode(minutes,seconds,frames);
                myPort.addHinter(timecodeHint);
            }

	    Mode m=(Mode)mode;
	    // Each recorded mouse type becomes the matching job on the static job queue, with the
	    // rebuilt MouseEvent and the world position; an unknown type queues nothing but still
	    // triggers a repaint.
	    if(cur instanceof CindyMouseEvent) {
		CindyMouseEvent cme=(CindyMouseEvent)cur;
		if(cme.type.equals("pressed"))
		    Dispatcher.jobs.addJob(MousePressedJob.getJob(m, cme.event, cme.pos, myPort));
		else if(cme.type.equals("released"))
		    Dispatcher.jobs.addJob(MouseReleasedJob.getJob(m, cme.event, cme.pos, myPort));
		else if(cme.type.equals("clicked"))
		    Dispatcher.jobs.addJob(MouseClickedJob.getJob(m, cme.event, cme.pos, myPort));
		else if(cme.type.equals("dragged"))
		    Dispatcher.jobs.addJob(MouseDraggedJob.getJob(m, cme.event, cme.pos, myPort));
		else if(cme.type.equals("moved"))
		    Dispatcher.jobs.addJob(MouseMovedJob.getJob(m, cme.event, cme.pos, myPort));
	    }
	    dispatcher.repaint();
	}
	cat.debug("replay done.");
        // After the last event the overlays are removed; the stop path has already removed them in
        // stop.
        removeHinters();
	dispatcher.repaint();
    }

    /**
     * Expected layout: "//Port", one port-settings line, "//Capture", then one event per line
     * until "//Script", "//Free Points" or end of input. A null reader leaves the event list
     * unchanged.
     */
    public void read(ViewPort myPort, BufferedReader reader) throws IOException {
	if (reader == null) return;

	String line = reader.readLine();
	// An empty reader also leaves the events unchanged.
	if (line == null) return;
	boolean an = line.equals("//Port");
	if(!an) {
	    throw new IllegalArgumentException("no port definition " +
					       "found in input file. "+line);
	}
	
	// The second line holds the port settings, which are applied before any event is parsed.
	configurePort(reader.readLine(), myPort);
		
	line = reader.readLine();
	an = line.equals("//Capture");
	if(!an) {
	    throw new IllegalArgumentException("no port definition " +
					       "found in input file. "+line);
	}
	
	line = reader.readLine();
	long lastTime = -1;
	// Each line is split at ';', and its fields must appear in the fixed order below, since
	// extractInfo rejects a token whose name differs; a missing field makes nextToken throw
	// NoSuchElementException.
	while (line != null && !line.equals("//Script") && !line.equals("//Free Points")) {
	    StringTokenizer tok = new StringTokenizer(line, ";", false);
	    String type = extractInfo("type",tok.nextToken());
            long when = 0;
	    CinderellaEvent event;
            
	    if (type.equals("sound")){
		String filename = extractInfo("filename",tok.nextToken());
		// A sound line carries a filename and then when; a soundstop line carries only when.
		time  = extractLong("when",tok.nextToken());
		event = new AudioStartEvent(dispatcher, filename);
	    } else if(type.equals("soundstop")) {
                time  = extractLong("when",tok.nextToken());
		event = new AudioStopEvent(dispatcher);
	    } else {
		String mode = extractInfo("mode",tok.nextToken());
		// The port name is checked for its field name but not kept; events use the port passed in.
		extractInfo("port",tok.nextToken());
		int x = extractInt("x",tok.nextToken());
		int y = extractInt("y",tok.nextToken());
		int clickcount = extractInt("clickcount",tok.nextToken());
		boolean popuptrigger = false;
		// Only the exact text "true" sets the popup trigger.
		if(extractInfo("popuptrigger", tok.nextToken()).equals("true"))
		    popuptrigger = true;
		int modifiers = extractInt("modifiers",tok.nextToken());
		time = extractLong("when",tok.nextToken());
		int id = extractInt("id",tok.nextToken());
		
		double xr = extractDouble("xr",tok.nextToken());
		double xi = extractDouble("xi",tok.nextToken());
		double yr = extractDouble("yr",tok.nextToken());
		double yi = extractDouble("yi",tok.nextToken());
		double zr = extractDouble("zr",tok.nextToken());
		double zi = extractDouble("zi",tok.nextToken());

		event = new CindyMouseEvent(dispatcher, myPort, id, modifiers, x, y, clickcount, popuptrigger, type, mode, xr, xi, yr, yi, zr, zi);
            }
            // Example: lines stamped 1000, 1250 and 1700 get gaps of 0, 250 and 450 through
            // setWhen, and times of 0, 250 and 700 through setTime.
            if (lastTime == -1) {
                startTime = time;
                lastTime = time;
                when = 0;
            } else {
		when = time - lastTime;
		lastTime = time;
	    }
	    event.setWhen(when);
	    event.setTime(time - startTime);
	    // Events are appended, so a second call to read adds to the same list, with its times
	    // measured from that file's first line.
	    events.add(event);
	    line = reader.readLine();
	}
    }

    /**
     * Applies a settings line to a Euclidean port in this order: width, height, mesh, axes, snap,
     * scale, origin x, origin y and deltaFactor. It also makes fresh hinters, which run relies on,
     * so it must run before replay.
     */
    private static void configurePort(String settings, ViewPort myPort) {

	if (!(myPort instanceof EuclideanPort))
	    throw new IllegalArgumentException("can only work on Euclidean Ports, sorry");
	EuclideanPort ep = (EuclideanPort) myPort;

        if (showCursorHint) {
            hinter = new CursorHinter();
        }

        if (timecode) {
            timecodeHint = new TimeCodeHinter();
        }

	StringTokenizer st = new StringTokenizer(settings,";");
	
	int width   = extractInt("width",   st.nextToken());
	int height  = extractInt("height",  st.nextToken());
	ep.mesh.setValue(extractBoolean("mesh",st.nextToken()));
	ep.axes.setValue(extractBoolean("axes",st.nextToken()));
	ep.snap.setValue(extractBoolean("snap",st.nextToken()));
	
	ep.etrans.scale      = extractDouble("scale",   st.nextToken());
	ep.etrans.origin.x   = extractDouble("originx", st.nextToken());
	ep.etrans.origin.y   = extractDouble("originy", st.nextToken());
	
	ep.setDeltaFactor(extractInt("deltaFactor", st.nextToken()));
	
	ep.setPortSize(width,height);
	ep.repaint();
    }
    
    /**
     * The numeric extractors throw NumberFormatException when the value text is not a valid
     * number.
     */
    private static double extractDouble(String fieldname, String in) {
	return Double.valueOf(extractInfo(fieldname,in)).doubleValue();
    }

    private static long extractLong(String fieldname, String in) {
	return Long.valueOf(extractInfo(fieldname,in)).longValue();
    }


    private static int extractInt(String fieldname, String in) {
	return Integer.valueOf(extractInfo(fieldname,in)).intValue();
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case; any other text reads as
     * false.
     */
    private static boolean extractBoolean(String fieldname, String in) {
	return Boolean.valueOf(extractInfo(fieldname,in)).booleanValue();
    }
    /**
     * Splits a "name=value" token at its first '=' and returns the value, throwing
     * IllegalArgumentException when the name differs. For example, "x=120" for field x gives
     * "120", and "a=b=c" for a gives "b=c"; a token with no '=' makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static String extractInfo(String fieldname, String in) {
	int eqidx = in.indexOf("=");
	if (!in.substring(0, eqidx).equals(fieldname))
	    throw new IllegalArgumentException("found "+in.substring(0,eqidx)+
					       ", not "+fieldname);
	return in.substring(eqidx+1, in.length());
    }
    
    /**
     * After a "//Free Points" line, each line gives a name and six coordinates, stored as a Vec
     * under that name; a repeated name replaces the earlier entry. Any other first line yields an
     * empty table, and an IOException is logged while the points read so far are returned.
     */
    public static Hashtable readElements(BufferedReader reader){
        Hashtable ret = new Hashtable();
        
        try {
            String in = reader.readLine();
            if (in != null && in.equals("//Free Points")) {
                in = reader.readLine();
                while ( in != null) {
                    StringTokenizer tok = new StringTokenizer(in, ";");

                    String name = extractInfo("name",tok.nextToken());

                    // read the coordinates
                    double xr = extractDouble("xr",tok.nextToken());
                    double xi = extractDouble("xi",tok.nextToken());
                    double yr = extractDouble("yr",tok.nextToken());
                    double yi = extractDouble("yi",tok.nextToken());
                    double zr = extractDouble("zr",tok.nextToken());
                    double zi = extractDouble("zi",tok.nextToken());

                    Vec res=new Vec(xr, xi, yr, yi, zr, zi);
                    ret.put(name, res);
                    in = reader.readLine();
                }
            }
        }
        catch (IOException e) {
	    cat.error("while reading elements", e);
        }

        return ret;
    }


    /**
     * Both public overloads pass a way to reopen the source, because the gzip attempt needs a
     * fresh stream from the start.
     */
    public static BufferedReader getReaderFor(File file) throws IOException {
	return getReaderFor(() -> new FileInputStream(file));
    }

    public static BufferedReader getReaderFor(URL file) throws IOException {
	return getReaderFor(file::openStream);
    }

    /** Opens the capture once more for each try. */
    private interface StreamOpener {
	InputStream open() throws IOException;
    }

    /**
     * Reads the first line as plain text; if it isn't the "//CindyCapture" header, it reopens the
     * source and reads it through gzip. It returns null for an empty source and throws
     * IllegalArgumentException when neither form has the header. Otherwise it returns an open
     * reader just past the header, which the caller must close.
     */
    private static BufferedReader getReaderFor(StreamOpener opener) throws IOException {
	BufferedReader reader = new  BufferedReader(new InputStreamReader(opener.open()));
	String line=reader.readLine();
	if (line == null) {
	    /* empty file */
	    reader.close();
	    return null;
	}
	if (!line.equals("//CindyCapture")) {
	    reader.close();
	    InputStream in = opener.open();
	    try {
		reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(in)));
	    } catch (IOException e) {
		in.close();
		throw e;
	    }
	    line=reader.readLine();
	    if (line == null) {
		/* empty file */
		reader.close();
		return null;
	    }
	    if (!line.equals("//CindyCapture")) {
		reader.close();
		throw new IllegalArgumentException("wrong file format");
	    }
	}
	return reader;
    }

    /**
     * Both limits are read again for each event, so a change takes effect during a running replay.
     */
    public void setMinSleep(int minSleep) {
        this.minSleep=minSleep;
    }

    public void setMaxSleep(int maxSleep) {
        this.maxSleep=maxSleep;
    }

    public void setShowTimecode(boolean show) {
        CaptureRunner.timecode = show;
    }
    /**
     * Resolves the file against the applet's code base, reads it and closes the reader. A bad URL,
     * or a failure to open, is printed and loads no events; the overlay controls are created only
     * when a reader was obtained.
     */
    public void loadCaptureFile(CindyApplet cindyApplet, final String captureFile, Dispatcher dispatcher, ViewPort vp) {
        URL url = null;

        try {
            url = new URL(cindyApplet.getCodeBase(), captureFile);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        BufferedReader br = null;
        try {
            br = getReaderFor(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (br != null) {
            try {
                read(vp, br);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            AudioManager.setDocumentBase(cindyApplet.getDocumentBase());

            // A capture with any events turns the timecode off for every runner, since the switch
            // is static.
            if (events.size() > 0) {
                setShowTimecode(false);
            }

            LoadCaptureFromFile.createOverlayControls(this, dispatcher.ports);
        }	
    }

}
