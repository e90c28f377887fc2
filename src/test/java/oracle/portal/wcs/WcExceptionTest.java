/*
 * Checks that WcException builds its messages from a resource bundle: the code, " -- " and the
 * bundle text with its arguments filled in. A code with no entry gets a "Warning:" text, and every
 * public constant of WcExceptionConstants must have an entry.
 */
package oracle.portal.wcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class WcExceptionTest {

  @Test
  public void messageComesFromTheBundleWithItsArguments() {
    WcException e = new WcException("WCS-514", Integer.valueOf(404), "http://h/x", "GET");
    assertEquals("WCS-514", e.getErrorCode());
    assertEquals("WCS-514 -- HTTP status 404 for http://h/x (GET).", e.getLocalizedMessage(Locale.ENGLISH));
  }

  @Test
  public void everyConstantHasAMessage() throws Exception {
    java.lang.reflect.Field[] fields = oracle.portal.wcs.exmsgs.WcExceptionConstants.class.getFields();
    for (int i = 0; i < fields.length; i++) {
      // get(null) reads static fields, and the cast expects every public field to hold a String
      // code.
      String szCode = (String) fields[i].get(null);
      assertTrue(szCode, new WcException(szCode).getMessage().indexOf("Warning:") < 0);
    }
  }

  @Test
  public void unknownCodeGivesAWarningText() {
    assertTrue(new WcException("WCS-999").getMessage().startsWith("WCS-999 -- Warning: "));
  }
}
