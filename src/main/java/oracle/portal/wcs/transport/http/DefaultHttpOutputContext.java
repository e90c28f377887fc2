/*
 * Lets output code write through a given writer and reach an optional servlet response to add
 * headers, set the status, redirect, or emit cookie-setting script. The two-argument constructor
 * leaves the response null, so header and status calls then do nothing.
 */
package oracle.portal.wcs.transport.http;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import oracle.portal.wcs.transport.AbstractOutputContext;

public class DefaultHttpOutputContext extends AbstractOutputContext implements HttpOutputContext {
	protected HttpServletResponse m_resp;
	
	public DefaultHttpOutputContext(String szContentType, Writer wOut, HttpServletResponse resp) {
		this(szContentType, wOut);
		m_resp = resp;
	}

	public DefaultHttpOutputContext(String szContentType, Writer wOut) {
		m_wOut = wOut;
		m_szContentType = szContentType;
	}

	public void setHeaders(Hashtable htHeaders) {
		// Without a response, the headers are dropped silently.
		if (m_resp != null) {
			for (Enumeration eNum = htHeaders.keys(); eNum.hasMoreElements(); ) {
				String szName = (String) eNum.nextElement();
				String szValue = (String) htHeaders.get(szName);
				// addHeader appends, so a header name already on the response gets a second value
				// rather than being replaced.
				m_resp.addHeader(szName, szValue);	
			}
		}
	}
	
	public void setStatus(int iStatusCode) {
		// Once the response is committed, the status can no longer change, so the call is skipped.
		if (m_resp != null && !m_resp.isCommitted()) {
			m_resp.setStatus(iStatusCode);
		}
	}
	
	public void writeCookie(Cookie c, int iExpires) throws IOException {
		// Writes a script call into the body instead of a Set-Cookie header, so the name and value
		// are escaped first; for example, a'b becomes a\'b.
		getWriter().write("setOraWcCookie('"+jsEscape(c.getName())+"','"+jsEscape(c.getValue())+"', "+iExpires+");\n");
	}

	// Escapes a value for use inside a single-quoted script string literal.
	private static String jsEscape(String s) {
		// A null input returns null, which the concatenation above writes as the text null.
		if (s == null) return null;
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r")
				.replace("\n", "\\n").replace("<", "\\u003C");
	}
	
	public void redirect(String szUrl) throws IOException {
    m_resp.sendRedirect(szUrl);
	}
}
