/*
 * Visitor that turns a scraped stack token into field values of records in a result set, guided by
 * a ScrapingDef. handle(WcResultSet) derives a lookup path and text from the token and asks the
 * definition for a ValueDef. It then offers that ValueDef to existing records whose short
 * description is null or equals its record id; a null return means a record took the value. If
 * none did, it builds a new record shaped after the definition, appends it to the set and visits
 * it. handle(WcRecord) picks the value slot by index, and handle(WcNameValue) stores or appends
 * the value data.
 */
package oracle.portal.wcs.handler.html.scrape;

import java.net.URL;
import java.util.Hashtable;

import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.repository.ScrapingDef;
import oracle.portal.wcs.repository.ValueDef;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.parser.html.StackToken;
import oracle.webclipping.data.AbstractDataHandler;
import oracle.webclipping.data.AbstractIndexedRecord;
import oracle.webclipping.data.WcData;
import oracle.webclipping.data.WcNameValue;
import oracle.webclipping.data.WcRecord;
import oracle.webclipping.data.WcResultSet;

public class ScrapeDataHandler extends AbstractDataHandler implements HtmlConstants
{
  /**
   * Maps a lower-case tag name to the attribute that holds its value: a to href, img to src.
   */
  private static Hashtable 	ms_implicitAttribute;
  ScrapingDef 			m_scrapeDef = null;

  static {
    ms_implicitAttribute =  new Hashtable();
    ms_implicitAttribute.put("a".toLowerCase(), "href");
    ms_implicitAttribute.put("img".toLowerCase(), "src");
  }

  public ScrapeDataHandler(ScrapingDef def)
  {
    m_scrapeDef = def;
  }

  public Object handle(WcData d, Object data)
  {
    return data;
  }
  
  public Object handle(WcResultSet rs, Object data)
  {
    // Only stack tokens are scraped; any other data is returned as is.
    if (!(data instanceof StackToken)) {
      return data;
    }
    StackToken stk = (StackToken) data;
    String szRelPath = stk.getRelativePath();
    
    Logger.instance.log("stk rel path" + szRelPath);

    String szDefText = stk.getText();

    String tag = stk.getTag();
    if (tag != null) {
      tag = tag.toLowerCase();
    }

    // For a and img, the value is taken from the href or src attribute instead of the text, and
    // one trailing slash is dropped from the path.
    if (tag != null && ms_implicitAttribute.containsKey(tag)) {
      szRelPath = szRelPath.trim();
      if (szRelPath.endsWith("/")) {
        szRelPath = szRelPath.substring(0, szRelPath.length()-1);
      }
      String szAttrName = (String)ms_implicitAttribute.get(tag);
      // Only links get the attribute suffix, e.g. /tr/td/a/ becomes /tr/td/a@href, while an img
      // path keeps no suffix.
      if (szAttrName.equals("href")) {
        szRelPath = szRelPath+ "@" + szAttrName;
      }
      szDefText = stk.getAttribute(szAttrName);
      // A value that does not parse as an absolute URL is resolved against the base URI, e.g.
      // ../pic.gif; if that also fails, the raw attribute value is kept.
      try {
        new URL(szDefText);
      } catch (Exception e) {
        try {
          URL urlBase = new URL(stk.getBaseUri());
          szDefText = new URL(urlBase, szDefText).toExternalForm();
        } catch (Exception ee) {}
      }
    }
    ValueDef vdef = m_scrapeDef.getValueDef(szRelPath, szDefText);
    // No definition matches this path and text, so nothing is recorded.
    if (vdef == null) {
      return null;
    }
    String szRecordId = vdef.getRecordId();
    Logger.instance.log("szRecordId = "+ szRecordId);

    // A null result means an existing record accepted the value, so no new record is needed.
    if (handleInternal(rs, vdef) == null) {
      return null;
    }

    /** 
     *  no matched record
     *  get from xml
     */
    Logger.instance.log("Creating new record");
     
    WcRecord r = new WcRecord(vdef.getRecordName());

    WcRecord rdef = vdef.getRecord();
    // Each value is named after the definition's value at the same index and starts as an empty
    // string, so a later append begins from empty.
    for (int i=0; i<rdef.size(); i++) {
      String szValueName = (String) ((WcNameValue) rdef.get(i)).get(0);
      WcNameValue nv = new WcNameValue(szValueName);
      nv.add("");
      r.add(i, nv);
    }
    // Tags the record with its id so that later values with the same record id reach it through
    // handleInternal.
    r.setRecordShortDescription(szRecordId);
    rs.add(r);

    return r.accept(this, vdef);
  }

  public Object handle(WcRecord r, Object data)
  {
    ValueDef vdef = (ValueDef) data;

    /**
     * since 'r' should already contain all correct # of WcNameValue
     * so no need to check the # of value.
     * change otherwise, the builder that constructed the ValueDef
     * should make sure of it.
     */
    int iValueIndex = vdef.getValueIndex();
    // An index past the record's end returns the non-null ValueDef, which lets handleInternal keep
    // trying other records.
    if (iValueIndex >= r.size()) {
      // error -- record index out of bound
      return vdef;
    }
    WcNameValue nv = (WcNameValue) r.get(iValueIndex);
    return nv.accept(this, vdef);
  } 

  public Object handle(WcNameValue nv, Object data)
  {
    ValueDef vdef = (ValueDef) data;
    String szPathMatched = vdef.getPathMatched();

    Logger.instance.log("szPathMatched" + szPathMatched); 

    String szPath = vdef.getValuePath();
    // The short description holds the value path stored last, which decides below between
    // appending and replacing.
    String szPrevPath = nv.getRecordShortDescription();
    nv.setRecordShortDescription(szPath);
    
    Logger.instance.log("new " + vdef.getValueData());
    Logger.instance.log("new ShortDesc " + szPath);

    if (szPathMatched.endsWith("**")) {
      szPath  = szPath.substring(0, szPathMatched.length() - "**".length());
      Logger.instance.log("szPath is " + szPath);

      if (szPrevPath != null && szPrevPath.startsWith(szPath)) {
        Logger.instance.log("adding" + vdef.getValueData());
        nv.set(0, (String) nv.get(0) + vdef.getValueData());
        return null;
      }  
    }
    // Otherwise the new value replaces whatever the slot held.
    nv.set(0, vdef.getValueData());
    return null;
  }

  private Object handleInternal(AbstractIndexedRecord g, ValueDef vdef)
  {
    Object ret = vdef;
    // Visits records in order and stops at the first null result. Records without a short
    // description take any ValueDef, while others take only one with their record id. If nothing
    // consumes it, the ValueDef or the last non-null result is returned.
    for (int i = 0; i < g.size(); i++) {
      AbstractIndexedRecord r = (AbstractIndexedRecord) g.get(i);
      String szRecordId = r.getRecordShortDescription(); 
      if (szRecordId == null) {
        ret = r.accept(this, vdef);
      } else if (szRecordId.equals(vdef.getRecordId())){
        ret = r.accept(this, vdef);
      }
      if (ret == null) {
        break;
      }
    }
    return ret;
  }
}
