/*
 * Accepts TCP connections on port 4040 and gives each one its own thread and its own log file.
 * Each thread picks the first unused file named fileBase plus a number, copies every line the
 * client sends into it behind a time prefix, and closes file and socket when the client
 * disconnects. The shared file counter is guarded by locking the class.
 */
package de.telnetec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server application that logs the lines sent by each client to its own file.
 *
 */
public class Logger implements Runnable {
  
  private static final org.apache.log4j.Logger log =
    org.apache.log4j.Logger.getLogger("de.telnetec.Logger");
  
  private static String fileBase = "cindylog.";
  private static int fileCounter = 0;
  
  private Socket socket;	// one socket (of several) per instance
  
  public static void main(String argv[]) {
    
    org.apache.log4j.BasicConfigurator.configure();

    // An optional first argument replaces the file name prefix.
    if (argv.length > 0) {
      fileBase = argv[0];
    }
    
    try {
      ServerSocket server = new ServerSocket(4040);
      
      while (true) {
        // socket accept is called here. This call blocks and waits
        // until a literal connection has been established. That
        // connection is returned by that method as a socket in our
        // program.
        Logger nc = new Logger(server.accept());
        new Thread(nc).start();
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }
  
  private Logger(Socket newSocket) {
    socket = newSocket;
  }
  
  /**
   * Arbeitsmethode des Threads
   */
  public void run() {
    PrintWriter fileWriter = null;

    try {
      
      InputStreamReader reader = 
        new InputStreamReader(socket.getInputStream());
      
      File nextFile = null;
      // The lock keeps two clients from choosing the same number. fileCounter advances with every
      // name tried, so the next search starts past them: from 0 with cindylog.0 and cindylog.1
      // present, this picks cindylog.2 and leaves the counter at 3.
      synchronized (Logger.class) {
      int num = fileCounter;
      
      try {
        do {
            nextFile = new File(fileBase+num);
            log.debug("trying:"+fileBase+num);
            ++num;
            ++fileCounter;
          } while (nextFile.exists());
      } catch (Exception e) {
        log.debug("security exc: "+nextFile+".exists()");
        return;
      }
      }
      
      
      log.debug(nextFile);

      try {
        fileWriter =
          new PrintWriter(new FileOutputStream(nextFile), true);
        log.debug("output is "+fileWriter);
        log.debug("logging to "+nextFile.getAbsolutePath());
      }
      catch (Exception exf) {
        log.error(
          "security exc: no write perm for "+nextFile, exf);
        return;
      }
            
      fileWriter.println(timestamp()+
        "started logging from "+socket.getInetAddress()+" on "+
        new Date(System.currentTimeMillis()));
            
      pipeLines(reader, fileWriter);
          
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (fileWriter != null) {
        fileWriter.println(
          timestamp()+"Disconnected "+socket.getInetAddress()+".");
        fileWriter.close();
      }
      try {
        socket.close();
      } catch (IOException ignore) {}
    }
  }
  
  private void pipeLines(Reader r, PrintWriter pw) throws IOException {
    
    BufferedReader br = new BufferedReader(r);
    String line = null;
    
    // Ends when the client closes its side and readLine returns null.
    while ((line = br.readLine()) != null) {
      pw.println(timestamp()+line);
    }
  }
  
  /**
   * Kept per instance rather than static because SimpleDateFormat is not thread-safe, and each
   * instance is used by one thread only.
   */
  private SimpleDateFormat timeFormat = 
    new SimpleDateFormat("HH:mm:ss", Locale.GERMAN);
  
  private Date timeDate = new Date();
  
  private String timestamp() {
    timeDate.setTime(System.currentTimeMillis());
    return timeFormat.format(timeDate)+": ";
  }
}
