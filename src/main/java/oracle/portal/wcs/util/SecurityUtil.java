package oracle.portal.wcs.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the secrets that Web Clipping keeps (passwords, encrypted URL
 * parameters, clip signatures), digests, and the Oracle Advanced Security
 * (network encryption) properties of the repository connection.
 * <p>
 * Values are encrypted with Triple DES and written as hexadecimal.  The one
 * argument forms use Web Clipping's own key; the two argument forms use the
 * given key, normally the repository's obfuscation key
 * (<code>wcs.obfuscation.key</code>), and Web Clipping's own key when it is null.
 */
public class SecurityUtil {

  private static final String CIPHER = "DESede";
  private static final String CIPHER_TRANSFORMATION = "DESede/ECB/PKCS5Padding";
  private static final String DIGEST = "SHA-256";
  private static final int KEY_LENGTH = 24;

  /** Web Clipping's own key. */
  private static final String DEFAULT_KEY = "oracle.portal.wcs.SecurityUtil";

  /** Oracle JDBC properties of Advanced Security. */
  private static final String ASO_ENCRYPTION = "oracle.net.encryption_client";
  private static final String ASO_ENCRYPTION_TYPES = "oracle.net.encryption_types_client";
  private static final String ASO_CHECKSUM = "oracle.net.crypto_checksum_client";
  private static final String ASO_CHECKSUM_TYPES = "oracle.net.crypto_checksum_types_client";

  public static String encrypt(String szValue) {
    return encrypt(null, szValue);
  }

  public static String decrypt(String szValue) {
    return decrypt(null, szValue);
  }

  /**
   * @return the value encrypted with the key, in hexadecimal; null for null.
   */
  public static String encrypt(String szKey, String szValue) {
    if (szValue == null) return null;
    try {
      Cipher c = getCipher(Cipher.ENCRYPT_MODE, szKey);
      return toHex(c.doFinal(szValue.getBytes(StandardCharsets.UTF_8)));
    }
    catch (GeneralSecurityException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  /**
   * @return the value decrypted with the key; null for null.
   * @throws IllegalArgumentException if the value was not encrypted with the key.
   */
  public static String decrypt(String szKey, String szValue) {
    if (szValue == null) return null;
    try {
      Cipher c = getCipher(Cipher.DECRYPT_MODE, szKey);
      return new String(c.doFinal(fromHex(szValue)), StandardCharsets.UTF_8);
    }
    catch (GeneralSecurityException e) {
      throw new IllegalArgumentException("Cannot decrypt value: " + e.getMessage());
    }
  }

  /**
   * @return the digest of the value in hexadecimal; null for null.
   */
  public static String digestHex(String szValue) {
    if (szValue == null) return null;
    try {
      MessageDigest md = MessageDigest.getInstance(DIGEST);
      return toHex(md.digest(szValue.getBytes(StandardCharsets.UTF_8)));
    }
    catch (GeneralSecurityException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  /**
   * Sets the connection properties that require network encryption.
   */
  public static void setAso(Properties props) {
    props.setProperty(ASO_ENCRYPTION, "REQUIRED");
    props.setProperty(ASO_ENCRYPTION_TYPES, "( RC4_128, 3DES168 )");
    props.setProperty(ASO_CHECKSUM, "REQUIRED");
    props.setProperty(ASO_CHECKSUM_TYPES, "( MD5 )");
  }

  /**
   * Sets the connection properties that turn network encryption off.
   */
  public static void resetAso(Properties props) {
    props.setProperty(ASO_ENCRYPTION, "REJECTED");
    props.setProperty(ASO_CHECKSUM, "REJECTED");
    props.remove(ASO_ENCRYPTION_TYPES);
    props.remove(ASO_CHECKSUM_TYPES);
  }

  private static Cipher getCipher(int iMode, String szKey) throws GeneralSecurityException {
    byte[] key = new byte[KEY_LENGTH];
    byte[] keySrc = (szKey == null ? DEFAULT_KEY : szKey).getBytes(StandardCharsets.ISO_8859_1);
    for (int i = 0; i < KEY_LENGTH && keySrc.length > 0; i++)
      key[i] = keySrc[i % keySrc.length];
    Cipher c = Cipher.getInstance(CIPHER_TRANSFORMATION);
    c.init(iMode, new SecretKeySpec(key, CIPHER));
    return c;
  }

  private static String toHex(byte[] bytes) {
    StringBuffer sb = new StringBuffer(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++) {
      sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
      sb.append(Character.forDigit(bytes[i] & 0xf, 16));
    }
    return sb.toString();
  }

  private static byte[] fromHex(String sz) {
    if (sz.length() % 2 != 0)
      throw new IllegalArgumentException("Not an encrypted value: " + sz);
    byte[] bytes = new byte[sz.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      int hi = Character.digit(sz.charAt(2 * i), 16);
      int lo = Character.digit(sz.charAt(2 * i + 1), 16);
      if (hi < 0 || lo < 0)
        throw new IllegalArgumentException("Not an encrypted value: " + sz);
      bytes[i] = (byte) ((hi << 4) | lo);
    }
    return bytes;
  }
}
