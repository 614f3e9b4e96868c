/*
 * Checks a server certificate chain against one name fixed at construction. checkServerTrusted
 * rejects empty input, checks the leaf's dates and matches the name to its SANs or else its CN. It
 * then requires cRLSign and a CA basic constraint on the last chain element and serverAuth on the
 * leaf, and finally runs the JDK default trust manager. The first failing step throws.
 */
package com.valdetra.mavara.utils.security;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomX509TrustManager implements X509TrustManager {

  /**
   * The expected server name; one instance covers one name.
   */
  private final String resourceIdentifier;

  public CustomX509TrustManager(String resourceIdentifier) {
      this.resourceIdentifier = resourceIdentifier;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
     
  }

  /**
   * With a one-certificate chain, the leaf itself is tested as the root in the key usage and basic
   * constraints steps.
   */
  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      if (chain == null || chain.length == 0) {
          throw new IllegalArgumentException("Null or zero-length certificate chain");
      }

      if (authType == null || authType.length() == 0) {
          throw new IllegalArgumentException("Null or zero-length authentication type");
      }

      // Validate the server certificate
      X509Certificate serverCert = chain[0];

      // 1. Validity Check
      serverCert.checkValidity();

      // 2. Validating Server Identifier (hostname or URI resource identifier)
      boolean hostnameMatches = checkHostname(serverCert, resourceIdentifier);
      if (!hostnameMatches) {
          throw new CertificateException("Certificate hostname verification failed for " + resourceIdentifier);
      }

      // 3. Validating Expired Tab
      serverCert.checkValidity();

      // 6. CRL check is available
      checkCrlSignField(chain[chain.length - 1]);  // Assuming the last certificate in chain is the root CA

      // 8. CA Flag value is true
      checkBasicConstraints(chain[chain.length - 1]); // Assuming the last certificate in chain is the root CA

      // 9. Validating Extended Key Usage has Server Authentication field
      ensureServerAuthentication(serverCert);

      // 10. Certificate path validation
      validateCertificatePath(chain, authType);
  }

  /**
   * If the certificate has any string-valued SAN, the CN is ignored even when it would match. The
   * CN is tried only when no such SAN exists, including when the SAN extension is absent.
   */
  private boolean checkHostname(X509Certificate certificate, String resourceIdentifier) throws CertificateException {
      List<String> sans = getSubjectAlternativeNames(certificate);
      if (sans != null && !sans.isEmpty()) {
          for (String san : sans) {
              if (matchIdentifier(san, resourceIdentifier)) {
                  return true;
              }
          }
          return false;
      } else {
          String cn = getCommonName(certificate);
          return cn != null && matchIdentifier(cn, resourceIdentifier);
      }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
  }

  private String getCommonName(X509Certificate certificate) throws CertificateException {
      try {
          String dn = certificate.getSubjectX500Principal().getName();
          // Splits the RFC 2253 form of the subject name on commas and returns the first CN value;
          // for "CN=api.example.com,O=Example" it returns "api.example.com". If there is no CN it
          // returns null, which fails the hostname check.
          for (String part : dn.split(",")) {
              String trim = part.trim();
              if (trim.startsWith("CN=")) {
                  return trim.substring(3);
              }
          }
          return null;
      } catch (Exception e) {
          throw new CertificateException("Error extracting CN from certificate", e);
      }
  }

  private List<String> getSubjectAlternativeNames(X509Certificate certificate) throws CertificateException {
      try {
          Collection<List<?>> altNames = certificate.getSubjectAlternativeNames();
          if (altNames != null) {
              List<String> sanList = new ArrayList<>();
              for (List<?> item : altNames) {
                  // Each entry is a [type, value] list. Only string values are kept, so names
                  // given as encoded bytes are dropped.
                  if (item.size() >= 2 && item.get(1) instanceof String) {
                      sanList.add((String) item.get(1));
                  }
              }
              return sanList;
          }
      } catch (Exception e) {
          throw new CertificateException("Error extracting SANs from certificate", e);
      }
      return new ArrayList<>();
  }

  private void validateCertificatePath(X509Certificate[] chain, String authType) throws CertificateException {
      try {
          TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
          // A null KeyStore loads the JDK default trust store, so the chain must lead to one of
          // its roots.
          tmf.init((KeyStore) null);

          X509TrustManager defaultTrustManager = null;
          for (TrustManager tm : tmf.getTrustManagers()) {
              if (tm instanceof X509TrustManager) {
                  defaultTrustManager = (X509TrustManager) tm;
                  break;
              }
          }

          if (defaultTrustManager != null) {
              defaultTrustManager.checkServerTrusted(chain, authType);
          } else {
              throw new CertificateException("No default X509TrustManager found");
          }
      } catch (Exception e) {
          throw new CertificateException("Certificate path validation failed", e);
      }
  }

  private void checkCrlSignField(X509Certificate rootCert) throws CertificateException {
      boolean[] keyUsage = rootCert.getKeyUsage();
      // Index 6 of the key usage array is the cRLSign bit. A certificate without the key usage
      // extension returns null and fails here.
      if (keyUsage == null || keyUsage.length < 7 || !keyUsage[6]) {
          throw new CertificateException("CRL sign field is not available in Root CA's certificate keyUsage");
      }
  }

  private void checkBasicConstraints(X509Certificate rootCert) throws CertificateException {
      try {
          int pathLenConstraint = rootCert.getBasicConstraints();
          // getBasicConstraints returns -1 for a non-CA certificate and otherwise the path length
          // limit, which is Integer.MAX_VALUE when unlimited, so any CA passes.
          if (pathLenConstraint < 0) {
              if (pathLenConstraint == -1) {
                  throw new CertificateException("CA Flag is False and Type is End Entity");
              } else {
                  throw new CertificateException("CA Flag is not defined and Type is not defined");
              }
          }
      } catch (Exception e) {
          throw new CertificateException("Basic Constraints validation failed", e);
      }
  }

  private void ensureServerAuthentication(X509Certificate certificate) throws CertificateException {
      try {
          // A missing extended key usage extension gives null and fails the same way as a missing
          // serverAuth.
          List<String> eku = certificate.getExtendedKeyUsage();
          if (eku == null || !eku.contains("1.3.6.1.5.5.7.3.1")) { // Server Authentication OID
              throw new CertificateException("Server Authentication field is not present in ExtendedKeyUsage");
          }
      } catch (CertificateParsingException e) {
          throw new CertificateException("Error parsing ExtendedKeyUsage", e);
      }
  }

  /**
   * A null on either side fails; names without a wildcard are compared case-insensitively.
   */
  private boolean matchIdentifier(String presentedIdentifier, String referenceIdentifier) {
      if (presentedIdentifier == null || referenceIdentifier == null) {
          return false;
      }

      // Check for wildcard in presentedIdentifier and match domain suffix; the wildcard covers one label only
      if (presentedIdentifier.startsWith("*.")) {
          String suffix = presentedIdentifier.substring(2);
          // For "*.example.com" and "api.example.com", the suffix has 11 characters, so the first
          // dot of the 15-character reference must sit at 15-11-1=3, and it does.
          // "a.b.example.com" has its first dot at index 1, so it fails.
          return referenceIdentifier.endsWith("." + suffix)
                  && referenceIdentifier.indexOf('.') == referenceIdentifier.length() - suffix.length() - 1;
      }

      // Direct match
      return presentedIdentifier.equalsIgnoreCase(referenceIdentifier);
  }
}
