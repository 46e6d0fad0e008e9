/*
 * Stands in for the client plug-in of the secure transfer (MagicLine and KSign), which cannot be
 * had, and makes this machine's server key pair. Commands:
 *   server-keys DIR                      RSA key pair, self-signed certificate and toolkit
 *                                        configuration in DIR (server.key, server.crt,
 *                                        dstoolkit.conf); files already there are kept
 *   exchange ML|KSIGN SERVER_CRT KEYFILE prints a key-exchange message for the server certificate
 *                                        and writes the exchanged key into KEYFILE
 *   encrypt KEYFILE REQUEST_XML          prints the request with its datasets encrypted into
 *                                        HIRA_ENC_XDATA_REQUEST (rows DsNm, EncDs)
 *   decrypt KEYFILE REPLY_XML            prints the reply with the rows of HIRA_ENC_XDATA_RESPONSE
 *                                        decrypted back into its datasets
 * MagicLine: a CMS EnvelopedData (SEED-CBC content key) to the server certificate; datasets in
 * SEED/CBC/PKCS5Padding with the content key and IV, text in MS949. KSign: a 16-byte key under
 * RSA-OAEP; SEED/CBC with a random IV before the cipher text, text in UTF-8.
 */
package securetransfer;

import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.DataSetList;
import com.tobesoft.xplatform.data.PlatformData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class SecureTransferTool {

	private static final Provider BC = new BouncyCastleProvider();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** The exchanged key: type (ML or KSIGN), key and (ML) iv in Base64. */
	private final Properties key;
	/** The key-exchange message that carried the key (after exchange). */
	private String message;

	public SecureTransferTool(Properties key) {
		this.key = key;
	}

	public String getMessage() {
		return message;
	}

	public Properties getKey() {
		return key;
	}

	/** A new session key for the server certificate and the message that carries it. */
	public static SecureTransferTool exchange(String type, X509Certificate serverCert) throws Exception {
		Properties key = new Properties();
		key.setProperty("type", type);
		String message;
		if ("KSIGN".equals(type)) {
			byte[] k = new byte[16];
			RANDOM.nextBytes(k);
			Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, serverCert.getPublicKey());
			message = Base64.getEncoder().encodeToString(rsa.doFinal(k));
			key.setProperty("key", Base64.getEncoder().encodeToString(k));
		} else if ("ML".equals(type)) {
			OutputEncryptor enc = new JceCMSContentEncryptorBuilder(CMSAlgorithm.SEED_CBC).setProvider(BC).build();
			CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
			gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(serverCert).setProvider(BC));
			CMSEnvelopedData env = gen.generate(new CMSProcessableByteArray(("KeyExchange " + new Date()).getBytes(StandardCharsets.UTF_8)), enc);
			message = Base64.getEncoder().encodeToString(env.getEncoded());
			Object k = enc.getKey().getRepresentation();
			key.setProperty("key", Base64.getEncoder().encodeToString(k instanceof java.security.Key ? ((java.security.Key) k).getEncoded() : (byte[]) k));
			key.setProperty("iv", Base64.getEncoder().encodeToString(
					ASN1OctetString.getInstance(enc.getAlgorithmIdentifier().getParameters()).getOctets()));
		} else {
			throw new IllegalArgumentException("type ML or KSIGN");
		}
		SecureTransferTool tool = new SecureTransferTool(key);
		tool.message = message;
		return tool;
	}

	public String encrypt(String text) throws Exception {
		byte[] k = Base64.getDecoder().decode(key.getProperty("key"));
		if ("KSIGN".equals(key.getProperty("type"))) {
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			byte[] enc = seed(Cipher.ENCRYPT_MODE, k, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, 16 + enc.length);
			System.arraycopy(enc, 0, out, 16, enc.length);
			return Base64.getEncoder().encodeToString(out);
		}
		byte[] iv = Base64.getDecoder().decode(key.getProperty("iv"));
		return Base64.getEncoder().encodeToString(seed(Cipher.ENCRYPT_MODE, k, iv).doFinal(text.getBytes("MS949")));
	}

	public String decrypt(String encrypted) throws Exception {
		byte[] k = Base64.getDecoder().decode(key.getProperty("key"));
		byte[] in = Base64.getMimeDecoder().decode(encrypted);
		if ("KSIGN".equals(key.getProperty("type"))) {
			return new String(seed(Cipher.DECRYPT_MODE, k, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		}
		byte[] iv = Base64.getDecoder().decode(key.getProperty("iv"));
		return new String(seed(Cipher.DECRYPT_MODE, k, iv).doFinal(in), "MS949");
	}

	private static Cipher seed(int mode, byte[] k, byte[] iv) throws Exception {
		Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding", BC);
		c.init(mode, new SecretKeySpec(k, "SEED"), new IvParameterSpec(iv));
		return c;
	}

	/** The request's datasets, each encrypted into a row of HIRA_ENC_XDATA_REQUEST. */
	public String encryptRequest(String requestXml) throws Exception {
		PlatformData data = new PlatformData();
		data.loadXml(requestXml);
		DataSet encDS = new DataSet("HIRA_ENC_XDATA_REQUEST");
		encDS.addColumn("DsNm", 2);
		encDS.addColumn("EncDs", 2);
		for (int i = 0; i < data.getDataSetCount(); i++) {
			int row = encDS.newRow();
			encDS.set(row, "DsNm", data.getDataSet(i).getName());
			encDS.set(row, "EncDs", encrypt(data.getDataSet(i).saveXml()));
		}
		DataSetList list = new DataSetList();
		list.add(encDS);
		data.setDataSetList(list);
		return data.saveXml("UTF-8");
	}

	/** The reply with the rows of HIRA_ENC_XDATA_RESPONSE decrypted into its datasets. */
	public String decryptReply(String replyXml) throws Exception {
		PlatformData data = new PlatformData();
		data.loadXml(replyXml);
		DataSet encDS = data.getDataSet("HIRA_ENC_XDATA_RESPONSE");
		if (encDS == null) {
			throw new IllegalArgumentException("the reply holds no HIRA_ENC_XDATA_RESPONSE");
		}
		DataSetList list = new DataSetList();
		for (int i = 0; i < encDS.getRowCount(); i++) {
			DataSet ds = new DataSet();
			ds.loadXml(decrypt(encDS.getString(i, "EncDs")));
			ds.setName(encDS.getString(i, "DsNm"));
			list.add(ds);
		}
		data.setDataSetList(list);
		return data.saveXml("UTF-8");
	}

	/** RSA key pair and self-signed certificate of this machine, with the toolkit configuration. */
	static void serverKeys(File dir) throws Exception {
		File keyFile = new File(dir, "server.key");
		File certFile = new File(dir, "server.crt");
		File conf = new File(dir, "dstoolkit.conf");
		if (keyFile.isFile() && certFile.isFile() && conf.isFile()) {
			System.out.println("server keys kept: " + dir);
			return;
		}
		dir.mkdirs();
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		X500Name name = new X500Name("CN=localhost, O=secure transfer stand-in");
		long now = System.currentTimeMillis();
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 3650L * 86400000L), name, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		Files.write(keyFile.toPath(), kp.getPrivate().getEncoded());
		Files.write(certFile.toPath(), ("-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded())
				+ "\n-----END CERTIFICATE-----\n").getBytes(StandardCharsets.US_ASCII));
		Files.write(conf.toPath(), "server.cert=server.crt\nserver.key=server.key\n".getBytes(StandardCharsets.US_ASCII));
		System.out.println("server keys made: " + dir);
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	private static SecureTransferTool load(String keyFile) throws Exception {
		Properties key = new Properties();
		try (InputStream in = new FileInputStream(keyFile)) {
			key.load(in);
		}
		return new SecureTransferTool(key);
	}

	public static void main(String[] args) throws Exception {
		String cmd = args.length > 0 ? args[0] : "";
		if ("server-keys".equals(cmd) && args.length == 2) {
			serverKeys(new File(args[1]));
		} else if ("exchange".equals(cmd) && args.length == 4) {
			X509Certificate cert;
			try (InputStream in = new FileInputStream(args[2])) {
				cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			}
			SecureTransferTool tool = exchange(args[1], cert);
			try (OutputStream out = new FileOutputStream(args[3])) {
				tool.key.store(out, "exchanged key");
			}
			System.out.println(tool.message);
		} else if ("encrypt".equals(cmd) && args.length == 3) {
			System.out.print(load(args[1]).encryptRequest(read(args[2])));
		} else if ("decrypt".equals(cmd) && args.length == 3) {
			System.out.print(load(args[1]).decryptReply(read(args[2])));
		} else {
			System.err.println("usage: server-keys DIR | exchange ML|KSIGN SERVER_CRT KEYFILE | encrypt KEYFILE REQUEST_XML | decrypt KEYFILE REPLY_XML");
			System.exit(2);
		}
	}
}
