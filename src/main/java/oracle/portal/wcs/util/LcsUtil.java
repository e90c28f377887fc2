package oracle.portal.wcs.util;

/**
 * Longest common subsequence, used to compare clip signatures.
 */
public class LcsUtil {

  /**
   * @return the length of the longest common subsequence of the two strings.
   */
  public static int getLcsLength(String sz1, String sz2) {
    if (sz1 == null || sz2 == null) return 0;
    int n = sz1.length();
    int m = sz2.length();
    int[] prev = new int[m + 1];
    int[] curr = new int[m + 1];
    for (int i = 1; i <= n; i++) {
      char c = sz1.charAt(i - 1);
      for (int j = 1; j <= m; j++) {
        if (c == sz2.charAt(j - 1))
          curr[j] = prev[j - 1] + 1;
        else
          curr[j] = maxOf(prev[j], curr[j - 1]);
      }
      int[] tmp = prev; prev = curr; curr = tmp;
    }
    return prev[m];
  }

  public static int maxOf(int i1, int i2) {
    return (i1 > i2) ? i1 : i2;
  }

  public static int minOf(int i1, int i2) {
    return (i1 < i2) ? i1 : i2;
  }
}
