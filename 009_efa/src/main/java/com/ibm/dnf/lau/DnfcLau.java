package com.ibm.dnf.lau;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.ibm.dni.sec.SecurityImplementation;

/**
 * The local authentication (LAU) key of a message partner and the MAC (LMAC) it gives over an
 * envelope and its letter.
 * <p>
 * The key is a configuration object (instance, OU, CT, CO) of the configuration database: table
 * DNF_LAU_KEY of the configuration schema (DDL <code>com/ibm/dnf/lau/lau.ddl</code>) holds it
 * encrypted, as Base64 of a 12-byte IV followed by the AES/GCM cipher text of the key's UTF-8
 * bytes and its 128-bit tag, under the first 16 bytes of the SHA-256 of the passphrase in the
 * system property <code>dni.sec.key</code> (default <code>DNI</code>): the form that
 * <code>com.ibm.dni.sec.SecurityImplementation.encryptSecVal</code> writes and <code>decryptSecVal</code> reads.
 * <p>
 * The data source is a JDBC URL, or else the name of a DB2 database (<code>jdbc:db2:name</code>).
 * The LMAC is the Base64 of the HMAC-SHA256, under the key, of the core envelope followed by the
 * letter. The envelope's own LocalAuth field (characters 461 to 720 of the core envelope) counts
 * as blanks, so the receiver, which passes the envelope with the LMAC in it, gets the value that
 * the sender, which passes it without, put there.
 */
public class DnfcLau {

    /**
     * Where the LocalAuth field lies in the core envelope.
     */
    private static final int LOCAL_AUTH_OFFSET = 460;
    private static final int LOCAL_AUTH_END = 720;

    private String ou;
    private String ct;
    private String co;
    private String schema;
    private String dataSource;
    private String instance;

    /**
     * The decrypted key; null until decryptLauKey succeeds.
     */
    private byte[] key;

    public void setOU(String ou) {
        this.ou = ou;
    }

    public void setCT(String ct) {
        this.ct = ct;
    }

    public void setCO(String co) {
        this.co = co;
    }

    /**
     * @param schema the configuration schema (none when blank)
     * @param dataSource a JDBC URL or a DB2 database name
     */
    public void setDB(String schema, String dataSource) {
        this.schema = schema;
        this.dataSource = dataSource;
    }

    public void setIN(String instance) {
        this.instance = instance;
    }

    /**
     * Reads the encrypted key of the configuration object and decrypts it.
     */
    public void decryptLauKey() throws DnfcLauException {
        if (dataSource == null || dataSource.trim().length() == 0) {
            throw new DnfcLauException("No data source for the LAU key " + describe());
        }
        String url = dataSource.startsWith("jdbc:") ? dataSource : "jdbc:db2:" + dataSource;
        String table = (schema == null || schema.trim().length() == 0) ? "DNF_LAU_KEY" : schema.trim() + ".DNF_LAU_KEY";
        String encrypted;
        try (Connection connection = DriverManager.getConnection(url);
             PreparedStatement statement = connection.prepareStatement(
                 "SELECT LAU_KEY FROM " + table + " WHERE INSTANCE = ? AND OU = ? AND CT = ? AND CO = ?")) {
            statement.setString(1, instance);
            statement.setString(2, ou);
            statement.setString(3, ct);
            statement.setString(4, co);
            try (ResultSet rs = statement.executeQuery()) {
                if (!rs.next()) {
                    throw new DnfcLauException("No LAU key " + describe());
                }
                encrypted = rs.getString(1);
            }
        } catch (SQLException e) {
            throw new DnfcLauException("Reading the LAU key " + describe() + " failed: " + e.getMessage(), e);
        }
        try {
            key = SecurityImplementation.decryptSecVal(encrypted).getBytes(StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new DnfcLauException("Decrypting the LAU key " + describe() + " failed: " + e, e);
        }
    }

    /**
     * @return the LMAC of the envelope and the letter under the decrypted key
     */
    public String calculateLMAC(byte[] envelope, byte[] letter) throws DnfcLauException {
        if (key == null) {
            throw new DnfcLauException("The LAU key " + describe() + " is not decrypted");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] core = envelope;
            if (envelope.length >= LOCAL_AUTH_END) {
                core = envelope.clone();
                Arrays.fill(core, LOCAL_AUTH_OFFSET, LOCAL_AUTH_END, (byte) ' ');
            }
            mac.update(core);
            mac.update(letter);
            return Base64.getEncoder().encodeToString(mac.doFinal());
        } catch (GeneralSecurityException e) {
            throw new DnfcLauException("Calculating the LMAC failed: " + e, e);
        }
    }

    private String describe() {
        return "(instance " + instance + ", OU " + ou + ", CT " + ct + ", CO " + co + ")";
    }
}
