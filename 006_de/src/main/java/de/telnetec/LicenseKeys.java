package de.telnetec;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;

public final class LicenseKeys {
    static {
        // The values are built but not stored.
        new BigInteger("154887688493981246104919572802060894964654435595747753054596261082846553091099956773226230572942047115585160559938126515084560592661851610399615752523595550280786501239797922774936398861460911464593629227419535152828140560728628726587991087902226596465600180748101354671660638710868294505127019902928218554426");
        new BigInteger("178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239");
        new BigInteger("864205495604807476120572616017955259175325408501");
        new BigInteger("174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730");
    }

    /**
     * Returns null when the algorithm is unknown or the spec is rejected; both errors are only
     * printed, so callers must handle null.
     */
    public static PrivateKey createPrivateKey(BigInteger x, BigInteger p, BigInteger q, BigInteger g, String algorithm) {
        final DSAPrivateKeySpec key = new DSAPrivateKeySpec(x, p, q, g);

        PrivateKey privateKey = null;

        final KeyFactory factory;
        try {
            factory = KeyFactory.getInstance(algorithm);
            privateKey = factory.generatePrivate(key);
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return privateKey;
    }

    /**
     * The exact text, with every separator in this order, forms the message, so any change to
     * spacing or order gives different bytes. A null argument appends "null". Example: user "a",
     * parts "1" to "5" and "8", version "v", timestamp 7 give "a / 1 Don't 2 even 3 think 4 about
     * 5 it 8 ! v ! 7".
     */
    public static StringBuffer buildMessage(String user, String pct1, String pct2, String pct3, String pct4, String pct5, String pct8, long timestamp, String version) {
        final StringBuffer data = new StringBuffer();

        data.append(user);
        data.append(" / ");
        data.append(pct1);
        data.append(" Don't ");
        data.append(pct2);
        data.append(" even ");
        data.append(pct3);
        data.append(" think ");
        data.append(pct4);
        data.append(" about ");
        data.append(pct5);
        data.append(" it ");
        data.append(pct8);
        data.append(" ! ");
        data.append(version);
        data.append(" ! ");
        data.append(timestamp);

        return data;
    }

    /**
     * The array has one byte per char, and each char keeps only its low 8 bits: 'é' (0xE9) stays
     * 0xE9, but U+20AC becomes 0xAC. Text outside Latin-1 is therefore not preserved.
     */
    public static byte[] toByteArray(StringBuffer data) {
        final byte[] ans = new byte[data.length()];
        for (int i = 0; i < data.length(); i++) {
            ans[i] = (byte)data.charAt(i);
        }
        return ans;
    }
}
