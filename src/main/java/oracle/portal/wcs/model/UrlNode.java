/*
 * UrlNode builds a tree of fetched pages in which each node holds one InputContext. addChild hangs
 * a node one level deeper under this one, while addNext chains a follow-up node at the same depth,
 * under the same name, with a back link to this node. Navigation climbs through previous links
 * first and parent links second, and getNode searches by name and then follows the most recent
 * next link. Every link step hands this node's response encoding to the new node as its request
 * encoding, and time reporting sums the page's context with its attached JavaScript contexts.
 */
package oracle.portal.wcs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.TransportException;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.log.Logger;

public class UrlNode implements Serializable {

  /**
   * getTimeConsumed dereferences this without a null check, while passEncoding and print tolerate
   * a null context.
   */
  protected InputContext m_inputCtx;

  protected ArrayList    m_aChildren;
  protected UrlNode      m_parent;

  /**
   * Created on the first addNext; the last element is the current next node returned by getNext.
   */
  protected Vector       m_vctNexts;
  protected UrlNode      m_previous;

  /**
   * Zero at the top of a tree; addChild sets a child to its parent's depth plus one, and addNext
   * copies the depth unchanged.
   */
  protected int          m_iDepth = 0;
  protected String       m_szTitle = "";

  protected Hashtable    m_htCandidate;
  protected String       m_szExpires = null;
  protected UrlNode      m_timeNext = null;
  protected Vector       m_vctJsInCtx;// javascript input contexts belonging to this page.

  /**
   * addNext copies this name onto each next node, so a whole chain shares one name, which is what
   * getNode matches on.
   */
  protected String       m_szName = "_WebPage";
  private String         m_szId;


  protected UrlNode(InputContext inputCtx) {
    m_aChildren = new ArrayList();
    m_inputCtx  = inputCtx;

    m_htCandidate = new Hashtable();
  }

  public Hashtable getCandidateHashtable() {
    return m_htCandidate;
  }

  public void setTitle(String szTitle) {
    m_szTitle = szTitle;
  }
  public String getTitle() {
    return m_szTitle;
  }

  protected void setTimeNext(UrlNode n) {
    m_timeNext = n;
  }

  protected UrlNode getTimeNext() {
    return m_timeNext;
  }

  /**
   * Return the node reached by following the previous and parent links to the end.
   */
  public UrlNode getRoot() {
    if (m_previous != null) {
      return m_previous.getRoot();
    }
    if (m_parent != null) {
      return m_parent.getRoot();
    }
    return this;
  }
  /**
   * Return the node reached by following the previous and parent links until a
   * node of depth 0 is found.
   */
  public UrlNode getTop() {
    if (m_iDepth == 0) {
      return this;
    } else {
      if (m_previous != null) {
        return m_previous.getTop();
      } else if (m_parent != null) {
        return m_parent.getTop();
      } else {
        return this;
      }
    }
  }

  public void setName(String szName) {
    m_szName = szName;
  }
  public String getName() {
    return m_szName;
  }

  public int getDepth() {
    return m_iDepth;
  }

  protected void setDepth(int iDepth) {
    m_iDepth = iDepth;
  }

  protected synchronized void setParent(UrlNode nodeParent) {
    m_parent = nodeParent;
  }
  /**
   * Depth is copied once at add time: a parent at depth 2 gives the child depth 3, and a later
   * setDepth on the parent does not reach existing children.
   */
  public synchronized void addChild(UrlNode nodeChild) {
    nodeChild.setParent(this);
    m_aChildren.add(nodeChild);
    passEncoding(nodeChild);

    nodeChild.setDepth(m_iDepth + 1);
  }
  /**
   * Copies type, realm, username and password in that order; a TransportException is logged and
   * leaves the remaining fields uncopied.
   */
  private void passHttpAuthorization(UrlNode node) {
    // Always copy the authorization from this node to the given one
    try {
      HttpInputContext hicCurr = (HttpInputContext) this.getInputContext();
      HttpInputContext hicNext = (HttpInputContext) node.getInputContext();

      hicNext.setAuthType(hicCurr.getAuthType());
      hicNext.setAuthRealm(hicCurr.getAuthRealm());
      hicNext.setAuthUsername(hicCurr.getAuthUsername());
      hicNext.setAuthPassword(hicCurr.getAuthPassword());
      Logger.instance.log("pass Authorization type <" +
                          hicCurr.getAuthType() + ">");


    } catch (TransportException e) {
      Logger.instance.log(e);
    }
  }

  /**
   * Skips the copy when either node has no context, so the request encoding then stays as it was.
   */
  private void passEncoding(UrlNode node) {
    // Always pass the response encoding of this node as request encoding of the given one
    try {
      InputContext inCtx = this.getInputContext();
      if (inCtx != null) {
        Logger.instance.log("pass encoding = <" +
                            inCtx.getResponseEncoding() + ">");
        InputContext nodeInCtx = node.getInputContext();
        if (nodeInCtx != null) {
          nodeInCtx.setRequestEncoding(inCtx.getResponseEncoding());
        }
      }
    } catch (TransportException e) {
      Logger.instance.log(e);
    }
  }

  protected synchronized void setPrevious(UrlNode nodePrev) {
    m_previous = nodePrev;
  }

  public UrlNode getChild(int i) {
    return (UrlNode) m_aChildren.get(i);
  }

  /**
   * Recursively to find the node with the given name.
   */
  public UrlNode getNode(String szName) {
    if (m_szName.equals(szName)) {
      UrlNode n = this.getNext();
      if (n == null) {
        return this;
      } else {
        return n.getNode(szName);
      }
    } else {
      UrlNode ret;
      UrlNode n;
      Iterator i = getChildren();
      while(i.hasNext()) {
        n = (UrlNode)i.next();
        ret = n.getNode(szName);
        if (ret != null) {
          return ret;
        }
      }
    }
    return null;
  }

  public synchronized void addNext(UrlNode nodeNew) {
    passEncoding(nodeNew);
    if (m_vctNexts == null) {
      m_vctNexts = new Vector();
    }

    // Removing before adding moves an already-linked node to the end instead of storing it twice,
    // so it becomes the getNext result.
    m_vctNexts.remove(nodeNew);
    m_vctNexts.add(nodeNew);
    nodeNew.setPrevious(this);
    nodeNew.setDepth(m_iDepth);
    nodeNew.setName(m_szName);
  }

  public Iterator getChildren() {
    return m_aChildren.iterator();
  }

  public String getId() {
    return m_szId;
  }

  protected void setId(String szId) {
    m_szId = szId;
  }

  public InputContext getInputContext() {
    return m_inputCtx;
  }

  public UrlNode getNext() {
    if (m_vctNexts == null) {
      return null;
    } else {
      try {
        // The vector can be empty after removeNext, and lastElement then throws; that case is
        // reported as no next node.
        return (UrlNode)m_vctNexts.lastElement();
      } catch (NoSuchElementException e) {
        return null;
      }
    }
  }
  public void removeNext(UrlNode next) {
    m_vctNexts.removeElement(next);
  }

  /**
   * Get parent node; if no parent return itself.
   */
  public UrlNode getParent() {
    // A top node returns itself rather than null, so callers cannot detect the top by testing for
    // null.
    return (m_parent != null ? m_parent : this);
  }

  public UrlNode getPrevious() {
    return m_previous;
  }

  public void print() {
    Logger.instance.log("---------------------- DEBUG ---------------------");
    print("");
  }

  /**
   * Children are indented by one more space, while next nodes print at the same indent as this
   * node.
   */
  public void print(String space) {
    String szUrl = "";

    if (this.getInputContext() instanceof HttpInputContext) {
        szUrl = ((HttpInputContext)this.getInputContext()).getUrl();
    }

    Logger.instance.log(space + m_iDepth + ":" + getName() + ":" + getId() +
        " [" + szUrl + "]");
    if (m_aChildren.size() > 0) {
      Iterator i = getChildren();
      UrlNode child;
      while (i.hasNext() ) {
        child = (UrlNode) i.next();
        child.print(space + " ");
      }
    }
    if (m_vctNexts != null) {
      Enumeration eNum = m_vctNexts.elements();
      UrlNode next;
      while(eNum.hasMoreElements()) {
        next = (UrlNode)eNum.nextElement();
        next.print(space);
      }
    }
  }

  public synchronized void addJsInputContext(InputContext ic) {
    if (m_vctJsInCtx == null) {
      m_vctJsInCtx = new Vector();
    }

    // Casts to HttpInputContext to read the URL for the log line, so a non-HTTP context fails here
    // before it is stored.
    Logger.instance.log("adding javascript <" +
                        ((HttpInputContext) ic).getUrl() +
                        "> into UrlNode <" +
                        getId() +
                        ">");

    m_vctJsInCtx.add(ic);
  }

  /**
   * Example: a page context taking 120 plus two scripts taking 30 and 50 gives 200.
   */
  public int getTimeConsumed() {
    int iTime = this.getInputContext().getTimeConsumed();

    if (m_vctJsInCtx != null) {
      Enumeration eNum = m_vctJsInCtx.elements();
      InputContext ic;
      while(eNum.hasMoreElements()) {
        ic = (InputContext) eNum.nextElement();
        iTime += ic.getTimeConsumed();
      }
    }

    return iTime;
  }

  public void setExpires(String szExpires) {
    m_szExpires = szExpires;
  }

  public String getExpires() {
    return m_szExpires;
  }


}
