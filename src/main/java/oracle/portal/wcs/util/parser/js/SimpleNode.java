/*
 * A base parse-tree node that is also a token records the first and last lexer tokens of its span,
 * keeps its children in an array indexed by position, and links back to its parent. jjtOpen and
 * jjtClose must run against the parser at the start and end of the node's production so that the
 * span is set. toString, getString and clearMultiLineComments then walk the token chain by next
 * from the start token until they reach the end token. Commented status is kept per node, and
 * isCommentable checks it up the parent chain.
 */
package oracle.portal.wcs.util.parser.js;

import oracle.portal.wcs.WcException;

public class SimpleNode implements Node, oracle.portal.wcs.util.parser.Token, JsParserConstants {
  /**
   * First token of the node's span. setImage and getImage dereference it, so they fail until
   * jjtOpen or setImageToken has set it.
   */
  protected Token m_tImage                         = null;
  /**
   * Last token of the span. Token walks stop when they reach it by identity; otherwise they run to
   * the end of the chain.
   */
  protected Token m_tEndImage                      = null;
  protected oracle.portal.wcs.util.parser.Token m_next = null;
  protected Node parent;
  protected Node[] children;
  protected int id;
  protected JsParser parser;

  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(JsParser p, int i) {
    this(i);
    parser = p;
  }

  public void jjtOpen() {
    m_tImage = parser.getToken(1);
  }

  public void jjtClose() {
    m_tEndImage = parser.getToken(0);
  }

  public void setImageToken( Token t ){
    m_tImage = t;
  }

  public void setEndImageToken( Token t ){
    m_tEndImage = t;
  }

  public void jjtSetParent(Node n) { parent = n; }
  public Node jjtGetParent() { return parent; }

  /**
   * Grows the array to exactly i + 1 when needed, copying the old entries. For example, children
   * of length 2 with i = 4 gives length 5, with slots 2 and 3 left null.
   */
  public void jjtAddChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public Node jjtGetChild(int i) {
    return children != null ? children[i] : null;
  }

  /**
   * Counts array slots, so any null gaps left by jjtAddChild are included in the count.
   */
  public int jjtGetNumChildren() {
    return children == null ? 0 : children.length;
  }

  public Object jjtAccept( JsParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /**
   * Every child gets the same data object, its return value is discarded, and data itself is
   * returned unchanged.
   */
  public Object childrenAccept(JsParserVisitor visitor, Object data) {
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        children[i].jjtAccept(visitor, data);
      }
    }
    return data;
  }

  /*
   * You can override these two methods in subclasses of SimpleNode to
   * customize the way the node appears when the tree is dumped.  If
   * your output uses more than one line you should override
   * toStringDump(String), otherwise overriding toStringDump() is
   * sufficient.
   */

  public String toString() {
    StringBuffer buf = new StringBuffer();

    for (Token tmp = m_tImage; tmp != null; tmp = tmp.next) {
        // Add any special tokens
        int iIdx = buf.length();
        // Each special token links to the one before it, so inserting each at the same index puts
        // them in source order ahead of the token's image.
        for( Token special = tmp.specialToken; special != null; special = special.specialToken ){
            buf.insert( iIdx, special.image );
        }
        buf.append(tmp.image);
        // Compared by identity; for a one-token span the loop stops right after appending that
        // token.
        if( tmp == m_tEndImage ){
            break;
        }
    }
    return buf.toString();
  }

  public String toStringDump() {
    // Negative ids print as TT_EOF instead of indexing the node name table.
    return (id >= 0) ? JsParserTreeConstants.jjtNodeName[id] : "TT_EOF";
  }


  public String toStringDump(String prefix) {
    return prefix + toStringDump();
  }

  /** Dump normal nodes. */
  public void dump(String prefix) {
    // Prints this node, then recurses into non-null children, adding one space to the prefix per
    // level.
    System.out.println(toStringDump(prefix));
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        SimpleNode n = (SimpleNode)children[i];
        if (n != null) {
          n.dump(prefix + " ");
        }
      }
    }
  }

  public boolean hasNext() {
      return m_next != null;
  }

  public oracle.portal.wcs.util.parser.Token getNextToken() {
      return m_next;
  }

  public int getType() {
      return id;
  }

  public void setType( int iType ) {
      id = iType;
  }

  public oracle.portal.wcs.util.parser.Token createToken( int iType ) throws WcException {
      // Always returns null, whatever the type.
      return null;
  }

  /**
   * Changes the start token's text in place, so later toString and getString output shows the new
   * text.
   */
  public void setImage( String szImage ){
      m_tImage.image = szImage;
  }

  public String getImage() {
      return m_tImage.image;
  }

  /**
   * Same walk as toString, but the special tokens attached to each token are left out of the
   * result.
   */
  public String getString() {
      Token tok = m_tImage;
      StringBuffer ret = new StringBuffer();

      while( tok != null ){
          ret.append(tok.image);
          if( tok == m_tEndImage ){
              break;
          }
          tok = tok.next;
      }
      return ret.toString();
  }

    // Replaces every '/' with '-' in this node's tokens and in the
    // special tokens of all tokens after the first one.
    public void clearMultiLineComments() {
        Token tok = m_tImage;
        while( tok != null ){
            // Images are rewritten in place; for example, a token a/b becomes a-b for every later
            // reader of the token.
            tok.image = tok.image.replace( '/', '-' );

            for( Token special = tok.specialToken; special != null && tok != m_tImage; special = special.specialToken ){
                special.image = special.image.replace( '/', '-' );
            }
            if( tok == m_tEndImage ){
                break;
            }
            tok = tok.next;
        }
    }

    public void setEndImage( String szImage ){
        m_tEndImage.image = szImage;
    }

    public String getEndImage() {
        return m_tEndImage.image;
    }

    // Is this node commented out?
    private boolean m_bCommented = false;

    public void setCommented() {
        m_bCommented = true;
    }

    public boolean isCommented() {
        return( m_bCommented );
    }

    public boolean isCommentable() {
        // Each parent is cast to SimpleNode, and the walk ends at the root, whose parent is null.
        // It returns true only if no node on that path is commented.
        for( SimpleNode node = this; node != null; node = (SimpleNode)node.jjtGetParent() ){
            if( node.isCommented() ){
                // If this node or a parent is commented, don't comment again
                return( false );
            }
        }
        return( true );
    }
}
