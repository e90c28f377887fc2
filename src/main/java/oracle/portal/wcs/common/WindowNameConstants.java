package oracle.portal.wcs.common;

/**
 * The WindowNameConstants interface: window names that Web Clipping gives the
 * windows and frames it opens.
 */
public interface WindowNameConstants {

/** Name given to a window whose name is not known. */
public final static String UNDEFINED_WINDOW_NAME = "_orawcs_undef_window_";

/** Name of the popup window opened from the Studio. */
public final static String POPUP_WINDOW_NAME     = "_orawcs_wind_popup";

}
