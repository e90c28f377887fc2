package oracle.portal.wcs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is loaded by the installer class via reflection.  It is in a
 * class of its own so that if this class fails to load, the main installer class does not fail.
 */
class InstallLibrary {

/** The file that contains the JAZN fragment */
private static final String JAZN_FRAG_XML               = "jazn-frag.xml";

/** XML node XPath to the root of the jazn-policy nodes */
private static final String JAZN_POLICY_PATH = "/jazn-data/jazn-policy";

/** XML node XPath to the URL text node */
private static final String URL_TEXT_PATH =
    "/grant/grantee/codesource/url/text()";

/** XML node XPath to the URL text node, absolute */
private static final String ABS_URL_TEXT_PATH =
    JAZN_POLICY_PATH + URL_TEXT_PATH;

/** Modifies the jazn-data.xml file, if possible, in order to allow execution of the 
 * web clipping libraries.
 * @param szOracleHome the Oracle Home folder */
static void installLibrary(String szOracleHome) throws Exception {
    Class thisClass = InstallLibrary.class;

    String szFilename   = new StringBuffer(szOracleHome).append(File.separatorChar).append("config").
        append(File.separatorChar).append("jazn-data.xml").toString();
    FileInputStream fis = new FileInputStream(szFilename);
    
    //Create a DOM parser.
    DOMParser dp = new DOMParser();
    dp.parse(fis);                        // Parse
    XMLDocument doc = dp.getDocument();   // Get the document
    
    fis.close();  // Close the input file.
    
    // Get the url to the code-source of the location.
    ProtectionDomain protDom = thisClass.getProtectionDomain();
    CodeSource codeSource    = protDom.getCodeSource();
    URL urlCodeSource        = codeSource.getLocation();
    String szLibraryPath     = urlCodeSource.toString();
    
    // Is the library already in the JAZN?
    if (urlExists(doc, szLibraryPath)) {
        Installer.println("Library already in jazn-data.xml");
        return;
    }
    
    // Parse the jazn fragment xml.
    InputStream isJaznFrag = thisClass.getResourceAsStream(JAZN_FRAG_XML);
    dp.parse(isJaznFrag);
    XMLDocument docFrag = dp.getDocument();
    
    // Set the url in the fragment file.
    Node nUrl = docFrag.selectSingleNode(URL_TEXT_PATH);
    nUrl.setNodeValue(szLibraryPath);
    
    // Import the jazn fragment.
    Node nChild  = doc.adoptNode(docFrag.getDocumentElement());
    Node nParent = doc.selectSingleNode(JAZN_POLICY_PATH);
    
    // Backup the original jazn-data.xml file
    String szBackupFileName = deriveBackupName(szFilename);
    FileOutputStream fosBackup = new FileOutputStream(szBackupFileName);
    doc.print(fosBackup);
    fosBackup.close();

    // Add the new node to the end of the tree
    nParent.appendChild(nChild);
    FileOutputStream fos = new FileOutputStream(szFilename);
    doc.print(fos);
    fos.close();
    
    Installer.println("Successfully added library to jazn-data.xml");
}

/** 
 * When installing the library a new, un-used file name must be found for 
 * the backup file of jazn-data.xml
 */
private static String deriveBackupName(String szFilename)
    throws IOException {

    StringBuffer sbBackupFilename = new StringBuffer(szFilename).
        append(".wcs.bak");
    int iCounter = 0;

    String szBackupFilename = sbBackupFilename.toString();

    // Try to derive a file alternate name that's not already there.
    for (szBackupFilename = sbBackupFilename.toString();
         (new File(szBackupFilename)).exists();
         szBackupFilename = sbBackupFilename.toString() + (iCounter++));

    return szBackupFilename;
}

// Private methods ============================================================

/**
 * Returns true if any code source URL listed in the jazn-data.xml file contains the given URL.
 */
private static boolean urlExists(XMLNode nRoot, String szUrlToAdd)
    throws XSLException {
    NodeList nl = nRoot.selectNodes(ABS_URL_TEXT_PATH);

    for(int i = 0, iLength = nl.getLength(); i < iLength; i++) {
        Node nUrl     = nl.item(i);
        String szUrl = (nUrl != null ? nUrl.getNodeValue() : null);
        if ((szUrl != null) && szUrl.indexOf(szUrlToAdd) >= 0)
            return true;
    }

    return false;
}
}
