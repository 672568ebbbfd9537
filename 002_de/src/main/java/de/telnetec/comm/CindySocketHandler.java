/*
 * Reads line-based commands from one client connection on its own thread and turns them into calls
 * on the Main api: moving an element, loading or appending a construction, sending back the
 * current construction, or showing a message. Multi-line commands read their extra lines directly
 * from the same reader, so the run loop only sees command lines. The connection is closed when the
 * stream ends or reading fails.
 */
package de.telnetec.comm;

import de.telnetec.api.Main;
import de.telnetec.math.Vec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

public class CindySocketHandler extends Thread {
  private static final Logger cat = Logger.getLogger(CindySocketHandler.class.getName());
  CommBundle cb;
  Main api;

  public CindySocketHandler(String name, CommBundle cb, Main api) {
    super(name);
    this.cb=cb;
    this.api=api;
  }

  public void run() {
    if (cb != null) {
      String line="";
      // readLine returns null at end of stream, and an IOException is turned into null too, so
      // both end the loop.
      while (line!=null) {
        interpret(line, cb);
        try {
          line=cb.reader.readLine();
        } catch (IOException e) {
          line=null;
          cat.debug("Connection closed", e);
        }
      }
      cb.close();
    }
  }

  private void interpret(String line, CommBundle cb) {
    String currentLine=line;
    // Ignored commands are dropped before any of their extra lines are read.
    if (api.getDispatcher().ignoreCommands) return;
    
    BufferedReader br=cb.reader;
    if
      (currentLine.startsWith("move")) 
      handleMove(br);
    else if
      ((currentLine.startsWith("cons"))
      ||(currentLine.startsWith("appe")))
    {
      // appe appends to the current construction, cons replaces it.
      boolean append=currentLine.startsWith("appe");
      // Collects every line up to one starting with end; readLine strips line breaks, so the lines
      // are joined without separators.
      StringBuffer sb=new StringBuffer();
      cat.debug("receiving construction");
      for (currentLine=readLine(br);
           (currentLine!=null)&&(!currentLine.startsWith("end"));
           currentLine=readLine(br)) {
        sb.append(currentLine);
      }
      
      // A stream that ends before the end line discards the collected text instead of loading part
      // of a construction.
      if (currentLine == null) {
        cat.error("incomplete construction ignored");
      } else if (append) {
				api.appendConstruction(new StringReader(sb.toString()));
      } else {
				api.loadConstruction(new StringReader(sb.toString()));
      }
    } else if
      (currentLine.startsWith("sync")) 
    {
      // Replies with the construction between a construction line and an end construction line.
      cb.writer.println("construction");
      api.writeConstruction(cb.writer);
      cb.writer.println("end construction");
    } else if
      (currentLine.startsWith("fsync")) 
    {
      // fsync does not start with sync, so it needs its own branch; it replies the same way.
      cb.writer.println("construction");
      api.writeConstruction(cb.writer);
      cb.writer.println("end construction");
    } else if
      (currentLine.startsWith("Hi"))
    {
      cat.info("received Hi from server:");
      cat.info(currentLine);
    } else if
      (currentLine.startsWith("mess"))
      {
      // The message text is the single line after the command.
      currentLine=readLine(br);
      api.message(currentLine);
    } else
      {
    	  cat.warn("unknown command on socket:");
    	  cat.warn(currentLine);
      }
  }
  /* command is move
     The following lines hold the element name and then the
     real and imaginary parts of its three coordinates.
  */
  private void handleMove(BufferedReader br) {
    cat.debug("move");
    try {
      // Expects seven lines: the name, then real and imaginary parts of x, y and z.
      String element=br.readLine();
      double xr=Double.parseDouble(br.readLine());
      double xi=Double.parseDouble(br.readLine());
      double yr=Double.parseDouble(br.readLine());
      double yi=Double.parseDouble(br.readLine());
      double zr=Double.parseDouble(br.readLine());
      double zi=Double.parseDouble(br.readLine());
			api.moveElementTo(element, new Vec(xr, xi, yr, yi, zr, zi));
    } catch (IOException e) {
			cat.error("malformed command on socket", e);
    } catch (NumberFormatException e) {
			cat.error("cannot addScriptAndParse coordinates", e);
    } catch (NullPointerException e) {
			// Double.parseDouble throws NullPointerException when the stream ends mid-command and
			// readLine returns null.
			cat.error("malformed command on socket", e);
    }
  }

  /** read one line, or null if reading fails. */
  private String readLine(BufferedReader br) {
    String line=null;
    try {
      line=br.readLine();
      cat.debug(line);
    } catch (IOException e) {
      cat.error("construction does not end", e);
    }
    return line;
  }  
}
