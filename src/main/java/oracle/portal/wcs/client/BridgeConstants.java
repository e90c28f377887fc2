/*
 * Holds the request parameter names shared with the bridge JSP, each string starting with
 * "_orawcs_", plus one integer constant; as interface fields all are implicitly public, static and
 * final.
 */
package oracle.portal.wcs.client;

/**
 * This interface contains the constants for the bridge JSP.
 */
public interface BridgeConstants {
    // Request Parameter Constants
    // ---------------------------
    String BRIDGE_CANCEL_ACTION = "_orawcs_cancelAction";

    String BRIDGE_OK_ACTION = "_orawcs_okAction";

    String BRIDGE_LOCALE = "_orawcs_locale";

    String BRIDGE_EDIT_PAGE_URL = "_orawcs_editPageUrl";

    String BRIDGE_IS_EDITDEFAULT = "_orawcs_isEditDefault";

    String BRIDGE_REM_BINDING = "_orawcs_removeBinding";

    String BRIDGE_PORTLET_TIMEOUT = "_orawcs_portletTimeout";

    String BRIDGE_SUBSCRIBER = "_orawcs_subscriber";

    String BRIDGE_DB_INFO = "_orawcs_dbInfo";

    int BRIDGE_TIMEOUT_FACTOR = 1000;
    
    String BRIDGE_EXTAPP = "_orawcs_extapp";
    
    String BRIDGE_EA_URL = "_orawcs_ea_url";

    String BRIDGE_EA_METHOD = "_orawcs_ea_method";
    
    String BRIDGE_EA_USER_NAME = "_orawcs_ea_user_name";

    String BRIDGE_EA_USER = "_orawcs_ea_user";

    String BRIDGE_EA_PWD_NAME = "_orawcs_ea_pwd_name";

    String BRIDGE_EA_PWD = "_orawcs_ea_pwd";
    
    /**
     * A name built with BRIDGE_EA_PARAM_VAL_PREFIX also starts with this shorter prefix, so code
     * telling the two kinds apart must test the longer prefix first.
     */
    String BRIDGE_EA_PARAM_PREFIX = "_orawcs_ea_param_";

    String BRIDGE_EA_PARAM_VAL_PREFIX = "_orawcs_ea_param_val_";
    

}
