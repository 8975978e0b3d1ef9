/*
 * Stand-in for the card side of the terminals (Paytef, Ecopaynet, Oblarix, Loomis WebLink): not a
 * payment network. One card with an available balance: a charge is approved when its amount is
 * positive and within the balance, and takes it off; a refund names an approved charge and is
 * approved up to what is left unrefunded of it, and gives it back. Every operation is kept under
 * its own number so that the terminals' stand-ins can answer later queries about it.
 * Also makes the self-signed TLS the HTTPS terminals serve on 127.0.0.1.
 */
package standins.cards;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

public class CardHost {

    /** One operation as the host keeps it. */
    public static class Operation {
        public String number;
        public boolean refund;
        public long amount;
        public String reference;
        public boolean approved;
        public String reason = "";
        public String authorizationCode = "";
        public String original;
        public long refunded;
        public Date date = new Date();
    }

    public final String pan;
    private long balance;
    private int sequence;
    private final Map<String, Operation> operations = new LinkedHashMap<>();

    public CardHost(String pan, long balance) {
        this.pan = pan;
        this.balance = balance;
    }

    public CardHost() {
        this("4548812049400004", 100000);
    }

    public synchronized long balance() {
        return balance;
    }

    public synchronized Operation charge(long amount, String reference) {
        Operation op = keep(false, amount, reference);
        if (amount <= 0) op.reason = "Importe no válido";
        else if (amount > balance) op.reason = "Saldo insuficiente";
        else approve(op, -amount);
        return op;
    }

    /** A refund of the charge numbered original, or a free refund when original is null. */
    public synchronized Operation refund(long amount, String original, String reference) {
        Operation op = keep(true, amount, reference);
        op.original = original;
        Operation charge = original != null ? operations.get(original) : null;
        if (amount <= 0) op.reason = "Importe no válido";
        else if (original != null && (charge == null || charge.refund || !charge.approved)) op.reason = "Operación original no encontrada";
        else if (charge != null && amount > charge.amount - charge.refunded) op.reason = "Importe superior al cobrado";
        else {
            if (charge != null) charge.refunded += amount;
            approve(op, amount);
        }
        return op;
    }

    public synchronized Operation find(String number) {
        return number != null ? operations.get(number) : null;
    }

    public synchronized List<Operation> findByReference(String reference) {
        List<Operation> r = new ArrayList<>();
        for (Operation op : operations.values()) if (op.reference != null && op.reference.equals(reference)) r.add(op);
        return r;
    }

    private Operation keep(boolean refund, long amount, String reference) {
        Operation op = new Operation();
        op.number = String.format("%08d", ++sequence);
        op.refund = refund;
        op.amount = amount;
        op.reference = reference;
        operations.put(op.number, op);
        return op;
    }

    private void approve(Operation op, long balanceChange) {
        op.approved = true;
        op.authorizationCode = String.format("%06d", (op.number.hashCode() & 0x7fffffff) % 1000000);
        balance += balanceChange;
    }

    /** The card number as receipts show it, "454881******0004". */
    public String maskedPan() {
        return pan.substring(0, 6) + pan.substring(6, pan.length() - 4).replaceAll(".", "*") + pan.substring(pan.length() - 4);
    }

    /** A server socket factory with a fresh self-signed certificate for 127.0.0.1. */
    public static SSLServerSocketFactory selfSignedTls() {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair kp = kpg.generateKeyPair();
            AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption);
            V3TBSCertificateGenerator tbsGen = new V3TBSCertificateGenerator();
            tbsGen.setSerialNumber(new ASN1Integer(BigInteger.valueOf(System.currentTimeMillis())));
            tbsGen.setSignature(alg);
            tbsGen.setIssuer(new X500Name("CN=127.0.0.1"));
            tbsGen.setSubject(new X500Name("CN=127.0.0.1"));
            tbsGen.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
            tbsGen.setEndDate(new Time(new Date(System.currentTimeMillis() + 365 * 86400000L)));
            tbsGen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
            TBSCertificate tbs = tbsGen.generateTBSCertificate();
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(kp.getPrivate());
            sig.update(tbs.getEncoded());
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(tbs);
            v.add(alg);
            v.add(new DERBitString(sig.sign()));
            Certificate cert = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded()));
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);
            ks.setKeyEntry("standin", kp.getPrivate(), new char[0], new Certificate[]{cert});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, new char[0]);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx.getServerSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
