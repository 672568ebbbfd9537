// Stand-in for a sound device (javax.sound.sampled.Mixer): the one mixer of SilentMixerProvider,
// with any number of playback and capture lines in any PCM format.
package soundstub;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class SilentMixer implements Mixer {

    static final Mixer.Info INFO = new Mixer.Info("Silent", "stand-in", "No sound device: samples are dropped", "1.0") { };
    static final SilentMixer INSTANCE = new SilentMixer();

    private static final AudioFormat[] FORMATS = {
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED,
                AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED,
                AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 8, AudioSystem.NOT_SPECIFIED,
                AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
        new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, AudioSystem.NOT_SPECIFIED, 8, AudioSystem.NOT_SPECIFIED,
                AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
    };
    static final DataLine.Info SOURCE = new DataLine.Info(SourceDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
    static final DataLine.Info TARGET = new DataLine.Info(TargetDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[] { SOURCE }; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[] { TARGET }; }
    public Line.Info[] getSourceLineInfo(Line.Info info) { return info.matches(SOURCE) ? getSourceLineInfo() : new Line.Info[0]; }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return info.matches(TARGET) ? getTargetLineInfo() : new Line.Info[0]; }
    public boolean isLineSupported(Line.Info info) { return info.matches(SOURCE) || info.matches(TARGET); }

    public Line getLine(Line.Info info) {
        if (info.matches(SOURCE))
            return new SilentLine(SOURCE, info);
        if (info.matches(TARGET))
            return new SilentLine(TARGET, info);
        throw new IllegalArgumentException("not supported: " + info);
    }

    public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
    /**
     * Returns no lines even while lines obtained from getLine are open, unlike
     * Mixer.getSourceLines, which lists the open source lines; getTargetLines does the same.
     */
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException(); }
    public void unsynchronize(Line[] lines) { }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    public void open() { }
    public void close() { }
    /**
     * Reports open before open() is called and after close(), whereas a Mixer is closed until it
     * is opened.
     */
    public boolean isOpen() { return true; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
    /**
     * Listeners are ignored, so no OPEN or CLOSE events are sent, unlike a real mixer.
     */
    public void addLineListener(LineListener listener) { }
    public void removeLineListener(LineListener listener) { }
}
