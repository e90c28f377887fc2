package oracle.portal.wcs.session;

import java.io.Serializable;
import java.util.Enumeration;

import oracle.portal.wcs.ClippingKey;

/**
 * The state of the making of a clipping, kept per clipping key: named
 * attributes (url model, clipping definition...) and the transport session.
 * It is kept in the HTTP session, so it is serializable.
 */
public interface SessionContext extends Serializable
{
  public Object getAttribute(String szName);

  public Enumeration getAttributeNames();

  /**
   * @param oValue a serializable value
   */
  public void setAttribute(String szName, Object oValue);

  public void removeAttribute(String szName);

  /**
   * Drops the attributes and closes the transport session.
   */
  public void clear();

  public ClippingKey getClippingKey();

  public TransportSessionContext getTransportSessionContext();
}
