// Stand-in for a sound device (javax.sound.sampled mixer provider): where no other provider offers
// a playback line, it offers one mixer whose playback line takes the samples in real time and drops
// them, and whose capture line delivers silence in real time, so synthesizer, tone and recording
// code runs on a machine without sound hardware. Registered in META-INF/services.
package soundstub;

import java.util.ServiceLoader;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {

    private static Boolean needed;

    /** True when no other mixer provider has a mixer with a playback line. */
    private static synchronized boolean needed() {
        if (needed == null) {
            boolean found = false;
            for (MixerProvider p : ServiceLoader.loadInstalled(MixerProvider.class)) {
                if (p instanceof SilentMixerProvider)
                    continue;
                for (Mixer.Info info : p.getMixerInfo()) {
                    Mixer m = p.getMixer(info);
                    if (m.getSourceLineInfo(new javax.sound.sampled.Line.Info(SourceDataLine.class)).length > 0)
                        found = true;
                }
            }
            needed = !found;
        }
        return needed;
    }

    public Mixer.Info[] getMixerInfo() {
        return needed() ? new Mixer.Info[] { SilentMixer.INFO } : new Mixer.Info[0];
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info == SilentMixer.INFO || info == null && needed())
            return SilentMixer.INSTANCE;
        throw new IllegalArgumentException("no such mixer: " + info);
    }
}
