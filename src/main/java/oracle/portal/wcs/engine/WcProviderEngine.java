/*
 * Renders clips for remote URLs. It wraps the base engine's render with timing and a business log
 * entry, and buffers the output so the clip text can be recorded. When the base render falls back
 * to fuzzyMatch, this class resets the transport session, replays the earlier pages in the input
 * chain, runs the base fuzzy pass and then stores the new clip locator. The log entry is shared
 * through the REQUEST_BIZ_LOG_ENTRY attribute, which render sets and fuzzyMatch reads, so
 * fuzzyMatch depends on render having run first. The class also removes clip definitions,
 * customizations and portlet instances from the repository.
 */
package oracle.portal.wcs.engine;

import java.sql.SQLException;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.handler.html.clipper.ClipNotFoundException;
import oracle.portal.wcs.provider.ProviderTransportSessionContext;
import oracle.portal.wcs.repository.BusinessLogEntry;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.request.DefaultProviderRequestContext;
import oracle.portal.wcs.request.RequestConstants;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.transport.BufferedOutputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.transport.http.WcrHttpInputContext;
import oracle.portal.wcs.util.log.BusinessLogger;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.stats.PhaseVariable;
import oracle.portal.wcs.util.stats.VariableFactory;
import oracle.webclipping.data.WcResultSet;

/**
 * The class provides the engine that may use to render a clipped response from
 * a requested REMOTE url and data.
 */
public class WcProviderEngine extends WcEngine implements RequestConstants,
    RenderConstants
{
  /**
   * Singleton holder
   */
  private static WcProviderEngine ms_self = new WcProviderEngine();

  /**
   * Factory method to get the provider instance
   */
  public static WcProviderEngine getInstance()
  {
    // The instance is created when the class loads, and every call returns that same object.
    return ms_self;
  }

  /**
   * Deletes the clipping definition from repository.
   */
  public void removeClipping(ClippingKey ck)
      throws NoClipDefFoundException
  {
    // Unlike revertToDefault, a missing definition reaches the caller as NoClipDefFoundException.
    getRepository().removeClippingDef(ck);
  }

  public void revertToDefault(ClippingKey ck)
  {
    WcRepository wcr = getRepository();
    try
    {
      // A missing definition is tolerated here so that the customizations are still removed below.
      wcr.removeClippingDef(ck);
    }
    catch (NoClipDefFoundException e)
    {
      // NoClipDefFoundException can be ignored when revert to default
      Logger.instance.log("WcProviderEngine.revertToDefault gets NoClipDefFoundException");
    }
    Logger.instance.log("revertToDefault: removing customization from clip <" + ck + ">");
    wcr.removeClippingCusts(ck);
  }

  public void removePortletInstance(ClippingKey key)
      throws NoClipDefFoundException
  {
    WcRepository wcr = getRepository();
    wcr.removePortletInstance(key);
  }

  private static BusinessLogEntry setBusinessLogEntry(RequestContext reqCtx)
  {
    // read the clip id from reqCtx
    String szClipId = (String) reqCtx.getAttribute("REQUEST_CLIP_ID");
    // The id is -1 when the attribute is absent; a non-numeric value makes Integer.parseInt throw
    // NumberFormatException.
    int iClipId = (szClipId != null) ? Integer.parseInt(szClipId) : -1;
    BusinessLogEntry ble = new BusinessLogEntry(iClipId);
    // Stored on the request so that fuzzyMatch can add to the same entry.
    reqCtx.setAttribute("REQUEST_BIZ_LOG_ENTRY", ble);
    return ble;
  }

  private static BusinessLogEntry getBusinessLogEntry(RequestContext reqCtx)
  {
    return (BusinessLogEntry) reqCtx.getAttribute("REQUEST_BIZ_LOG_ENTRY");
  }

  /**
   * {@inheritDoc}
   */
  public void render(RequestContext reqCtx) throws WcException
  {

    Logger.instance.log("WcProviderEngine render called ...");

    // Created before the try block so that the finally block always has an entry to log.
    BusinessLogEntry ble = setBusinessLogEntry(reqCtx);
    PhaseVariable pv = VariableFactory.getInstance().createPhaseVariable("Run-time render", "Timing the render call");
    ClippingKey ck = reqCtx.getClippingKey();
    OutputContext oc = reqCtx.getOutputContext();
    try
    {
      // A request context of another type throws ClassCastException, which is not a WcException,
      // so the status is not set to failed, but the entry is still logged.
      DefaultProviderRequestContext rc = (DefaultProviderRequestContext) reqCtx;
      ClippingDef cdef = rc.getClippingDef();

      ble.setDbLookup(cdef.getCreationTime());
      ble.setType(rc.getRenderMode());
      ble.setRenderUser(ck.getPortalUserId());
      ble.setStartTime(pv.start());

      // Wraps the caller's output so the rendered clip can be read back through getOutput; the
      // original context is put back in the finally block.
      BufferedOutputContext boc = new BufferedOutputContext(oc);
      reqCtx.setOutputContext(boc);
      super.render(reqCtx);

      // Update the repository when the clip was matched with a percentage
      // below 0.9
      Double DMatchedPercentage = (Double) reqCtx.getAttribute("REQUEST_CLIP_MATCHED_PERCENTAGE");
      // For example, a match of 0.85 stores the new locator, while 0.95 or an absent attribute
      // leaves the repository unchanged.
      if ((DMatchedPercentage != null) && DMatchedPercentage < 0.9)
      {
        Logger.instance.log("INFO", "Regular update repository");
        updateRepository((DefaultProviderRequestContext) reqCtx);
      }
      StringBuffer sbClipOutput = boc.getOutput();
      WcResultSet rs = (WcResultSet) reqCtx.getAttribute("REQUEST_SCRAPE_RESULTSET");
      if (rs != null)
      {
        // The scrape result set is added to the recorded text after a newline.
        sbClipOutput.append("\n").append(rs.toString());
      }
      ble.setClipOutput(sbClipOutput.toString());

      ble.setLatency(reqCtx.getInputContext().getTimeConsumed());
    }
    catch (WcException ex)
    {
      // The failure is recorded before rethrowing, and the finally block still logs the entry.
      ble.setStatus(BusinessLogEntry.STATUS_FAILED);
      ble.setCause(ex.getMessage());
      throw ex;
    }
    finally
    {
      reqCtx.setOutputContext(oc);
      // Runs on success and failure alike, so every render produces one business log entry.
      ble.setStopTime(pv.stop());
      BusinessLogger.getInstance().log(ble);
    }

    Logger.instance.log("WcProviderEngine render called DONE");
  }

  /**
   * Try to find requested clip while first time fails.
   */
  protected void fuzzyMatch(RequestContext reqCtx)
      throws ClipNotFoundException, WcException
  {
    VariableFactory vf = VariableFactory.getInstance();
    vf.createCountVariable("Fuzzy Matching", "Run time occerences of fuzzy matching").increment();
    PhaseVariable pv = vf.createPhaseVariable("FuzzyDuration", "Timing the fuzzy path");
    pv.start();
    BusinessLogEntry ble = getBusinessLogEntry(reqCtx);
    // Expects the entry that render stored; the flag marks the logged render as fuzzy.
    ble.setFuzzy(true);
    Logger.instance.log("INFO", "Provider FuzzyMatch");
    // Runs before the base fuzzy pass, so the new transport session has gone through the earlier
    // pages again.
    replay(reqCtx);
    super.fuzzyMatch(reqCtx);
    Logger.instance.log("INFO", "Fuzzy update repository");
    // Reached only when the base fuzzy pass returns normally; a ClipNotFoundException skips this
    // update and the timer stop.
    updateRepository((DefaultProviderRequestContext) reqCtx);
    pv.stop(); // Timing Fuzzy duration
  }

  protected void replay(RequestContext reqCtx)
       throws WcException
  {
      DefaultProviderRequestContext rc = (DefaultProviderRequestContext) reqCtx;
      ClippingDef cdef = rc.getClippingDef();
      ProviderTransportSessionContext ptsc = rc.getTransportSessionContext(cdef);
      // The session is closed and marked new, using the clip definition's timeout.
      ptsc.closeTransportSession();
      ptsc.setNew(true);
      ptsc.setTimeout( cdef.getTimeout() );

      //now, replay the previous url
      WcrHttpInputContext wcrhic = (WcrHttpInputContext) reqCtx.getInputContext();
      // An input with no previous page has nothing to replay.
      if (!wcrhic.hasPrevious()) { return; } //no replay needed

      WcrHttpInputContext first = wcrhic.getPrevious();

      // Walks back to the earliest context in the chain.
      while (null != first.getPrevious())
      {
        first = first.getPrevious();
      }

      //replay from the the top
      do
      {
        // Each context is opened and closed in order, stopping at the one whose next is null. For
        // a chain A→B→C where C is current: A and B are replayed, and C is left for the fuzzy
        // pass.
        Logger.instance.log("WcProviderEngine#replay url : " + first.getUrl());
        first.open();
        first.close();
        first = first.getNext();
      }
      while (null != first.getNext());
  }

  /**
   * Update repository with fuzzy matched locator, so that next time there is no fuzz needed.
   */
  protected void updateRepository(DefaultProviderRequestContext reqCtx)
    throws WcException
  {
    ClippingKey ck = reqCtx.getClippingKey();
    String szNewPath = (String) reqCtx.getAttribute("REQUEST_CLIP_PATH");
    String szNewSig = (String) reqCtx.getAttribute("REQUEST_CLIP_SIGNATURE");
    Double DMatchPercentage = (Double) reqCtx.getAttribute("REQUEST_CLIP_MATCHED_PERCENTAGE");
    Logger.instance.log("Key:" + ck);
    Logger.instance.log("new path:" + szNewPath);
    Logger.instance.log("new sig:" + szNewSig);
    Logger.instance.log("percentage:" + DMatchPercentage);

    try
    {
      // Any SQLException is logged and rethrown as a WcException with code WCS-300.
      getRepository().updateClippingDefLocator(ck, szNewPath, szNewSig);
    }
    catch (SQLException ex)
    {
      Logger.instance.warn("UNABLE_TO_UPDATE_LOCATOR");
      throw new WcException("WCS-300", ex);
    }
  }
}
