package oracle.portal.wcs.repository;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.transport.http.HttpUrlParameter;
import oracle.portal.wcs.util.SecurityUtil;
import oracle.portal.wcs.util.XmlUtil;
import oracle.portal.wcs.util.log.Logger;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The class WCRUrlParameter represents a HTTP parameter, fetched from WCS repository. 
 * The name, value and default value for a particular parameter is accessible by this class. 
 * Apart from these the class provides accessing the parameter user_friendly_name, 
 * encypted and customizable flags.
 */                                                                              
public class WcrUrlParameter extends HttpUrlParameter implements ContentTypeConstants
{
  static final String    PARAM                           = "param";
  private static final String    NAME                            = "name";
  private static final String    DEFAULT                         = "default";
  private static final String    USAGE                           = "usage";
  private static final String    ENCRYPTED                       = "encrypted";
  
  // Customizable here corresponds to getCustomizable() and isCustomizable() methods.
  private static final String    CUSTOMIZABLE                    = "customizable";
  private static final String    DISPLAY_NAME                    = "displayName";
  private static final String    MAP                             = "map";
  private static final String    PARAM_NAME                      = "paramName";

  private String                 m_szUsage;
  private String                 m_szValue              = null;
  private boolean                m_bEncrypted           = false;
  private int                    m_iCustomizable        =0;
  private int                    m_iUrlIndex            = -1; 

  /**
   * Shared by every instance. Each constructor call overwrites it from the application context,
   * importDef loads it when still null, and exportDef and importDef both encrypt and decrypt with
   * it.
   */
  private static String          m_obfKey              = null;
  
  /**
   * Constructor for creating the parameter. Takes in the name of the parameter and initial value
   * @param szName Name of the URL parameter
   * @param szDefValue Default value of the parameter
   */
  public WcrUrlParameter( String    szName, 
                          String    szDefValue)
  {
    super(szName, szDefValue);
    ApplicationContext    ac        = ApplicationContext.getInstance();
    m_obfKey  = ac.getProperty("wcs.obfuscation.key");
  }  // WCRUrlParameter
  
  public boolean isCustomizable()                  { return (getCustomizable() > 0); }
  public int     getCustomizable()                 { return m_iCustomizable;         }
  public boolean isEncrypted()                     { return m_bEncrypted;            }
  public String  getValue()                        
  { 
    // Falls back to the default until a value is set; setting null brings the fallback back.
    return (m_szValue == null) ? m_szDefValue : m_szValue; 
  }  // getValue
  public String  getUsage()                        { return m_szUsage;               }
  public int     getUrlIndex()                     { return m_iUrlIndex;             } 
  void           setUrlIndex(int iUrlIndex)        { m_iUrlIndex = iUrlIndex;        }
 
  public void    setValue(String szValue)          { m_szValue = szValue;            }
  public void    setUsage(String szUsage)          { m_szUsage = szUsage;            }
  public void    setEncrypted(boolean bEncrypted)  { m_bEncrypted = bEncrypted;      }
    
  private boolean m_bValueAltered    = false;
  private final static String PARAM_SEPARATOR = "$";
  private final static String SPEC_SEPARATOR = "&";  
    

    /**
     * The value to be set for this parameter. There are scenarios wherein, a user customizable parameter
     * is accessed in this class. If the override flag for the attachment is set to true, then that value
     * will be used for all instances of the clipping. But in cases where user preferences of the particular
     * parameter are stored in the repository, user-specific values are supported. Therefore the boolean 
     * flag is used to indicate whether overriding is a result of the same or not.      
     * @param bOverride boolean flag specifying whether the value should override the previous value,
     * even in case of user preferences. If you want the default to be overriden even if there are user
     * settings specified.
     * @param szValue Value of the parameter to be set 
     */     
    void           setValue(boolean bOverride, String szValue)        
    {         
      // Once an override has been applied, later non-override calls are ignored, and nothing here
      // clears the flag again.
      if(bOverride) // since this value should override any user settings
      {
        setValue(szValue);
        m_bValueAltered = true;
      }
      else
        if(!m_bValueAltered)
          setValue(szValue);
    }  // setValue                                 

  /**
   * Set whether the URL parameter is a customizable one or not.
   * @param iCustomizable The customizablity flag  
   */                             
  public void    setCustomizable(int iCustomizable) { m_iCustomizable =iCustomizable;}
  
  /**
   * Set whether the URL parameter is a customizable one or not.
   * @param bCustomizable The customizablity flag  
   */                             
  public void    setCustomizable(boolean bCustomizable)
  {
    m_iCustomizable =(bCustomizable ? 1 : 0);
  }
                                            
  /**
   * Two nulls count as equal and one null as unequal. A mismatch between two non-null values is
   * also printed to standard error.
   */
  private static boolean equals(Object obj1, Object obj2)
  {
    if (obj1 == null && obj2 == null)
      return true;
    
    if (!(obj1 != null && obj2 != null))
      return false;
                                                
    boolean bTemp = obj1.equals(obj2);
    
    if (!bTemp) System.err.println("obj1 = \n" + obj1 + " while obj2 = \n" + obj2);
    
    return bTemp;
  }  // equals

  /**
   * Parses the parameter update string into parameters
   * @param szParamUpdate Encoded parameter specifications
   * @return @link Vector of WCRUrlParameters
   */     
  public static Vector<WcrUrlParameter> parseParamUpdateString(String szParamUpdate)
  {
    Vector<WcrUrlParameter> vct = new Vector<WcrUrlParameter>();
    try
    {
      WcrUrlParameter newParam = null;
      // Specs are separated by "$", and each spec is name&customizable&displayName[&default],
      // every field URL-decoded as UTF-8. Splitting happens before decoding, so a literal "$" or
      // "&" inside a field must be percent-encoded. E.g. "q&1&Search&abc$lang&true&Language" gives
      // q (customizable 1, default "abc") and lang (customizable 1, default ""). A null string
      // throws NullPointerException here.
      StringTokenizer stParams = new StringTokenizer(szParamUpdate, PARAM_SEPARATOR);
      String szTemp = null;
      
      while(stParams.hasMoreElements())
      {
        
	      String szParamSpecs = (String) stParams.nextElement();		  
	      
	      
	      // StringTokenizer skips empty tokens, so an empty field shifts the later fields forward
	      // instead of leaving a blank, and fields past the fourth are ignored.
	      StringTokenizer stAttrs = new StringTokenizer(szParamSpecs, SPEC_SEPARATOR);
	      if(stAttrs.countTokens() < 3) // Skip specs lacking name, customizability or input name
	        continue;
              
	      // Now decode each parameter into its name, customizability and input name
	      szTemp = stAttrs.nextElement().toString();
	      String szUrlParamName = URLDecoder.decode(szTemp, "UTF-8");
	      
	      szTemp = stAttrs.nextElement().toString();
	      String szCustomizable = URLDecoder.decode(szTemp, "UTF-8");
              
        int iCustomizable = -1; 
        try
        {
          // Numeric text is kept as is (e.g. "2" stays 2). Anything else goes through
          // Boolean.valueOf, so only "true" in any letter case gives 1 and all other text gives 0.
          iCustomizable = Integer.valueOf(szCustomizable).intValue() ;
        }
        catch(Exception e)
        {
          Boolean BCustomizable = Boolean.valueOf(szCustomizable);
          iCustomizable = BCustomizable.booleanValue() ? 1 : 0;
        }
        
	      szTemp = stAttrs.nextElement().toString();
	      String szInputName    = URLDecoder.decode(szTemp, "UTF-8");
	      String szDefaultValue = "";
          
              if(stAttrs.hasMoreElements()) // Check if this has a default value
              {
                szTemp = stAttrs.nextElement().toString();
                szDefaultValue = URLDecoder.decode(szTemp, "UTF-8");
              }
              
              newParam = new WcrUrlParameter(szUrlParamName, szDefaultValue);
              newParam.setCustomizable(iCustomizable);
              newParam.setUserFriendlyName(szInputName);
              vct.add(newParam);
                 
      }   // while
    } 
    catch(UnsupportedEncodingException | IllegalArgumentException e)
    {
      // A malformed escape stops parsing, and the parameters decoded before it are still returned.
      Logger.instance.log("Parse Exception occured while decoding");
      Logger.instance.log(e);
    }
    
    return vct; 
  }  // parseParamUpdateString

  /**
   * Compares this WCRUrlParameter with the one in the parameter.
   * returns false if the parameter is not a WcrUrlParameter or is null
   * @param o Object to be compared 
   * @return true if all fields equal, otherwise false
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == this)
      return true;
    if (!(o instanceof WcrUrlParameter))
      return false;
    
    WcrUrlParameter that = (WcrUrlParameter)o;
    
    // URL index and usage take no part in the comparison.
    return (equals(this.getName(), that.getName()) &&
            equals(this.getUserFriendlyName(), that.getUserFriendlyName()) &&
            equals(this.getDefValue(), that.getDefValue()) &&
            equals(this.getValue(), that.getValue()) &&
            this.isBoolean() == that.isBoolean() && 
            this.getCustomizable() == that.getCustomizable() &&
            this.isEncrypted() == that.isEncrypted());
  }  // equals
                   
  /**
   * The toString() method of WCRURLParameter, returns the entire parameter values of this object.
   * @return A listing of the fields for this object instance
   */
  @Override
  public String toString ()
  {
    StringBuffer sb = new StringBuffer();
    
    sb.append("\t\t\tWcrUrlParameter:")
      .append('\n')
      .append("\t\t\t\tName:        ").append(getName())            .append('\n')
      .append("\t\t\t\tDisp Name:   ").append(getUserFriendlyName()).append('\n')
      .append("\t\t\t\tDef Value:   ").append(getDefValue())        .append('\n')
      .append("\t\t\t\tValue:       ").append(getValue())           .append('\n')
      .append("\t\t\t\tIs Boolean:  ").append(isBoolean())          .append('\n')
      .append("\t\t\t\tIs Cust:     ").append(getCustomizable())    .append('\n')
      .append("\t\t\t\tIs Secure:   ").append(isEncrypted())        .append('\n');
      
    return sb.toString();
  }  // toString

  /** 
   * @return The unique hash key under which the element is stored in ClippingDef  
   */
  public String getUniqueHash()
  {
    return hashUnique(m_iUrlIndex, getName());
  }  // getUniqueHash    
 
  /**
   * Extracts the parameter name from a hash key created by hashUnique
   * @param szKey Hashed key which uniquely identifies the parameter in the clipping def
   * @return The name of the parameter
   */
  public static String getParamName(String szKey)
  {
    return szKey.substring(szKey.indexOf("__") + "__".length());
  }  //  getParamName

  /**
   * Extracts the url index from a hash key created by hashUnique
   * @param szKey Hashed key which uniquely identifies the parameter in the clipping def
   * @return The url index which the parameter belongs to
   */
  public static int getUrlIndex(String szKey)
  {
    // A key without "__" makes indexOf return -1, and substring then throws
    // StringIndexOutOfBoundsException.
    return Integer.parseInt(szKey.substring(0, szKey.indexOf("__")));
  }  //  getUrlIndex

  /**
   * This functoion creates and returns a hashkey for this instance, keeping in mind the url index 
   * and name of the url parameter
   * @param iIndex The url index which the parameter belongs to (1, 2, 3, 4, etc.)
   * @param szName The name of the parameter
   * @return Hashed key which uniquely identifies the parameter in the clipping def
   */
  public static String hashUnique(int iIndex, String szName)
  {
    // E.g. index 2 and name "q" give "2__q". getUrlIndex and getParamName split at the first "__",
    // so a name may itself contain "__".
    return (new StringBuffer()).append(iIndex).append("__").append(szName).toString();
  }  //  hashUnique


  protected WcrUrlParameter(WcrUrlParameter wuParam)
  {
    this(wuParam.getName(), wuParam.getDefValue());
    setValue(         wuParam.getValue());
    setCustomizable(  wuParam.getCustomizable());
    setUserFriendlyName(  wuParam.getUserFriendlyName());    
    setEncrypted(     wuParam.isEncrypted());
    setUrlIndex(      wuParam.getUrlIndex());
    setUsage(         wuParam.getUsage());
    // The override flag is copied so the copy keeps ignoring non-override values just as the
    // source does.
    m_bValueAltered = wuParam.m_bValueAltered;
  }  // WCRUrlParameter
  
  /**
   * ClippingDefExporter methods 
   * @param doc
   * @param isEncoded
   * @return Element
   */
  public Element exportDef(Document doc, boolean isEncoded)
  {
    Element paramElem =  doc.createElementNS("http://xmlns.oracle.com/webclipping", PARAM);
    paramElem.setAttribute(NAME,getName());
  
    // An encoded export stores the default encrypted with the shared key, so importDef must be
    // called with the same flag to read it back.
    if(isEncoded) 
    {
      ClippingDef.addCDATATag(doc,paramElem,DEFAULT,SecurityUtil.encrypt(m_obfKey, getDefValue()));
    }
    else 
    {
      ClippingDef.addCDATATag(doc,paramElem,DEFAULT,getDefValue());
    }                             
  
    ClippingDef.addTextTag(doc,paramElem,USAGE, getUsage());
    ClippingDef.addTextTag(doc,paramElem,ENCRYPTED, String.valueOf(isEncrypted()));

    // The customizable element is written only for values above zero. Its map paramName attribute
    // carries the number, which importDef parses back into the customizable value.
    if(isCustomizable())
    {
      Element custElem =  doc.createElementNS("http://xmlns.oracle.com/webclipping",CUSTOMIZABLE);
      custElem.setAttribute(DISPLAY_NAME,getUserFriendlyName());

      Element mapElem =  doc.createElementNS("http://xmlns.oracle.com/webclipping",MAP);
      mapElem.setAttribute(PARAM_NAME, String.valueOf(getCustomizable()));

      custElem.appendChild(mapElem);
      paramElem.appendChild(custElem);
    }
    return paramElem;
  } // exportDef                      

  public static WcrUrlParameter importDef(Element elParam, boolean encoded)
  {
    // This is a static entry point, so no constructor may have loaded the key yet.
    if(m_obfKey == null)
    {
      ApplicationContext    ac        = ApplicationContext.getInstance();
      m_obfKey  = ac.getProperty("wcs.obfuscation.key");
    }     
    
    Attr attr;
    Element elParamSub = null;

    NodeList elParamSubLst = 
      elParam.getElementsByTagNameNS("http://xmlns.oracle.com/webclipping", DEFAULT);
    String defValue = null;
    if(elParamSubLst != null) 
    {
      elParamSub = (Element) elParamSubLst.item(0);
      if(encoded) 
      {
        defValue = SecurityUtil.decrypt(m_obfKey, XmlUtil.getCDATAVal(elParamSub.getChildNodes()));
      }
      else  
      {
        defValue = XmlUtil.getCDATAVal(elParamSub.getChildNodes());
      }
    }
      
    // The name attribute is required because its node is dereferenced directly.
    WcrUrlParameter param = new WcrUrlParameter((attr = elParam.getAttributeNode(NAME)).getNodeValue(),
                                                   defValue
                                          );

    elParamSubLst = 
      elParam.getElementsByTagNameNS("http://xmlns.oracle.com/webclipping", USAGE);
    
    if(elParamSubLst != null) 
    {
      elParamSub = (Element) elParamSubLst.item(0);
        
      if(elParamSub != null && elParamSub.hasChildNodes() )
        param.setUsage(elParamSub.getFirstChild().getNodeValue());
    }
    
    elParamSubLst = 
      elParam.getElementsByTagNameNS("http://xmlns.oracle.com/webclipping", ENCRYPTED);
    
    if(elParamSubLst != null)
    {
      elParamSub = (Element) elParamSubLst.item(0);
      
      // Only the exact text "true" marks the parameter as encrypted.
      if(elParamSub != null)
        param.setEncrypted(elParamSub.getFirstChild().getNodeValue()
                           .equals(String.valueOf(true)));
    }    
    
    elParamSubLst = 
      elParam.getElementsByTagNameNS("http://xmlns.oracle.com/webclipping", CUSTOMIZABLE);
    
    if(elParamSubLst != null) 
    {
      elParamSub = (Element) elParamSubLst.item(0);
      if(elParamSub != null)
      {
        // Set the user friendly name from elParamSub
        if((attr = elParamSub.getAttributeNode(DISPLAY_NAME)) != null)
          param.setUserFriendlyName(attr.getValue());
        
        NodeList elCustLst = 
          elParamSub.getElementsByTagNameNS("http://xmlns.oracle.com/webclipping", MAP);
        // A customizable element must hold a map child whose paramName attribute is an integer.
        Element elCustSub = (Element) elCustLst.item(0);
        attr = elCustSub.getAttributeNode(PARAM_NAME);
        param.setCustomizable(Integer.parseInt(attr.getValue()));
      }
    }
    return param;
  }  // importDef
}  // WcrUrlParameter
