/*
 * Tests CustomX509TrustManager with certificates generated at run time through Bouncy Castle. One
 * EC root is made once, written to a temporary PKCS12 file and set as the JVM default trust store
 * through the javax.net.ssl system properties before any test runs. Tests then sign leaf
 * certificates with that root. Each check either must pass or must throw a CertificateException
 * whose message names the broken rule. The leaf and ca helpers both lead into certificate, which
 * signs with the issuer's private key and adds non-critical extensions.
 */
package com.valdetra.mavara.utils.security;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomX509TrustManagerTest {

	/**
	 * Milliseconds in one day, used to shift certificate validity dates.
	 */
	private static final long DAY = 86_400_000L;
	/**
	 * Passed as authType to every check; an empty value is rejected, as
	 * rejectsAnEmptyChainOrAuthType shows.
	 */
	private static final String AUTH_TYPE = "ECDHE_ECDSA";

	/**
	 * The root key pair is shared so that leaves built in any test chain up to the stored root.
	 */
	private static KeyPair rootKeys;
	private static X509Certificate root;

	/**
	 * Runs once before all tests, so every test sees the same root and trust store.
	 */
	@BeforeAll
	static void trustTestRoot(@TempDir Path folder) throws Exception {
		rootKeys = keys();
		// The stored root carries CA basic constraints plus both keyCertSign and cRLSign; the
		// refusal tests drop one of these at a time.
		root = ca("Test Root", rootKeys, true, KeyUsage.keyCertSign | KeyUsage.cRLSign);
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		// Loading with null input creates an empty store instead of reading a file.
		trustStore.load(null, null);
		trustStore.setCertificateEntry("root", root);
		Path file = Files.createFile(folder.resolve("truststore.p12"));
		try (OutputStream out = new FileOutputStream(file.toFile())) {
			trustStore.store(out, "changeit".toCharArray());
		}
		// Password and type must match the values used when the file was stored.
		System.setProperty("javax.net.ssl.trustStore", file.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	@Test
	void trustsAGoodChainForItsHost() throws Exception {
		// Both an exact SAN match and a wildcard covering the first label are accepted.
		assertDoesNotThrow(() -> check("pay.example.test", leaf("pay.example.test", 30, KeyPurposeId.id_kp_serverAuth), root));
		assertDoesNotThrow(() -> check("pay.example.test", leaf("*.example.test", 30, KeyPurposeId.id_kp_serverAuth), root));
	}

	@Test
	void refusesACertificateThatBreaksARule() throws Exception {
		X509Certificate good = leaf("pay.example.test", 30, KeyPurposeId.id_kp_serverAuth);
		assertRefused("hostname verification failed", "other.example.test", good, root);
		// The wildcard covers a single label, so a.pay.example.test does not match *.example.test.
		assertRefused("hostname verification failed", "a.pay.example.test", leaf("*.example.test", 30, KeyPurposeId.id_kp_serverAuth), root);
		// days = -1 puts notAfter one day in the past while notBefore stays two days back, so the
		// leaf is expired.
		assertThrows(CertificateExpiredException.class,
				() -> check("pay.example.test", leaf("pay.example.test", -1, KeyPurposeId.id_kp_serverAuth), root));
		// A leaf that allows only clientAuth, not serverAuth, must be refused.
		assertRefused("Server Authentication", "pay.example.test", leaf("pay.example.test", 30, KeyPurposeId.id_kp_clientAuth), root);
		// This root is rebuilt with the same name and keys, so it still verifies the leaf's
		// signature; only the missing cRLSign usage breaks it.
		assertRefused("CRL sign", "pay.example.test", good, ca("Test Root", rootKeys, true, KeyUsage.keyCertSign));
		// Same name and keys again, but the basic constraints now mark it as not a CA.
		assertRefused("Basic Constraints", "pay.example.test", good, ca("Test Root", rootKeys, false, KeyUsage.keyCertSign | KeyUsage.cRLSign));
		// An unrelated root and a leaf it signs form a consistent chain, but the stored trust
		// store does not anchor it.
		KeyPair otherKeys = keys();
		X509Certificate otherRoot = ca("Other Root", otherKeys, true, KeyUsage.keyCertSign | KeyUsage.cRLSign);
		X509Certificate otherLeaf = leaf("Other Root", otherKeys, "pay.example.test", 30, KeyPurposeId.id_kp_serverAuth);
		assertRefused("path validation failed", "pay.example.test", otherLeaf, otherRoot);
	}

	@Test
	void rejectsAnEmptyChainOrAuthType() throws Exception {
		CustomX509TrustManager trustManager = new CustomX509TrustManager("pay.example.test");
		X509Certificate[] chain = { leaf("pay.example.test", 30, KeyPurposeId.id_kp_serverAuth), root };
		// An empty chain or an empty authType must raise IllegalArgumentException, not
		// CertificateException.
		assertThrows(IllegalArgumentException.class, () -> trustManager.checkServerTrusted(new X509Certificate[0], AUTH_TYPE));
		assertThrows(IllegalArgumentException.class, () -> trustManager.checkServerTrusted(chain, ""));
	}

	/**
	 * A fresh trust manager is built per call, so each check uses the given host.
	 */
	private static void check(String host, X509Certificate... chain) throws CertificateException {
		new CustomX509TrustManager(host).checkServerTrusted(chain, AUTH_TYPE);
	}

	/**
	 * Passes the full exception message as the failure text, so a mismatch shows what was actually
	 * refused.
	 */
	private static void assertRefused(String reason, String host, X509Certificate... chain) {
		CertificateException refusal = assertThrows(CertificateException.class, () -> check(host, chain));
		assertTrue(refusal.getMessage().contains(reason), refusal.getMessage());
	}

	private static KeyPair keys() throws Exception {
		return KeyPairGenerator.getInstance("EC").generateKeyPair();
	}

	/**
	 * Self-signed: subject and issuer share the same name and keys, and the certificate is valid
	 * for 365 days.
	 */
	private static X509Certificate ca(String name, KeyPair keys, boolean isCa, int keyUsage) throws Exception {
		return certificate(name, keys, name, keys, 365,
				extension(Extension.basicConstraints, new BasicConstraints(isCa)),
				extension(Extension.keyUsage, new KeyUsage(keyUsage)));
	}

	private static X509Certificate leaf(String dnsName, int days, KeyPurposeId purpose) throws Exception {
		return leaf("Test Root", rootKeys, dnsName, days, purpose);
	}

	/**
	 * Each leaf gets a fresh key pair, the subject CN=leaf, its DNS name only in the SAN, and a
	 * single extended key usage.
	 */
	private static X509Certificate leaf(String issuer, KeyPair issuerKeys, String dnsName, int days, KeyPurposeId purpose)
			throws Exception {
		return certificate("leaf", keys(), issuer, issuerKeys, days,
				extension(Extension.subjectAlternativeName, new GeneralNames(new GeneralName(GeneralName.dNSName, dnsName))),
				extension(Extension.extendedKeyUsage, new ExtendedKeyUsage(purpose)));
	}

	private static Extension extension(ASN1ObjectIdentifier id, ASN1Encodable value) throws Exception {
		// false marks the extension as non-critical.
		return Extension.create(id, false, value);
	}

	private static X509Certificate certificate(String subject, KeyPair keys, String issuer, KeyPair issuerKeys, int days,
			Extension... extensions) throws Exception {
		// The current time in milliseconds also serves as the serial number.
		long now = System.currentTimeMillis();
		// Validity runs from two days ago to days ahead; with days = 30 the window is 32 days.
		// days * DAY is computed in long because DAY is long.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuer), BigInteger.valueOf(now),
				new Date(now - 2 * DAY), new Date(now + days * DAY), new X500Name("CN=" + subject), keys.getPublic());
		for (Extension extension : extensions) {
			builder.addExtension(extension);
		}
		// Signing with the issuer's private key is what decides which certificate vouches for the
		// subject's public key.
		return new JcaX509CertificateConverter().getCertificate(
				builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(issuerKeys.getPrivate())));
	}
}
