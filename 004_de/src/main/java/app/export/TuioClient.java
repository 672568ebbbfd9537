/*
 * Starts a message server on port 3333 when constructed and routes /tuio/2Dcur messages to a
 * TuioMessageListener. That listener keeps the cursors vector and calls the handler set through
 * setHandler, scaling coordinates by width and height. stop closes the server and sets it to null.
 */
package app.export;

import java.net.SocketException;
import java.util.Vector;

public final class TuioClient {

	int width, height;
	private int port;
	private StringValue server;
	private OscMessageListener listener;
	Vector cursors;
	CursorListener handler;

	public final void setHandler(CursorListener handler) {
		this.handler = handler;
	}

	{
		 handler = null;
		 cursors = new Vector();
	}
	
	public TuioClient(int width, int height) throws SocketException {
		this.port = 3333;
		this.width = width;
		this.height = height;
        if (server != null) {
            server.stopListening();
            server.close();
        }
        server = new StringValue(port);            
        listener = new TuioMessageListener(this);
        server.addListener("/tuio/2Dcur", listener);
        server.start();
	}
	
	public final void stop() {
        server.stopListening();
        try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        server.close();
        server = null;
	}

	
}
