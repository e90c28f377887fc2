/*
 * Static helpers for cleaning up text that carries HTML named entities, and for reading, editing,
 * parsing and writing DOM documents. Two tables built once in the static initializer map each HTML
 * entity name, one to a numeric character reference and the other to the literal character.
 * xmlEscape walks a string, collects each run from an '&' to the next ';', and rewrites it through
 * those tables, while escapeSpecial turns other ampersands into "&amp;". Most node helpers cast
 * their arguments to the Oracle parser's XMLDocument or XMLNode, so they expect documents built by
 * that parser, such as those returned by parseDocument. Output goes through an XSL identity
 * stylesheet, a DOM Load and Save serializer or an indenting JAXP Transformer, depending on the
 * printDocument overload and flag.
 */
package oracle.portal.wcs.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;
import oracle.xml.util.XMLUtil;

import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

/**
 * All members are static and no call keeps state between calls; the only shared state is the two
 * entity tables, which are read-only after class loading.
 */
public class XmlUtil
{
	// Initialize a hash table to store the ISO entities
	private static Hashtable ms_htIso = new Hashtable();
	/**
	 * Has the same keys as ms_htIso, but each value is the literal character rather than a numeric
	 * reference. xmlEscape in UNICODE_FORMAT looks a name up here only after finding it in
	 * ms_htIso, so a name added to one table must also be added to the other, or
	 * StringBuffer.append receives null and writes the text "null".
	 */
	private static Hashtable ms_htUnicode = new Hashtable();
	
	/**
	 * Values for the format argument of xmlEscape: ISO_FORMAT rewrites named entities as numeric
	 * references and UNICODE_FORMAT as literal characters. REMOVE_ESCAPE_STRING, like any other
	 * value, reaches the default branches, which drop recognised entities from the output.
	 */
	public final static int ISO_FORMAT = 0;
	public final static int UNICODE_FORMAT = 1;
	public final static int REMOVE_ESCAPE_STRING = 2;
	
	// Identity stylesheet that copies the input with indentation
	private static final String ms_identXsl = "<?xml version=\"1.0\"?><xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:output method=\"xml\" indent=\"yes\"/><xsl:template match=\"@*|node()\"><xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template></xsl:stylesheet>";
	
	/**
	 * Fills both tables once at class load; after this block they are only read, and Hashtable's
	 * synchronized methods keep lookups from several threads consistent.
	 */
	static
	{
		// html commom lists

		// Table of the Latin Extended-1 Character Set
		ms_htIso.put("&nbsp;","&#160;");
		ms_htIso.put("&iexcl;","&#161;");
		ms_htIso.put("&cent;","&#162;");
		ms_htIso.put("&pound;","&#163;");
		ms_htIso.put("&curren;","&#164;");
		ms_htIso.put("&yen;","&#165;");
		ms_htIso.put("&brvbar;","&#166;");
		ms_htIso.put("&sect;","&#167;");
		ms_htIso.put("&uml;","&#168;");
		ms_htIso.put("&copy;","&#169;");
		ms_htIso.put("&ordf;","&#170;");
		ms_htIso.put("&laquo;","&#171;");
		ms_htIso.put("&not;","&#172;");
		ms_htIso.put("&shy;","&#173;");
		ms_htIso.put("&reg;","&#174;");
		ms_htIso.put("&macr;","&#175;");
		ms_htIso.put("&deg;","&#176;");
		ms_htIso.put("&plusmn;","&#177;");
		ms_htIso.put("&sup2;","&#178;");
		ms_htIso.put("&sup3;","&#179;");
		ms_htIso.put("&acute;","&#180;");
		ms_htIso.put("&micro;","&#181;");
		ms_htIso.put("&para;","&#182;");
		ms_htIso.put("&middot;","&#183;");
		ms_htIso.put("&cedil;","&#184;");
		ms_htIso.put("&sup1;","&#185;");
		ms_htIso.put("&ordm;","&#186;");
		ms_htIso.put("&raquo;","&#187;");
		ms_htIso.put("&frac14;","&#188;");
		ms_htIso.put("&frac12;","&#189;");
		ms_htIso.put("&frac34;","&#190;");
		ms_htIso.put("&iquest;","&#191;");
		ms_htIso.put("&Agrave;","&#192;");
		ms_htIso.put("&Aacute;","&#193;");
		ms_htIso.put("&Acirc;","&#194;");
		ms_htIso.put("&Atilde;","&#195;");
		ms_htIso.put("&Auml;","&#196;");
		ms_htIso.put("&Aring;","&#197;");
		ms_htIso.put("&AElig;","&#198;");
		ms_htIso.put("&Ccedil;","&#199;");
		ms_htIso.put("&Egrave;","&#200;");
		ms_htIso.put("&Eacute;","&#201;");
		ms_htIso.put("&Ecirc;","&#202;");
		ms_htIso.put("&Euml;","&#203;");
		ms_htIso.put("&Igrave;","&#204;");
		ms_htIso.put("&Iacute;","&#205;");
		ms_htIso.put("&Icirc;","&#206;");
		ms_htIso.put("&Iuml;","&#207;");
		ms_htIso.put("&ETH;","&#208;");
		ms_htIso.put("&Ntilde;","&#209;");
		ms_htIso.put("&Ograve;","&#210;");
		ms_htIso.put("&Oacute;","&#211;");
		ms_htIso.put("&Ocirc;","&#212;");
		ms_htIso.put("&Otilde;","&#213;");
		ms_htIso.put("&Ouml;","&#214;");
		ms_htIso.put("&times;","&#215;");
		ms_htIso.put("&Oslash;","&#216;");
		ms_htIso.put("&Ugrave;","&#217;");
		ms_htIso.put("&Uacute;","&#218;");
		ms_htIso.put("&Ucirc;","&#219;");
		ms_htIso.put("&Uuml;","&#220;");
		ms_htIso.put("&Yacute;","&#221;");
		ms_htIso.put("&THORN;","&#222;");
		ms_htIso.put("&szlig;","&#223;");
		ms_htIso.put("&agrave;","&#224;");
		ms_htIso.put("&aacute;","&#225;");
		ms_htIso.put("&acirc;","&#226;");
		ms_htIso.put("&atilde;","&#227;");
		ms_htIso.put("&auml;","&#228;");
		ms_htIso.put("&aring;","&#229;");
		ms_htIso.put("&aelig;","&#230;");
		ms_htIso.put("&ccedil;","&#231;");
		ms_htIso.put("&egrave;","&#232;");
		ms_htIso.put("&eacute;","&#233;");
		ms_htIso.put("&ecirc;","&#234;");
		ms_htIso.put("&euml;","&#235;");
		ms_htIso.put("&igrave;","&#236;");
		ms_htIso.put("&iacute;","&#237;");
		ms_htIso.put("&icirc;","&#238;");
		ms_htIso.put("&iuml;","&#239;");
		ms_htIso.put("&eth;","&#240;");
		ms_htIso.put("&ntilde;","&#241;");
		ms_htIso.put("&ograve;","&#242;");
		ms_htIso.put("&oacute;","&#243;");
		ms_htIso.put("&ocirc;","&#244;");
		ms_htIso.put("&otilde;","&#245;");
		ms_htIso.put("&ouml;","&#246;");
		ms_htIso.put("&divide;","&#247;");
		ms_htIso.put("&oslash;","&#248;");
		ms_htIso.put("&ugrave;","&#249;");
		ms_htIso.put("&uacute;","&#250;");
		ms_htIso.put("&ucirc;","&#251;");
		ms_htIso.put("&uuml;","&#252;");
		ms_htIso.put("&yacute;","&#253;");
		ms_htIso.put("&thorn;","&#254;");
		ms_htIso.put("&yuml;","&#255;");

		// Symbols
		ms_htIso.put("&fnof;","&#402;");
		ms_htIso.put("&Alpha;","&#913;");
		ms_htIso.put("&Beta;","&#914;");
		ms_htIso.put("&Gamma;","&#915;");
		ms_htIso.put("&Delta;","&#916;");
		ms_htIso.put("&Epsilon;","&#917;");
		ms_htIso.put("&Zeta;","&#918;");
		ms_htIso.put("&Eta;","&#919;");
		ms_htIso.put("&Theta;","&#920;");
		ms_htIso.put("&Iota;","&#921;");
		ms_htIso.put("&Kappa;","&#922;");
		ms_htIso.put("&Lambda;","&#923;");
		ms_htIso.put("&Mu;","&#924;");
		ms_htIso.put("&Nu;","&#925;");
		ms_htIso.put("&Xi;","&#926;");
		ms_htIso.put("&Omicron;","&#927;");
		ms_htIso.put("&Pi;","&#928;");
		ms_htIso.put("&Rho;","&#929;");
		ms_htIso.put("&Sigma;","&#931;");
		ms_htIso.put("&Tau;","&#932;");
		ms_htIso.put("&Upsilon;","&#933;");
		ms_htIso.put("&Phi;","&#934;");
		ms_htIso.put("&Chi;","&#935;");
		ms_htIso.put("&Psi;","&#936;");
		ms_htIso.put("&Omega;","&#937;");
		ms_htIso.put("&alpha;","&#945;");
		ms_htIso.put("&beta;","&#946;");
		ms_htIso.put("&gamma;","&#947;");
		ms_htIso.put("&delta;","&#948;");
		ms_htIso.put("&epsilon;","&#949;");
		ms_htIso.put("&zeta;","&#950;");
		ms_htIso.put("&eta;","&#951;");
		ms_htIso.put("&theta;","&#952;");
		ms_htIso.put("&iota;","&#953;");
		ms_htIso.put("&kappa;","&#954;");
		ms_htIso.put("&lambda;","&#955;");
		ms_htIso.put("&mu;","&#956;");
		ms_htIso.put("&nu;","&#957;");
		ms_htIso.put("&xi;","&#958;");
		ms_htIso.put("&omicron;","&#959;");
		ms_htIso.put("&pi;","&#960;");
		ms_htIso.put("&rho;","&#961;");
		ms_htIso.put("&sigmaf;","&#962;");
		ms_htIso.put("&sigma;","&#963;");
		ms_htIso.put("&tau;","&#964;");
		ms_htIso.put("&upsilon;","&#965;");
		ms_htIso.put("&phi;","&#966;");
		ms_htIso.put("&chi;","&#967;");
		ms_htIso.put("&psi;","&#968;");
		ms_htIso.put("&omega;","&#969;");
		ms_htIso.put("&thetasym;","&#977;");
		ms_htIso.put("&upsih;","&#978;");
		ms_htIso.put("&piv;","&#982;");
		ms_htIso.put("&bull;","&#8226;");
		ms_htIso.put("&hellip;","&#8230;");
		ms_htIso.put("&prime;","&#8242;");
		ms_htIso.put("&Prime;","&#8243;");
		ms_htIso.put("&oline;","&#8254;");
		ms_htIso.put("&frasl;","&#8260;");
		ms_htIso.put("&weierp;","&#8472;");
		ms_htIso.put("&image;","&#8465;");
		ms_htIso.put("&real;","&#8476;");
		ms_htIso.put("&trade;","&#8482;");
		ms_htIso.put("&alefsym;","&#8501;");
		ms_htIso.put("&larr;","&#8592;");
		ms_htIso.put("&uarr;","&#8593;");
		ms_htIso.put("&rarr;","&#8594;");
		ms_htIso.put("&darr;","&#8595;");
		ms_htIso.put("&harr;","&#8596;");
		ms_htIso.put("&crarr;","&#8629;");
		ms_htIso.put("&lArr;","&#8656;");
		ms_htIso.put("&uArr;","&#8657;");
		ms_htIso.put("&rArr;","&#8658;");
		ms_htIso.put("&dArr;","&#8659;");
		ms_htIso.put("&hArr;","&#8660;");
		ms_htIso.put("&forall;","&#8704;");
		ms_htIso.put("&part;","&#8706;");
		ms_htIso.put("&exist;","&#8707;");
		ms_htIso.put("&empty;","&#8709;");
		ms_htIso.put("&nabla;","&#8711;");
		ms_htIso.put("&isin;","&#8712;");
		ms_htIso.put("&notin;","&#8713;");
		ms_htIso.put("&ni;","&#8715;");
		ms_htIso.put("&prod;","&#8719;");
		ms_htIso.put("&sum;","&#8721;");
		ms_htIso.put("&minus;","&#8722;");
		ms_htIso.put("&lowast;","&#8727;");
		ms_htIso.put("&radic;","&#8730;");
		ms_htIso.put("&prop;","&#8733;");
		ms_htIso.put("&infin;","&#8734;");
		ms_htIso.put("&ang;","&#8736;");
		ms_htIso.put("&and;","&#8743;");
		ms_htIso.put("&or;","&#8744;");
		ms_htIso.put("&cap;","&#8745;");
		ms_htIso.put("&cup;","&#8746;");
		ms_htIso.put("&int;","&#8747;");
		ms_htIso.put("&there4;","&#8756;");
		ms_htIso.put("&sim;","&#8764;");
		ms_htIso.put("&cong;","&#8773;");
		ms_htIso.put("&asymp;","&#8776;");
		ms_htIso.put("&ne;","&#8800;");
		ms_htIso.put("&equiv;","&#8801;");
		ms_htIso.put("&le;","&#8804;");
		ms_htIso.put("&ge;","&#8805;");
		ms_htIso.put("&sub;","&#8834;");
		ms_htIso.put("&sup;","&#8835;");
		ms_htIso.put("&nsub;","&#8836;");
		ms_htIso.put("&sube;","&#8838;");
		ms_htIso.put("&supe;","&#8839;");
		ms_htIso.put("&oplus;","&#8853;");
		ms_htIso.put("&otimes;","&#8855;");
		ms_htIso.put("&perp;","&#8869;");
		ms_htIso.put("&sdot;","&#8901;");
		ms_htIso.put("&lceil;","&#8968;");
		ms_htIso.put("&rceil;","&#8969;");
		ms_htIso.put("&lfloor;","&#8970;");
		ms_htIso.put("&rfloor;","&#8971;");
		ms_htIso.put("&lang;","&#9001;");
		ms_htIso.put("&rang;","&#9002;");
		ms_htIso.put("&loz;","&#9674;");
		ms_htIso.put("&spades;","&#9824;");
		ms_htIso.put("&clubs;","&#9827;");
		ms_htIso.put("&hearts;","&#9829;");
		ms_htIso.put("&diams;","&#9830;");

		// Markup
		ms_htIso.put("&quot;","&#34;");
		// Because "&amp;", "&lt;" and the other markup names are in the table, ISO_FORMAT keeps
		// already escaped markup escaped, turning "&amp;" into "&#38;" instead of doubling it to
		// "&amp;amp;".
		ms_htIso.put("&amp;","&#38;");
		ms_htIso.put("&lt;","&#60;");
		ms_htIso.put("&gt;","&#62;");
		ms_htIso.put("&OElig;","&#338;");
		ms_htIso.put("&oelig;","&#339;");
		ms_htIso.put("&Scaron;","&#352;");
		ms_htIso.put("&scaron;","&#353;");
		ms_htIso.put("&Yuml;","&#376;");

		// Others
		ms_htIso.put("&circ;","&#710;");
		ms_htIso.put("&tilde;","&#732;");
		ms_htIso.put("&ensp;","&#8194;");
		ms_htIso.put("&emsp;","&#8195;");
		ms_htIso.put("&thinsp;","&#8201;");
		ms_htIso.put("&zwnj;","&#8204;");
		ms_htIso.put("&zwj;","&#8205;");
		ms_htIso.put("&lrm;","&#8206;");
		ms_htIso.put("&rlm;","&#8207;");
		ms_htIso.put("&ndash;","&#8211;");
		ms_htIso.put("&mdash;","&#8212;");
		ms_htIso.put("&lsquo;","&#8216;");
		ms_htIso.put("&rsquo;","&#8217;");
		ms_htIso.put("&sbquo;","&#8218;");
		ms_htIso.put("&ldquo;","&#8220;");
		ms_htIso.put("&rdquo;","&#8221;");
		ms_htIso.put("&bdquo;","&#8222;");
		ms_htIso.put("&dagger;","&#8224;");
		ms_htIso.put("&Dagger;","&#8225;");
		ms_htIso.put("&permil;","&#8240;");
		ms_htIso.put("&lsaquo;","&#8249;");
		ms_htIso.put("&rsaquo;","&#8250;");
		ms_htIso.put("&euro;","&#8364;");			
				
		// Entries here pair by key with those in ms_htIso and follow the same groups, giving the
		// character itself in place of the numeric reference.
		ms_htUnicode.put("&nbsp;", "\u00A0");
		ms_htUnicode.put("&iexcl;", "\u00A1");
		ms_htUnicode.put("&cent;", "\u00A2");
		ms_htUnicode.put("&pound;", "\u00A3");
		ms_htUnicode.put("&curren;", "\u00A4");
		ms_htUnicode.put("&yen;", "\u00A5");
		ms_htUnicode.put("&brvbar;", "\u00A6");
		ms_htUnicode.put("&sect;", "\u00A7");
		ms_htUnicode.put("&uml;", "\u00A8");
		ms_htUnicode.put("&copy;", "\u00A9");
		ms_htUnicode.put("&ordf;", "\u00AA");
		ms_htUnicode.put("&laquo;", "\u00AB");
		ms_htUnicode.put("&not;", "\u00AC");
		ms_htUnicode.put("&shy;", "\u00AD");
		ms_htUnicode.put("&reg;", "\u00AE");
		ms_htUnicode.put("&macr;", "\u00AF");
		ms_htUnicode.put("&deg;", "\u00B0");
		ms_htUnicode.put("&plusmn;", "\u00B1");
		ms_htUnicode.put("&sup2;", "\u00B2");
		ms_htUnicode.put("&sup3;", "\u00B3");
		ms_htUnicode.put("&acute;", "\u00B4");
		ms_htUnicode.put("&micro;", "\u00B5");
		ms_htUnicode.put("&para;", "\u00B6");
		ms_htUnicode.put("&middot;", "\u00B7");
		ms_htUnicode.put("&cedil;", "\u00B8");
		ms_htUnicode.put("&sup1;", "\u00B9");
		ms_htUnicode.put("&ordm;", "\u00BA");
		ms_htUnicode.put("&raquo;", "\u00BB");
		ms_htUnicode.put("&frac14;", "\u00BC");
		ms_htUnicode.put("&frac12;", "\u00BD");
		ms_htUnicode.put("&frac34;", "\u00BE");
		ms_htUnicode.put("&iquest;", "\u00BF");
		ms_htUnicode.put("&Agrave;", "\u00C0");
		ms_htUnicode.put("&Aacute;", "\u00C1");
		ms_htUnicode.put("&Acirc;", "\u00C2");
		ms_htUnicode.put("&Atilde;", "\u00C3");
		ms_htUnicode.put("&Auml;", "\u00C4");
		ms_htUnicode.put("&Aring;", "\u00C5");
		ms_htUnicode.put("&AElig;", "\u00C6");
		ms_htUnicode.put("&Ccedil;", "\u00C7");
		ms_htUnicode.put("&Egrave;", "\u00C8");
		ms_htUnicode.put("&Eacute;", "\u00C9");
		ms_htUnicode.put("&Ecirc;", "\u00CA");
		ms_htUnicode.put("&Euml;", "\u00CB");
		ms_htUnicode.put("&Igrave;", "\u00CC");
		ms_htUnicode.put("&Iacute;", "\u00CD");
		ms_htUnicode.put("&Icirc;", "\u00CE");
		ms_htUnicode.put("&Iuml;", "\u00CF");
		ms_htUnicode.put("&ETH;", "\u00D0");
		ms_htUnicode.put("&Ntilde;", "\u00D1");
		ms_htUnicode.put("&Ograve;", "\u00D2");
		ms_htUnicode.put("&Oacute;", "\u00D3");
		ms_htUnicode.put("&Ocirc;", "\u00D4");
		ms_htUnicode.put("&Otilde;", "\u00D5");
		ms_htUnicode.put("&Ouml;", "\u00D6");
		ms_htUnicode.put("&times;", "\u00D7");
		ms_htUnicode.put("&Oslash;", "\u00D8");
		ms_htUnicode.put("&Ugrave;", "\u00D9");
		ms_htUnicode.put("&Uacute;", "\u00DA");
		ms_htUnicode.put("&Ucirc;", "\u00DB");
		ms_htUnicode.put("&Uuml;", "\u00DC");
		ms_htUnicode.put("&Yacute;", "\u00DD");
		ms_htUnicode.put("&THORN;", "\u00DE");
		ms_htUnicode.put("&szlig;", "\u00DF");
		ms_htUnicode.put("&agrave;", "\u00E0");
		ms_htUnicode.put("&aacute;", "\u00E1");
		ms_htUnicode.put("&acirc;", "\u00E2");
		ms_htUnicode.put("&atilde;", "\u00E3");
		ms_htUnicode.put("&auml;", "\u00E4");
		ms_htUnicode.put("&aring;", "\u00E5");
		ms_htUnicode.put("&aelig;", "\u00E6");
		ms_htUnicode.put("&ccedil;", "\u00E7");
		ms_htUnicode.put("&egrave;", "\u00E8");
		ms_htUnicode.put("&eacute;", "\u00E9");
		ms_htUnicode.put("&ecirc;", "\u00EA");
		ms_htUnicode.put("&euml;", "\u00EB");
		ms_htUnicode.put("&igrave;", "\u00EC");
		ms_htUnicode.put("&iacute;", "\u00ED");
		ms_htUnicode.put("&icirc;", "\u00EE");
		ms_htUnicode.put("&iuml;", "\u00EF");
		ms_htUnicode.put("&eth;", "\u00F0");
		ms_htUnicode.put("&ntilde;", "\u00F1");
		ms_htUnicode.put("&ograve;", "\u00F2");
		ms_htUnicode.put("&oacute;", "\u00F3");
		ms_htUnicode.put("&ocirc;", "\u00F4");
		ms_htUnicode.put("&otilde;", "\u00F5");
		ms_htUnicode.put("&ouml;", "\u00F6");
		ms_htUnicode.put("&divide;", "\u00F7");
		ms_htUnicode.put("&oslash;", "\u00F8");
		ms_htUnicode.put("&ugrave;", "\u00F9");
		ms_htUnicode.put("&uacute;", "\u00FA");
		ms_htUnicode.put("&ucirc;", "\u00FB");
		ms_htUnicode.put("&uuml;", "\u00FC");
		ms_htUnicode.put("&yacute;", "\u00FD");
		ms_htUnicode.put("&thorn;", "\u00FE");
		ms_htUnicode.put("&yuml;", "\u00FF");
		ms_htUnicode.put("&fnof;", "\u0192");
		ms_htUnicode.put("&Alpha;", "\u0391");
		ms_htUnicode.put("&Beta;", "\u0392");
		ms_htUnicode.put("&Gamma;", "\u0393");
		ms_htUnicode.put("&Delta;", "\u0394");
		ms_htUnicode.put("&Epsilon;", "\u0395");
		ms_htUnicode.put("&Zeta;", "\u0396");
		ms_htUnicode.put("&Eta;", "\u0397");
		ms_htUnicode.put("&Theta;", "\u0398");
		ms_htUnicode.put("&Iota;", "\u0399");
		ms_htUnicode.put("&Kappa;", "\u039A");
		ms_htUnicode.put("&Lambda;", "\u039B");
		ms_htUnicode.put("&Mu;", "\u039C");
		ms_htUnicode.put("&Nu;", "\u039D");
		ms_htUnicode.put("&Xi;", "\u039E");
		ms_htUnicode.put("&Omicron;", "\u039F");
		ms_htUnicode.put("&Pi;", "\u03A0");
		ms_htUnicode.put("&Rho;", "\u03A1");
		ms_htUnicode.put("&Sigma;", "\u03A3");
		ms_htUnicode.put("&Tau;", "\u03A4");
		ms_htUnicode.put("&Upsilon;", "\u03A5");
		ms_htUnicode.put("&Phi;", "\u03A6");
		ms_htUnicode.put("&Chi;", "\u03A7");
		ms_htUnicode.put("&Psi;", "\u03A8");
		ms_htUnicode.put("&Omega;", "\u03A9");
		ms_htUnicode.put("&alpha;", "\u03B1");
		ms_htUnicode.put("&beta;", "\u03B2");
		ms_htUnicode.put("&gamma;", "\u03B3");
		ms_htUnicode.put("&delta;", "\u03B4");
		ms_htUnicode.put("&epsilon;", "\u03B5");
		ms_htUnicode.put("&zeta;", "\u03B6");
		ms_htUnicode.put("&eta;", "\u03B7");
		ms_htUnicode.put("&theta;", "\u03B8");
		ms_htUnicode.put("&iota;", "\u03B9");
		ms_htUnicode.put("&kappa;", "\u03BA");
		ms_htUnicode.put("&lambda;", "\u03BB");
		ms_htUnicode.put("&mu;", "\u03BC");
		ms_htUnicode.put("&nu;", "\u03BD");
		ms_htUnicode.put("&xi;", "\u03BE");
		ms_htUnicode.put("&omicron;", "\u03BF");
		ms_htUnicode.put("&pi;", "\u03C0");
		ms_htUnicode.put("&rho;", "\u03C1");
		ms_htUnicode.put("&sigmaf;", "\u03C2");
		ms_htUnicode.put("&sigma;", "\u03C3");
		ms_htUnicode.put("&tau;", "\u03C4");
		ms_htUnicode.put("&upsilon;", "\u03C5");
		ms_htUnicode.put("&phi;", "\u03C6");
		ms_htUnicode.put("&chi;", "\u03C7");
		ms_htUnicode.put("&psi;", "\u03C8");
		ms_htUnicode.put("&omega;", "\u03C9");
		ms_htUnicode.put("&thetasym;", "\u03D1");
		ms_htUnicode.put("&upsih;", "\u03D2");
		ms_htUnicode.put("&piv;", "\u03D6");
		ms_htUnicode.put("&bull;", "");
		ms_htUnicode.put("&hellip;", "\u2026");
		ms_htUnicode.put("&prime;", "\u2032");
		ms_htUnicode.put("&Prime;", "\u2033");
		ms_htUnicode.put("&oline;", "\u203E");
		ms_htUnicode.put("&frasl;", "\u2044");
		ms_htUnicode.put("&weierp;", "\u2118");
		ms_htUnicode.put("&image;", "\u2111");
		ms_htUnicode.put("&real;", "\u211C");
		ms_htUnicode.put("&trade;", "\u2122");
		ms_htUnicode.put("&alefsym;", "\u2135");
		ms_htUnicode.put("&larr;", "\u2190");
		ms_htUnicode.put("&uarr;", "\u2191");
		ms_htUnicode.put("&rarr;", "\u2192");
		ms_htUnicode.put("&darr;", "\u2193");
		ms_htUnicode.put("&harr;", "\u2194");
		ms_htUnicode.put("&crarr;", "\u21B5");
		ms_htUnicode.put("&lArr;", "\u21D0");
		ms_htUnicode.put("&uArr;", "\u21D1");
		ms_htUnicode.put("&rArr;", "\u21D2");
		ms_htUnicode.put("&dArr;", "\u21D3");
		ms_htUnicode.put("&hArr;", "\u21D4");
		ms_htUnicode.put("&forall;", "\u2200");
		ms_htUnicode.put("&part;", "\u2202");
		ms_htUnicode.put("&exist;", "\u2203");
		ms_htUnicode.put("&empty;", "\u2205");
		ms_htUnicode.put("&nabla;", "\u2207");
		ms_htUnicode.put("&isin;", "\u2208");
		ms_htUnicode.put("&notin;", "\u2209");
		ms_htUnicode.put("&ni;", "\u220B");
		ms_htUnicode.put("&prod;", "\u220F");
		ms_htUnicode.put("&sum;", "\u2211");
		ms_htUnicode.put("&minus;", "\u2212");
		ms_htUnicode.put("&lowast;", "\u2217");
		ms_htUnicode.put("&radic;", "\u221A");
		ms_htUnicode.put("&prop;", "\u221D");
		ms_htUnicode.put("&infin;", "\u221E");
		ms_htUnicode.put("&ang;", "\u2220");
		ms_htUnicode.put("&and;", "\u2227");
		ms_htUnicode.put("&or;", "\u2228");
		ms_htUnicode.put("&cap;", "\u2229");
		ms_htUnicode.put("&cup;", "\u222A");
		ms_htUnicode.put("&int;", "\u222B");
		ms_htUnicode.put("&there4;", "\u2234");
		ms_htUnicode.put("&sim;", "\u223C");
		ms_htUnicode.put("&cong;", "\u2245");
		ms_htUnicode.put("&asymp;", "\u2248");
		ms_htUnicode.put("&ne;", "\u2260");
		ms_htUnicode.put("&equiv;", "\u2261");
		ms_htUnicode.put("&le;", "\u2264");
		ms_htUnicode.put("&ge;", "\u2265");
		ms_htUnicode.put("&sub;", "\u2282");
		ms_htUnicode.put("&sup;", "\u2283");
		ms_htUnicode.put("&nsub;", "\u2284");
		ms_htUnicode.put("&sube;", "\u2286");
		ms_htUnicode.put("&supe;", "\u2287");
		ms_htUnicode.put("&oplus;", "\u2295");
		ms_htUnicode.put("&otimes;", "\u2297");
		ms_htUnicode.put("&perp;", "\u22A5");
		ms_htUnicode.put("&sdot;", "\u22C5");
		ms_htUnicode.put("&lceil;", "\u2308");
		ms_htUnicode.put("&rceil;", "\u2309");
		ms_htUnicode.put("&lfloor;", "\u230A");
		ms_htUnicode.put("&rfloor;", "\u230B");
		ms_htUnicode.put("&lang;", "\u2329");
		ms_htUnicode.put("&rang;", "\u232A");
		ms_htUnicode.put("&loz;", "\u25CA");
		ms_htUnicode.put("&spades;", "\u2660");
		ms_htUnicode.put("&clubs;", "\u2663");
		ms_htUnicode.put("&hearts;", "\u2665");
		ms_htUnicode.put("&diams;", "\u2666");
		ms_htUnicode.put("&quot;", "\"");
		// For these markup names UNICODE_FORMAT writes the raw characters back, so "&lt;b&gt;"
		// becomes "<b>" and the result is plain text rather than escaped XML.
		ms_htUnicode.put("&amp;", "&");
		ms_htUnicode.put("&lt;", "<");
		ms_htUnicode.put("&gt;", ">");
		ms_htUnicode.put("&OElig;", "\u0152");
		ms_htUnicode.put("&oelig;", "\u0153");
		ms_htUnicode.put("&Scaron;", "\u0160");
		ms_htUnicode.put("&scaron;", "\u0161");
		ms_htUnicode.put("&Yuml;", "\u0178");
		ms_htUnicode.put("&circ;", "\u02C6");
		ms_htUnicode.put("&tilde;", "\u02DC");
		ms_htUnicode.put("&ensp;", "\u2002");
		ms_htUnicode.put("&emsp;", "\u2003");
		ms_htUnicode.put("&thinsp;", "\u2009");
		ms_htUnicode.put("&zwnj;", "\u200C");
		ms_htUnicode.put("&zwj;", "\u200D");
		ms_htUnicode.put("&lrm;", "\u200E");
		ms_htUnicode.put("&rlm;", "\u200F");
		ms_htUnicode.put("&ndash;", "\u2013");
		ms_htUnicode.put("&mdash;", "\u2014");
		ms_htUnicode.put("&lsquo;", "\u2018");
		ms_htUnicode.put("&rsquo;", "\u2019");
		ms_htUnicode.put("&sbquo;", "\u201A");
		ms_htUnicode.put("&ldquo;", "\u201C");
		ms_htUnicode.put("&rdquo;", "\u201D");
		ms_htUnicode.put("&bdquo;", "\u201E");
		ms_htUnicode.put("&dagger;", "\u2020");
		ms_htUnicode.put("&Dagger;", "\u2021");
		ms_htUnicode.put("&permil;", "\u2030");
		ms_htUnicode.put("&lsaquo;", "\u2039");
		ms_htUnicode.put("&rsaquo;", "\u203A");
		ms_htUnicode.put("&euro;", "\u20AC");
	}
	
	
	/**
	 * Answers by exact, case-sensitive membership in ms_htIso alone: a recognised name such as
	 * "&copy;" gives false. Any other non-null string gives true, including numeric references
	 * such as "&#169;" and names that differ only in case, such as "&Copy;".
	 */
	public final static boolean isEscapeString(String szValue)
	{
		if (ms_htIso.containsKey(szValue))
		{
			return false;
		}
		else
		{
			return true;
		}		
	}
	
	/**
	 * Defaults to ISO_FORMAT, so named entities come back as numeric references and stray
	 * ampersands as "&amp;".
	 */
	public final static String xmlEscape(String szSomeString)
	{
		return xmlEscape(szSomeString, ISO_FORMAT);
	}
	
	public final static String xmlEscape(String szSomeString, int format)
	{
		// Null, empty and whitespace-only input is returned unchanged, so such strings skip every
		// rewriting step.
		if (szSomeString == null || szSomeString.trim().length() == 0)
		{
			return szSomeString;
		}
		
		// sbOut collects the finished text. sbRepl holds the pending run that starts at an '&' and
		// has not yet met a ';', and bInAmpersand says whether characters currently go into that
		// run.
		StringBuffer sbOut = new StringBuffer(szSomeString.length());
		boolean bInAmpersand = false;
		StringBuffer sbRepl = new StringBuffer();
		
		char[] chars = szSomeString.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			switch(chars[i])
			{
				case '&':
				{
					// A second '&' before any ';' ends the previous run as a plain ampersand:
					// "&&lt;" first flushes "&" as "&amp;" and then starts a new run "&lt", so
					// ISO_FORMAT yields "&amp;&#60;".
					if (sbRepl != null && sbRepl.length() > 0)
					{
						sbOut.append(escapeSpecial(sbRepl.toString()));
					}
					bInAmpersand = true;
					sbRepl.setLength(0);
					sbRepl.append('&');
					break;
				}
				case ';':
				{
					// A ';' with no pending run is ordinary text, as in "a;b". Otherwise it closes
					// the run, and the whole "&name;" is classified below.
					bInAmpersand = false;
					if (sbRepl != null && sbRepl.length() > 0)
					{
						sbRepl.append(';');
						String szRepl = sbRepl.toString();
						// For a known entity name the format picks the replacement;
						// REMOVE_ESCAPE_STRING and unknown format values drop the name entirely.
						if (ms_htIso.containsKey(szRepl))
						{
							switch(format)
							{
								case ISO_FORMAT:
									sbOut.append(ms_htIso.get(szRepl));
									break;
							
								case UNICODE_FORMAT:
									sbOut.append(ms_htUnicode.get(szRepl));
									break;
									
								default:
									break;
							}
						}
						else if (ms_htIso.containsValue(szRepl))					
						{
							// A run equal to one of the numeric references in the table, such as
							// "&#169;", is kept as is in ISO_FORMAT and dropped in every other
							// format. containsValue scans all values, so this check costs time
							// linear in the table size.
							switch(format)
							{
								case ISO_FORMAT:
									sbOut.append(szRepl);
									break;
							
								default:
									break;
							}
							
						}	
						else
						{
							// Any other run is kept with its ampersand escaped. For example, "a &
							// b; c" collects "& b;", which is unknown, so the result is "a &amp;
							// b; c".
							sbOut.append(escapeSpecial(szRepl));
						}
						
						sbRepl.setLength(0);
					}
					else
					{
						sbOut.append(';');
					}
					break;
				}
				default:
				{
					// Characters after an unclosed '&' are held back, spaces included, until a ';'
					// or the end of input decides what the run was.
					if (bInAmpersand)
					{
						sbRepl.append(chars[i]);
					}
					else
					{
						sbOut.append(chars[i]);
					}
					break;
				}
			}
		}

		// A run left open at the end is treated as text: "AT&T" leaves "&T" pending, which becomes
		// "&amp;T", so the result is "AT&amp;T".
		if (sbRepl != null && sbRepl.length() > 0)
		{
			sbOut.append(escapeSpecial(sbRepl.toString()));
		}
		return sbOut.toString();
	}

	/**
	 * Builds a usable element name: it drops every character before the first valid name-start
	 * character, keeps that one, and after it keeps only valid name characters, so "1a b" becomes
	 * "ab". A null name throws NullPointerException.
	 */
	public final static String escapeElementName(String szName)
	{
		StringBuffer sb = new StringBuffer(szName.length());
		int i = 0;
		for (i = 0; i < szName.length(); i++)
		{
			char c = szName.charAt(i);
			
			if (XMLUtil.isFirstNameChar(c))
			{
				sb.append(c);
				break;
			}
		}
		
		// j starts just after the kept start character. When the first loop found none, i equals
		// the length, this loop is skipped and the result is empty.
		for (int j = i + 1; j < szName.length(); j++)
		{
			char c = szName.charAt(j);
			
			if (XMLUtil.isNameChar(c))
			{
				sb.append(c);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Replaces every '&' with "&amp;" by recursing on the text after each one, so the recursion
	 * depth grows with the number of ampersands. Existing entities are escaped again, so "&amp;"
	 * becomes "&amp;amp;". Null and whitespace-only strings come back unchanged.
	 */
	public final static String escapeSpecial(String szSomeString)
	{
		if (szSomeString != null && szSomeString.trim().length() > 0 && szSomeString.indexOf('&') >= 0)
		{
			return szSomeString.substring(0, szSomeString.indexOf('&')) + "&amp;" + escapeSpecial(szSomeString.substring(szSomeString.indexOf('&') + 1));
		}
		else
		{
			return szSomeString;
		}	
	}
	
	/**
	 * Works only when doc is the Oracle parser's XMLDocument; otherwise the cast throws
	 * ClassCastException. As with DOM adoptNode, the node changes owner document but is not
	 * inserted anywhere.
	 */
	public static Node adoptNode(Document doc, Node node)
	{
		return ((XMLDocument)doc).adoptNode(node);
	}
	
	/**
	 * XPath evaluation is delegated to the Oracle XMLNode, so the node must come from that parser,
	 * and the path is evaluated relative to node.
	 */
	public static NodeList selectNodes(Node node, String szPath) throws XSLException
	{
		return ((XMLNode)node).selectNodes(szPath);
	}
	
	/**
	 * Returns the first match of the XPath, or null when nothing matches; the helpers below either
	 * check for that null or dereference the result directly.
	 */
	public static Node selectSingleNode(Node node, String szPath) throws XSLException
	{
		return ((XMLNode)node).selectSingleNode(szPath);
	}
	
	/**
	 * Replaces all children of the first node matching szSelect with a single text node made by
	 * doc. The path must match, because the result is used without a null check, and doc must own
	 * that node for appendChild to accept the new text.
	 */
	public static void setSingleNodeText(Node n, Document doc, String szSelect, String szText) throws XSLException
	{
		Node tmp = selectSingleNode(n, szSelect);
		
		if(tmp.hasChildNodes())
		{
			NodeList nl = tmp.getChildNodes();
			// the child list is live, so remove from the end
			for(int i = nl.getLength() - 1; i >= 0; i--)
			{
				tmp.removeChild(nl.item(i));
			}			
		}		
		tmp.appendChild(doc.createTextNode(szText));
	}
	
	/**
	 * Returns the data of the first CDATA section in the list, or null when the list is empty or
	 * contains none.
	 */
	public static String getCDATAVal(NodeList nl)
	{
		Node theNode = null;		
		String str = null;

		for(int i = 0; i < nl.getLength(); i++)
		{
			theNode = nl.item(i);
			if (theNode.getNodeType() == Node.CDATA_SECTION_NODE)
				break;
		}
	
		// After a full loop with no match, theNode is the last item of the list, so this type
		// check is what turns "no CDATA found" into null.
		if (theNode != null && theNode.getNodeType() == Node.CDATA_SECTION_NODE)
			str = ((CDATASection)theNode).getData();

		return str;		
	}

	/**
	 * Select the value of the n's first child node who meet the select pattern.
	 * The value can be the value for Element, Attribute or Text.
	 * Or null is return if the first node can not be found. 
	 */
	public static String getSingleNodeText(Node n, String szSelect) throws XSLException
	{
		Node tmp = selectSingleNode(n, szSelect);
		
		// getText belongs to the Oracle XMLNode, so a node from another DOM implementation fails
		// on this cast.
		return (tmp == null ? null : ((XMLNode)tmp).getText());
	}
	
	/**
	 * Deep-copies the first match of szPath in from and gives the copy to to, returning null when
	 * nothing matches. The returned node has no parent yet, so the caller must append it where it
	 * belongs.
	 */
	public static Node copyNode(Document from, Document to, String szPath) throws Exception
	{
		Node n = selectSingleNode(from, szPath);
		
		if (n != null)
		{			
			// Cloning first is what leaves from unchanged; adopting the original node instead
			// would detach it from its parent in the source document.
			n = n.cloneNode(true);										
			n = ((XMLDocument)to).adoptNode(n);
		}
		return n;
	}
	
	/**
	 * Removes the first match only if it is a direct child of n, as DOM removeChild requires; a
	 * deeper match makes removeChild throw a DOMException.
	 */
	public static void removeNode(Node n, String szSelect) throws Exception
	{
		Node nRemove = selectSingleNode(n, szSelect);
		
		if(n != null && nRemove != null)
		{
			n.removeChild(nRemove);
		}		
	}
	
	/**
	 * Returns a new element that is not attached to the document; with null text it has no
	 * children.
	 */
	public static Node createNode(Document doc, String szTag, String szText)
	{
		Element elem = doc.createElement(szTag);
		
		if (szText != null)
		{
			elem.appendChild(doc.createTextNode(szText));
		}
		
		return elem;
	}
	
	/**
	 * n must be an element, because DOM getAttributes returns null for other node types, and that
	 * null is dereferenced on the next line. Returns null when the attribute is absent.
	 */
	public static String getNodeAttribute(Node n, String szAttrName)
	{
		NamedNodeMap nnm = n.getAttributes();
		
		Node nAttr = nnm.getNamedItem(szAttrName);
		
		return (nAttr != null ? nAttr.getNodeValue() : null);		
	}
	
	/**
	 * Creates the attribute through doc when it is missing, then sets its value, so an existing
	 * attribute keeps its node and only its value changes. doc must own node, or setNamedItem
	 * rejects the new attribute with a DOMException.
	 */
	public static void setNodeAttribute(Node node, Document doc, String szAttribute, String szValue)
	{				
		NamedNodeMap nnm = node.getAttributes();
		Node nAttr = nnm.getNamedItem(szAttribute);
		
		if (nAttr == null)
		{
			nAttr = doc.createAttribute(szAttribute);
			nnm.setNamedItem(nAttr);
		}
		
		nAttr.setNodeValue(szValue);
	}

	/**
	 * Matches elements by tag name anywhere in the document and returns null when none exists.
	 */
	public static Node getFirstNode(Document doc, String szNodeName)
	{
		NodeList list = doc.getElementsByTagName(szNodeName);
		Node n = null;
		if (list.getLength() > 0)
		{
			n = list.item(list.getLength() - 1);
		}
		return n;		
	}
	
	/**
	 * The text comes from the Oracle XMLNode accessor, so the document must come from that parser;
	 * the result is null when no element has that tag.
	 */
	public static String getFirstNodeText(Document doc, String szNodeName) throws Exception
	{
		Node n = getFirstNode(doc, szNodeName);
		
		return (n != null ? ((XMLNode)n).getText() : null);		
	}
	
	/**
	 * Parses with the JAXP builder configured in newDocumentBuilder rather than with the Oracle
	 * parser used by parseDocument.
	 */
	public static Document parseDocumentOld(File file) throws ParserConfigurationException, SAXException, IllegalArgumentException, IOException
	{
		return newDocumentBuilder().parse(file);
	}
	
	/**
	 * Uses the Oracle DOMParser, so the returned document is an XMLDocument and works with the
	 * casts in the node helpers and in printDocument(Document, Writer).
	 */
	public static Document parseDocument(File file) throws Exception
	{
		DOMParser parser = new DOMParser();
		parser.parse(new FileInputStream(file));
		
		return parser.getDocument();
	}
	
	/**
	 * Parses and compiles the identity stylesheet on every call, then lets the Oracle XSL
	 * processor copy doc into the writer with indentation; doc must be an XMLDocument. The
	 * PrintWriter is flushed but not closed, so the caller's writer stays open.
	 */
	public static void printDocument(Document doc, Writer writer) throws Exception
	{
		DOMParser dp = new DOMParser();
		dp.parse(new StringReader(ms_identXsl));
		Document docXslt = dp.getDocument();	
		
		XSLProcessor xslp = new XSLProcessor();		
		XSLStylesheet xslt = xslp.newXSLStylesheet((XMLDocument) docXslt);
		
		PrintWriter pw = new PrintWriter(writer);	
		xslp.processXSL(xslt, (XMLDocument)doc, pw);
		pw.flush();
	}
	
	/**
	 * Each call creates a new factory and a new builder, which is namespace aware and turns off
	 * loading of external general and parameter entities. A factory that does not know those
	 * features throws ParserConfigurationException; this is swallowed so the builder is still made
	 * with its defaults.
	 */
	public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
		dbf.setNamespaceAware(true);
		dbf.setIgnoringElementContentWhitespace(true);
		try
		{
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// parser does not support these features
		}

		return dbf.newDocumentBuilder();
	}
	
	/**
	 * Builds a fresh DocumentBuilder only to reach its DOMImplementation, so every call pays again
	 * for the factory lookup and configuration.
	 */
	public static org.w3c.dom.DOMImplementation getDOMImplementation() throws ParserConfigurationException {
		return newDocumentBuilder().getDOMImplementation();
	}

	
	/**
	 * Same as the three-argument form with bPretty set to false.
	 */
	public static void printDocument(Document doc, OutputStream osOut) throws TransformerException, TransformerConfigurationException, ParserConfigurationException, IOException  {
		printDocument(doc, osOut, false);
	}
	
	/**
	 * Unindented output needs DOM Level 3 Load and Save. When the implementation lacks it, output
	 * falls back to the indenting Transformer even though bPretty is false, so callers cannot
	 * count on compact output.
	 */
	public static void printDocument(Document doc, OutputStream osOut, boolean bPretty) throws TransformerException, TransformerConfigurationException, ParserConfigurationException, IOException  {

		org.w3c.dom.DOMImplementation di = getDOMImplementation();
		if (!bPretty && di.hasFeature("LS", "3.0")) {		
			marshalDocument(doc, osOut);
		}
		else {
			prettyPrintDocument(doc, osOut);
		}
		
	}
	
    /**
     * Marshal a Xml Document
     * @param doc
     * @param osOut
     */
    private static final void marshalDocument(Document doc, OutputStream osOut) throws ParserConfigurationException
    {
		// Asks for the implementation again instead of receiving it from the caller. The cast to
		// DOMImplementationLS holds because printDocument checked the LS 3.0 feature before
		// calling here.
		org.w3c.dom.DOMImplementation di = getDOMImplementation();
    	org.w3c.dom.ls.DOMImplementationLS dil = (org.w3c.dom.ls.DOMImplementationLS) di;

    	org.w3c.dom.ls.LSOutput lso = dil.createLSOutput();
    	lso.setByteStream(osOut);
    	
    	org.w3c.dom.ls.LSSerializer lss = dil.createLSSerializer();
    	
		// Writes to the byte stream set on lso without closing it, so osOut stays owned and open
		// for the caller.
		lss.write(doc, lso);        	
    }
    
    /**
     * A factory-made identity transformer copies the DOM tree unchanged; the METHOD and INDENT
     * properties ask for XML output with line breaks and indentation, and osOut is left for the
     * caller to close.
     */
    private static final void prettyPrintDocument(Document doc, OutputStream osOut) throws TransformerException, TransformerConfigurationException, IOException { 

    	TransformerFactory tfactory = TransformerFactory.newInstance();

    	Transformer transformer = tfactory.newTransformer();

    	transformer.setOutputProperty(OutputKeys.METHOD, "xml");
    	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    	
    	Source source = new DOMSource(doc);
    	Result result = new StreamResult(osOut); 

    	transformer.transform(source, result); 

    }

    
	/**
	 * Interactive check of xmlEscape in ISO_FORMAT: each line from standard input is escaped and
	 * echoed to standard error, and the loop ends when readLine returns null at end of input.
	 */
	public static void main(String [] args) throws IOException
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		while(true)
		{
			System.err.print("Type in any string: ");

			String szLine = br.readLine();
			if (szLine == null) break;
			System.err.println("Escaped in XML is: " + xmlEscape(szLine));
		}
	}
}
