package oracle.portal.wcs.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Matching of host names against lists of hosts, domains and addresses, such
 * as the list of hosts not to proxy and the lists of hosts allowed to be
 * clipped.  A list is separated by commas, spaces or '|'; its entries are
 * <ul>
 * <li><code>host</code>: a host name, matched without regard to case;</li>
 * <li><code>.domain</code> or <code>*.domain</code>: every host in the domain;</li>
 * <li><code>a.b.c.d</code> or <code>a.b.c.d/mask</code>: an IP address, or a
 *     network given by its mask (dotted or a prefix length).</li>
 * </ul>
 */
public class HttpUtil {

  /**
   * Clears the lists and fills them from the entries of szList.
   */
  public static void resetLists(String szList, CIHashtable hosts,
                                Vector domains, Vector addrs, Vector masks) {
    hosts.clear();
    domains.clear();
    addrs.clear();
    masks.clear();
    if (szList == null) return;

    StringTokenizer st = new StringTokenizer(szList, ", |;");
    while (st.hasMoreTokens()) {
      String szEntry = st.nextToken().trim();
      if (szEntry.length() == 0) continue;

      if (szEntry.startsWith("*.")) szEntry = szEntry.substring(1);

      if (szEntry.startsWith(".")) {
        domains.addElement(szEntry.toLowerCase());
        continue;
      }

      String szAddr = szEntry;
      String szMask = null;
      int iSlash = szEntry.indexOf('/');
      if (iSlash > 0) {
        szAddr = szEntry.substring(0, iSlash);
        szMask = szEntry.substring(iSlash + 1);
      }
      byte[] addr = parseAddress(szAddr);
      if (addr != null) {
        byte[] mask = (szMask == null) ? fullMask(addr.length) : parseMask(szMask, addr.length);
        if (mask != null) {
          addrs.addElement(addr);
          masks.addElement(mask);
          continue;
        }
      }
      hosts.put(szEntry, szEntry);
    }
  }

  /**
   * @return true if the host is in the host list, in one of the domains, or
   *         has an address in one of the networks.
   */
  public static boolean isMatchLists(String szHost, CIHashtable hosts,
                                     Vector domains, Vector addrs, Vector masks) {
    if (szHost == null) return false;
    szHost = szHost.trim();
    if (hosts.containsKey(szHost)) return true;

    String szLower = szHost.toLowerCase();
    for (int i = 0; i < domains.size(); i++) {
      String szDomain = (String) domains.elementAt(i);
      if (szLower.endsWith(szDomain) || szLower.equals(szDomain.substring(1)))
        return true;
    }

    if (addrs.isEmpty()) return false;

    byte[][] hostAddrs;
    byte[] addr = parseAddress(szHost);
    if (addr != null) {
      hostAddrs = new byte[][] { addr };
    }
    else {
      try {
        InetAddress[] ia = InetAddress.getAllByName(szHost);
        hostAddrs = new byte[ia.length][];
        for (int i = 0; i < ia.length; i++) hostAddrs[i] = ia[i].getAddress();
      }
      catch (UnknownHostException e) {
        return false;
      }
    }

    for (int h = 0; h < hostAddrs.length; h++) {
      for (int i = 0; i < addrs.size(); i++) {
        if (isInNetwork(hostAddrs[h], (byte[]) addrs.elementAt(i),
                        (byte[]) masks.elementAt(i)))
          return true;
      }
    }
    return false;
  }

  private static boolean isInNetwork(byte[] host, byte[] addr, byte[] mask) {
    if (host.length != addr.length) return false;
    for (int i = 0; i < addr.length; i++) {
      if ((host[i] & mask[i]) != (addr[i] & mask[i])) return false;
    }
    return true;
  }

  /** @return the bytes of a dotted IPv4 address, or null if it is none. */
  private static byte[] parseAddress(String sz) {
    StringTokenizer st = new StringTokenizer(sz, ".", true);
    byte[] addr = new byte[4];
    int i = 0;
    boolean bDot = true;
    while (st.hasMoreTokens()) {
      String tok = st.nextToken();
      if (tok.equals(".")) {
        if (bDot) return null;
        bDot = true;
        continue;
      }
      if (!bDot || i >= 4) return null;
      try {
        int iByte = Integer.parseInt(tok);
        if (iByte < 0 || iByte > 255) return null;
        addr[i++] = (byte) iByte;
      }
      catch (NumberFormatException e) {
        return null;
      }
      bDot = false;
    }
    return (i == 4 && !bDot) ? addr : null;
  }

  private static byte[] parseMask(String sz, int iLen) {
    byte[] mask = parseAddress(sz);
    if (mask != null) return mask;
    try {
      int iBits = Integer.parseInt(sz);
      if (iBits < 0 || iBits > iLen * 8) return null;
      mask = new byte[iLen];
      for (int i = 0; i < iLen; i++) {
        int iByteBits = Math.min(8, Math.max(0, iBits - i * 8));
        mask[i] = (byte) (0xff << (8 - iByteBits));
      }
      return mask;
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  private static byte[] fullMask(int iLen) {
    byte[] mask = new byte[iLen];
    for (int i = 0; i < iLen; i++) mask[i] = (byte) 0xff;
    return mask;
  }
}
