package oracle.portal.wcs.common;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;

import oracle.portal.wcs.util.SecurityUtil;
import oracle.portal.wcs.util.log.Logger;

/**
 * The repository settings of the provider (repository type "0", database
 * url, user, password, MDS configuration...), handed on to the Studio in a
 * request parameter so that it connects to the same repository.  The string
 * form is encrypted: it holds the database password.
 */
public class DbInfo
{
  private Properties m_props = new Properties();

  /**
   * Takes the repository settings of the application context.
   */
  public DbInfo()
  {
    ApplicationContext appCtx = ApplicationContext.getInstance();
    for (Enumeration eNum = appCtx.propertyNames(); eNum.hasMoreElements(); )
    {
      String szName = (String) eNum.nextElement();
      if (szName.equals("0") || szName.startsWith("wcr.") || szName.startsWith("wc.repository."))
        m_props.setProperty(szName, appCtx.getProperty(szName));
    }
  }

  /**
   * Reads the settings from their string form.
   * @param szDbInfo a string made by {@link #toString()}
   */
  public DbInfo(String szDbInfo)
  {
    try
    {
      m_props.load(new StringReader(SecurityUtil.decrypt(szDbInfo)));
    }
    catch (IOException e)
    {
      Logger.instance.log(e);
    }
  }

  public void setDbReconnect(boolean bReconnect)
  {
    m_props.setProperty("wcr.db.reconnect", String.valueOf(bReconnect));
  }

  /**
   * Writes the settings into the application context.
   */
  public void toAppContext()
  {
    ApplicationContext.getInstance().putAll(m_props);
  }

  /**
   * @return the settings, encrypted
   */
  public String toString()
  {
    StringWriter sw = new StringWriter();
    try
    {
      m_props.store(sw, null);
    }
    catch (IOException e)
    {
      Logger.instance.log(e);
    }
    return SecurityUtil.encrypt(sw.toString());
  }
}
