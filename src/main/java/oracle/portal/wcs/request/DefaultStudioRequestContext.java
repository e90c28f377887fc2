package oracle.portal.wcs.request;

import java.util.Hashtable;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.engine.RenderConstants;
import oracle.portal.wcs.session.InvalidSessionException;
import oracle.portal.wcs.session.SessionContext;

/**
 * Default implementation of the StudioRequestContext interface.
 * 
 */
public class
DefaultStudioRequestContext
extends
 DefaultPortalRequestContext
implements
 StudioRequestContext
,RenderConstants
{
    protected Hashtable m_htTrackingParams;

    /**
     * Not a valid implementation. We should always have a valid clipping key
     * for portal execution paths.
     */
    protected
    DefaultStudioRequestContext()
    {
    }

    /*ctor*/



    /**
     * Creates a new studio request context with a given clipping key.
     *
     * @param key clipping key.
     */
    public
    DefaultStudioRequestContext( ClippingKey key )
    {
        super( key );
    }

    /*ctor*/



    /**
     * Sets clip render mode.
     */
    public void
    setRenderModeClip()
    {
        setRenderMode( 4 );
    }

    /*setRenderModeClip*/



    /**
     * Sets browse render mode.
     */
    public final void
    setRenderModeBrowse()
    {
        setRenderMode( 1 );
    }

    /*setRenderModeBrowse*/



    /**
     * Sets section render mode.
     */
    public final void
    setRenderModeSection()
    {
        setRenderMode( 2 );
    }

    /*setRenderModeSection*/



    /**
     * Returns the node relation parameter.
     *
     * @return node relation parameter, or -1 if absent or not a number.
     */
    public final int
    getNodeRelation()
    {
        Hashtable htParams = getTrackingParams();
        String szRelation = (String)htParams.get( "_orawcs_nodeIdType" );
        try
        {
            return szRelation!=null?Integer.parseInt(szRelation):-1;
        }
        catch ( NumberFormatException ex )
        {
            return -1;
        }
    }

    /*getNodeRelation*/




    /**
     * Returns the node id parameter.
     *
     * @return node id parameter.
     */
    public final String
    getNodeId()
    {
        Hashtable htParams = getTrackingParams();
        return (String)htParams.get( "_orawcs_nodeId" );
    }

    /*getNodeId*/



    /**
     * Returns the url parameter.
     *
     * @return url parameter.
     */
    public final String
    getUrl()
    {
        Hashtable htParams = getTrackingParams();
        return (String)htParams.get( "_orawcs_url" );
    }

    /*getUrl*/



    /**
     * Returns the clip id parameter.
     *
     * @return clip id parameter.
     */
    public final String
    getClipId()
    {
        Hashtable htParams = getTrackingParams();
        return (String)htParams.get( "_orawcs_clipId" );
    }

    /*getClipId*/




    /**
     * Does the request go backward?
     *
     * @return true or false
     */
    public boolean
    movesBack()
    {
        return false;
    }

    /*movesBack*/



    /**
     * Does the request go forward?
     *
     * @return true or false
     */
    public boolean
    movesForward()
    {
        return false;
    }

    /*movesForward*/



    /**
     * Is the request for a frame?
     *
     * @return true or false
     */
    public boolean
    isFrame()
    {
        Hashtable htParams = getTrackingParams();
        String szIsFrame = (String)htParams.get( "_orawcs_isFrame" );
        return szIsFrame!=null&&(szIsFrame.equalsIgnoreCase(String.valueOf(true))||szIsFrame.equalsIgnoreCase("yes"));
    }

    /*isFrame*/



    /**
     * Returns the session context associated with the request context.
     *
     * @return session context.
     * @exception InvalidSessionException raised by invalid session contexts.
     */
    public SessionContext
    getSessionContext() throws InvalidSessionException
    {
        //TODO: Got to be implemented!

        return null;
    }

    /*getSessionContext*/



    /**
     * Returns the tracking parameters of the request.
     *
     * @return tracking parameters hashtable.
     */
    public Hashtable
    getTrackingParams()
    {
        return m_htTrackingParams;
    }

    /*getTrackingParams*/


    /**
     * Returns the request method of the request.
     * @return request method
     */
    public String getMethod()
    {
        Hashtable htParams = getTrackingParams();
        return (String)htParams.get( "_orawcs_method" );
    }

}
