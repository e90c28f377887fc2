/*
 * Part of the stand-in for the Oracle Portal that calls a provider: the
 * response a portlet is rendered into.  It keeps all the portlet writes,
 * through getWriter() and getOutputStream() alike (in the order written),
 * and a redirect the portlet asks for; commit() sends either the page or
 * the redirect.  Headers belong to the portal, so the portlet's are dropped.
 */
package oracle.webdb.provider.v2.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class ProviderResponseWrapper extends HttpServletResponseWrapper {

  private static final String CHARSET = "UTF-8";

  private final ByteArrayOutputStream m_baos = new ByteArrayOutputStream(8192);
  private PrintWriter m_pw;
  private ServletOutputStream m_sos;
  private String m_szRedirect;

  public ProviderResponseWrapper(HttpServletResponse resp) {
    super(resp);
  }

  public PrintWriter getWriter() throws IOException {
    if (m_pw == null)
      m_pw = new PrintWriter(new OutputStreamWriter(m_baos, CHARSET));
    return m_pw;
  }

  public ServletOutputStream getOutputStream() {
    if (m_sos == null) {
      m_sos = new ServletOutputStream() {
        public void write(int b) {
          flushBuffer();
          m_baos.write(b);
        }

        public void write(byte[] ab, int iOff, int iLen) {
          flushBuffer();
          m_baos.write(ab, iOff, iLen);
        }

        public boolean isReady() {
          return true;
        }

        public void setWriteListener(WriteListener wl) {
        }
      };
    }
    return m_sos;
  }

  /** Moves what was written through the writer into the page. */
  public void flushBuffer() {
    if (m_pw != null)
      m_pw.flush();
  }

  /** @return what the portlet wrote */
  public byte[] toByteArray() {
    flushBuffer();
    return m_baos.toByteArray();
  }

  public void resetBuffer() {
    flushBuffer();
    m_baos.reset();
  }

  public void reset() {
    resetBuffer();
  }

  public boolean isCommitted() {
    return false;
  }

  public String getCharacterEncoding() {
    return CHARSET;
  }

  public void setContentType(String szType) {
  }

  public void setCharacterEncoding(String szCharset) {
  }

  public void setContentLength(int iLen) {
  }

  public void setContentLengthLong(long lLen) {
  }

  public void sendRedirect(String szLocation) {
    m_szRedirect = szLocation;
  }

  /** Sends the redirect the portlet asked for, else the page. */
  public void commit() throws IOException {
    HttpServletResponse resp = (HttpServletResponse) getResponse();
    if (m_szRedirect != null)
      resp.sendRedirect(m_szRedirect);
    else {
      flushBuffer();
      resp.setContentType("text/html;charset=" + CHARSET);
      m_baos.writeTo(resp.getOutputStream());
    }
  }
}
