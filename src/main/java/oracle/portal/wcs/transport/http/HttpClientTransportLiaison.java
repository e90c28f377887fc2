package oracle.portal.wcs.transport.http;

import HTTPClient.AuthorizationInfo;
import HTTPClient.Cookie;
import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ParseException;
import HTTPClient.URI;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.common.HttpHeaderConstants;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.repository.WcProxyCredentials;
import oracle.portal.wcs.session.TransportSessionContext;
import oracle.portal.wcs.transport.ProxyCredentials;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.transport.TransportTimeoutException;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.UrlUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * Base implementation of the HttpTransportLiaison interface built on HTTPClient.
 * Subclasses supply the http authorization, the extra request headers and the
 * status code handling.
 */
public abstract class HttpClientTransportLiaison
 implements HttpTransportLiaison, HttpHeaderConstants, WcExceptionConstants
{
    private static final String PUBLIC_USER = "PUBLIC";
    // An extranet parameter that we don't want to propagate in the URL
    private static final String EXTRAN_PARAM_REFRESH = "_refresh_portlet";
    // An extranet parameter that we don't want to propagate in the URL
    private static final String EXTRAN_PARAM_RESOURCE = "_resource_proxy";
    // An ADF extranet parameter prefix that we don't want to propagate in the URL
    private static final String EXTRAN_LIVE_PARAM_ADFPWP = "__adfpwp_default_mode.";

  protected HttpInputContext m_ctx;
  protected HTTPConnection m_conn;
  protected String m_remoteHost = "";
  protected InputStream m_is;
  protected String m_szContentType;
  protected String m_szEffectiveUri;
  protected Hashtable m_htHeaders;
  /**
   * -1 means no response has been received yet.
   */
  protected int m_iStatusCode = -1;
  /**
   * Stays 0 unless a new context received a 200.
   */
  protected int m_iTimeConsumed;      // in milliseconds

  protected URI m_uri;

  static
  {
    // These are process-wide defaults: HTTPClient never prompts for credentials, and connections
    // have no timeout unless one is set per connection.
    HTTPConnection.setDefaultAllowUserInteraction(false);
    HTTPConnection.setDefaultTimeout(0);             // no timeout
  }

  protected HttpClientTransportLiaison(HttpInputContext ctx)
  {
    m_ctx = ctx;
  }

  /**
   * Parse the context url into its components. Do it once and reuse the result.
   * Parse failures are traced and translated to HttpTransportExceptions.
   *
   * @throws HttpTransportException
   */
  private void parseUrl() throws HttpTransportException
  {
    // The URL is parsed only on the first call; later opens reuse m_uri even if the context URL
    // changes.
    if (m_uri == null)
    {
      try
      {
        m_uri = new URI(m_ctx.getUrl());
      }
      catch (ParseException  pe)
      {
        // A failure while tracing must not hide the parse error; WCS-515 is still thrown.
        try
        {
          StringWriter sw = new StringWriter();
          pe.printStackTrace(new PrintWriter(sw));
          Logger.instance.log("TRACE", sw.toString());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        throw new HttpTransportException("WCS-515", m_ctx.getUrl());
      }
    }
  }

  public void setRemoteHost(String reHost)
  {
     m_remoteHost = reHost;
  }

  /**
   * This is the core method encapsulating a HTTPClient connection.
   */
  public void open() throws TransportException
  {
    // parse the url to validate it and to get its components
    parseUrl();

    Logger.instance.log("TRACE", "transport layer opening http connection : \n"
                                      + (m_ctx.getHeaders() == null ? null : m_ctx.getHeaders().keySet()) + "end");

    // We need to check if the http target servers are allowed to be accessed as per the
    // jle, jba, and jla setting. We need to do this before setting the connection up
    // to the http server.

    String szTargetHost = null;
    try
    {
      // A repeated request is checked against the host of the connection already built, not the
      // current URL.
      if (m_conn != null)
      {
        // repeat request on an existing connection
        szTargetHost = m_conn.getHost().toLowerCase(); // get the server's name
      }
      else
      {
        szTargetHost = m_uri.getHost().toLowerCase();
        // switch to the local host name in case the target is the local machine
        szTargetHost =  (szTargetHost.equalsIgnoreCase("localhost") ||
                                szTargetHost.equalsIgnoreCase("127.0.0.1")) ?
                                    InetAddress.getLocalHost().getHostName() :
                                          szTargetHost;
      }
    }
    catch (Exception e)
    {
      throw new HttpTransportException("WCS-510", e, m_ctx.getUrl(),
                                m_ctx.getMethod());
    }

    HttpTransportProperties props = HttpTransportProperties.getInstance();
    String jle_name = "oracle/webclipping/exceptionList";
    String jba_name = "oracle/webclipping/useAllowedList";
    String jla_name = "oracle/webclipping/accessRestrictionList";

    // The access lists are checked before any connection is built, so a refused host is never
    // contacted.
    if (!props.isAllowedToBeAccessed(m_remoteHost.toLowerCase(),
                                szTargetHost, jle_name, jba_name, jla_name))
    {
      // Resets the transport session before throwing, like every other failure path of a request.
      handleError();
      throw new HttpTransportException("WCS-520", szTargetHost);
    }

    // now build the connection
    buildConnection();

    // get the response
    getResponse();

    // The elapsed time is added to the session only after the response has been processed.
    if (m_ctx.getSessionContext() != null)
    {
      m_ctx.getSessionContext().timeConsumed(getTimeConsumed());
    }
  }

  /**
   * Each getter opens the connection lazily when its field is unset, so the first getter called
   * sends the request.
   */
  public InputStream getInputStream() throws TransportException
  {
    if (m_is == null)
    {
      open();
    }
    return m_is;
  }

  public String getEffectiveUri() throws TransportException
  {
    if (m_szEffectiveUri == null)
    {
      open();
    }
    return m_szEffectiveUri;
  }

  public String getContentType() throws TransportException
  {
    if (m_szContentType == null)
    {
      open();
    }
    return m_szContentType;
  }

  public Hashtable getHeaders() throws TransportException
  {
    if (m_htHeaders == null)
    {
      open();
    }
    return m_htHeaders;
  }

  public int getStatus() throws TransportException
  {
    if (m_iStatusCode == -1)
    {
      open();
    }
    return m_iStatusCode;
  }

  /**
   * Return a Hashtable containing the relevant received response headers.
   *
   * @param resp a HTTPClient.HTTPResponse object the headers of which are to be processed.
   * @return a Hashtable containing the WWW-Authenticate and Expires response headers.
   */
  private final Hashtable getHeaders(HTTPResponse resp) throws IOException,
                                                                          ModuleException
  {
    Hashtable htHeaders = new Hashtable();

    // get the headers
    Enumeration eNum = resp.listHeaders();
    while (eNum.hasMoreElements())
    {
      String szName = (String) eNum.nextElement();
      String szValue = resp.getHeader(szName);
      Logger.instance.log("TRACE", "Input context header = " + szName + ":" + szValue);

      // Header names are matched ignoring case but stored under these exact keys. Only
      // WWW-Authenticate and Expires are kept.
      if (szName.equalsIgnoreCase("WWW-Authenticate"))      // CASE INSENSITIVE
      {
        htHeaders.put("WWW-Authenticate", szValue);
        handleAuthChallenge(htHeaders, szValue);
      }
      // keep the expires header
      else if (szName.equalsIgnoreCase("Expires"))
      {
        htHeaders.put("Expires", szValue);
      }
    }
    return htHeaders;
  }

  protected void handleAuthChallenge(Hashtable htHeaders, String szChallenge)
  {
    Logger.instance.log("HCXL: Authorization challenge = " + szChallenge);

    // deal with Authorization challenge
    int iSpace = szChallenge.indexOf(" ");
    // The scheme is the text before the first space. A challenge without a space is taken whole as
    // the scheme.
    String szType = iSpace < 0 ? szChallenge : szChallenge.substring(0, iSpace);
    Logger.instance.log("HCXL: Authorization scheme = " + szType);
    if ("Basic".equalsIgnoreCase(szType) ||
                   "Digest".equalsIgnoreCase(szType))
    {
      Hashtable htAuthChallenge = HttpServletRequestUtil.parseHttpAuthChallengeResponse(
                                              szChallenge.substring(iSpace + 1));

      if ("Basic".equalsIgnoreCase(szType))
      {
        // always keep these set
        m_ctx.setAuthType("Basic");
        m_ctx.getSessionContext().setAuthType("Basic");
      }
      else
      {
        m_ctx.setAuthType("Digest");
        m_ctx.getSessionContext().setAuthType("Digest");

        // replace the Digest challenge by a Basic challenge for the same realm
        htHeaders.put("WWW-Authenticate",
                        new StringBuffer("Basic")
                        .append(" ")
                        .append("realm")
                        .append("=\"")
                        .append((String)htAuthChallenge.get("realm"))
                        .append("\"")
                        .toString());
      }

      m_ctx.getSessionContext().setAuthRealm(
                                 (String)htAuthChallenge.get("realm"));
    }
    else
    {
      // Unknown schemes are only recorded on the context; realm and session auth type are left as
      // they were.
      m_ctx.setAuthType(szType);
    }
  }

  public void close() throws TransportException
  {
    Logger.instance.log("TRACE", "==> close http connection <" + m_ctx.getUrl() + ">");
    // m_conn and m_iStatusCode survive close(). A later getStatus() returns the old code without
    // reopening, and a later open() reuses the connection.
    m_htHeaders = null;
    try
    {
      if (m_is != null)
      {
        m_is.close();
      }
    }
    catch (IOException ioe)
    {
      // logged and ignored
      Logger.instance.log(ioe);
    }
    m_is = null;
    m_szContentType = null;
    m_szEffectiveUri = null;
  }

  /**
   * Check whether this url has to be proxied to or not. It depends on whether there is
   * a matching "non-proxy" host in the current configuration list.
   */
  private void setHttpProxy()
  {
    if (m_conn == null)
    {
      return;
    }
    HttpTransportProperties props = HttpTransportProperties.getInstance();
    if (props.matchNonProxy(m_conn.getHost().toLowerCase()))
    {
      Logger.instance.log("HCXL: No Proxy");
      // A null proxy host makes the connection go direct; the port is then irrelevant.
      m_conn.setCurrentProxy(null, 80);
    }
    else
    {
      String proxyHost = props.getProxyHost();
      int proxyPort = props.getProxyPort();

      TransportSessionContext tsc = m_ctx.getSessionContext();
      String replProxyHost = tsc.getReplicatedProxyHost();
      // A proxy already recorded in the session wins over the configured one. Writing it back
      // below keeps every request of the session on the same proxy.
      if (replProxyHost != null)
      {
        proxyHost = replProxyHost;
        proxyPort = tsc.getReplicatedProxyPort();
      }

      m_conn.setCurrentProxy(proxyHost, proxyPort);

      // cache the values in the session context
      tsc.setReplicatedProxyHost(proxyHost);
      tsc.setReplicatedProxyPort(proxyPort);

      Logger.instance.log("HCXL: Set Proxy <" + proxyHost + ":" + proxyPort + ">");
    }
  }

  private void buildConnection() throws TransportException
  {
    // A connection is built once per liaison. Later open() calls reuse it, together with its
    // proxy, context and timeout.
    if (m_conn != null) return;

    try
    {
      String szHost = m_uri.getHost();
      szHost = (szHost.equalsIgnoreCase("localhost") ||
                                szHost.equalsIgnoreCase("127.0.0.1")) ?
                                    InetAddress.getLocalHost().getHostName() :
                                          szHost;

      // Set up HTTPConnection.
      m_conn = new HTTPConnection(m_uri.getScheme(), szHost, UrlUtil.getPort(m_uri));

      WcsRedirectionModule.resetRedirectionModule(m_conn);

      // set the connection specific session context for stickiness;
      // one session context per HTTP connection.
      TransportSessionContext tsc = m_ctx.getSessionContext();
      // The session context is handed to HTTPClient as the connection context. Cookies and
      // authorization entries are then kept per session; the AuthorizationInfo and CookieModule
      // calls pass the same tsc.
      if (tsc != null)
      {
        m_conn.setContext(tsc);
      }

      // Overrides the static default of no timeout with the per-request value from the context.
      m_conn.setTimeout(m_ctx.getTimeout());

      Logger.instance.log("TRACE", "HTTPConnection : " + m_conn + " DONE");
    }
    catch( Exception e )
    {
      throw new HttpTransportException("WCS-510", e, m_ctx.getUrl(),
                                          m_ctx.getMethod());
    }
  }

  private static final boolean validate(String param)
  {
    // Null, empty and whitespace-only strings all count as invalid.
    return (param != null && param.trim().length() > 0);
  }

  protected void setupProxyAuthorization() throws HttpTransportException
  {
    Logger.instance.log("HCXL: Entered setupProxyAuthorization");

    ApplicationContext appCtx = ApplicationContext.getInstance();

    if (!appCtx.isTrue("wcs.http.proxy.use.auth"))
    {
      return;
    }

    String szProxyHost = m_ctx.getProxyHost();
    int iProxyPort = m_ctx.getProxyPort();
    String szProxyAuthType = m_ctx.getProxyAuthType();
    String szProxyAuthRealm = m_ctx.getProxyAuthRealm();
    String szProxyUsername = null;
    String szProxyPassword = null;
    TransportSessionContext tsc = m_ctx.getSessionContext();
    String szCurrentUser = tsc.getSubscriber();

    // if we're using global auth or currently set subscriber is PUBLIC, get
    // the proxy auth information from the global config
    if (appCtx.isTrue("wcs.http.proxy.auth.useglobal") ||
            (szCurrentUser == null || szCurrentUser.equals(PUBLIC_USER)))
    {
      Logger.instance.log("HCXL: Proxy Authentication taking Global values");
      szProxyUsername = m_ctx.getProxyUsername();
      szProxyPassword = m_ctx.getProxyPassword();
    }
    else if (!validate(szProxyHost) ||
                !validate(szProxyAuthType) ||
                    !validate(szProxyAuthRealm))
    {
      Logger.instance.log("HCXL: Couldn't find values to set for un / pw");
    }
    else
    {
      Logger.instance.log("HCXL: Proxy Auth valid host, type, and realm");
      if (szCurrentUser != null)
      {
        Logger.instance.log("HCXL: Current user is " + szCurrentUser);
        ProxyCredentials pc = WcProxyCredentials.getInstance();
        szProxyUsername = pc.getUsername(szCurrentUser);
        szProxyPassword = pc.getPassword(szCurrentUser);
      }
    }

    Logger.instance.log("HCXL: setupProxyAuthorization host = " + szProxyHost + ", " +
                            "user = " + szProxyUsername + ", " +
                                    "scheme = " + szProxyAuthType);

    // If any of the five values is blank, the entry cached for this session is removed, so earlier
    // credentials are not reused for the proxy.
    if (!validate(szProxyHost) ||
              !validate(szProxyAuthType) ||
                  !validate(szProxyAuthRealm) ||
                      !validate(szProxyPassword) ||
                          !validate(szProxyUsername))
    {
        Logger.instance.log("HCXL: Invalid entries ( " + szProxyHost + ", " +
                                      iProxyPort + ", " +
                                          szProxyAuthType + ", " +
                                               szProxyAuthRealm + ", " +
                                                     szProxyUsername + ", " +
                                                            (szProxyPassword == null ? null : "********") + ");");

      Logger.instance.log("HCXL: Removing authorization for tsc (" +
                                   "\n\tkey => " + tsc.getClippingKey() + "," +
                                       "\n\tsubscriber => " + tsc.getSubscriber() + ").");

      /*
       * szProxyAuthType can still be null(as in cases where
       * httpclient intercepts the WWW-Auth challenge and handles
       * transparently itself)
       */
      if (szProxyHost != null && szProxyAuthType != null)
      {
        AuthorizationInfo.removeAuthorization(szProxyHost,
                                              iProxyPort,
                                              szProxyAuthType,
                                              szProxyAuthRealm,
                                              tsc);
      }
    }
    else if ("Basic".equalsIgnoreCase(szProxyAuthType))
    {
      Logger.instance.log("HCXL: Adding Basic Authorization for ctx (" +
                                   "\n\tkey => " + tsc.getClippingKey() + ",\n" +
                                       "\tsubscriber => " + tsc.getSubscriber() + ").");
      AuthorizationInfo.addBasicAuthorization(szProxyHost,
                                              iProxyPort,
                                              szProxyAuthRealm,
                                              szProxyUsername,
                                              szProxyPassword,
                                              tsc);
    }
    else if ("Digest".equalsIgnoreCase(szProxyAuthType))
    {
      Logger.instance.log("HCXL: Adding Digest Authorization for tsc (" +
                                   "\tkey => " + tsc.getClippingKey() + ",\n" +
                                       "\tsubscriber => " + tsc.getSubscriber() + ").");
      AuthorizationInfo.addDigestAuthorization(szProxyHost,
                                               iProxyPort,
                                               szProxyAuthRealm,
                                               szProxyUsername,
                                               szProxyPassword,
                                               tsc);
    }
    else
    {
      Logger.instance.log("HCXL: Invalid type - " + szProxyAuthType);
      Logger.instance.log("HCXL: Removing authorization for tsc (" +
                                   "\n\tkey => " + tsc.getClippingKey() + ",\n" +
                                       "\tsubscriber => " + tsc.getSubscriber() + ").");

      // Any scheme other than Basic or Digest first drops the cached entry, then fails with
      // WCS-512.
      AuthorizationInfo.removeAuthorization(szProxyHost,
                                            iProxyPort,
                                            szProxyAuthType,
                                            szProxyAuthRealm,
                                            tsc);

      throw new HttpTransportException("WCS-512",
                                              szProxyAuthType);
    }
  }

  protected abstract void setupHttpAuthorization() throws HttpTransportException;

  /**
   * Sends the request and retrieves the response data.
   */
  private void getResponse() throws TransportException
  {
    HTTPResponse resp = null;
    long lStartTime = 0;

    TransportSessionContext tsc = m_ctx.getSessionContext();

    // open a transport session for this request so that the HIC session stays intact
    if (tsc != null)
    {
      Logger.instance.log("HCXL: openTransportSession in getResponse ...");
      tsc.openTransportSession();
    }

    setHttpProxy();
    setupProxyAuthorization();
    setupHttpAuthorization();

    try
    {
      String szMethod = m_ctx.getMethod();
      NVPair[] nvpHeaders = generateHeaders();

      if (m_ctx.isNew())
      {
        lStartTime = Calendar.getInstance().getTime().getTime();
      }

      // make request ...
      String szHicQuery = m_ctx.getQueryString();
      String szUriPath = m_uri.getPath();
      String szUriQuery = m_uri.getQueryString();
      String szUriPathAndQuery = m_uri.getPathAndQuery();



      Logger.instance.log("HCXL: hic query = " + szHicQuery + ", uri path = " + szUriPath +
                             ", uri query = " +  szUriQuery);

      if ("post".equalsIgnoreCase(szMethod))           // CASE INSENSITIVE
      {
        // A POST always sends a body, which is empty when the context has no query string.
        resp = m_conn.Post(szUriPathAndQuery, szHicQuery == null ? "" : szHicQuery, nvpHeaders);
      }
      else if ("get".equalsIgnoreCase(szMethod))
      {
        // A blank HIC query sends the URI path and query exactly as parsed.
        if (szHicQuery == null || szHicQuery.trim().length()==0)
        {
          Logger.instance.log("HCXL: HTTPClient.Get case 1 ...");
          resp = m_conn.Get(szUriPathAndQuery,(String)null, nvpHeaders);
        }
        else
        {
          Logger.instance.log("HCXL: HTTPClient.Get case 2 ...");
          Logger.instance.log("TRACE", "query_param_debug-3: in getresponse: szUriQuery: " + szUriQuery);
          Logger.instance.log("TRACE", "query_param_debug-3: in getresponse: szHicQuery: " + szHicQuery);
          // mark out the extranet-only params, so that they don't get added to the hic body.
          String combinedQuery = combineQuery(szUriQuery, szHicQuery);
          Logger.instance.log("TRACE", "query_param_debug-1: in getresponse: combinedQuery: " + combinedQuery);
          // The request path is rebuilt from the bare URI path, so the original URI query reaches
          // the server only through combinedQuery.
          resp = m_conn.Get(szUriPath + "?" + combinedQuery, (String)null, nvpHeaders);
        }
      }
      else
      {
        handleError();
        throw new HttpTransportException("WCS-511", szMethod);
      }

      // get the response data
      retrieveResponse(resp);
    }
    catch(InterruptedIOException ioe)
    {
      handleError();
      throw new TransportTimeoutException(ioe, m_uri);
    }
    catch (TransportException te)
    {
      handleError();
      throw te;
    }
    catch (IOException ioe)
    {
      handleError();
      // A wrapped SSL failure is recognised only by its message text and reported as WCS-517.
      if (ioe.getMessage() != null && ioe.getMessage().indexOf("SSLException")>0)
      {
        throw new HttpTransportException("WCS-517", ioe, m_ctx.getUrl(), m_ctx.getMethod());
      }
      else
      {
        throw new HttpTransportException("WCS-510", ioe, m_ctx.getUrl(),
                                          m_ctx.getMethod());
      }
    }
    catch(Exception e)
    {
      handleError();
      throw new HttpTransportException("WCS-510", e, m_ctx.getUrl(),
                                          m_ctx.getMethod());
    }
    // translate missing classes into a transport exception
    catch(NoClassDefFoundError ncdef)
    {
      handleError();
      throw new HttpTransportException("WCS-518", ncdef);
    }
    // keep any other error from escaping untranslated
    catch(Throwable t)
    {
      handleError();
      throw new HttpTransportException("WCS-510", t, m_ctx.getUrl(),
                                          m_ctx.getMethod());
    }

    // The status code was set by retrieveResponse inside the try block above.
    Integer inStatus = new Integer(m_iStatusCode);
    Logger.instance.log("TRACE", "HTTP Status code: " + m_iStatusCode);
    String szReasonLine = "";

    try
    {
      // The reason line is optional. Any failure to read it leaves the empty string, and status
      // handling still runs.
      szReasonLine = resp.getReasonLine();
      Logger.instance.log("TRACE", "query_param_debug in getresponse, reasonline: " + szReasonLine);
    }
    catch (Exception e)
    {
      // the reason line is optional; keep the empty default
    }


    // check the type of response
    handleStatusCode(m_iStatusCode, lStartTime, szReasonLine);

    // set that this ctx not new again
    m_ctx.setOld();
  }

  private void retrieveResponse(HTTPResponse resp) throws Exception
  {
    m_szContentType = resp.getHeader("Content-Type");

    Logger.instance.log("HCXL: http content type = " + m_szContentType);

    m_szEffectiveUri = resp.getEffectiveURI().toExternalForm();
    Logger.instance.log("HCXL: http effective uri used = " + m_szEffectiveUri);

    // Parsing the challenge here updates the context's auth type and realm as a side effect.
    m_htHeaders = getHeaders(resp);

    m_iStatusCode = resp.getStatusCode();

    // got it, process the stream
    m_is = resp.getInputStream();
  }

  protected void handleError()
  {
    m_ctx.getSessionContext().resetTranasportSession();
    m_ctx.setNonStateChanged();
  }

  private void handleStatusCode(int iStatusCode, long lStartTime,
                                    String szReasonLine) throws TransportException
  {
    switch(iStatusCode)
    {
      case 200:
        // for a new ctx record the time taken by the request
        if (m_ctx.isNew())
        {
          // Elapsed milliseconds are computed only for a new context. For a repeat request
          // lStartTime stays 0, and m_iTimeConsumed keeps its previous value.
          m_iTimeConsumed =  (int) (Calendar.getInstance().getTime().getTime() - lStartTime);
        }
        break;
      // A 407 drops the cached proxy credentials for this session and fails with WCS-519, so the
      // subclass handler never sees a 407.
      case 407:
        TransportSessionContext tsc = m_ctx.getSessionContext();

        Logger.instance.log("HCXL: Received 407 - Invalid credentials supplied");

        Logger.instance.log("HCXL: Removing authorization for tsc (" +
                                   "\n\tkey => " + tsc.getClippingKey() + "," +
                                       "\n\tsubscriber => " + tsc.getSubscriber() + ").");

        // now remove the authorization info for this particular
        // session and rethrow this status
        AuthorizationInfo.removeAuthorization(m_ctx.getProxyHost(),
                                              m_ctx.getProxyPort(),
                                              m_ctx.getProxyAuthType(),
                                              m_ctx.getProxyAuthRealm(),
                                              tsc);

        throw new HttpTransportException(
                "WCS-519",
                m_ctx.getProxyHost() + ':' + m_ctx.getProxyPort(),
                m_ctx.getProxyAuthType(),
                m_ctx.getProxyAuthRealm());
    }
    // Every other status, including 200, is passed on to the subclass handler.
    handleStatusCode(iStatusCode, szReasonLine);
  }

  /**
   * Handles HTTP status codes.
   *
   * @param iStatusCode the HTTP response's status code.
   * @param szReasonLine the HTTP response's reason line.
   * @throws TransportException
   */
  protected abstract void handleStatusCode(int iStatusCode, String szReasonLine)
                                                            throws TransportException;

  /**
   * Return the time taken while connecting and getting a response.
   */
  public int getTimeConsumed()
  {
    Logger.instance.log("HCXL: URL <" + m_ctx.getUrl() + "> takes " + m_iTimeConsumed +
                          " milliseconds to connect");
    return m_iTimeConsumed;
  }

  /**
   * This takes the querystring of the url in consideration as well
   * as the body as it may/may not include the url's query string's
   * parameters
   *
   * @return the combined query string, or null if both are empty
   */
  private String generateBody() throws HttpTransportException
  {
    // this is the name value pairs used for Post and Get
    String szBody = m_ctx.getQueryString();
    String szQueryString = m_uri.getQueryString();

    Logger.instance.log("TRACE", "HIC querystring = " + szBody +
                            ", URL querystring = " +  szQueryString);

    return combineQuery(szBody, szQueryString);
   }

    /**
     * Only the second argument is filtered for extranet names; the first is passed through
     * unchanged. Both blank gives null. A blank first gives the filtered second. A blank second
     * gives the first. Otherwise the result is the filtered second, then "&", then the first.
     */
    private String combineQuery(String szBody, String szQueryString)
    {
        // add the query string to the body(if any)
        if ((szBody!=null && szBody.trim().length()!=0) ||
                (szQueryString != null && szQueryString.trim().length()!=0))
        {
            if (szBody == null || szBody.trim().length()==0)
            {
                szBody = removeExtranParams(szQueryString,
                        Arrays.asList(new String[] {EXTRAN_PARAM_REFRESH, EXTRAN_PARAM_RESOURCE}));
                return szBody;
            }
            else if (szQueryString != null && szQueryString.trim().length()!=0)
            {
                // Marks out the extranet-only param(s),
                // by removing it from the uriquery string.
                String szRetString =  removeExtranParams(szQueryString,
                        Arrays.asList(new String[] {EXTRAN_PARAM_REFRESH, EXTRAN_PARAM_RESOURCE}));
                Logger.instance.log("TRACE", "indebug-1: returning the combined query: "
                        + (new StringBuffer(szRetString).append("&").append(szBody).toString()));
                return new StringBuffer(szRetString)
                        .append("&")
                        .append(szBody)
                        .toString();
            }
            else
            {
                return szBody;
            }
        }
        else
        {
            return null;
        }
    }

  /**
   * Generate the headers requested by the context
   *
   * @throws TransportException thrown under error conditions
   *
   */
  private NVPair[] generateHeaders() throws TransportException
  {
    Vector vct = new Vector();

    Hashtable htHeaders = m_ctx.getHeaders();
    if (htHeaders != null && htHeaders.size() > 0)
    {
      Enumeration eNum = htHeaders.keys();
      while(eNum.hasMoreElements())
      {
        String szName = (String) eNum.nextElement();
        String szValue = (String) htHeaders.get(szName);

        // We remove the "authorization" header from the client request,
        // since HttpClient tends to resort to a pre-emptive authentication
        // strategy when it sees such a header.
        if (szName != null && szValue != null &&
                !szName.equalsIgnoreCase   ("authorization"))
        {
           // strip trailing commas from the accept header
           if (szName.equalsIgnoreCase("accept"))
           {
               // Strips trailing commas and the whitespace around them. For example "text/html, ,"
               // becomes "text/html".
               while (szValue.trim().endsWith(","))
               {
                   int iLastIndex = szValue.lastIndexOf(",");
                   szValue = szValue.substring(0, iLastIndex).trim();
               }
           }

           vct.addElement(new NVPair(szName, szValue));
        }
      }
    }

    // the form data of a post is sent as the request body
    if ("post".equalsIgnoreCase(m_ctx.getMethod()))
      vct.addElement(new NVPair("Content-Type", "application/x-www-form-urlencoded"));

    // supply some request specific headers
    addRequestHeaders(vct);

    int iSize = vct.size();
    NVPair[] pairs = new NVPair[iSize];
    vct.copyInto(pairs);
    return pairs;
  }

  /**
   * For subclasses to add the request headers, once the user-specified headers present within the
   * context are added.
   *
   * @param vct a Vector of NVPairs where the headers need to be added.
   */
  protected abstract void addRequestHeaders(Vector vct);

  public String encodeBasicAuthorization(String szUsername, String szPassword)
  {
    String szPassTemp = "";
    if (szPassword != null) {
      szPassTemp = szPassword;
    }
    // The credentials are joined as "username:password", with a null password sent as empty. For
    // example "a" and "b" give "a:b", which encodes to "YTpi". Characters outside ISO-8859-1 are
    // encoded as "?".
    String szCredentials = szUsername + ":" + szPassTemp;
    return Base64.getEncoder().encodeToString(szCredentials.getBytes(StandardCharsets.ISO_8859_1));
  }

  private Cookie[] getHttpClientCookies()
  {
    TransportSessionContext tsc = m_ctx.getSessionContext();

    // Without a session context there is no cookie store, so null is returned rather than an empty
    // array.
    if (tsc == null)
    {
      return null;
    }

    // list all cookies of the transport session context
    Cookie[] cookies = CookieModule.listAllCookies(tsc);

    for (int i=0; i<cookies.length; i++)
    {
      Logger.instance.log("TRACE", "cookies[" + i + "] = " + cookies[i].toString());
    }

    return cookies;
  }

  public javax.servlet.http.Cookie[] getResponseCookies()
  {
    TransportSessionContext tsc = m_ctx.getSessionContext();
    return HttpServletRequestUtil.httpClientCookiesToServletCookies(tsc.getTransportSessionCookies());
  }
 /**
   * @see HttpTransportLiaison#getAuthorizationInfo()
   */
  public HttpAuthorizationInfo getAuthorizationInfo() throws HttpTransportException
  {
    Logger.instance.log("HCXL: Transport auth type = " + m_ctx.getAuthType() + ", " +
                            "realm = " + m_ctx.getAuthRealm() + ", " +
                                "username = " + m_ctx.getAuthUsername() + ", " +
                                     "password (is null) = " + (m_ctx.getAuthPassword() != null));

    // All four values must be non-null. Host and port come from m_uri, which open() sets.
    if (m_ctx.getAuthType() != null &&
             m_ctx.getAuthRealm() != null &&
                 m_ctx.getAuthUsername() != null &&
                     m_ctx.getAuthPassword() != null)
    {
      return new HttpAuthorizationInfo(m_uri.getHost(), UrlUtil.getPort(m_uri),
                                       m_ctx.getAuthType(), m_ctx.getAuthRealm(),
                                           m_ctx.getAuthUsername(), m_ctx.getAuthPassword());
    }
    return null;
  }
  
  /**
   * Marks out the extranet-only param(s), if any, <code>paramsToRemove</code>, by removing it from
   * the uri querystring (this is done, because this query string will be used to compose the
   * ultimate querystring for the hic, and we don't want the extranet-only parameters to be part of
   * it.
   *
   * @param szQueryString
   *          , the httpclient specific name-value pair of the uri
   * @param paramsToRemove A list of params to remove
   * @return the marked out query string
   */
  private String removeExtranParams(final String szQueryString,
                                    final List<String> paramsToRemove) 
  {
      if (null == szQueryString || 0 == szQueryString.trim().length())
          return szQueryString;
      
      Logger.instance.log("TRACE", "query_param_debug-4: szQueryString: " +
              szQueryString);
      // Every kept pair is written with a leading "&", and a name without "=" gets an empty value.
      // For example "a=1&_refresh_portlet=x&b" becomes "&a=1&b=".
      final StringBuilder builder = new StringBuilder(szQueryString.length());
      final String[] nvpairs = szQueryString.split("&");
      for (final String nvpair : nvpairs)
      {
          // The limit of 2 keeps any further "=" inside the value. split always returns at least
          // one element, so nv[0] is always present.
          final String[] nv = nvpair.split("=", 2);
          if ((nv != null) && (nv.length >= 1))
          {
              Logger.instance.log("TRACE", "query_param: nv[0]: " + nv[0]);
              // Names are matched exactly and case-sensitively against paramsToRemove. The ADF
              // names are dropped by prefix, because their suffix varies per request.
              if (!paramsToRemove.contains(nv[0]) &&
                      !isParamPrefixedBy(nv[0], Arrays.asList(new String[] {EXTRAN_LIVE_PARAM_ADFPWP})))
              {
                  Logger.instance.log("TRACE", "query_param: not on paramsToRemove list and not a live removal, appending");
                  builder.append("&").append(nv[0]).append("=").append(nv.length > 1 ? nv[1] : "");
              }
          }
      }
      Logger.instance.log("TRACE", "query_param_debug-4: returning from removeExtranParams: "
              + builder.toString());
      return builder.toString();
  }
  
  /**
   * Determines whether a param begins with one the "liveParams". Allows for removal of any extranet parameter which begins with
   * a certain string sequence (e.g., the ADF extranet parameters are of the form
   * "__adfpwp_default_mode.<random-value>-<counter>"
   * 
   * @param szParam
   *            name of the param to test
   * @param liveParams
   *            the list of string sequences which are live extranet-specific parameters names, which all need to be removed.
   * @return true if the szParam is on the "live list"; false otherwise.
   */
  private static boolean isParamPrefixedBy(final String szParam, final List<String> liveParams)
  {
      for (final String liveParam : liveParams)
      {
          if (szParam.startsWith(liveParam))
          {
              Logger.instance.log("TRACE", "query_param_debug-5: szParam: " + szParam + " is in list of liveParams");
              return true;
          }
      }
      Logger.instance.log("TRACE", "query_param_debug-5: szParam: " + szParam + " is not in list of liveParams");
      return false;
  }
}
