/*
 * Tests SecurityUtil: encrypt and decrypt round trips with the default key and with a given key,
 * IllegalArgumentException for a wrong key or text that was never encrypted, and a hex digest that
 * is stable and case-sensitive.
 */
package oracle.portal.wcs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SecurityUtilTest {

  @Test
  public void encryptedValuesComeBackWithTheirKey() {
    // The non-ASCII character checks that characters outside ASCII survive the round trip.
    String szSecret = "pässword 1";
    String szEnc = SecurityUtil.encrypt(szSecret);
    assertNotEquals(szSecret, szEnc);
    assertEquals(szSecret, SecurityUtil.decrypt(szEnc));
    String szKeyed = SecurityUtil.encrypt("obfuscation-key", szSecret);
    // The same text under a given key yields a different result than under the default key.
    assertNotEquals(szEnc, szKeyed);
    assertEquals(szSecret, SecurityUtil.decrypt("obfuscation-key", szKeyed));
    assertNull(SecurityUtil.encrypt(null));
  }

  @Test
  public void aWrongKeyOrAValueNeverEncryptedIsRefused() {
    String szKeyed = SecurityUtil.encrypt("obfuscation-key", "secret");
    // decrypt must throw IllegalArgumentException rather than return other text; fail is reached
    // only when nothing is thrown.
    try {
      SecurityUtil.decrypt("another-key", szKeyed);
      fail("decrypted with the wrong key");
    } catch (IllegalArgumentException expected) {
    }
    try {
      SecurityUtil.decrypt("not encrypted");
      fail("decrypted a clear value");
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void digestIsStableAndNullSafe() {
    assertEquals(SecurityUtil.digestHex("pw"), SecurityUtil.digestHex("pw"));
    // Inputs that differ only in case give different digests.
    assertNotEquals(SecurityUtil.digestHex("pw"), SecurityUtil.digestHex("pW"));
    assertNull(SecurityUtil.digestHex(null));
  }
}
