/*
 * Keeps a table of UrlNode objects under string ids, plus three links into it: the root, which is
 * the first node created; the current node used for navigation; and the tail of a chain that links
 * nodes in creation order through setTimeNext. createNode hands out ids from a counter and appends
 * each node to that chain. The navigation, popup and update methods move m_current along the
 * nodes' previous, next and top links. getNode accepts either a plain id or an "id.name" form that
 * reaches a named sub-node. getInputContexts walks the creation chain to gather the contexts that
 * come before a target node and adds their time to a running total.
 */
package oracle.portal.wcs.model;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.Cookie;

import oracle.portal.wcs.transport.InputContext;
import oracle.portal.wcs.transport.http.HttpInputContext;
import oracle.portal.wcs.util.HttpServletRequestUtil;
import oracle.portal.wcs.util.log.Logger;

public class UrlModel implements Serializable, UrlNodeConstants {

  /**
   * Holds only nodes registered by createNode, keyed by their id. Named sub-nodes are reached
   * through the "id.name" form in getNode.
   */
  protected Hashtable m_htNodes;
  protected UrlNode   m_current   = null;
  /**
   * Tail of the creation-order chain. Starting from m_root and following getTimeNext visits nodes
   * in the order they were created.
   */
  protected UrlNode   m_timeCurrent = null;
  protected UrlNode   m_root      = null;
  /**
   * Grows with every call to getInputContexts. clear() leaves it unchanged, so the totals add up
   * across calls.
   */
  protected int       m_iTimeConsumed = 0;

  /**
   * Ids are the decimal strings "0", "1", "2" and so on. Because clear() resets this counter, ids
   * are handed out again from "0".
   */
  protected int       m_iNodeIdCounter = 0;

  public UrlModel() {
    m_htNodes = new Hashtable();
  }

  public void clear() {
    Logger.instance.log("Clear the UrlModel ...");

    m_htNodes.clear();

    m_root      = null;
    m_current   = null;
    m_timeCurrent = null;

    m_iNodeIdCounter = 0;
  }

  /**
   * Return the input contexts of the nodes created before the node with the given
   *  szNodeId, walking in creation order from the root node. An HTTP context is
   *  collected only if its response cookies match the target URL's domain after a
   *  state change, or if it set cookies together with parameters. The target's own
   *  input context is added last unless it was already collected.
   */
  public Vector getInputContexts(String szNodeId) {
    Vector ret = new Vector();
    // An unknown id makes getNode return null, so the next line throws NullPointerException. The
    // cast also requires the target's context to be an HttpInputContext.
    UrlNode targetNode = getNode(szNodeId);
    String szTargetId = targetNode.getId();
    HttpInputContext targetHic = (HttpInputContext)targetNode.getInputContext();
    String szTargetUrl = targetHic.getUrl();

    UrlNode node = m_root;
    String lastNodeId = null;
    // The loop stops at the target or at the end of the chain. Since the chain follows creation
    // order, only nodes created before the target are examined.
    for (; node != null && ! szTargetId.equals(node.getId());
         node = node.getTimeNext()) {
      InputContext inCtx = node.getInputContext();
      if (inCtx instanceof HttpInputContext) {
        HttpInputContext hic = (HttpInputContext)inCtx;
        Cookie[] cookies = hic.getResponseCookies();

        Logger.instance.log("INFO", "CookieMatching " + inCtx);

        // For example, a context with two response cookies and one parameter is kept even without
        // a state change. A context with cookies but no parameters is kept only if its state
        // changed and a cookie domain matches the target URL.
        if ((hic.isStateChanged() && HttpServletRequestUtil.matchCookieDomain(
            cookies, szTargetUrl))
            ||
            (cookies != null && cookies.length > 0 && hic.getParams() != null &&
             hic.getParams().size() > 0)) {
          Logger.instance.log("INFO", "CookieMatching succeeded.");
          Logger.instance.log("INFO", "Adding " + inCtx);
          Logger.instance.log("INFO", "with time consumed " +
                                   inCtx.getTimeConsumed());
          ret.add(inCtx);
          lastNodeId = node.getId();
          Logger.instance.log("INFO", "Adding HTTP node id " + lastNodeId);

          m_iTimeConsumed += node.getTimeConsumed();
        } else {
          Logger.instance.log("INFO", "CookieMatching failed.");
        }
      } else {
        // Contexts that are not HTTP are always kept, with no cookie test.
        ret.add(inCtx);
        lastNodeId = node.getId();
        Logger.instance.log("INFO", "Adding non HTTP node id " + lastNodeId);

        m_iTimeConsumed += inCtx.getTimeConsumed();

      }
    }

    // Add the target one if it is not added already
    if (! targetNode.getId().equals(lastNodeId)) {
      Logger.instance.log("INFO", "Adding " + targetHic);
      Logger.instance.log("INFO", "with time consumed " +
                                   targetHic.getTimeConsumed());
      ret.add(targetHic);

      m_iTimeConsumed += targetNode.getTimeConsumed();
    } else {
      Logger.instance.log("INFO", "Skipping duplicate " + targetHic);
    }

    return ret;
  }

  public int getTimeConsumed() {
    return m_iTimeConsumed;
  }

  public UrlNode getCurrent() {
    return m_current;
  }

  public UrlNode createNode(InputContext inCtx) {
    UrlNode node = new UrlNode(inCtx);

    // Only the counter increment is locked, so concurrent calls still get distinct ids.
    synchronized (this) {
      node.setId(Integer.toString(m_iNodeIdCounter++ ) );
    }
    m_htNodes.put(node.getId(), node);

    // The first node created becomes both root and current. Later nodes change neither of them.
    if (m_root == null) {
      m_root = node;
    }

    if (m_current == null) {
      m_current = node;
    }

    if (m_timeCurrent != null) {
      m_timeCurrent.setTimeNext(node);
    }
    m_timeCurrent = node;

    return node;
  }

  /**
   * Makes the given node's previous node current. If there is none, m_current stays as it was,
   * which need not be the given node. An unknown id throws.
   */
  public UrlNode moveBack(String szNodeId) {
    UrlNode m_curr = getNode(szNodeId);
    if (m_curr == null) {
      throw new IllegalStateException();
    }


    UrlNode m_prev = m_curr.getPrevious();

    if (m_prev != null) {
      m_current = m_prev;
    }

    return m_current;
  }


  /**
   * Unlinks the popup from its previous node's next links. It stays in the table and in the
   * creation chain, and m_current is not changed.
   */
  public UrlNode cancelPopup(String szNodeId) {
    Logger.instance.log("cancelPopup node id = " + szNodeId);
    UrlNode popup = this.getNode(szNodeId);

    if (popup != null) {
      UrlNode prev = popup.getPrevious();
      if (prev != null) {
        prev.removeNext(popup);
      }
    }
    return popup;
  }

  /**
   * Links the popup after its previous node and makes it current. An unknown id sets m_current to
   * null.
   */
  public UrlNode confirmPopup(String szNodeId) {
    Logger.instance.log("confirmPopup node id = " + szNodeId);
    UrlNode popup = this.getNode(szNodeId);

    if (popup != null) {
      UrlNode prev = popup.getPrevious();
      if (prev != null) {
        prev.addNext(popup);
      }
    }
    m_current = popup;
    return popup;
  }


  public UrlNode moveForward(String szNodeId) {
    UrlNode m_curr = getNode(szNodeId);
    if (m_curr == null) {
      throw new IllegalStateException();
    }


    UrlNode m_next = m_curr.getNext();

    if (m_next != null) {
      m_current = m_next;
    }

    return m_current;
  }

  public boolean hasNext(String szNodeId) {
    if (szNodeId != null) {
      UrlNode curr = getNode(szNodeId);
      if (curr != null) {
        UrlNode next = curr.getNext();
        return next != null;
      }
    }
    return false;
  }

  public boolean hasPrevious(String szNodeId) {
    if (szNodeId != null) {
      UrlNode curr = getNode(szNodeId);
      if (curr != null) {
        UrlNode prev = curr.getPrevious();
        return prev != null;
      }
    }
    return false;
  }

  /**
   * If the previous id is unknown, no link is made, but m_current still moves to the new node's
   * top.
   */
  public void updatePrevious(String szPrevId, UrlNode nodeNew) {
    if (szPrevId.equals(nodeNew.getId())) {
      throw new IllegalStateException(
                  "The current clip creation is in illegal state");
    }
    UrlNode prev = getNode(szPrevId);
    if (prev != null) {
      prev.addNext(nodeNew);
    }

    m_current = nodeNew.getTop();
  }

  public void updateParent(String szCompositeId, UrlNode nodeNew) {
    // The id must have the form "parentId.frameName", for example "3.main", which gives parent "3"
    // and frame "main". Without a dot, indexOf returns -1 and substring throws
    // StringIndexOutOfBoundsException.
    int iIdx = szCompositeId.indexOf(".");
    String szParentId = szCompositeId.substring(0, iIdx);
    String szFrameName = szCompositeId.substring(iIdx + 1);

    if (szParentId.equals(nodeNew.getId())) {
      throw new IllegalStateException(
                  "The current clip creation is in illegal state");
    }
    UrlNode parent = getNode(szParentId);
    if (parent != null) {
      parent.addChild(nodeNew);
      nodeNew.setName(szFrameName);
    }

    m_current = nodeNew.getTop();
  }


  /**
   * For example, "5" returns node 5, while "5.left" returns node 5's sub-node named "left", or
   * node 5's top if there is no such sub-node. A null id throws NullPointerException.
   */
  public UrlNode getNode(String szNodeId) {

    int i = szNodeId.indexOf(".");
    String szHashcode = null;
    String szName = null;

    if (i != -1) {
      szHashcode = szNodeId.substring(0, i);
      szName = szNodeId.substring(i + 1);
    } else {
      szHashcode = szNodeId;
    }

    if (m_htNodes.containsKey(szHashcode)) {
      UrlNode node = (UrlNode) m_htNodes.get(szHashcode);
      if (szName == null) {
        return node;
      } else {
        return (node.getNode(szName) == null ? node.getTop() :
                node.getNode(szName));
      }
    } else {
      return null;
    }

  }

}
