package oracle.portal.wcs.repository;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;

import oracle.portal.wcs.common.html.HtmlConstants;
import oracle.portal.wcs.util.ElementTable;
import oracle.webclipping.data.AbstractIndexedRecord;
import oracle.webclipping.data.WcNameValue;
import oracle.webclipping.data.WcRecord;
import oracle.webclipping.data.WcResultSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * There can be only one scraping definition for a given schema.
 * Since there cannot be any "re-use" of this definition, we will
 * keep it as immutable as possible.
 */
public class ScrapingDef implements Serializable, HtmlConstants {

  private static final String SCRAPING = "scraping";
  private static final String SCRAPED_DATA = "scraped-data";
  private static final String LABEL = "label";

  private WcResultSet         m_def = null;
  protected ElementTable      m_pathTable;

  protected ScrapingDef() {
  }

  public ScrapingDef(WcResultSet rs) {
      setWcResultSet(rs);
  }

  protected void setWcResultSet(WcResultSet rs) {
    m_def = rs;
    // augment must run before the path table is built so that the href entries it adds are indexed
    // too.
    augment(m_def); // instantiate missing attributes that are being used
    m_pathTable = new ElementTable();
    setElementTable(m_def);
  }

  /**
   * Walks the record tree; for each name-value whose path has at least two segments and whose
   * second last segment starts with "a", adds an href entry next to it.
   */
  private static final void augment(AbstractIndexedRecord r) {
    if (r instanceof WcNameValue) {
      WcRecord rec = (WcRecord)r.getParentRecord();
      String szPath = r.getRecordName();
      StringTokenizer st = new StringTokenizer(szPath, "/");
      Stack stk = new Stack();
      while (st.hasMoreTokens()) {
        stk.push(st.nextToken());
      }
      if (!stk.empty()) {
        // The last segment is dropped; a path with no segments is left alone.
        stk.pop();
      }
        else return;
      if (!stk.empty()) {
        process2ndLastToken((String)stk.pop(), szPath, (String)r.get(0), rec);
      }
    }
    else {
      // The size is read again on every pass, so entries appended during the walk are visited as
      // well.
      for (int i = 0; i < r.size(); i++) {
        augment((AbstractIndexedRecord)r.get(i));
      }
    }
  }

  private static final void process2ndLastToken(String sz2ndLast,
                                          String szPath, String szLabel, WcRecord rec) {
    // check 2nd last
    if (sz2ndLast.toLowerCase().startsWith("a".toLowerCase())) {
      // must get href attribute
      WcNameValue nv = new WcNameValue(szPath.substring(0, szPath.lastIndexOf("/")) + "@" + "href");
      nv.add(szLabel + "_" + "a" + "_" + "href");
      // An entry that is already present is not added a second time.
      if (!rec.contains(nv)) {
        rec.add(nv);
      }
    }
  }

  private void setElementTable(AbstractIndexedRecord r) {
    if (r instanceof WcNameValue) {
      // Keyed by path; a later entry with the same path replaces the earlier one.
      m_pathTable.put(r.getRecordName(), r);
    }
    else {
      for (int i = 0; i < r.size(); i++) {
        setElementTable((AbstractIndexedRecord)r.get(i));
      }
    }
  }

  public ValueDef getValueDef(String szPath, Object data) {
    // Returns null when no table entry matches the path.
    WcNameValue nv = (WcNameValue) m_pathTable.matchPath(szPath);
    return (nv != null) ? new ValueDef(nv, szPath, data) : null;
  }

  public String toString() {
    return m_def == null ? "" : m_def.toString();
  }

  public ElementTable getElementTable() {
    return m_pathTable;
  }

    /**
     * Writes one scraped-data element per table entry, holding the label and then the path as
     * CDATA. The order follows the table's key enumeration, not insertion order.
     */
    public Element exportDef(Document doc) {
        Hashtable elementTable = getElementTable();
        Enumeration eNum = elementTable.keys();
        Element elScraping = doc.createElementNS("http://xmlns.oracle.com/webclipping", SCRAPING);
        Element elScrapedData = null;
        Element elField = null;
        while (eNum.hasMoreElements()) {
                String szPath = (String) eNum.nextElement();
                WcNameValue wcnvp = (WcNameValue) elementTable.get(szPath);
                String szName = (String) wcnvp.get(0);

                if (szPath != null) {
                    // Whitespace is trimmed on export only; the table keeps the untrimmed values.
                    szPath = szPath.trim();
                }

                if (szName != null) {
                    szName = szName.trim();
                }

                elScrapedData = doc.createElementNS("http://xmlns.oracle.com/webclipping", SCRAPED_DATA);

                /* Export the label field. */
                elField = doc.createElementNS("http://xmlns.oracle.com/webclipping", LABEL);
                elField.appendChild(doc.createCDATASection(szName));
                elScrapedData.appendChild(elField);

                /* Export the path field. */
                elField = doc.createElementNS("http://xmlns.oracle.com/webclipping", "path");
                elField.appendChild(doc.createCDATASection(szPath));
                elScrapedData.appendChild(elField);
                elScraping.appendChild(elScrapedData);
        }
        return elScraping;
    }    

    /**
     * Reads the direct scraped-data children of el into a single record. The first path and label
     * found inside each one are used, and the new definition runs augment again.
     */
    public static ScrapingDef importDef(Element el) {
        /* Create an instance of WcResultSet. */
        WcResultSet rs = new WcResultSet();

        /* Create an instance of WcRecord. */
        WcRecord r = new WcRecord();

        /* Add the above record to the result set. */
        rs.add(r);

        /* Get the Nodelist of all the child elements of the current element.
           This would be a list of scraped-data elements. */
        NodeList nl = el.getChildNodes();

        int nlLen = 0;

        if (nl != null) {
            nlLen = nl.getLength();
        }

        Element elSd = null;
        for (int j = 0; j < nlLen; j++) {
            Node nd = nl.item(j);
            if (nd.getNodeType() == Node.ELEMENT_NODE) {
                elSd = (Element) nl.item(j);
                // getTagName returns the qualified name, so a prefixed scraped-data element is
                // skipped.
                if (SCRAPED_DATA.equals(elSd.getTagName())) {
                    // get the path subelement
                    NodeList sdNl = elSd.getElementsByTagNameNS("http://xmlns.oracle.com/webclipping", "path");
                    Element sdSub = (Element) sdNl.item(0);
                    // create a new namevalue with the nodevalue
                    WcNameValue nv = new WcNameValue(sdSub.getFirstChild().getNodeValue());

                    // get the label field
                    sdNl = elSd.getElementsByTagNameNS("http://xmlns.oracle.com/webclipping", LABEL);
                    sdSub = (Element) sdNl.item(0);
                    // add it to the namevalue
                    nv.add(sdSub.getFirstChild().getNodeValue());

                    // add the nameValue to the wcrecord
                    r.add(nv);
                }
            }
        }
        return new ScrapingDef(rs);
    }

    /**
     * Keys are compared pairwise in each table's enumeration order, along with their labels. The
     * result is true only if every pair matches and both tables have the same size.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ScrapingDef)) return false;
        ScrapingDef that = (ScrapingDef)o;
        boolean bEquals = true;
        Enumeration enumDef1 = getElementTable().keys();
        Enumeration enumDef2 = that.getElementTable().keys();
        // if the enumerations are both null then considered equal at this point
        if (enumDef1 != null && enumDef2 != null) {
            while (enumDef1.hasMoreElements() && enumDef2.hasMoreElements()) {
                String path1 = (String)enumDef1.nextElement();
                String path2 = (String)enumDef2.nextElement();
                bEquals &= path1.equals(path2);
                // get name
                WcNameValue wcnvp1 = (WcNameValue)
                  getElementTable().get(path1);
                WcNameValue wcnvp2 = (WcNameValue)
                  that.getElementTable().get(path2);
                String name1 = (String)wcnvp1.get(0);
                String name2 = (String)wcnvp2.get(0);
                bEquals &= name1.equals(name2);
            }
            // sizes are different if:
            // (0.1.1) this is exausted (this still has elements and that is not)
            // (0.1.2) that is exausted (that still has elements and this is not)
            if (getElementTable().size() != that.getElementTable().size()) {
               bEquals = false;
            }
        }
        return bEquals;
    }

    public static boolean implementsXMLTag(String tagName) {
        // Matches the root element name that exportDef writes.
        return SCRAPING.equals(tagName);
    }
}
