/*
 * Extends the default portal request context with a clipping key, three setters that pass distinct
 * fixed codes to the inherited setRenderMode, and accessors whose results depend on no fields or
 * arguments.
 */
package oracle.portal.wcs.request;

import java.util.Vector;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.provider.ProviderTransportSessionContext;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;

/**
 * Default implementation of the ProviderRequestContext interface.
 * 
 */
public class
DefaultProviderRequestContext
extends
 DefaultPortalRequestContext
{
  /**
   * Leaves m_key unassigned; only the key constructor sets it.
   */
  protected
  DefaultProviderRequestContext()
  {
  }

  /*ctor*/

  public
  DefaultProviderRequestContext( ClippingKey key )
  {
    // Stores the given reference in the inherited m_key field as is, so a null key is kept.
    m_key = key;
  }

  /*ctor*/

  public void
  setRenderModeShow()
  {
    setRenderMode( 16 );
  }

  /*setRenderModeShow*/

  public void
  setRenderModeShowInline()
  {
    setRenderMode( 32 );
  }

  public void
  setRenderModeShowSSO()
  {
    setRenderMode( 64 );
  }

  public ProviderTransportSessionContext
  getTransportSessionContext( ClippingDef cdef )
  {
    // Returns null for any cdef, so callers must handle a missing transport session context.
    return null;
  }

  // Placeholder returning a fixed test clipping definition.
  public ClippingDef
  getClippingDef()
    throws NoClipDefFoundException
  {
    // Each call builds a new ClippingDef with -1 for both numeric arguments and an empty Vector.
    return new ClippingDef( "testpath",
                            "testsig",
                            "testtitle",
                            -1,
                            -1,
                            new Vector() );
  }

}
