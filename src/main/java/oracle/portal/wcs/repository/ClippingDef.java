/*
 * Holds one web clipping definition: its path, signature, title, description, timing limits,
 * render type, an ordered list of WcrBrowseUrl entries with their parameters, an optional
 * ScrapingDef, and the creator and user who own it. Customization works on a copy: updateCusts
 * builds a new definition with the copy constructor and writes the supplied values into its URL
 * parameters, leaving the receiver unchanged. The definition round-trips through namespaced XML.
 * exportDef builds a DOM tree, and toXML turns it into a UTF-8 string. On the way back, importDef
 * parses a stream, checks the root tag and the version attribute, then importDef_1_0 fills a blank
 * instance from the child elements in document order. getUniqueId hashes every field into a string
 * that is cached per instance.
 */
package oracle.portal.wcs.repository;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.exmsgs.WcExceptionConstants;
import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.RenderTypeUtil;
import oracle.portal.wcs.util.SecurityUtil;
import oracle.portal.wcs.util.XmlUtil;
import oracle.portal.wcs.util.log.Logger;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A ClippingDef represents the definition of a Web Content Clipping.
 */
public class ClippingDef
    implements Serializable, ContentTypeConstants, WcExceptionConstants
{

    // XML definition constants

    public static final String NAME_SPACE_URI = "http://xmlns.oracle.com/webclipping";

    
    /**
     * Local names of the child elements. exportDef creates all of them in NAME_SPACE_URI, and
     * importDef_1_0 dispatches on these same names, so renaming one breaks reading previously
     * exported documents.
     */
    public static final String PATH           = "path";
    
        
    public static final String CLIPPING_DEF   = "clippingDef";
    
    
    public static final String DESCRIPTION    = "description";
    
    
    public static final String TITLE          = "title";
    
 
    public static final String TIMEOUT        = "timeout";
    
    public static final String MAX_TRIES      = "maxTries";
    
    
    public static final String EXPIRATION     = "expiration";
    
    
    public static final String URL_REWRITING  = "urlRewriting";
    
 
    /**
     * Wrapper element for the signature. On export its only child is DIGEST, which carries the
     * encrypted signature as CDATA.
     */
    public static final String SIGNATURE      = "signature";
    
        
    public static final String DIGEST         = "digest";
    
        
    /**
     * Alternative child of the signature element. Import checks for it only when no digest element
     * is present.
     */
    private final static String REFHTML          = "referenceHtml";
    
    /**
     * Attribute on the root element naming the format version. Export always writes the latest
     * version, and import rejects any value not in ms_vctVersions.
     */
    private final static String CLIPPING_DEF_VERSION = "version";
    
    private final static String CLIPPING_DEF_VERSION_1_0 = "1.0";
    
    private final static String CLIPPING_DEF_VERSION_LATEST = CLIPPING_DEF_VERSION_1_0;
    
    /**
     * Versions that importDef accepts, filled once by the static block below. A document whose
     * version attribute is missing or not listed here fails with WCS-312.
     */
    private final static Vector ms_vctVersions = new Vector();
    static
    {
        ms_vctVersions.add(CLIPPING_DEF_VERSION_1_0);
    }


    // Attributes members

    protected int                  m_iClippingId;

    /**
     * These string fields start empty. The field-setting constructor also maps null arguments to
     * "", but setPath, setSignature, setTitle and setDescription store whatever they are given,
     * including null.
     */
    protected String               m_szPath            = "";

    protected String               m_szSignature       = "";

    protected String               m_szDescription     = "";

    protected String               m_szTitle           = "";

    protected int                  m_iTimeout;

    protected int                  m_iExpiration;

    /**
     * Number of browse attempts. It is exported and imported as the maxTries element and compared
     * in equals.
     */
    protected int                  m_iMaxTries = 1;   // Browse attempts

    /**
     * Ordered WcrBrowseUrl entries. An entry's position is the URL index used by updateParams,
     * updateCust and importDef_1_0, so the order must be preserved.
     */
    protected Vector               m_vctBrowseUrls;

    protected boolean              m_bHasCustomizable = false;

    /**
     * Decides whether getUniqueId mixes in the user id (customized) or the creator (not
     * customized).
     */
    protected boolean              m_bCustomized = false;

    /**
     * Copied by the copy constructor but left out of equals, getUniqueId and the XML export.
     */
    private int                    m_iCreationTime = 0;
    
    protected CustParamsEnumeration m_enumCustParams;

    
    protected ScrapingDef          m_sd;

    
    /**
     * Compared case-insensitively by isCreatedBy. The creator value "-" is what
     * isCreatedByEditDefault looks for.
     */
    private   String               m_szCreator;

    private   String               m_szUserId;
    
    /**
     * Cache for getUniqueId. Because the field is transient, a deserialized instance starts with
     * null here and recomputes the id on first use.
     */
    transient private String     m_szUniqueId;

    /**
     * Used by importDef to get a blank instance. It creates only the URL list; everything else
     * keeps its field default until import sets it.
     */
    protected ClippingDef()
    {
        m_vctBrowseUrls = new Vector();
    }

    /**
     * Each element of vctInCtxs must be an HttpInputContext, because setInputContexts casts it to
     * one before wrapping it in a WcrBrowseUrl.
     */
    public ClippingDef(String szPath, String szSignature, String szTitle,
            int iTimeout, int iExpiration, Vector vctInCtxs)
    {
        this(szPath, szSignature, szTitle, iTimeout, iExpiration);
        setInputContexts(vctInCtxs);
    }

    /**
     * Wraps the single context in a one-element vector so the multi-context path can be reused.
     */
    public ClippingDef(String szPath, String szSignature, String szTitle,
            int iTimeout, int iExpiration, InputContext inCtx)
    {
        this(szPath, szSignature, szTitle, iTimeout, iExpiration);
        Vector vctInCtxs = new Vector();
        vctInCtxs.add(inCtx);
        setInputContexts(vctInCtxs);
    }

    /**
     * Null strings become "", and the title is trimmed, so a title of "  News " is stored as
     * "News". The URL list starts empty.
     */
    protected ClippingDef(String szPath, String szSignature, String szTitle,
            int iTimeout, int iExpiration)
    {
        m_szPath = (szPath == null) ? "" : szPath;

        m_szSignature = (szSignature == null) ? "" : szSignature;

        m_szTitle = (szTitle == null) ? "" : szTitle.trim();

        m_iTimeout = iTimeout;

        m_iExpiration = iExpiration;
        
        m_vctBrowseUrls = new Vector();
    }

    /**
     * Adds description and max tries on top of the five-field constructor. The copy constructor
     * goes through this one, so a copy also gets null-to-empty mapping and title trimming.
     */
    ClippingDef(String szPath, String szSignature, String szDescription,
            String szTitle, int iTimeout, int iMaxTries,
            int iExpiration)
    {
        this(szPath, szSignature, szTitle, iTimeout, iExpiration);

        m_szDescription = (szDescription == null) ? "" : szDescription;

        m_iMaxTries = iMaxTries;
    }

    public void setCreationTime(int iCreationTime) 
    { 
        m_iCreationTime = iCreationTime;
    }

    public int getCreationTime() 
    { 
        return m_iCreationTime;
    }

    public void setClippingId(int iClippingId)
    {
        m_iClippingId = iClippingId; 
    }
    
    /**
     * Stores the caller's vector itself, so later changes to that vector show up in this
     * definition. Unlike addBrowseUrl, this does not touch the encrypted flag on the entries.
     */
    void setBrowseUrls(Vector vctBrowseUrls)
    {
        m_vctBrowseUrls = vctBrowseUrls;             
    }

    void setUserId(String szUserId)
    {
        m_szUserId = szUserId;             
    }

    void setCreator(String szCreator)
    {
        m_szCreator = szCreator;             
    }
    
    public String getCreator()
    {
        return m_szCreator;             
    }

    void setCustomized(boolean bCustomized) 
    { 
        m_bCustomized = bCustomized;
    }


    // ContentTypeConstants implementation

    public boolean isRebindable() { return false; }

    public boolean isCustomized() 
    { 
        return m_bCustomized; 
    }

    /**
     * Return an unique ID computed using all clipping definition instance variables
     *
     * @return the clipping def unique Id
     */  
    public String getUniqueId() {
	// The id is built on the first call only and then cached, so later calls return the same
	// string. It concatenates every scalar field, each URL with its parameters, and the scraping
	// definition, then takes String.hashCode and renders it in decimal. Being a 32-bit hash, two
	// different definitions can yield the same id.
	if (m_szUniqueId == null) {
	    StringBuffer sbUniq = new StringBuffer();

	    // A customized definition contributes m_szUserId and any other contributes m_szCreator.
	    // This lets a user's customized copy get an id different from the creator's base
	    // definition.
	    sbUniq.append(m_szPath).append(m_szDescription).append(m_szSignature).append(m_szTitle).
		append(m_iTimeout).append(m_iExpiration).append(m_bHasCustomizable).append(m_iRenderType).
		append(m_bCustomized).append(m_iClippingId).append((m_bCustomized ? m_szUserId : m_szCreator));

	    // Each URL adds its address, method and request encoding, then each parameter's name,
	    // value and customizable flag, in enumeration order. Reordering URLs or parameters
	    // therefore changes the id.
	    Enumeration enumUrls = m_vctBrowseUrls.elements();
	    while (enumUrls.hasMoreElements()) {
		WcrBrowseUrl url = (WcrBrowseUrl) enumUrls.nextElement();
		sbUniq.append(url.getUrl()).append(url.getMethod()).append(url.getRequestEncoding());
		Enumeration enumParams = url.getParameterNames();
		while (enumParams.hasMoreElements()) {
		    String szParamName = (String) enumParams.nextElement();
		    WcrUrlParameter param = url.getParameter(szParamName);
		    sbUniq.append(szParamName).append(param.getValue()).append(param.isCustomizable());		    
		}
		
	    }
	    // Appends the ScrapingDef through its toString. When no scraping definition is set,
	    // StringBuffer appends the text "null".
	    sbUniq.append(getScrapingDef());
	    
	    m_szUniqueId = Integer.toString(sbUniq.toString().hashCode());
	}
	
	return m_szUniqueId;
    }

    /**
     * szUser must not be null, or equalsIgnoreCase is called on null. A null creator simply yields
     * false.
     */
    public boolean isCreatedBy(String szUser)
    {
        return szUser.equalsIgnoreCase(m_szCreator);
    }        

    public boolean isCreatedByEditDefault()
    {
        return isCreatedBy("-");
    }        


    /**
     * Replaces any existing URL list rather than appending to it. A context that is not an
     * HttpInputContext throws ClassCastException.
     */
    protected void setInputContexts(Vector vctInputContexts)
    {
        m_vctBrowseUrls = new Vector();
        Enumeration eNum = vctInputContexts.elements();
        while (eNum.hasMoreElements())
        {
            addBrowseUrl((HttpInputContext) eNum.nextElement());
        }
    }

    /**
     * Adds the browse URL to the Vector.
     * NOTE: once added, this browse url should not be changed anymore (makes it easier to 
     * handle that way).
     */
    protected void addBrowseUrl(HttpInputContext hic)
    {
        addBrowseUrl(new WcrBrowseUrl(hic));
    }

    /**
     * Adds the browse URL to the Vector.
     * NOTE: once added, this browse url should not be changed anymore (makes it easier to 
     * handle that way).
     */
    protected void addBrowseUrl(WcrBrowseUrl wbu)
    {
        // Every URL added through either addBrowseUrl overload is flagged as encrypted before it
        // is stored. URLs installed through setBrowseUrls skip this step.
        wbu.setEncrypted(true);
        m_vctBrowseUrls.add(wbu);
    }

    public int getBrowseUrlCount()
    {
        return m_vctBrowseUrls.size();
    }

    /**
     * Only sets the marker description. Passing false does nothing, so the pending state is left
     * by calling setDescription with another value.
     */
    public void setPending(boolean bPending)
    {
        if (bPending)
        {
            m_szDescription = "CLIP_DESCRIPTION_PENDING";
        }
    }

    public boolean isPending()
    {
        // Pending means the description is exactly the marker string set by setPending.
        return "CLIP_DESCRIPTION_PENDING".equals(m_szDescription);
    }

    /**
     * This method applies the update to the parameters. The array contains a series of String holding
     * the changes, one array entry corresponding to one browse url. If the array entry contains only
     * whitespace, the corresponding browse url is left untouched (no change).
     */
    public void updateParams(String[] arrszParamChanges)
    {
        // Array slot i applies to URL i. An array longer than the URL list throws from elementAt,
        // and a null entry throws when trim is called on it.
        for (int i=0;i<arrszParamChanges.length;i++)
        {
            String szParamChange = arrszParamChanges[i];
            if (szParamChange.trim().length() != 0)
            {
                WcrBrowseUrl wbu = (WcrBrowseUrl)m_vctBrowseUrls.elementAt(i);
                // Each change is matched to an existing parameter by name. Its customizable
                // setting, friendly name and default value are then written into that existing
                // parameter object in place.
                Vector changes = WcrUrlParameter.parseParamUpdateString(szParamChange);
                Enumeration eNum = changes.elements();
                while (eNum.hasMoreElements())
                {
                    WcrUrlParameter paramUpdate = (WcrUrlParameter)eNum.nextElement();
                    WcrUrlParameter oldParam = wbu.getParameter(paramUpdate.getName());
                    oldParam.setCustomizable(paramUpdate.getCustomizable());
                    oldParam.setUserFriendlyName(paramUpdate.getUserFriendlyName());
                    oldParam.setDefValue(paramUpdate.getDefValue());
                }
            }
        }
    }

    public Enumeration getBrowseUrls()
    {
        return m_vctBrowseUrls.elements();
    }

    private class InputContextEnumeration implements Enumeration
    {
        /**
         * Built over the live URL vector when the enumeration is created. Each element is mapped
         * to its HttpInputContext on the fly in nextElement.
         */
        private Enumeration m_enumRoot = m_vctBrowseUrls.elements();

        public boolean hasMoreElements()
        {
            return m_enumRoot.hasMoreElements();
        }
        public Object nextElement()
        {
            return ((WcrBrowseUrl)m_enumRoot.nextElement()).getHttpInputContext();
        }

    }

    public Enumeration getCustomizableParameters()
    {
        return new CustParamsEnumeration();
    }

    /**
     * True when any URL has at least one parameter, whether customizable or not, unlike
     * isCustomizable.
     */
    public boolean hasParams()
    {
        Enumeration enumBrowseUrls = getBrowseUrls();
        if (enumBrowseUrls == null) { return false; }
        while (enumBrowseUrls.hasMoreElements())
        {
            WcrBrowseUrl wbu = (WcrBrowseUrl)enumBrowseUrls.nextElement();
            if (wbu.getParameters() != null && wbu.getParameters().hasMoreElements())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Flattens the parameters of all URLs into a single sequence that yields only the customizable
     * ones. It uses one element of lookahead held in m_paramCurr.
     */
    private class CustParamsEnumeration implements Enumeration
    {
        private Enumeration m_enumBrowseUrls = m_vctBrowseUrls.elements();
        private Enumeration m_enumParamsCurr = null;
        private WcrUrlParameter m_paramCurr = null;

        /**
         * Primes the enumeration with the first URL's parameters. With no URLs, m_enumParamsCurr
         * stays null and hasMoreElements returns false immediately.
         */
        private CustParamsEnumeration()
        {
            if (m_enumBrowseUrls.hasMoreElements())
            {
                WcrBrowseUrl wbu = (WcrBrowseUrl)m_enumBrowseUrls.nextElement();
                m_enumParamsCurr = wbu.getParameters();
            }
        }

        public boolean hasMoreElements()
        {
            // A parameter already buffered by an earlier call is kept, so calling hasMoreElements
            // repeatedly does not skip elements.
            if (m_paramCurr != null) { return true; }
            if (m_enumParamsCurr == null) { return false; }

            // Skips parameters that are not customizable and moves on to the next URL's parameters
            // when the current ones run out. For example, URL 0 with a (not customizable) and b,
            // plus URL 1 with c, yields b and then c.
            while (true)
            {
                if (m_enumParamsCurr.hasMoreElements())
                {
                    WcrUrlParameter param = (WcrUrlParameter)m_enumParamsCurr.nextElement();
                    if (param.isCustomizable())
                    {
                        m_paramCurr = param;
                        return true;
                    }
                }
                else
                {
                    if (m_enumBrowseUrls.hasMoreElements())
                    {
                        m_enumParamsCurr = ((WcrBrowseUrl)m_enumBrowseUrls.nextElement()).getParameters();
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        }

        /**
         * Hands out the buffered parameter and clears the buffer. Callers must call
         * hasMoreElements first; otherwise this returns null.
         */
        public Object nextElement()
        {
            Object objRet = m_paramCurr;
            m_paramCurr = null;
            return objRet;
        }
    }

    public void setCustomizableParameter(String szParamName)
    {
    }

    public Enumeration getInputContexts()
    {
        return new InputContextEnumeration();
    }

    // accessors

    public int  getClippingId() { return m_iClippingId; }

    public void setPath(String szPath) { m_szPath = szPath; }

    public String getPath()    { return m_szPath; }

    public void   setSignature(String szSignature) { m_szSignature = szSignature; }

    public String getSignature() { return m_szSignature; }

    public String getDescription()       {return m_szDescription;}
    
    public void   setDescription(String szDesc) {m_szDescription = szDesc;}
    
    public String getTitle()       {return m_szTitle;}

    public void   setTitle(String szTitle) {m_szTitle = szTitle;}

    public int    getTimeout()     {return m_iTimeout;}

    public void   setTimeout(int iTimeout) {m_iTimeout = iTimeout;}

    public int    getExpiration()  { return m_iExpiration; }

    String getUserId() { return m_szUserId; }

    public void   setExpiration(int iExpiration) { m_iExpiration = iExpiration; }

    public int    getMaxTries() { return m_iMaxTries; }

    private void   setMaxTries(int iMaxTries) { m_iMaxTries = iMaxTries; }
    
    /**
     * Null-safe comparison: two nulls are equal and exactly one null is unequal. Any mismatch is
     * printed to System.err, so a failing equals leaves a trace of the fields that differed.
     */
    private static boolean equals(Object obj1, Object obj2)
    {
        if (obj1 == null && obj2 == null)
        {
            return true;
        }
        else if (obj1 == null || obj2 == null)
        {
            return false;
        }
        else
        {
            boolean bTemp = obj1.equals(obj2);
            if (!bTemp)
            {
                System.err.println("obj1 = " + obj1 + " while obj2=" + obj2);
            }
            return bTemp;
        }
    }
    
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof ClippingDef))
        {
            return false;
        }
        
        ClippingDef that = (ClippingDef)o;
        // Compares the scalar fields first. The URL and scraping checks below can then only lower
        // bEquals, never raise it back to true.
        boolean bEquals = (getClippingId() == that.getClippingId()) &&
                          equals(getPath(),that.getPath()) &&
                          equals(getSignature(),that.getSignature()) &&
                          equals(getTitle(),that.getTitle()) &&
                          equals(getDescription(),that.getDescription()) &&
                          (getTimeout() == that.getTimeout()) &&
                          (getExpiration() == that.getExpiration()) &&
                          (getMaxTries() == that.getMaxTries()) && 
                          (getRenderType() == that.getRenderType());
                          
        Enumeration enumBrowseUrls1 = getBrowseUrls();
        Enumeration enumBrowseUrls2 = (that).getBrowseUrls();
        if (enumBrowseUrls1 != null && enumBrowseUrls2 != null)
        {
            // URLs are compared pairwise by position, so the same URLs in a different order
            // compare unequal. The count check below catches one list being a prefix of the other:
            // for [A,B] against [A], only A is compared, but the counts 2 and 1 differ.
            while (enumBrowseUrls1.hasMoreElements() && enumBrowseUrls2.hasMoreElements())
            {
                WcrBrowseUrl url1 = (WcrBrowseUrl)enumBrowseUrls1.nextElement();
                WcrBrowseUrl url2 = (WcrBrowseUrl)enumBrowseUrls2.nextElement();
                bEquals &= equals(url1, url2);
            }
            if (getBrowseUrlCount() != that.getBrowseUrlCount())
            {
                bEquals = false;
            }
        }
        else if (!(enumBrowseUrls1 == null && enumBrowseUrls2 == null))
        {
            bEquals = false;
        }
        
        // Scraping definitions match when both are null or when ScrapingDef.equals says so.
        // Exactly one null makes the definitions unequal.
        if (getScrapingDef() != null && that.getScrapingDef() != null)
        {
            bEquals &= getScrapingDef().equals(that.getScrapingDef());
        }
        else if (!(getScrapingDef() == null && that.getScrapingDef() == null))
        {
            bEquals = false;
        }
        
        return bEquals;
    }
    
    /**
     * This method is used for alias operations where the Id 
     * must not play a role.
     */
    public boolean equalsIgnoreId(Object o)
    {
        // Same checks as equals except the clipping id, so two stored copies with different ids
        // but identical content compare equal.
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof ClippingDef))
        {
            return false;
        }
        
        ClippingDef that = (ClippingDef)o;
        boolean bEquals = equals(getPath(),that.getPath()) &&
                          equals(getSignature(),that.getSignature()) &&
                          equals(getTitle(),that.getTitle()) &&
                          equals(getDescription(),that.getDescription()) &&
                          (getTimeout() == that.getTimeout()) &&
                          (getExpiration() == that.getExpiration()) &&
                          (getMaxTries() == that.getMaxTries()) && 
                          (getRenderType() == that.getRenderType());
                          
        Enumeration enumBrowseUrls1 = getBrowseUrls();
        Enumeration enumBrowseUrls2 = (that).getBrowseUrls();
        if (enumBrowseUrls1 != null && enumBrowseUrls2 != null)
        {
            while (enumBrowseUrls1.hasMoreElements() && enumBrowseUrls2.hasMoreElements())
            {
                WcrBrowseUrl url1 = (WcrBrowseUrl)enumBrowseUrls1.nextElement();
                WcrBrowseUrl url2 = (WcrBrowseUrl)enumBrowseUrls2.nextElement();
                bEquals &= equals(url1, url2);
            }
            if (getBrowseUrlCount() != that.getBrowseUrlCount())
            {
                bEquals = false;
            }
        }
        else if (!(enumBrowseUrls1 == null && enumBrowseUrls2 == null))
        {
            bEquals = false;
        }
        
        if (getScrapingDef() != null && that.getScrapingDef() != null)
        {
            bEquals &= getScrapingDef().equals(that.getScrapingDef());
        }
        else if (!(getScrapingDef() == null && that.getScrapingDef() == null))
        {
            bEquals = false;
        }
        
        return bEquals;
    }


    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("ClippingDef:").append('\n');
        sb.append("\tClipId:      ").append(getClippingId()).append('\n');
        sb.append("\tPath:        ").append(getPath()).append('\n');
        sb.append("\tSignature:   ").append(getSignature()).append('\n');
        sb.append("\tDescription: ").append(getDescription()).append('\n');
        sb.append("\tTitle:       ").append(getTitle()).append('\n');
        sb.append("\tTimeout:     ").append(getTimeout()).append('\n');
        sb.append("\tExpiration:  ").append(getExpiration()).append('\n');
        sb.append("\tMaxTries:    ").append(getMaxTries()).append('\n');
        // The render type is shown as the name RenderTypeUtil returns for the numeric code, not as
        // the number.
        sb.append("\tRenderType:  ").append(RenderTypeUtil.getRenderType(getRenderType())).append('\n');
        Enumeration enumBrowseUrls = getBrowseUrls(); 
        if (enumBrowseUrls != null)
        {
            sb.append("\tBrowse Urls: ").append('\n');
            while (enumBrowseUrls.hasMoreElements())
            {
                sb.append(enumBrowseUrls.nextElement().toString());
            }
        }
        else
        {
            sb.append("\tBrowse Urls: null\n");
        }

        ScrapingDef sd = getScrapingDef();
        sb.append("\tScraping Def: ").append((sd != null) ? sd.toString() : "");
        return sb.toString();
    }

    public ClippingDef updateCusts(Hashtable htCustParams)
    {
        // With no customizations the receiver itself is returned. Otherwise a new definition is
        // built and modified, and the receiver stays unchanged.
        if (htCustParams == null || htCustParams.size() == 0) { return this; }

        ClippingDef cdef = new ClippingDef(this);

        Enumeration eNum = htCustParams.keys();
        while (eNum.hasMoreElements())
        {
            String szKey = (String)eNum.nextElement();

        //keys that cannot be parsed for url index and parameter name
        //are treated as "Param" followed by the parameter index
            Logger.instance.log("updateCusts key = " + szKey);
            Logger.instance.log("updateCusts value = " + htCustParams.get(szKey));
            // Keys are first parsed by WcrUrlParameter into a URL index and a parameter name. If
            // that throws a RuntimeException, the key is read as "Param" followed by a number;
            // "Param2" gives 2.
            try {
              int index = WcrUrlParameter.getUrlIndex(szKey);
              String szName = WcrUrlParameter.getParamName(szKey);
              cdef.updateCust(index, szName, (String)htCustParams.get(szKey));
            } catch (RuntimeException e) {
              String szIndex = szKey.substring("Param".length());
              // A key that fits neither form throws NumberFormatException here, and a key shorter
              // than "Param" throws from substring. Either exception escapes updateCusts.
              int iIndex = Integer.valueOf(szIndex);
              cdef.updateCust(iIndex, (String)htCustParams.get(szKey));
            }
        }
        return cdef;
    }

    /**
     * Sets the value on every customizable parameter whose getCustomizable() number equals
     * iParamIndex, across all URLs, so one key can update several parameters.
     */
    private void updateCust(int iParamIndex, String szValue)
    {
        Enumeration enumCustParams = getCustomizableParameters();
        while (enumCustParams.hasMoreElements())
        {
            WcrUrlParameter param = (WcrUrlParameter)enumCustParams.nextElement();
            if (param.getCustomizable() == iParamIndex)
            {
                param.setValue(false,szValue);
            }
        }
    }
    
    private void updateCust(int iUrlIndex, String szName, int iValIndex, String szValue)
    {
        Logger.instance.log("updateCust : url index = " + iUrlIndex + ", name = " + szName + ", value = " + szValue);

        // An out-of-range URL index throws ArrayIndexOutOfBoundsException from Vector.elementAt
        // before any parameter is touched.
        WcrBrowseUrl wbu = (WcrBrowseUrl)m_vctBrowseUrls.elementAt(iUrlIndex);
        WcrUrlParameter param = wbu.getParameter(szName);
        param.setValue(szValue);
    }

    private void updateCust(int iUrlIndex, String szName, String szValue)
    {
        updateCust(iUrlIndex,szName,1,szValue);
    }

    public ClippingDef(ClippingDef cdef)
    {
        // Goes through the seven-argument constructor, so null strings from the source become ""
        // and the title is trimmed again.
        this(cdef.getPath(), cdef.getSignature(), cdef.getDescription(),
             cdef.getTitle(), cdef.getTimeout(), cdef.getMaxTries(),
             cdef.getExpiration());

        setRenderType(cdef.getRenderType());
        setCustomized(cdef.isCustomized());
        setUserId(cdef.getUserId());
        setCreator(cdef.getCreator());
        // The ScrapingDef reference is shared with the source, while each browse URL is wrapped in
        // a new WcrBrowseUrl. The cached unique id is not carried over and is recomputed on
        // demand.
        setScrapingDef(cdef.getScrapingDef());
        setClippingId(cdef.getClippingId());
        setCreationTime(cdef.getCreationTime());

        // With no URLs, the empty vector created by the delegated constructor is kept.
        if (cdef.getBrowseUrlCount() > 0)
        {
            Vector vctBrowseUrls  = new Vector(cdef.getBrowseUrlCount());
            Enumeration eNum = cdef.getBrowseUrls();
            while (eNum.hasMoreElements())
            {
                 WcrBrowseUrl wbu = (WcrBrowseUrl) eNum.nextElement();
                 vctBrowseUrls.addElement(new WcrBrowseUrl(wbu));
            }            
            setBrowseUrls(vctBrowseUrls);
        }


    }

    public void setScrapingDef(ScrapingDef sd)
    {
        m_sd = sd;
    }

    public ScrapingDef getScrapingDef()
    {
        return m_sd;
    }

    /**
     * True as soon as one customizable parameter exists in any URL.
     */
    public boolean isCustomizable()
    {
        return getCustomizableParameters().hasMoreElements();
    }

    public int  getRenderType()
    {
        return m_iRenderType;
    }

    public void setRenderType(int i) {m_iRenderType=i;}

    
    private String getRenderTypeText()
    {
        String tmpStr = RenderTypeUtil.getRenderType(getRenderType());
        // Codes that RenderTypeUtil cannot name are exported as "Unknown".
        if (tmpStr == null)
        {
            tmpStr = "Unknown";
        }
        return tmpStr;
    }

    /**
     * Although declared here, this initializer runs before every constructor body, so each
     * instance starts with the default render type until setRenderType or import changes it.
     */
    private int m_iRenderType = RenderTypeUtil.getDefaultRenderType();


    private static final void addTextTag(Document doc, Element root,
                                         String tag, int value)
    {
        addTextTag(doc,root,tag, String.valueOf(value));
    }

    /**
     * Creates the element in the clipping namespace and trims the value. A null value becomes an
     * empty text node, so the element is always written.
     */
    static final void addTextTag(Document doc, Element parent, String tag,
                                 String value)
    {
        Element tmpEl = doc.createElementNS(NAME_SPACE_URI, tag);

        Logger.instance.log("Export <ClippingDef>: XML("+tag+") = " + value);
        
        if (value != null) { value = value.trim(); }
        else { value = ""; }

        tmpEl.appendChild(doc.createTextNode(value));

        parent.appendChild(tmpEl);
    }


    /**
     * Same as addTextTag but stores the trimmed value in a CDATA section. This is used for free
     * text such as description, title, path and digest.
     */
    static final void addCDATATag(Document doc, Element parent, String tag,
                                 String value)
    {
        Element tmpEl = doc.createElementNS(NAME_SPACE_URI, tag);

        Logger.instance.log("Export <ClippingDef>: XML("+tag+") = " + value);
        
        if (value != null) { value = value.trim(); }
        else { value = ""; }

        tmpEl.appendChild(doc.createCDATASection(value));

        parent.appendChild(tmpEl);
    }



    public Document exportDef() throws ParserConfigurationException
    {
    	return exportDef(false);
    }
    
    /**
     * Children are written in a fixed order: description, title, timeout, maxTries, expiration,
     * urlRewriting, path, signature, each browse URL, then the optional scraping definition.
     * isEncoded is only passed on to each URL's export.
     */
    public Document exportDef(boolean isEncoded) throws ParserConfigurationException
    {
	DOMImplementation impl = XmlUtil.getDOMImplementation();
        Document doc = impl.createDocument(NAME_SPACE_URI, CLIPPING_DEF, null);

        Element root = doc.getDocumentElement();

        root.setAttribute(CLIPPING_DEF_VERSION,CLIPPING_DEF_VERSION_LATEST);

        addCDATATag(doc, root, DESCRIPTION, getDescription());

        addCDATATag(doc, root, TITLE, getTitle());

        addTextTag (doc, root, TIMEOUT, getTimeout());

        addTextTag (doc, root, MAX_TRIES, getMaxTries());

        addTextTag (doc, root, EXPIRATION, getExpiration());

        addTextTag (doc, root, URL_REWRITING, getRenderTypeText());

        addCDATATag(doc, root, PATH, getPath());


        // The signature element is appended even when encryption fails; it is then written with no
        // digest child.
        Element tmpEl = doc.createElementNS(NAME_SPACE_URI, SIGNATURE);

        try {
            addCDATATag(doc, tmpEl, DIGEST, SecurityUtil.encrypt(getSignature()));
        } catch (IllegalArgumentException e) {
            // An invalid signature is logged and the digest is left out of the export.
            Logger.instance.log(e);
            Logger.instance.log("Cannot encrypt invalid signature for Clipping definition, skipping.");
        }
        root.appendChild(tmpEl);


        Enumeration enumUrls = m_vctBrowseUrls.elements();

        while (enumUrls.hasMoreElements())
        {
            WcrBrowseUrl url = (WcrBrowseUrl) enumUrls.nextElement();
            // URLs are exported in list order, which importDef_1_0 later turns back into indices
            // 0, 1, 2 and so on.
            root.appendChild(url.exportDef(doc,isEncoded));
        }

        if (getScrapingDef() != null)
        {
            root.appendChild(getScrapingDef().exportDef(doc));
        }

        return doc;
    }

    public static ClippingDef importDef(Document doc)
        throws WcException
    {
    	return importDef(doc, false);
    }
    
    public static ClippingDef importDef(Document doc, boolean isEncoded)
        throws WcException
    {
        ClippingDef cd = new ClippingDef();

        // Only the root element is checked. getTagName includes any prefix, so the root must be
        // written as the plain name clippingDef.
        Element el = doc.getDocumentElement();
	
	if (!el.getTagName().equals(CLIPPING_DEF))
        {
	    throw new WcException("WCS-311");
	}

        // DOM returns an empty string for an absent attribute, which is not in ms_vctVersions, so
        // a document without a version is rejected with WCS-312.
        String szVersion = el.getAttribute(CLIPPING_DEF_VERSION);
	
	if (szVersion == null || !ms_vctVersions.contains(szVersion))
        {
	    throw new WcException("WCS-312", szVersion);
	}
	if (szVersion.equalsIgnoreCase(CLIPPING_DEF_VERSION_1_0))
	{
	    importDef_1_0(doc, el, cd, isEncoded);
	}

        return cd;
    }

    private static final void importDef_1_0(Document doc, Element el, ClippingDef cd, boolean isEncoded)
        throws WcException
    {
        // Normalizing merges adjacent text nodes, so item(0) in the numeric branches below holds
        // the full text of the element.
        el.normalize();
        NodeList children = el.getChildNodes();

        int iUrlIndex = 0;

        // Elements are handled in document order, and anything missing keeps the default set by
        // the no-argument constructor. For a repeated scalar element or scraping definition, the
        // last occurrence wins.
        for (int i=0;i<children.getLength();i++)
        {
            Node nd = children.item(i);

            if (nd.getNodeType() == Node.ELEMENT_NODE)
            {
                Element el1 = (Element) nd;
                String tagName = el1.getTagName();

                NodeList nl = el1.getChildNodes();

                if (DESCRIPTION.equals(tagName))
                {
                    cd.setDescription(XmlUtil.getCDATAVal(nl));
                }
                else if (TITLE.equals(tagName))
                {
                    cd.setTitle(XmlUtil.getCDATAVal(nl));
                }
                else if (TIMEOUT.equals(tagName))
                {
                    // An empty element makes item(0) null and throws NullPointerException;
                    // non-numeric text throws NumberFormatException. Neither exception is caught
                    // here.
                    cd.setTimeout(Integer.parseInt(nl.item(0).getNodeValue()));
                }
                else if (MAX_TRIES.equals(tagName))
                {
                    cd.setMaxTries(Integer.parseInt(nl.item(0).getNodeValue()));
                }
                else if (EXPIRATION.equals(tagName))
                {
                    cd.setExpiration(Integer.parseInt(nl.item(0).getNodeValue()));
                }
                else if (URL_REWRITING.equals(tagName))
                {
                    // An empty urlRewriting element raises NullPointerException, which is caught
                    // so the render type keeps its default.
                    try {
                        cd.setRenderType(RenderTypeUtil.getRenderType(nl.item(0).getNodeValue()));
                    }
                    catch (NullPointerException e) {
                        // ignore, will set to default
                        Logger.instance.log("WARNING", "Missing URL rewring value");
                    }
                }
                else if (PATH.equals(tagName))
                {
                    cd.setPath(XmlUtil.getCDATAVal(nl));
                }
                else if (SIGNATURE.equals(tagName))
                {
                    // getElementsByTagNameNS searches all descendants of the signature element,
                    // not only its direct children.
                    NodeList elDigLst = el1.getElementsByTagNameNS(NAME_SPACE_URI, DIGEST);
                    NodeList elRefHtmlLst = el1.getElementsByTagNameNS(NAME_SPACE_URI, REFHTML);
                    
                    if (elDigLst != null && elDigLst.getLength() > 0)
                    {
                    	String digest = XmlUtil.getCDATAVal(elDigLst.item(0).getChildNodes());
                        if(digest!=null) {
                            try {
                        	    // The decrypted digest becomes the signature. On
                        	    // IllegalArgumentException the definition keeps its empty
                        	    // signature and the import continues.
                        	    cd.setSignature(SecurityUtil.decrypt(digest));
                    	    } catch (IllegalArgumentException e) {
                                // The signature cannot be decrypted (e.g. it was written with an
                                // incompatible encryption scheme), so it is skipped.
                                Logger.instance.log(e);
                                Logger.instance.log("Cannot decrypt invalid signature for Clipping definition, skipping.");
                            }
                        }
                        else {
                            Logger.instance.log("No signature found for Clipping definition.");
                        }
                    }
                    else if (elRefHtmlLst != null && elRefHtmlLst.getLength() > 0)
                    {
                        Element elRefHtml = (Element)elRefHtmlLst.item(0);
                        elRefHtml.getFirstChild().getNodeValue();
                    }

                }
                else if (WcrBrowseUrl.implementsXMLTag(tagName))
                {
                    // Each browse URL is given the next index starting from 0 and passes through
                    // addBrowseUrl, so it is marked encrypted.
                    cd.addBrowseUrl(WcrBrowseUrl.importDef(el1, iUrlIndex,isEncoded));
                        iUrlIndex++;
                }
                else if (ScrapingDef.implementsXMLTag(tagName))
                {
                    cd.setScrapingDef(ScrapingDef.importDef(el1));
                }
                else
                {
                    // An unrecognized element is logged and skipped; the rest of the document is
                    // still imported.
                    Logger.instance.log("WARNING", "Unknown tag <" +
                                    tagName + ">, should never happen");
                }
            }
        }

    }


    public static ClippingDef importDef(InputStream is)
        throws SAXException, IOException, ParserConfigurationException, WcException
    {
    	return importDef(is, false);
    }
    
    public static ClippingDef importDef(InputStream is, boolean isEncoded)
        throws SAXException, IOException, ParserConfigurationException, WcException
    {
        DocumentBuilder db = XmlUtil.newDocumentBuilder();
        // The stream is parsed with the builder XmlUtil supplies, then goes through the same root
        // and version checks as importDef(Document).
        return importDef(db.parse(is), isEncoded);
    }
    
    public static String toXML(Document doc)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XmlUtil.printDocument(doc, baos);
            // XmlUtil writes the bytes, which are decoded as UTF-8. Any failure prints a stack
            // trace and returns "" instead of throwing.
            return baos.toString("UTF-8");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static String toXMLOld(Document doc)
    {
        String retval = null;
        try
        {
            // Walks the top-level nodes of the document and writes them with dumpXML. On failure
            // the stack trace is printed and null is returned.
            Node n = doc.getFirstChild();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            while (null != n)
            {
                dumpXML(n, pw, 1);
                n = n.getNextSibling();
            }

            pw.close();
            retval = sw.toString();
            sw.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return retval;
    }

    public static void toXMLOld(Document doc, String filename)
    {
        try
        {
            Node n = doc.getFirstChild();
            FileOutputStream fos = new FileOutputStream(filename);
            // The autoflush flag makes each println flush through to the file stream.
            PrintWriter pw = new PrintWriter(fos, true);

            while (n != null)
            {
                dumpXML(n, pw, 1);
                n = n.getNextSibling();
            }

            pw.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void dumpXML(Node node, PrintWriter pw, int level)
    {
        String indent;
        // Levels 2 to 6 indent two spaces per level beyond the first, so level 3 gets four spaces.
        // Level 1 and levels above 6 get no indent.
        switch(level)
        {
            case 1: indent=""; break;
            case 2: indent="  "; break;
            case 3: indent="    "; break;
            case 4: indent="      "; break;
            case 5: indent="        "; break;
            case 6: indent="          "; break;
            default: indent=""; break;
        }
        int type = node.getNodeType();
        int i;
        switch(type)
        {
            case Node.ELEMENT_NODE:
                pw.println("");
                // Element names are written as the namespace URI, a colon and the node name, not
                // as a prefixed name.
                pw.print(indent
                    +"<"+(node.getNamespaceURI()!=null?node.getNamespaceURI()+":":"")+node.getNodeName());

                NamedNodeMap attrs = node.getAttributes();

                int len = attrs.getLength();
                for(i=0;i<len;i++)
                {
                    Attr attr=(Attr)attrs.item(i);
                    // Attributes are written as name, a colon, then the namespace URI, which is
                    // the reverse of the order used for element names.
                    pw.print(" "+attr.getNodeName()
                        +(attr.getNamespaceURI()!=null?":"+attr.getNamespaceURI():"")
                        +"=\""+escapeXML(attr.getNodeValue())+"\"");
                }

                pw.print('>');

                NodeList children=node.getChildNodes();
                len=children.getLength();
                for(i=0;i<len;i++)
                {
                    dumpXML(children.item(i),pw,level+1);
                }

                // The closing tag is indented only when the first child is not text, so an element
                // containing only text closes on the same line.
                if (len>0)
                {
                  Node tmpNode = children.item(0);
                  if (tmpNode.getNodeType() != Node.TEXT_NODE)
                      pw.print(indent);
                }

                pw.println("</"
                    +(node.getNamespaceURI()!=null?node.getNamespaceURI()+":":"")
                    +node.getNodeName()+">");
                break;

            case Node.TEXT_NODE:
                // Text nodes are wrapped in a CDATA section with their content escaped first.
                pw.print("<![CDATA["+ escapeXML(node.getNodeValue()) +"]]>");
                break;

            case Node.CDATA_SECTION_NODE:
                pw.print("<![CDATA["+node.getNodeValue()+"]]>");
                break;

            case Node.ENTITY_REFERENCE_NODE:
                pw.print("&"+node.getNodeName()+";");
                break;

            case Node.PROCESSING_INSTRUCTION_NODE:
                pw.print("<?"+node.getNodeName());
                String data=node.getNodeValue();
                if (null != data && data.length() > 0)
                    pw.print(" "+data);
                pw.println("?>");
                break;
            default:
                break;
        }
    }

    private static String escapeXML(String s)
    {
        StringBuffer str=new StringBuffer();
        // A null input gives an empty string. Each of the five markup characters is replaced by
        // its entity, so a<b becomes a&lt;b.
        int len=(null != s)?s.length():0;
        for(int i=0;i<len;i++)
        {
            char ch=s.charAt(i);
            switch(ch)
            {
                case '<': str.append("&lt;"); break;
                case '>': str.append("&gt;"); break;
                case '&': str.append("&amp;"); break;
                case '"': str.append("&quot;"); break;
                case '\'': str.append("&apos;"); break;
                default: str.append(ch); break;
            }
        }

        return str.toString();
    }
}
