package oracle.portal.wcs.request;

import java.util.Hashtable;

import oracle.portal.wcs.session.InvalidSessionException;
import oracle.portal.wcs.session.SessionContext;

/**
 * This interface defines the interface exposed to all components operating in
 * a studio process Web application.
 * 
 */
public interface
StudioRequestContext
extends RequestContext
{
 /**
  * Returns the session context associated with this request execution.
  * 
  * @return the session context associated with this request execution.
  * @exception InvalidSessionException raised if the session context is invalid.
  */
  public SessionContext getSessionContext() throws InvalidSessionException;

 /**
  * Returns a hashtable of the tracking parameters.
  * 
  * @return hashtable of the tracking parameters.
  */
  public Hashtable getTrackingParams();

 /**
  * Returns the relation between the new url and the current url.
  * 
  * @return the relation between the new url and the current url.
  */
  public int getNodeRelation();



 /**
  * Returns the node id of the desired requesting node.
  * 
  * @return node id of the desired requesting node.
  */
  public String getNodeId();

 /**
  * Returns the desired target url from the tracking hashtable.
  * 
  * @return  the desired target url from the tracking hashtable.
  */
  public String getUrl();

 /**
  * Returns the clipping id from the tracking hashtable.
  * 
  * @return clipping id from the tracking hashtable.
  */
  public String getClipId();

 /**
  * Returns the input parameters for the request context.
  *
  * @return input parameters for request context.
  */
  public Hashtable getInputParams();

 /**
  * Informs the caller that this request is a "move back" operation.
  * 
  * @return "move back" operationflag.
  */
  public boolean movesBack();

 /**
  * Informs the caller that this request is a "move forward" operation.
  * 
  * @return "move forward" operation flag.
  */
  public boolean movesForward();
  public boolean isFrame();

  public String getMethod();
}
