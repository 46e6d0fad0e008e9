/*
 * Stand-in for com.dreamsecurity.dstoolkit.cms.EnvelopedData of the MagicLine crypto toolkit:
 * process opens a CMS EnvelopedData (DER) addressed to the server certificate with its private key
 * (BouncyCastle CMS) and gives the content; getSecretKey gives the content-encryption key with
 * its algorithm and IV.
 */
package com.dreamsecurity.dstoolkit.cms;

import com.dreamsecurity.dstoolkit.crypto.SecretKey;
import com.dreamsecurity.dstoolkit.exception.DSToolkitException;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientOperator;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EnvelopedData {

	private SecretKey secretKey;

	public byte[] process(byte[] envelopedData, X509Certificate serverCert, PrivateKey privateKey) throws DSToolkitException {
		try {
			CMSEnvelopedData env = new CMSEnvelopedData(envelopedData);
			RecipientInformation info = env.getRecipientInfos().get(new JceKeyTransRecipientId(serverCert));
			if (info == null) {
				throw new DSToolkitException("the enveloped data is not addressed to the server certificate");
			}
			final Key[] contentKey = new Key[1];
			JceKeyTransEnvelopedRecipient recipient = new JceKeyTransEnvelopedRecipient(privateKey) {
				@Override
				public RecipientOperator getRecipientOperator(AlgorithmIdentifier keyEncAlg, AlgorithmIdentifier contentEncAlg, byte[] encKey)
						throws CMSException {
					contentKey[0] = extractSecretKey(keyEncAlg, contentEncAlg, encKey);
					return super.getRecipientOperator(keyEncAlg, contentEncAlg, encKey);
				}
			};
			recipient.setProvider(new BouncyCastleProvider());
			byte[] content = info.getContent(recipient);
			AlgorithmIdentifier alg = env.getContentEncryptionAlgorithm();
			byte[] iv = alg.getParameters() == null ? null : ASN1OctetString.getInstance(alg.getParameters()).getOctets();
			secretKey = new SecretKey(keyAlg(alg), contentKey[0].getEncoded(), iv);
			return content;
		} catch (DSToolkitException e) {
			throw e;
		} catch (Exception e) {
			throw new DSToolkitException("cannot open the enveloped data: " + e);
		}
	}

	private static String keyAlg(AlgorithmIdentifier alg) {
		if (CMSAlgorithm.SEED_CBC.equals(alg.getAlgorithm())) {
			return "SEED";
		}
		if (CMSAlgorithm.DES_EDE3_CBC.equals(alg.getAlgorithm())) {
			return "DESede";
		}
		return alg.getAlgorithm().getId().startsWith("2.16.840.1.101.3.4.1.") ? "AES" : alg.getAlgorithm().getId();
	}

	public SecretKey getSecretKey() {
		return secretKey;
	}
}
