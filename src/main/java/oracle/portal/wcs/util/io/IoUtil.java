package oracle.portal.wcs.util.io;

import java.io.Reader;

import oracle.portal.wcs.util.log.Logger;

/** Utility methods for processing java.io.* classes.
  */
public class IoUtil {

  /** Trace chars read from the {@code Reader} r.
    */
  public static void traceReader(Reader r, String szHeader)  {
    int iChunkSize = 512;
    char[] cBuff = new char[iChunkSize];
    int iRead = -1;
    StringBuffer sb = new StringBuffer();
    try {
      for (iRead = r.read(cBuff, 0, iChunkSize); iRead != -1; iRead = r.read(cBuff, 0, iChunkSize)) {
        sb.append(cBuff, 0, iRead);
      }

      Logger.instance.log("<--------- "+szHeader+" Start ------------>");
      Logger.instance.log(sb.toString());
      Logger.instance.log("<--------- "+szHeader+" End   ------------>");
    }
    catch (Exception e) { //ignore
    }
  }

  /** {@code length} chars to be read from the {@code Reader} r.
    */
  public static void traceReader(Reader r, int length, String szHeader)  {
    char[] cBuff = new char[length];
    int iRead = -1;
    StringBuffer sb = new StringBuffer();
    try {
      iRead = r.read(cBuff, 0, length);
      if (iRead != -1) {
        sb.append(cBuff, 0, iRead);
      }
      Logger.instance.log("<--------- "+szHeader+" Start ------------>");
      Logger.instance.log(sb.toString());
      Logger.instance.log("<--------- "+szHeader+" End   ------------>");
    }
    catch (Exception e) { //ignore
    }
  }

  /** Trace chars read from the {@code Reader} r.
    */
  public static void traceReaderByInt(Reader r, String szHeader)  {
    int c = -1;
    StringBuffer sb = new StringBuffer();
    try {
      for (c = r.read(); c != -1; c = r.read()) {
        sb.append((char)c);
      }

      Logger.instance.log("<--------- "+szHeader+" Start ------------>");
      Logger.instance.log(sb.toString());
      Logger.instance.log("<--------- "+szHeader+" End   ------------>");
    }
    catch (Exception e) { //ignore
    }
  }

  /** {@code length} chars to be read from the {@code Reader} r.
    */
  public static void traceReaderByInt(Reader r, int length, String szHeader)  {
    int c = -1;
    StringBuffer sb = new StringBuffer();
    try {
      for (int i=0; i<length; i++) {
        c = r.read();
        if (c != -1) {
          sb.append((char)c);
        }
      }
      Logger.instance.log("<--------- "+szHeader+" Start ------------>");
      Logger.instance.log(sb.toString());
      Logger.instance.log("<--------- "+szHeader+" End   ------------>");
    }
    catch (Exception e) { //ignore
    }
  }
}
