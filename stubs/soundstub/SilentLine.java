// Stand-in for a sound device's line (javax.sound.sampled.SourceDataLine / TargetDataLine): playback
// takes bytes at the pace of the format's frame rate and drops them; capture returns silence at
// that pace while the line runs, and no bytes once it is stopped or closed.
package soundstub;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class SilentLine implements SourceDataLine, TargetDataLine {

    private final DataLine.Info info;
    private AudioFormat format;
    private boolean open;
    private volatile boolean running;
    private int bufferSize;
    /** frames moved since open */
    private long frames;
    /** time (ns) up to which the moved frames last */
    private long until;
    private final java.util.List<LineListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<LineListener>();

    SilentLine(DataLine.Info info, Line.Info requested) {
        this.info = info;
        AudioFormat[] f = requested instanceof DataLine.Info ? ((DataLine.Info) requested).getFormats() : new AudioFormat[0];
        format = f.length > 0 && f[0].getSampleRate() != AudioSystem.NOT_SPECIFIED ? f[0]
                : new AudioFormat(44100f, 16, 2, true, false);
    }

    public void open(AudioFormat format, int bufferSize) {
        this.format = format;
        this.bufferSize = bufferSize > 0 ? bufferSize : (int) format.getFrameRate() * format.getFrameSize() / 2;
        open = true;
        frames = 0;
        fire(LineEvent.Type.OPEN);
    }

    public void open(AudioFormat format) { open(format, AudioSystem.NOT_SPECIFIED); }
    public void open() { open(format); }

    public void close() {
        running = false;
        open = false;
        fire(LineEvent.Type.CLOSE);
    }

    /** Waits until the bytes would have been played or recorded, ahead by at most one buffer. */
    private int pace(int len) {
        int frameSize = Math.max(1, format.getFrameSize());
        int n = len / frameSize;
        long now = System.nanoTime();
        if (until < now)
            until = now;
        until += (long) (n * 1e9 / format.getFrameRate());
        long ahead = (long) (bufferSize / frameSize * 1e9 / format.getFrameRate());
        long wait = until - now - ahead;
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        frames += n;
        return n * frameSize;
    }

    /**
     * Counts only whole frames and silently drops a trailing partial frame, whereas a
     * javax.sound.sampled line throws IllegalArgumentException when len is not a whole number of
     * frames; the bytes themselves are ignored.
     */
    public int write(byte[] b, int off, int len) { return pace(len); }

    public int read(byte[] b, int off, int len) {
        int n = running ? pace(len) : 0;
        byte zero = format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED) ? (byte) 0x80 : 0;
        Arrays.fill(b, off, off + n, zero);
        return n;
    }

    /**
     * Returns at once, while SourceDataLine.drain blocks until the queued data has been played.
     */
    public void drain() { }
    public void flush() { }
    public void start() { running = true; fire(LineEvent.Type.START); }
    public void stop() { running = false; fire(LineEvent.Type.STOP); }
    public boolean isRunning() { return running; }
    public boolean isActive() { return running; }
    public AudioFormat getFormat() { return format; }
    public int getBufferSize() { return bufferSize; }
    /**
     * Always reports the whole buffer as free, while a real line reports how many bytes can be
     * moved without blocking.
     */
    public int available() { return bufferSize; }
    public int getFramePosition() { return (int) frames; }
    public long getLongFramePosition() { return frames; }
    public long getMicrosecondPosition() { return (long) (frames * 1e6 / format.getFrameRate()); }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

    public Line.Info getLineInfo() { return info; }
    public boolean isOpen() { return open; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
    public void addLineListener(LineListener l) { listeners.add(l); }
    public void removeLineListener(LineListener l) { listeners.remove(l); }

    private void fire(LineEvent.Type type) {
        LineEvent e = new LineEvent(this, type, frames);
        for (LineListener l : listeners)
            l.update(e);
    }
}
