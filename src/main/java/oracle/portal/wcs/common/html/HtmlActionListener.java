/*
 * Declares callbacks for rewriting HTML: text written before and after a MutableUrl, a rewrite of
 * one tag's AttributeSet, and locale-dependent message and script text.
 */
package oracle.portal.wcs.common.html;

import java.util.Locale;

public interface HtmlActionListener
{
	public String writeBefore(MutableUrl mutableUrl, Locale locale);
	public AttributeSet rewrite( String szTag, AttributeSet attrs, String szAttr, Locale locale, String szText);
	public String writeAfter( MutableUrl mutableUrl, Locale locale);
	
	public String getUnsupportOpMessage(Locale locale);	// return message describing why operation is not supported
	public String insertJavascript(Locale locale);
}
