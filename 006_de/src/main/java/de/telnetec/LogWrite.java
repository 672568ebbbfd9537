package de.telnetec;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

public class LogWrite {

  private static org.apache.log4j.Logger log
		= org.apache.log4j.Logger.getLogger("LogWriter");

  private static int 
    hintUses = 0, hintTotal = 0,
    pressDepth = 0, pressTotal = 0,
    clickCount = 0, clickTotal = 0,
    modeCount = 0, modeTotal = 0,
    undoCount = 0, undoTotal = 0;
  
  private static String lastPress;
  

  public static void main(String argv[]) {
    Frame f = new Frame();

    FileDialog fd = new FileDialog(f, "Which file should be converted?",
      FileDialog.LOAD);
    Application.showModalDialog(fd);
    PrintWriter out = null;
    long sequencenr = System.currentTimeMillis();
    try {
      File target = new File(fd.getDirectory(), fd.getFile());
      File outf = new File(fd.getDirectory(), fd.getFile()+".html");
      LineNumberReader lr = new LineNumberReader(
        new FileReader(target));
      out = new PrintWriter(new FileWriter(outf));
      out.println("<HTML>");
      out.println("<HEAD>");
      out.println(
        "<TITLE>Cinderella teaching logfile "+fd.getFile()+"</TITLE>");
      out.println(
        "<META author=\"Cinderella logwrite autogenerator\">");
      out.println(
        "<META keywords=\"Cinderella geometry education teaching logfile\">");
      out.println("</HEAD>");
      out.println("<body bgcolor=#ffffff>");

      String line = null;
      String pending = null;
      int pcount=0;
      while (pending != null || lr.ready()) {
        line = (pending != null) ? pending : lr.readLine();
        pending = null;
        if (line.endsWith("BEGIN PROGRAM")) {
          log.debug("program found at "+lr.getLineNumber()+"\n");
          PrintWriter pr;
          log.debug(
            "writing to "+fd.getFile()+"-"+pcount+".cdy"+"\n");
          File scriptfile = new File(fd.getDirectory(), fd.getFile()+"-"+pcount+".cdy");
          OutputStream os = new FileOutputStream(
            scriptfile);
          pr = new PrintWriter(new BufferedWriter(
            new OutputStreamWriter(new GZIPOutputStream(os))));
          pr.println("//Cindy-1.0 EDUCATION");
          pr.println("//extracted from: "+fd.getFile());
          pr.println("//"+line);
          pr.println("//Created on: "+
            DateFormat.getDateTimeInstance().format(
                new java.util.Date(System.currentTimeMillis())));
          pr.println("//DO NOT EDIT --- MACHINE GENERATED CODE");
          while (lr.ready() && !line.endsWith("END PROGRAM")) {
            line = lr.readLine(); 
            if (! line.endsWith("END PROGRAM")) {
              pr.println(stripPrefix(line));
            }
          }
          pr.close();
          ++pcount;
          out.println("<hr noshade>");
          out.println(
            "<applet code=\"de.telnetec.CindyApplet\" archive=\"cindyrun2.jar\" width=\"630\" height=\"323\">");
          writeParam(out, "kernelID", ""+(sequencenr++));
          writeParam(out, "filename", fd.getFile()+"-"+(pcount-1)+".cdy");
          writeParam(out, "viewport", "de.telnetec.ports.EuclideanPort");
          writeParam(out, "polar", "false");
          writeParam(out, "width", "630");
          writeParam(out, "height", "323");
          writeParam(out, "doublebuffer", "true");
          writeParam(out, "mesh", "false");
          writeParam(out, "axes", "false");
          writeParam(out, "snap", "false");
          writeParam(out, "scale", "25.0");
          writeParam(out, "originx", "210");
          writeParam(out, "originy", "215");
          writeParam(out, "deltafactor", "0");
          out.println("</applet><hr noshade>");

          out.println("<TABLE BORDER=1><TR>");
          writeCell(out, "Mousepress");
          writeCell(out, "Clicks");
          writeCell(out, "Modes");
          writeCell(out, "Undo");
          writeCell(out, "Hint");
          out.println("</tr><tr>");
          writeCellRatio(out, pressDepth, pressTotal);
          pressDepth = 0;
          writeCellRatio(out, clickCount, clickTotal);
          clickCount = 0;
          writeCellRatio(out, modeCount, modeTotal);
          modeCount = 0;
          writeCellRatio(out, undoCount, undoTotal);
          undoCount = 0;
          writeCellRatio(out, hintUses, hintTotal);
          hintUses = 0;
          out.println("</tr></table>");
        }
        else {
          if (line.endsWith("MP")) {
            pressDepth++;
            pressTotal++;
            lastPress = extractPrefix(line);
          }
          else
            if (line.endsWith("MC")) {
              pressDepth--;
              pressTotal--;
              clickCount++;
              clickTotal++;
              out.println(extractPrefix(line)+":"+" Mouseclick<br>");
            }
          else
            if (line.endsWith("MR")) {
              if (! lastPress.equals(extractPrefix(line))) {
                out.println(lastPress+":"+" Mousedown"+
                  " - "+extractPrefix(line)+"</font>"+"<br>");
              }
            }
          else
            if (stripPrefix(line).startsWith("MODE")) {
              ++modeCount;
              ++modeTotal;
              out.println("<font color=#0000ff>"+line+"</font>"+"<br>");
            }
          else
            if (stripPrefix(line).startsWith("ADD")) {
              out.println("<font color=#ff0000>"+line+"</font>"+"<br>");
            }
          else
            if (stripPrefix(line).startsWith("LOAD")) {
              while (lr.ready() && stripPrefix(line).startsWith("LOAD")) {
                line = lr.readLine();
              }
              if (!stripPrefix(line).startsWith("LOAD")) {
                pending = line;
              }
              out.println("<font color=#ff0000>Load construction</font></br>");
            }
          else
            if (stripPrefix(line).startsWith("ACTION")) {
              if (stripPrefix(line).startsWith("ACTION: de.telnetec.actions.GiveHint")) {
                ++hintTotal;
                ++hintUses;
              }
              if (stripPrefix(line).startsWith("ACTION: de.telnetec.actions.Undo")) {
                ++undoCount;
                ++undoTotal;
              }
              out.println("<font color=#0000ff>"+line+"</font><br>");
            }
          else 
            out.println("<font color=#444444>"+line+"</font><br>");
        }
      }

    } catch (Exception e) {
      log.debug(e);
      Label l1 = new Label("Cannot Convert "+fd.getFile());
      Label l2 = new Label(e.toString()); 
      Dialog d = new Dialog(f, "Conversion Error");
      d.setLayout(new FlowLayout());
      d.add(l1);
      d.add(l2);
      d.setModal(true);
      d.pack();
      Application.showModalDialog(d);
    } 
    finally {
      if (out != null) {
        out.println("</body>");
        out.close();
      }
      System.exit(0);
    }
  }

  private static String stripPrefix(String s) {
    // text after the third colon, trimmed
    int a = s.indexOf(':');
    int b = s.indexOf(':', a+1);
    int c = s.indexOf(':', b+1);
    return s.substring(c+1).trim();
  }
  
  // text before the third colon
  private static String extractPrefix(String s) {
    return s.substring(0, s.indexOf(':', 
        s.indexOf(':', s.indexOf(':')+1)+1)+1-1);
  }
  
  private static void writeParam(PrintWriter out, String s1, String s2) {
    out.println("<param name="+s1+" value=\""+s2+"\" />");
  }
  
  private static void writeCell(PrintWriter out, String s) {
    out.println("<td>"+s+"</td>");
  }
  
  private static void writeCellRatio(PrintWriter out, int n, int max) {
    out.println("<td>"+n+"/"+max+"</td>");
  }

}
