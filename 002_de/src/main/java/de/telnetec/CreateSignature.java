/*
 * Builds a license text from the license fields joined by fixed separator words, turns it into one
 * byte per character, signs those bytes with SHA/DSA under a given private key and returns the
 * signature in base64. createPrivateKey turns a private value plus the DSA parameters into a
 * PrivateKey through KeyFactory. The console helpers read lines from standard input, sharing one
 * reader and a Properties table. Failures are printed as stack traces and come back as null
 * results rather than being thrown.
 */
package de.telnetec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

public class CreateSignature
{
    /**
     * These constants are held as decimal strings and parsed once when the class loads, so
     * changing any digit changes the key material.
     */
    public static final BigInteger y = new BigInteger("154887688493981246104919572802060894964654435595747753054596261082846553091099956773226230572942047115585160559938126515084560592661851610399615752523595550280786501239797922774936398861460911464593629227419535152828140560728628726587991087902226596465600180748101354671660638710868294505127019902928218554426");

    static final BigInteger p = new BigInteger("178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239");

    static final BigInteger q = new BigInteger("864205495604807476120572616017955259175325408501");

    static final BigInteger g = new BigInteger("174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730");

    static final String algorithm = "DSA";
    
    /**
     * Public half of the 1024-bit pair the constructor generates; the private half is not kept.
     */
    private PublicKey pub;
    
    private static boolean check = true;
    
    /**
     * Shared table that readAndPut fills, so it must be assigned before readAndPut is first
     * called.
     */
    private static Properties prop;
    
    /**
     * Created lazily by nextLine and then reused, so data the reader has already buffered is not
     * lost between reads.
     */
    private static BufferedReader reader;
    
    /**
     * Prints the key as a prompt, then reads one line and stores it under that key; closed input
     * stores "0" and an I/O error stores "ERR".
     */
    private static String readAndPut(String key) {
    	System.out.println("key = " + key);
        String s = nextLine();
        prop.put(key, s);
        return s;
    }

    /**
     * create the private key
     * 
     * @param	x	private part of the key
     * @param	p	prime modulus
     * @param	q	sub-prime
     * @param	g	base
     * @param	algorithm	key algorithm
     */
    public static PrivateKey createPrivateKey(BigInteger x, BigInteger p,
            BigInteger q, BigInteger g, String algorithm) {
        DSAPrivateKeySpec dsaPrivKeySpec = new DSAPrivateKeySpec(x, p, q, g);
        PrivateKey privateKey = null;
        try {
            // If the algorithm is unknown or rejects the spec, the stack trace is printed and null
            // is returned.
            KeyFactory kf = KeyFactory.getInstance(algorithm);
            privateKey = kf.generatePrivate(dsaPrivKeySpec); 
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return privateKey;
    }

    private static String nextLine() {
        if (reader == null)
            reader = new BufferedReader(new InputStreamReader(System.in));
        try {
            String s =  reader.readLine();
            // End of input becomes "0", so getInt decodes it to 0 instead of failing on null.
            if (s == null)
                s = "0";
            System.out.println("s = " + s);
            return s;
        } catch (IOException e) {
            e.printStackTrace();
            return "ERR";
        }
    }

    private static int getInt() {
        String nm = nextLine();
        // Integer.decode also reads hex and octal, so "0x1F" gives 31 and "010" gives 8, while
        // "ERR" throws NumberFormatException.
        return Integer.decode(nm).intValue();
    }
    /**
     * Generates a fresh 1024-bit DSA pair seeded by a new SecureRandom.
     */
    CreateSignature() {
        KeyPair pair = null;
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA");
            keyGen.initialize(1024, new SecureRandom());
            pair = keyGen.generateKeyPair();
        } catch (Exception e) {
            System.out.println("Cannot create keypair.");
        }
        pub = pair.getPublic();
    }
    
    /**
     * creates the digital signature of the data
     * 
     * @param	name, organization, address1, address2, address3, email: license data
     * @param	priv: a secret private key, not to be distributed
     */
    public static String createSignature(String name, String organization,
            String address1, String address2, String address3,
            String email, String rechnungs_id, long validuntil,
            PrivateKey priv, String licenseType) {
        // createBuffer takes rechnungs_id before email, which is the reverse of this method's
        // parameter order, so the signed text carries the id ahead of the email.
        StringBuffer sb = createBuffer(name, organization, address1, address2,
                address3, rechnungs_id, email, validuntil, licenseType);

        byte[] source = getBytes(sb);
        String s = null;
        try {
            // A failure in sign leaves s null, and that null is what the caller gets.
            s = Base64.encodeBytes(sign(source, priv));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }
 
        return s;
    }

    static byte[] sign(byte[] values, PrivateKey priv)
            throws NoSuchAlgorithmException, InvalidKeyException,
            SignatureException {
        // Each call gets a new Signature object, so no state carries over between calls; DSA
        // signing is randomized, so the same bytes give a different signature each time.
        Signature dsa = Signature.getInstance("SHA/DSA");
        dsa.initSign(priv);
        dsa.update(values);
        return dsa.sign();
    }

    public static StringBuffer createBuffer(String name, String organization,
            String address1, String address2, String address3,
            String rechnungs_id, String email, long validuntil,
            String licenseType) {
        // For the fields A, B, C, D, E, id 7, email m, type T and validuntil 99 the text is "A / B
        // Don't C even D think E about 7 it m ! T ! 99"; a null field appends "null", and changing
        // any separator changes the bytes that are signed.
        StringBuffer sb = new StringBuffer();
        sb.append(name);
        sb.append(" / ");
        sb.append(organization);
        sb.append(" Don't ");
        sb.append(address1);
        sb.append(" even ");
        sb.append(address2);
        sb.append(" think ");
        sb.append(address3);
        sb.append(" about ");
        sb.append(rechnungs_id);
        sb.append(" it ");
        sb.append(email);
        sb.append(" ! ");
        sb.append(licenseType);
        sb.append(" ! ");
        sb.append(validuntil);

        return sb;
    }

    public static byte[] getBytes(StringBuffer sb) {
        // Each char keeps only its low 8 bits, so the result has as many bytes as the text has
        // chars, and a char such as U+20AC becomes 0xAC.
        byte[] source = new byte[sb.length()];
        for (int i = 0; i < sb.length(); i++)
            source[i] = (byte) sb.charAt(i);
        return source;
    }
}
