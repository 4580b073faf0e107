/*
 * Keeps CA certificates grouped by subject name, so the issuer of a certificate can be found by
 * matching names and then checking the signature. The constructor fills an insertion-ordered map
 * from subject principal to a set of certificates with that subject. findByIssuerAndSignature
 * looks up the set for the certificate's issuer principal and returns the first member whose
 * public key verifies it, or null. equals and hashCode depend only on that map, so two indexes
 * built from the same certificates compare equal.
 */
package certificates;

import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

public final class CaCertificateIndex implements TrustRootIndex {
    /**
     * Several certificates may share one subject, so each key holds a set. A certificate passed
     * twice is stored once, since LinkedHashSet drops equal entries.
     */
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> issuersByPrincipal;

    public CaCertificateIndex(final X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");

        issuersByPrincipal = new LinkedHashMap<>();
        for (final var caCert : caCerts) {
            final var caPrincipal = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(caPrincipal, "caCert.subjectX500Principal");
            // The first certificate seen for a subject creates that subject's set. Later ones with
            // the same subject are appended to it, keeping the order they were passed in.
            final var caIssuers = issuersByPrincipal.get(caPrincipal);
            if (caIssuers != null) {
                caIssuers.add(caCert);
            } else {
                final var caIssuerSet = new LinkedHashSet<X509Certificate>();
                caIssuerSet.add(caCert);
                issuersByPrincipal.put(caPrincipal, caIssuerSet);
            }
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(
            final X509Certificate cert
    ) {
        Intrinsics.checkNotNullParameter(cert, "cert");
        final var actualIssuerName = cert.getIssuerX500Principal();
        final var expectedIssuers = issuersByPrincipal.get(actualIssuerName);
        // No CA has the certificate's issuer name as its subject, so no signature check is tried.
        if (expectedIssuers == null) {
            return null;
        }

        // Candidates are tried in insertion order. If two CAs with one name could both verify, the
        // one passed earlier to the constructor is returned.
        return expectedIssuers.stream().filter(e -> {
            try {
                cert.verify(e.getPublicKey());
                return true;
            } catch (final Exception exception) { // We don't care what kind of exception it is: If verification fails for any reason, the cert wasn't issued by the issuer candidate.
                return false;
            }
        }).findFirst().orElse(null);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CaCertificateIndex) {
            return Intrinsics.areEqual(((CaCertificateIndex) o).issuersByPrincipal, issuersByPrincipal);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return issuersByPrincipal.hashCode();
    }
}
