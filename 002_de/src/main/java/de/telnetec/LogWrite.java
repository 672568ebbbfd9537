package de.telnetec;

import de.telnetec.controls.Preferences;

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
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

public class LogWrite {

    static final org.apache.log4j.Logger cat = org.apache.log4j.Logger.getLogger("LogWriter");

    static int givehint = 0, mp = 0, mc = 0, modes = 0, undo = 0;
    static int ggivehint = 0, gmp = 0, gmc = 0, gmodes = 0, gundo = 0;

    public static void main(String[] args) {
        // The settings are loaded first: showing the dialog through Application reads them.
        Preferences.init();
        Frame f = new Frame();
        FileDialog x = new FileDialog(f, "Which file should be converted?",
                FileDialog.LOAD);
        Application.safelyShow(x);

        PrintWriter output = null;
        long kID = System.currentTimeMillis();

        try {
            File in = new File(x.getDirectory(), x.getFile());
            File out = new File(x.getDirectory(), x.getFile() + ".html");
            int n = 0;
            String pending = null;

            LineNumberReader input = new LineNumberReader(new FileReader(in));
            output = new PrintWriter(new FileWriter(out));
            output.println("<HTML>");
            output.println("<HEAD>");
            output.println("<TITLE>Cinderella teaching logfile "
                    + x.getFile() + "</TITLE>");
            output
                    .println("<META author=\"Cinderella logwrite autogenerator\">");
            output
                    .println("<META keywords=\"Cinderella geometry education teaching logfile\">");
            output.println("</HEAD>");
            output.println("<body bgcolor=#ffffff>");

            while (pending != null || input.ready()) {
                String line = pending != null ? pending : input.readLine();
                pending = null;

                if (line.endsWith("BEGIN PROGRAM")) {
                    cat.debug("program found at " + input.getLineNumber() + "\n");
                    cat.debug("writing to "
                            + x.getFile() + "-" + n + ".cdy\n");
                    PrintWriter osw = osw(new File(x.getDirectory(), x.getFile()
                            + "-" + n + ".cdy"));
                    osw.println("//Cindy-1.0 EDUCATION");
                    osw.println("//extracted from: " + x.getFile());
                    osw.println("//" + line);
                    osw.println("//Created on: "
                            + DateFormat.getDateTimeInstance().format(
                                    new Date(System.currentTimeMillis())));
                    osw.println("//DO NOT EDIT --- MACHINE GENERATED CODE");

                    try {
                        while (input.ready() && !line.endsWith("END PROGRAM")) {
                            line = input.readLine();
                            if (!line.endsWith("END PROGRAM")) {
                                osw.println(trunc(line));
                            } else {
                                osw.close();
                                osw = null;
                                n++;
                            }
                        }
                    } finally {
                        // A program that the log ends in is kept and counted too.
                        if (osw != null) {
                            osw.close();
                            n++;
                        }
                    }

                    output.println("<hr noshade>");
                    output
                            .println("<applet code=\"de.telnetec.CindyApplet\" archive=\"cindyrun2.jar\" width=630 height=323 >");
                    param(output, "kernelID", kID + "");
                    kID++;
                    param(output, "filename", x.getFile() + "-" + (n - 1)
                            + ".cdy");
                    param(output, "viewport",
                            "de.telnetec.ports.EuclideanPort");
                    param(output, "polar", "false");
                    param(output, "width", "630");
                    param(output, "height", "323");
                    param(output, "doublebuffer", "true");
                    param(output, "mesh", "false");
                    param(output, "axes", "false");
                    param(output, "snap", "false");
                    param(output, "scale", "25.0");
                    param(output, "originx", "210");
                    param(output, "originy", "215");
                    param(output, "deltafactor", "0");
                    output.println("</applet><hr noshade>");
                    statistik(output);

                } else if (line.endsWith("MP")) { // this should be "Mouse Pressed" 
                    mp++;
                    gmp++;
                    startMP = time(line);
                } else if (line.endsWith("MC")) { // this should be "Mouse Clicked"
                    mp--;
                    gmp--;
                    mc++;
                    gmc++;
                    output.println(escape(time(line)) + ": Mouseclick<br>");
                } else if (line.endsWith("MR")) { // this should be "Mouse Released"
                    if (startMP != null && !startMP.equals(time(line)))
                        output.println(escape(startMP) + ": Mousedown - "
                                + escape(time(line)) + "</font><br>");

                } else if (trunc(line).startsWith("MODE")) {
                    modes++;
                    gmodes++;
                    output.println("<font color=#0000ff>" + escape(line)
                            + "</font><br>");
                } else if (trunc(line).startsWith("ADD")) {
                    output.println("<font color=#ff0000>" + escape(line)
                            + "</font><br>");
                } else if (trunc(line).startsWith("LOAD")) {
                    while (input.ready() && trunc(line).startsWith("LOAD"))
                        line = input.readLine();
                    if (!trunc(line).startsWith("LOAD"))
                        pending = line;
                    output.println("<font color=#ff0000>Load construction</font></br>");
                } else if (trunc(line).startsWith("ACTION")) {
                    if (trunc(line)
                            .startsWith("ACTION: de.telnetec.actions.GiveHint")) {
                        givehint++;
                        ggivehint++;
                    }
                    if (trunc(line)
                            .startsWith("ACTION: de.telnetec.actions.Undo")) {
                        undo++;
                        gundo++;
                    }

                    output.println("<font color=#0000ff>" + escape(line)
                            + "</font><br>");
                } else {
                    output.println("<font color=#444444>" + escape(line)
                            + "</font><br>");
                }
            }
        } catch (Exception exc) {
            cat.debug(exc);

            Label l = new Label("Cannot Convert " + x.getFile());
            Label l2 = new Label(exc.toString());

            Dialog d = new Dialog(f, "Conversion Error");
            d.setLayout(new FlowLayout());
            d.add(l);
            d.add(l2);

            d.setModal(true);
            d.pack();
            Application.safelyShow(d);
            return;
        } finally {
            if (output != null) {
                output.println("</body>");
                output.close();
            }
            System.exit(0);
        }
    }

    public static String trunc(String x) {
        int pos = x.indexOf(':', 1 + (x.indexOf(':', 1 + (x.indexOf(':')))));
        return x.substring(pos + 1).trim();
    }

    static String startMP;

    private static String escape(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String time(String x) {
        int pos = x.indexOf(':', 1 + (x.indexOf(':', 1 + (x.indexOf(':')))));
        return x.substring(0, pos);
    }

    public static PrintWriter osw(File file) throws IOException {
        FileOutputStream f = new FileOutputStream(file);
        PrintWriter osw = new PrintWriter(new BufferedWriter(
                new OutputStreamWriter(new GZIPOutputStream(f))));
        return osw;
    }

    public static void param(PrintWriter o, String s, String v) {
        o.println("<param name=" + s + " value=\"" + v + "\">");
    }

    public static void statistik(PrintWriter o) {
        o.println("<TABLE BORDER=1><TR>");
        td(o, "Mousepress");
        td(o, "Clicks");
        td(o, "Modes");
        td(o, "Undo");
        td(o, "Hint");
        o.println("</tr><tr>");
        td(o, mp, gmp);
        mp = 0;
        td(o, mc, gmc);
        mc = 0;
        td(o, modes, gmodes);
        modes = 0;
        td(o, undo, gundo);
        undo = 0;
        td(o, givehint, ggivehint);
        givehint = 0;
        o.println("</tr></table>");
    }

    public static void td(PrintWriter o, String s) {
        o.println("<td>" + s + "</td>");
    }

    public static void td(PrintWriter o, int i, int j) {
        o.println("<td>" + i + "/" + j + "</td>");
    }

}
