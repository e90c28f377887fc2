/*
 * Stand-in for oracle.xml.parser.v2.XSLStylesheet, a compiled stylesheet of
 * Oracle's XSLT processor; here javax.xml.transform templates.
 */
package oracle.xml.parser.v2;

import javax.xml.transform.Templates;

public class XSLStylesheet {

  final Templates m_templates;

  XSLStylesheet(Templates templates) {
    m_templates = templates;
  }
}
