/*
 * DsaKeys holds fixed DSA domain parameters and a public value as BigInteger constants. It builds
 * private keys from given components through KeyFactory, and its constructor generates a fresh
 * 1024-bit DSA key pair and keeps only the public half. It also assembles a text message from
 * fixed words and given parts, and turns such a message into bytes, one byte per character.
 */
package de.telnetec;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;

public class DsaKeys {

	// DSA parameters
	public static final BigInteger dsaPrime = new BigInteger(
			"154887688493981246104919572802060894964654435595747753054596261082846553091099956773226230572942047115585160559938126515084560592661851610399615752523595550280786501239797922774936398861460911464593629227419535152828140560728628726587991087902226596465600180748101354671660638710868294505127019902928218554426");
	static final BigInteger dsaSubgroupBase = new BigInteger(
			"178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239");
	static final BigInteger dsaOrder = new BigInteger("864205495604807476120572616017955259175325408501");

	static final BigInteger dsaPublicValue = new BigInteger(
			"174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730");
	/**
	 * Set by the constructor from the generated key pair.
	 */
	private PublicKey publicKey;
	private static boolean verifyEnabled = true;

	/**
	 * The argument named provider is passed to KeyFactory.getInstance as its algorithm name.
	 * Either checked exception prints a stack trace, and the method then returns null.
	 */
	public static PrivateKey createPrivateKey(BigInteger x, BigInteger p, BigInteger q, BigInteger g, String provider) {
		DSAPrivateKeySpec keySpec = new DSAPrivateKeySpec(x, p, q, g);
		PrivateKey privateKey = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(provider);
			privateKey = keyFactory.generatePrivate(keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return privateKey;
	}

	/**
	 * The pair is generated with SecureRandom. On any exception only a message is printed, and
	 * keypair is still null when getPublic is called on it.
	 */
	DsaKeys() {
		KeyPair keypair = null;
		try {
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("DSA");
			keyPairGenerator.initialize(1024, new SecureRandom());
			keypair = keyPairGenerator.generateKeyPair();
		} catch (Exception e) {
			System.out.println("Cannot create keypair.");
		}
		publicKey = keypair.getPublic();
	}

	/**
	 * Parts are joined in argument order between fixed words. Example:
	 * ("h","a","1","2","3","4","5",7,"b") gives "h / a Don't 1 even 2 think 3 about 4 it 5 ! b !
	 * 7", with ethicsLevel last.
	 */
	public static StringBuffer buildMessage(String hostname, String stage, String s1, String s2, String s3,
			String s4, String s5, long ethicsLevel, String stage2) {
		StringBuffer sb = new StringBuffer();
		sb.append(hostname);
		sb.append(" / ");
		sb.append(stage);
		sb.append(" Don't ");
		sb.append(s1);
		sb.append(" even ");
		sb.append(s2);
		sb.append(" think ");
		sb.append(s3);
		sb.append(" about ");
		sb.append(s4);
		sb.append(" it ");
		sb.append(s5);
		sb.append(" ! ");
		sb.append(stage2);
		sb.append(" ! ");
		sb.append(ethicsLevel);
		return sb;
	}

	// keeps only the low byte of each character
	public static byte[] toBytes(StringBuffer sb) {
		byte[] messageBytes = new byte[sb.length()];
		for (int i = 0; i < sb.length(); i++) {
			messageBytes[i] = (byte) sb.charAt(i);
		}
		return messageBytes;
	}

}
