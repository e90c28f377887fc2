package oracle.portal.wcs.engine;

import oracle.portal.wcs.WcException;
import oracle.portal.wcs.request.RequestContext;
import oracle.portal.wcs.util.log.Logger;

/**
 * The engine of scripts and style sheets: those nested in a page (script
 * tags, event handler attributes, style tags and linked style sheets) and
 * the scripts of the Studio's script page.  It renders in a single pass in
 * the current render mode: the charset is the one of the page and no clip is
 * looked for.  The output context is left to the caller.
 */
public class WcScriptEngine extends AbstractWcEngine
{
  private static WcScriptEngine ms_self = new WcScriptEngine();

  private WcScriptEngine()
  {
  }

  public static WcScriptEngine getInstance()
  {
    return ms_self;
  }

  /**
   * {@inheritDoc}
   */
  public void render(RequestContext reqCtx) throws WcException
  {
    Logger.instance.log("WcScriptEngine render called ...");
    try
    {
      processRequest(reqCtx);
    }
    finally
    {
      try
      {
        reqCtx.getInputContext().close();
      }
      catch (Throwable t)
      {
        Logger.instance.log(t);
      }
    }
    Logger.instance.log("WcScriptEngine render called DONE");
  }
}
