/*
 * Warning keys whose values equal their own names, unlike the numbered WCS codes used for
 * exceptions; they cover model replacement, locator updates, fuzzy matching, caching and RAA
 * availability.
 */
package oracle.portal.wcs.exmsgs;

public interface WcWarningConstants
{
    String REPLACING_EXISTING_MODEL                 = "REPLACING_EXISTING_MODEL";
    String UNABLE_TO_UPDATE_LOCATOR                 = "UNABLE_TO_UPDATE_LOCATOR";
    String FUZZY_MATCH_FAILED                       = "FUZZY_MATCH_FAILED";
    String ASO_NOT_ENABLED                          = "ASO_NOT_ENABLED";
    String UNABLE_TO_INVALIDATE_CACHE               = "UNABLE_TO_INVALIDATE_CACHE";
    String CANT_ACCESS_PROT_DOMAIN                  = "CANT_ACCESS_PROT_DOMAIN";
    String RAA_NOT_AVAILABLE                        = "RAA_NOT_AVAILABLE";
    String RAA_FAILED                               = "RAA_FAILED";

}
