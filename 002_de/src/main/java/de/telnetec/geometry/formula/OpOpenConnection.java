/*
 * Opens a TCP connection to a host given as a string on a numeric port, and returns the CommBundle
 * built from the socket, a line reader and a writer, wrapped in an ObjectWrapper. Any failure
 * while connecting prints warnings and yields Nada, and wrong argument types report a mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.CommBundle;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class OpOpenConnection extends Term {
	
	CommBundle cb;
    boolean noflush=false;

	public OpOpenConnection(CindyScriptCompiler csc) {

		super(csc);

	}

	String s = "";

	Formula form;

	public FormulaValue evaluate() {
	    if (argus[0].isNull()) return Nada.INSTANCE;
      if (argus[1].isNull()) return Nada.INSTANCE;
        // Reset before reading modifiers so that a noflush from an earlier call does not carry
        // over.
        noflush=false;
	    preHandleModifiers();
		FormulaValue v1 = argus[0].evaluate();
        FormulaValue v2 = argus[1].evaluate();
        if (v1.getType() == STRING && v2.getType() == COMPLEX) {
            String server=v1.nicePrint();
            // The port is rounded, so 8080.6 becomes 8081.
            int port=(int)Math.round(v2.getAsDouble());

            try{
                
                Socket socket = new Socket(server,port);
                // Reads on this socket throw after five seconds without data instead of blocking
                // forever.
                socket.setSoTimeout(5000);
                
                BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // With noflush true the writer does not flush automatically on println, so output
                // waits for an explicit flush.
                PrintWriter pw = new PrintWriter(socket.getOutputStream(), !noflush);
                pw.flush();
                cb = CommBundle.getInstance(socket, br, pw);
                return new ObjectWrapper(cb);
             
            }catch (Exception exc){
                warning("CONNECTION FAILED in openconnection(): " + exc.getMessage());
                warning("Cannot connect with" + server + " on port "+port);
                System.err.println(exc);
             
                
            }
        }else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
		return Nada.INSTANCE;
	}

    protected void preHandleModifiers() {
        for (int i=0; i<getModifiers().size(); i++) {
              
                OpModifier mod=getModifiers().get(i);
                String key = mod.getKey();
                FormulaValue val = mod.getValue();
                if ("noflush".equals(key) && val.getType()==BOOL) {
                    noflush= val.getAsBoolean();
                }
        }
    }

}
