/*
 * Serves JavaScript responses for studio pages by running the script engine in a render mode
 * chosen from the request's action. A shared instance marks the input context as
 * application/x-javascript. handlePrivateAction takes the current node of the session's URL model
 * and records it, the base URI from _orawcs_base and the action on the request context. It then
 * dispatches to handleJsAction, and any action that method does not recognise ends in a WCS-010
 * error.
 */
package oracle.portal.wcs.client;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.engine.WcScriptEngine;
import oracle.portal.wcs.model.UrlModel;
import oracle.portal.wcs.model.UrlNode;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.session.InvalidSessionException;
import oracle.portal.wcs.session.SessionContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.util.log.Logger;

public class StudioJsJsp extends StudioPageJsp
                         implements RequestConstants {
    public static StudioJsJsp getStudioJsInstance() {
        return ms_self;
    }

    private static StudioJsJsp ms_self = new StudioJsJsp();

    @Override
    protected void prepareContexts(InputContext inCtx, OutputContext outCtx) {
        // A null input context is skipped, and outCtx is never changed.
        if (inCtx != null) {
            inCtx.setContentType("application/x-javascript");
        }
    }

    @Override
    protected String handlePrivateAction(HttpServletRequest request,
                                         WcStudioRequestContext reqCtx,
                                         SessionContext sessCtx,
                                         String szAction,
                                         JspWriter out)
                 throws InvalidSessionException, WcException {

        UrlModel model =
                (UrlModel)sessCtx.getAttribute("SESSION_URL_MODEL");
        // Expects the session to already hold a URL model; its current node is the one rendered
        // and, for browse, the one updated.
        UrlNode node = model.getCurrent();
        reqCtx.setAttribute("REQUEST_URL_NODE", node);
        String szBaseUri = request.getParameter("_orawcs_base");
        Logger.instance.log("js base = " + szBaseUri);
        reqCtx.setBaseUri(szBaseUri);

        // Added before dispatch, so the action is already set on the context when the engine
        // renders.
        reqCtx.addOutputParam("_orawcs_action", szAction);
        boolean bFoundHandler = handleJsAction(reqCtx, node, szAction);
        if (!bFoundHandler) {
            // we have an unknown action
            throw new WcException("WCS-010", szAction);
        }

        // Always returns null, since every failure leaves through an exception.
        return null;
    }

    protected boolean handleJsAction(WcStudioRequestContext reqCtx,
                                     UrlNode nCurrent,
                                     String szAction)
                      throws WcException {
        // Matching ignores case, so BROWSE and Browse act like browse; each branch sets its render
        // mode before calling render.
        if ("browse".equalsIgnoreCase(szAction)) {
            reqCtx.setRenderModeBrowse();
            WcScriptEngine.getInstance().render(reqCtx);
            // Only browse attaches the request's input context to the current node after
            // rendering.
            nCurrent.addJsInputContext(reqCtx.getInputContext());
        }
        else if ("clip".equalsIgnoreCase(szAction)) {
            reqCtx.setRenderModeClip();
            WcScriptEngine.getInstance().render(reqCtx);
        }
        else if ("section".equalsIgnoreCase(szAction)) {
            reqCtx.setRenderModeSection();
            WcScriptEngine.getInstance().render(reqCtx);
        }
        else {
            // Returning false instead of throwing leaves the caller to report the unknown action.
            return false;
        }
        return true;
    }
}
