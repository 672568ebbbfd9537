// Stand-in for the TUIO Java client library (TUIO.TuioClient): listens for TUIO (OSC over UDP) on
// the given port and turns /tuio/2Dcur messages (alive, set, fseq) into cursor add, update and
// remove calls, with cursor ids numbered from 0 as the library does. Other profiles are ignored.
package TUIO;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class TuioClient {

    private int port;
    private Vector<TuioListener> listeners = new Vector<TuioListener>();
    private DatagramSocket socket;

    /** session id -> cursor, as last delivered */
    private final Map<Long, TuioCursor> cursors = new LinkedHashMap<Long, TuioCursor>();
    /** session ids of the alive message of the frame being read */
    private Set<Long> alive = new HashSet<Long>();
    /** set messages of the frame being read: session id -> x, y */
    private final Map<Long, float[]> sets = new LinkedHashMap<Long, float[]>();
    private final TreeSet<Integer> freeIds = new TreeSet<Integer>();

    public TuioClient(int port) {
        this.port = port;
    }

    public void connect() {
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            System.err.println("TUIO: cannot listen on port " + port + ": " + e);
            socket = null;
            return;
        }
        final DatagramSocket s = socket;
        Thread t = new Thread("TUIO receiver " + port) {
            public void run() {
                byte[] buf = new byte[65536];
                while (!s.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                        readPacket(ByteBuffer.wrap(p.getData(), 0, p.getLength()));
                    } catch (IOException e) {
                        // closed by disconnect
                    } catch (RuntimeException e) {
                        System.err.println("TUIO: bad packet: " + e);
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public void disconnect() {
        if (socket != null)
            socket.close();
        socket = null;
    }

    public boolean isConnected() {
        return socket != null;
    }

    public void addTuioListener(TuioListener listener) {
        listeners.addElement(listener);
    }

    public void removeTuioListener(TuioListener listener) {
        listeners.removeElement(listener);
    }

    /** An OSC packet: a bundle ("#bundle", time tag, sized elements) or a message. */
    private void readPacket(ByteBuffer b) {
        int start = b.position();
        String head = readString(b);
        if (head.equals("#bundle")) {
            b.getLong();
            while (b.remaining() >= 4) {
                int size = b.getInt();
                ByteBuffer e = b.slice();
                e.limit(size);
                b.position(b.position() + size);
                readPacket(e);
            }
        } else {
            b.position(start);
            readMessage(b);
        }
    }

    private void readMessage(ByteBuffer b) {
        String address = readString(b);
        String types = b.hasRemaining() ? readString(b) : ",";
        List<Object> args = new ArrayList<Object>();
        for (int i = 1; i < types.length(); i++) {
            switch (types.charAt(i)) {
            case 'i': args.add(b.getInt()); break;
            case 'f': args.add(b.getFloat()); break;
            case 's': args.add(readString(b)); break;
            case 'h': args.add(b.getLong()); break;
            case 'd': args.add((float) b.getDouble()); break;
            default: args.add(null); break;
            }
        }
        if (address.equals("/tuio/2Dcur") && !args.isEmpty())
            cursorMessage(args);
    }

    private synchronized void cursorMessage(List<Object> args) {
        String cmd = (String) args.get(0);
        if (cmd.equals("alive")) {
            alive = new HashSet<Long>();
            for (int i = 1; i < args.size(); i++)
                alive.add(((Number) args.get(i)).longValue());
        } else if (cmd.equals("set") && args.size() >= 4) {
            sets.put(((Number) args.get(1)).longValue(),
                    new float[] { ((Number) args.get(2)).floatValue(), ((Number) args.get(3)).floatValue() });
        } else if (cmd.equals("fseq")) {
            frame();
        }
    }

    /** Delivers one frame: removes, then adds and updates, then refresh. */
    private void frame() {
        for (Long sid : new ArrayList<Long>(cursors.keySet())) {
            if (!alive.contains(sid)) {
                TuioCursor old = cursors.remove(sid);
                freeIds.add(old.getCursorID());
                TuioCursor c = new TuioCursor(old.getCursorID(), old.getX(), old.getY(), 4);
                for (TuioListener l : listeners)
                    l.removeTuioCursor(c);
            }
        }
        for (Map.Entry<Long, float[]> e : sets.entrySet()) {
            Long sid = e.getKey();
            if (!alive.contains(sid))
                continue;
            float[] xy = e.getValue();
            TuioCursor old = cursors.get(sid);
            if (old == null) {
                int id = freeIds.isEmpty() ? cursors.size() : freeIds.pollFirst();
                TuioCursor c = new TuioCursor(id, xy[0], xy[1], 0);
                cursors.put(sid, c);
                for (TuioListener l : listeners)
                    l.addTuioCursor(c);
            } else if (old.getX() != xy[0] || old.getY() != xy[1]) {
                TuioCursor c = new TuioCursor(old.getCursorID(), xy[0], xy[1], 1);
                cursors.put(sid, c);
                for (TuioListener l : listeners)
                    l.updateTuioCursor(c);
            }
        }
        sets.clear();
        // Listeners get a newly built TuioTime on each refresh, whereas the library passes the
        // frame's session time.
        TuioTime t = new TuioTime();
        for (TuioListener l : listeners)
            l.refresh(t);
    }

    /** OSC string: ASCII, 0-terminated, padded to a multiple of 4 bytes. */
    private static String readString(ByteBuffer b) {
        int start = b.position();
        int end = start;
        while (b.get(end) != 0)
            end++;
        byte[] bytes = new byte[end - start];
        b.get(bytes);
        b.position(start + ((end - start) / 4 + 1) * 4);
        return new String(bytes, StandardCharsets.US_ASCII);
    }
}
