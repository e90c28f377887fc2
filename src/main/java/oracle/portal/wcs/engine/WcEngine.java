package oracle.portal.wcs.engine;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.WcRepositoryHolder;
import oracle.portal.wcs.handler.html.clipper.ClipCheckFailedException;
import oracle.portal.wcs.handler.html.clipper.ClipNotFoundException;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.repository.WcRepositoryUtils;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.transport.BufferedInputContext;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.OutputContext;
import oracle.portal.wcs.util.log.Logger;

/**
 * The class provides the engine that clients will use to render a clipped
 * response from a requested url and data.
 */
public abstract class WcEngine extends AbstractWcEngine
{
  /**
   * Try to find requested clip while first time fails.
   */
  protected void fuzzyMatch(RequestContext reqCtx)
    throws ClipNotFoundException, WcException
  {
    // The base URI from the failed pass is dropped so both passes below start without it.
    reqCtx.setBaseUri(null);
    Logger.instance.log("INFO", "matched percentage: " + reqCtx.getAttribute("REQUEST_CLIP_MATCHED_PERCENTAGE"));

    Logger.instance.log("looking for " + reqCtx.getAttribute("REQUEST_CLIP_PATH"));

    Logger.instance.log("looking for " + reqCtx.getAttribute("REQUEST_CLIP_SIGNATURE"));

    Logger.instance.log("INFO", "Doing fuzzyMatch ...");

    InputContext inCtx = reqCtx.getInputContext();
    OutputContext outCtx = reqCtx.getOutputContext();

    // The input is closed and wrapped in a BufferedInputContext, and the wrapper is installed so
    // both processRequest passes below read through it.
    inCtx.close();

    inCtx = new BufferedInputContext(inCtx);

    reqCtx.setInputContext(inCtx);

    // Output from the failed attempt is discarded before the reruns.
    outCtx.clear();

    try
    {
      reqCtx.removeAttribute("REQUEST_TOKEN_STACK");
      // Mode 512 marks the locating pass. Its output is cleared on success too, so only the second
      // pass at the end writes output.
      reqCtx.enableRenderMode(512);
      processRequest(reqCtx);
      Logger.instance.log("INFO", "Fuzzy found clip with percentage "
           + reqCtx.getAttribute("REQUEST_FUZZY_MATCHED_PERCENTAGE"));
      outCtx.clear();
    }
    catch (ClipNotFoundException cnfEx)
    {
      outCtx.clear();
      Logger.instance.warn("FUZZY_MATCH_FAILED");
      throw cnfEx;
    }
    finally
    {
      // This runs on success and on failure. Token state is removed and the clip position reset so
      // the next pass starts from before the clip.
      reqCtx.removeAttribute("REQUEST_TOKEN_STACK");
      reqCtx.removeAttribute("REQUEST_TOKEN_COUNTER");
      reqCtx.setAttribute("REQUEST_INSIDE_CLIP", RENDER_BEFORE_CLIP);
      reqCtx.disableRenderMode(512);
    }

    try
    {
      // Second pass, with mode 512 off, renders the clip found above.
      processRequest(reqCtx);
    }
    catch (WcException wcex)
    {
      outCtx.clear(); // No output in case of exception
      throw wcex;
    }
  }

  /**
   * {@inheritDoc}
   * <li>1. Resolve the input context encoding if not resolved yet
   * <li>2. Process the request
   */
  public void render(RequestContext reqCtx) throws WcException
  {
    Logger.instance.log("WcEngine render called ...");
    InputContext inCtx = reqCtx.getInputContext();
    OutputContext outCtx = reqCtx.getOutputContext();
    inCtx.close();
    try
    {
      // Refer the encoding from input context in order to resolve it only
      // once
      String szEncoding = inCtx.getResponseEncoding();
      Logger.instance.log("initial charset in input context = " + szEncoding);
      // The encoding is resolved only when the input has none. Resolving costs one extra full
      // processRequest pass.
      if (szEncoding == null)
      {
        Logger.instance.log("INFO", "No charset in input context, try to resolve it ...");
        resolveInputContextEncoding(reqCtx);
      }
      Logger.instance.log("resolved charset in input context = "
         + inCtx.getResponseEncoding());

      processRequest(reqCtx);
    }
    catch (ClipNotFoundException cnfe)
    {
      Logger.instance.log(cnfe);
      fuzzyMatch(reqCtx);
    }
    catch (ClipCheckFailedException ccfe)
    {
      Logger.instance.log(ccfe);
      fuzzyMatch(reqCtx);
    }
    catch (WcException wcex)
    {
      outCtx.clear(); // No output in case of exception
      throw wcex;
    }
    finally
    {
      // Close and commit are guarded separately. A close failure then still commits, and neither
      // can replace an exception already in flight. Commit also runs after a failure, when the
      // output has been cleared.
      try
      {
        inCtx.close();
      }
      catch (Throwable t)
      {
        Logger.instance.log(t);
      }
      try
      {
        outCtx.commit();
      }
      catch (Throwable t)
      {
        Logger.instance.log(t);
      }
    }
    Logger.instance.log("WcEngine render called DONE");
  }

  /**
   * Simulate a request processing sequence:
   * <li>1. Resolve the input context encoding (page charset)
   * <li>2. Run the request once in default render mode with a dummy output
   * content type
   */
  private void resolveInputContextEncoding(RequestContext reqCtx)
      throws WcException
  {
    Logger.instance.log("WcEngine.resolveInputContextEncoding starts");
    // Mode 256 marks this as a dry run used only to find the page charset.
    reqCtx.enableRenderMode(256);

    // Set default/dummy charset event handler, this is the case when the user
    // didn't provide input page charset
    DefaultInputContextEncodingFoundEventHandler handler = new DefaultInputContextEncodingFoundEventHandler(
        reqCtx);
    reqCtx.setAttribute("REQUEST_INPUT_CHARSET_FOUND_EVENT_HANDLER", handler);

    // The real content type is saved, and a dummy is set for the dry run, then restored.
    String szOutCt = reqCtx.getOutputContext().getContentType();
    reqCtx.getOutputContext().setContentType("content-type-dummy");
    processRequest(reqCtx);
    reqCtx.getOutputContext().setContentType(szOutCt);

    // The flag set during the dry run is removed so the real pass starts without it.
    reqCtx.removeAttribute("REQUEST_BASE_PRESENT");
    reqCtx.disableRenderMode(256);

    Logger.instance.log("WcEngine.resolveInputContextEncoding ends");
  }

  /**
   * Statically stored WebClipping repository
   */
  private static WcRepositoryHolder ms_rh = null;

  /**
   * Replacing the holder does not destroy the repository held by the previous holder.
   */
  public static synchronized void setRepositoryHolder(WcRepositoryHolder rh)
  {
    ms_rh = rh;
  }

  // Default inner implementation
  private static class DefaultRepositoryHolder implements WcRepositoryHolder
  {
    private WcRepository m_r = null;

    public WcRepository getRepository()
    {
      return m_r;
    }

    public void setRepository(WcRepository r)
    {
      m_r = r;
    }
  }

  /**
   * Sets the WebClipping repository
   */
  public static final synchronized void setRepository(WcRepository wcr)
  {
    if (ms_rh == null)
    {
      ms_rh = new DefaultRepositoryHolder();
    }

    WcRepository repos = ms_rh.getRepository();

    // The current repository is destroyed before it is replaced. Passing null leaves none, so
    // getRepository then throws.
    if (repos != null)
    {
      repos.destroy();
    }

    ms_rh.setRepository(wcr);
  }

  private static boolean sCheckDatabaseSupported = true;

  /**
   * Gets the WebClipping repository
   */
  public static final synchronized WcRepository getRepository()
  {
    // The connection test runs on every call until it returns something other than
    // DB_TYPE_NOT_SUPPORTED, and never again after that. While the type is unsupported, null is
    // returned instead of throwing.
    if (sCheckDatabaseSupported)
    {
    	int dbStatus = WcRepositoryUtils.testDbConnection(ApplicationContext.getInstance());

	    // No repository while the database connection test fails
	    if (dbStatus == WcRepositoryUtils.DB_TYPE_NOT_SUPPORTED) {
	    	return null;
      }
      sCheckDatabaseSupported = false;
    }

    WcRepository repos = (ms_rh == null) ? null : ms_rh.getRepository();

    if (repos == null)
    {
      throw new IllegalStateException(
          "Repository is not initialized in Web Clipping Engine");
    }
    return repos;
  }
}
