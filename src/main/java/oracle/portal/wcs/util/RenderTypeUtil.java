/*
 * Translates portlet render types between their int codes (1 to 3) and their display names, and
 * builds choice lists for a selector. Static maps are filled once at class load and then only
 * read. getRenderTypeList converts the code to its name and looks up a prepared list that puts the
 * current type first. The non-SSO lists leave out "Login Server". getLocalizedRenderTypeList then
 * turns these names into locale-specific messages through their message keys, and keeps the raw
 * name when no key exists.
 */
package oracle.portal.wcs.util;

import java.util.HashMap;
import java.util.Locale;

import oracle.portal.wcs.client.ClientMessagesUtil;
import oracle.portal.wcs.util.log.Logger;


public class RenderTypeUtil {
  public static final int PORTLET_RENDER_TYPE_NONE    = 1;
  public static final int PORTLET_RENDER_TYPE_SSO     = 2;
  public static final int PORTLET_RENDER_TYPE_INLINE  = 3;

  private static final String PORTLET_RENDER_TYPE_NONE_SZ   = "None";
  private static final String PORTLET_RENDER_TYPE_SSO_SZ    = "Login Server";
  private static final String PORTLET_RENDER_TYPE_INLINE_SZ = "Inline";

  /**
   * Maps each display name to the message key used for its localized label.
   */
  private static HashMap ms_hsMapLocalizedMsgs  = new HashMap();
  static {
    ms_hsMapLocalizedMsgs.put(PORTLET_RENDER_TYPE_NONE_SZ,    "URL_REWRITING_TYPE_NONE");
    ms_hsMapLocalizedMsgs.put(PORTLET_RENDER_TYPE_SSO_SZ,     "URL_REWRITING_TYPE_SSO");
    ms_hsMapLocalizedMsgs.put(PORTLET_RENDER_TYPE_INLINE_SZ,  "URL_REWRITING_TYPE_INLINE");
  }


  /**
   * Holds both directions in one map: name to Integer code and Integer code to name. Keys of
   * different types cannot collide.
   */
  private static HashMap ms_hsMap         = new HashMap();
  private static HashMap ms_hsMapListSSO  = new HashMap();
  private static HashMap ms_hsMapListNonSSO = new HashMap();

  static {
    ms_hsMap.put(PORTLET_RENDER_TYPE_NONE_SZ,    new Integer(PORTLET_RENDER_TYPE_NONE));
    ms_hsMap.put(PORTLET_RENDER_TYPE_SSO_SZ,     new Integer(PORTLET_RENDER_TYPE_SSO));
    ms_hsMap.put(PORTLET_RENDER_TYPE_INLINE_SZ,  new Integer(PORTLET_RENDER_TYPE_INLINE));

    ms_hsMap.put(new Integer(PORTLET_RENDER_TYPE_NONE),   PORTLET_RENDER_TYPE_NONE_SZ);
    ms_hsMap.put(new Integer(PORTLET_RENDER_TYPE_SSO),    PORTLET_RENDER_TYPE_SSO_SZ);
    ms_hsMap.put(new Integer(PORTLET_RENDER_TYPE_INLINE), PORTLET_RENDER_TYPE_INLINE_SZ);

    // Each list starts with the selected type, followed by the remaining choices.
    ms_hsMapListSSO.put(PORTLET_RENDER_TYPE_NONE_SZ,
                     new String[] {PORTLET_RENDER_TYPE_NONE_SZ,
                                   PORTLET_RENDER_TYPE_SSO_SZ,
                                   PORTLET_RENDER_TYPE_INLINE_SZ});
    ms_hsMapListSSO.put(PORTLET_RENDER_TYPE_SSO_SZ,
                     new String[] {PORTLET_RENDER_TYPE_SSO_SZ,
                                   PORTLET_RENDER_TYPE_NONE_SZ,
                                   PORTLET_RENDER_TYPE_INLINE_SZ});
    ms_hsMapListSSO.put(PORTLET_RENDER_TYPE_INLINE_SZ,
                     new String[] {PORTLET_RENDER_TYPE_INLINE_SZ,
                                   PORTLET_RENDER_TYPE_NONE_SZ,
                                   PORTLET_RENDER_TYPE_SSO_SZ});

    // Has no entry for "Login Server", so looking up the SSO type here yields null.
    ms_hsMapListNonSSO.put(PORTLET_RENDER_TYPE_NONE_SZ,
                        new String[] {PORTLET_RENDER_TYPE_NONE_SZ,
                                      PORTLET_RENDER_TYPE_INLINE_SZ});
    ms_hsMapListNonSSO.put(PORTLET_RENDER_TYPE_INLINE_SZ,
                        new String[] {PORTLET_RENDER_TYPE_INLINE_SZ,
                                      PORTLET_RENDER_TYPE_NONE_SZ});

  }

  private RenderTypeUtil() {}

  public static int getDefaultRenderType() {
    return PORTLET_RENDER_TYPE_NONE;
  }

  /**
   * An unknown name makes get return null, and unboxing it throws a NullPointerException.
   */
  public static int getRenderType(String szRenderType) {
    return ((Integer) ms_hsMap.get(szRenderType)).intValue();
  }

  public static String getRenderType(int iRenderType) {
    return (String) ms_hsMap.get(new Integer(iRenderType));
  }

  /**
   * Example: code 3 with bSSO false maps to "Inline" and returns {"Inline","None"}. Code 2 with
   * bSSO false returns null. An unknown code also returns null, because its name is null and no
   * list has a null key.
   */
  public static String[] getRenderTypeList(int iRenderType, boolean bSSO) {
    Logger.instance.log("render type = " + iRenderType + ", bSSO = " + bSSO);
    if (bSSO) {
      return (String[]) ms_hsMapListSSO.get(getRenderType(iRenderType));
    } else {
      return (String[]) ms_hsMapListNonSSO.get(getRenderType(iRenderType));
    }
  }

  /**
   * Defaults to the SSO lists, which contain all three types.
   */
  public static String[] getRenderTypeList(int iRenderType) {
    return getRenderTypeList(iRenderType, true);
  }

  /**
   * Produces an array of the same length and order as the input. Names without a message key are
   * copied through unchanged.
   */
  public static String[] getLocalizedRenderTypeList(String[] szRenderTypes, Locale locale) {
    String[]  szLocalizedRenderTypes = new String[szRenderTypes.length];
    String    szKey = null;

    for (int i = 0; i < szRenderTypes.length; i++) {
      szKey = (String) ms_hsMapLocalizedMsgs.get(szRenderTypes[i]);
      if (szKey == null) {
        szLocalizedRenderTypes[i] = szRenderTypes[i];
      } else {
        szLocalizedRenderTypes[i] = ClientMessagesUtil.getMessage(locale, szKey);
      }
    }
    return szLocalizedRenderTypes;
  }
}
