package oracle.portal.wcs.transport.http;

import java.io.Serializable;

/**
 * A parameter of an http request as it is shown to the user for editing: its
 * name, its default value and the name the user sees.  A parameter whose
 * default value is "true" or "false" is a boolean; a parameter built with a
 * list of values is a choice among them, the first one being the default.
 */
public class HttpUrlParameter implements Serializable
{
  protected String   m_szName;
  protected String   m_szDefValue;
  protected String   m_szUserFriendlyName;
  protected String[] m_aszList;
  protected String[] m_aszLocalizedList;

  public HttpUrlParameter( String szName, String szDefValue )
  {
    m_szName = szName;
    m_szDefValue = szDefValue;
  }

  public HttpUrlParameter( String szName, String szDefValue, String szUserFriendlyName )
  {
    this( szName, szDefValue );
    m_szUserFriendlyName = szUserFriendlyName;
  }

  /**
   * A parameter whose value is chosen in a list.
   * @param aszList the values; the first one is the default value
   * @param aszLocalizedList the values as shown to the user
   */
  public HttpUrlParameter( String szName, String[] aszList, String[] aszLocalizedList,
                           String szUserFriendlyName )
  {
    this( szName, aszList.length > 0 ? aszList[0] : null, szUserFriendlyName );
    m_aszList = aszList;
    m_aszLocalizedList = aszLocalizedList;
  }

  public String getName()                 { return m_szName;             }
  public String getDefValue()             { return m_szDefValue;         }
  public String getUserFriendlyName()     { return m_szUserFriendlyName; }
  public String[] getList()               { return m_aszList;            }
  public String[] getLocalizedList()      { return m_aszLocalizedList;   }

  public void setDefValue( String szDefValue )
  {
    m_szDefValue = szDefValue;
  }

  public void setUserFriendlyName( String szUserFriendlyName )
  {
    m_szUserFriendlyName = szUserFriendlyName;
  }

  /**
   * @return true if the default value is "true" or "false"
   */
  public boolean isBoolean()
  {
    return "true".equalsIgnoreCase( m_szDefValue ) || "false".equalsIgnoreCase( m_szDefValue );
  }

  /**
   * @return true if the value is chosen in a list
   */
  public boolean isList()
  {
    return m_aszList != null;
  }
}
