/*
 * Binds each portlet instance to a web clipping definition held in the repository, keyed by
 * provider id, portlet id, instance name and, for per-user entries, the user name. Registration
 * inserts the user's key, and deregistration clears that key's session attributes and then removes
 * it through the provider engine. Export and import move the instance-level definition either as
 * UTF-8 XML text (exportData and importData) or as a Java-serialized object (exportCustomizations
 * and importCustomizations). The two formats are not interchangeable, so bytes from one export
 * must go to the matching import.
 */
package oracle.portal.wcs.provider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;

import oracle.portal.provider.v2.DefaultPortletInstance;
import oracle.portal.provider.v2.PortletAlreadyExistsException;
import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.PortletNotFoundException;
import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.ProviderUser;
import oracle.portal.provider.v2.security.AccessControlException;
import oracle.portal.provider.v2.transport.TransportLogger;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.ContentTypeConstants;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.engine.WcEngine;
import oracle.portal.wcs.engine.WcProviderEngine;
import oracle.portal.wcs.repository.ClippingDef;
import oracle.portal.wcs.repository.NoClipDefFoundException;
import oracle.portal.wcs.repository.WcRepository;
import oracle.portal.wcs.util.log.Logger;

import org.w3c.dom.Document;

public class WcPortletInstance extends DefaultPortletInstance
                               implements ContentTypeConstants {

    public void register(ProviderUser user)
        throws  IOException,
                PortletAlreadyExistsException,
                AccessControlException {

        // The base registration runs first, so it has already completed if the repository lookup
        // below fails.
        super.register(user);

        // The key has four parts and includes the user name, so each registering user gets a
        // separate repository row for the same instance.
        ClippingKey ck =
            new DefaultClippingKey(getProviderId(),
                                   String.valueOf(getPortletId()),
                                   getInstanceName(),
                                   user.getName());

        Logger.instance.log("WcPortletInstance.register <" + ck + ">");

        WcProviderEngine.getInstance();
        WcRepository wcr = WcProviderEngine.getRepository();

        // A missing repository is reported as an IOException without a message, which makes the
        // log line the only clue to the cause.
        if (wcr != null) {
            Logger.instance.log("WcRepository okay");
            wcr.insertPortletInstance(ck);
        } else {
            Logger.instance.log("Error occurred during register");
            throw new IOException();
        }
    }

    public void deregister(ProviderUser user)
        throws IOException, PortletNotFoundException, AccessControlException {

        super.deregister(user);

        ClippingKey ck =
            new DefaultClippingKey(getProviderId(),
                                   String.valueOf(getPortletId()),
                                   getInstanceName(),
                                   user.getName());

        Logger.instance.log("WcPortletInstance.deregister <" + ck + ">");

        // Passing true creates the session if it is absent, so the removals below always have a
        // session to act on.
        ProviderSession ps = user.getSession(true);
        ps.removeAttribute(WcProviderUtils.getInlineCdefKey(ck));
        // The transport context manager may never have been stored in the session, so its absence
        // is tolerated.
        ProviderUserTransportSessionContextManager manager =
            (ProviderUserTransportSessionContextManager)
            ps.getAttribute("PROVIDER_SESSION_TRANSPORT_CONTEXT");

        if (manager != null) {
            manager.removeProviderTransportSessionContext(ck, true);
        }

        WcProviderEngine wpe = WcProviderEngine.getInstance();
        // A missing clipping definition is logged rather than thrown, so deregistration still
        // succeeds for an instance that never stored one.
        try {
            wpe.removePortletInstance(ck);
        } catch(NoClipDefFoundException e) {
            Logger.instance.log(e);
        }
    }

    /**
     * Writes one log line per character, showing its index, the raw char and a readable label. For
     * example, 65 logs as 'A' and 9 logs as tab. Anything that is neither in the open range 32 to
     * 126 nor one of the listed control codes logs as %ch-noprint%.
     */
    private static final void logCharacter(int ii, char chii) {
        String strii;
        if (chii > 32 && chii < 126) {
            strii = "'" + chii + "'";
        } else {
            switch(chii) {
                case 8:  strii = "backspace";       break;
                case 9:  strii = "tab";             break;
                case 10: strii = "linefeed";        break;
                case 12: strii = "formfeed";        break;
                case 13: strii = "carriage return"; break;
                case 32: strii = "space";           break;
                default: strii = "%ch-noprint%";    break;
            }
        }
        Logger.instance.log("  " + ii + ": " + chii + " = " + strii);
    }

    public byte[] exportData(boolean exportUsers,
                             String[] userNames,
                             TransportLogger logger)
      throws PortletException {
        try {
            // The key has only three parts, so it addresses the instance-level definition shared
            // by all users. The exportUsers and userNames arguments are not used.
            ClippingKey ck = new DefaultClippingKey(getProviderId(),
                                        String.valueOf(getPortletId()),
                                        getInstanceName());
            WcRepository wcr = WcEngine.getRepository();
            ClippingDef cd = wcr.getClippingDef(ck);
            
            String clipXmlText = null;

            Document doc = null;

            doc = cd.exportDef();
            clipXmlText = ClippingDef.toXML(doc);
            
            Logger.instance.log("** exportData...");
            Logger.instance.log(clipXmlText.length() + " bytes of data generated.");
            // A definition of n characters produces n log lines, so logging cost grows with the
            // size of the definition.
            for (int ii=0; ii < clipXmlText.length(); ii++) {
                logCharacter(ii, clipXmlText.charAt(ii));
            }
            Logger.instance.log("** eod.");
            
            // The XML is encoded as UTF-8 here. Every failure in this try block, including the
            // encoding, reaches the caller wrapped in a PortletException.
            return clipXmlText.getBytes("UTF-8");
        } catch (Exception x) {
            throw new PortletException(x);
        }
    }

    /**
     * The overwriteData flag has no effect here, because every import goes through the
     * two-argument form.
     */
    public void importData(byte[] data,
                           boolean overwriteData,
                           TransportLogger transportLogger)
	   throws PortletException {
	importData(data, transportLogger);
    }

    public void importData(byte[] data, TransportLogger logger)
      throws PortletException
    {
        // This string uses the platform default charset and only feeds the log line. The
        // definition itself is parsed from the raw bytes.
        String clipDef = new String(data);
        Logger.instance.log("** importData...");
        Logger.instance.log("XML clipping definition : " + clipDef);
        Logger.instance.log(data.length + " bytes of data received.");
        // Casting a byte to char sign-extends, so bytes from 0x80 upward become chars above 0xFF7F
        // and log as %ch-noprint%.
        for (int ii=0; ii < data.length; ii++) {
            logCharacter(ii, (char) data[ii]);
        }
        Logger.instance.log("** eod.");
        
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(data, 0, data.length);
            InputStreamReader cdin = new InputStreamReader(is, "UTF-8");
            ClippingKey ck = new DefaultClippingKey(getProviderId(),
                                        String.valueOf(getPortletId()),
                                        getInstanceName());

            // The definition is parsed from the byte stream, so the bytes must be XML in the form
            // exportData produces.
            ClippingDef cd = ClippingDef.importDef(is);
            WcRepository wcr = WcEngine.getRepository();
            // The definition is stored under the three-part instance key, the same key that
            // exportData reads.
            wcr.insertClippingDef(cd, ck);

            Logger.instance.log("importData completed.");
        }
        catch (Exception x) {
            Logger.instance.log("Error occured during importData");
            Logger.instance.log(x);
            throw new PortletException(x);
        }
    }


    // get the WcRepository
    // use exportDef
    // get the data
    // in byte[]
    public byte[] exportCustomizations(String[] users)
    throws AccessControlException,PortletException,IOException {

        WcProviderEngine.getInstance();
        WcRepository wcr = WcProviderEngine.getRepository();
        ClippingKey ck = new DefaultClippingKey(getProviderId(),
                                                String.valueOf(getPortletId()),
                                                getInstanceName());
        // The buffer collects a Java-serialized ClippingDef, and importCustomizations is the
        // reader that expects this format.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // Only WcException is caught and wrapped here. IOExceptions from the serialization
            // pass straight to the caller.
            ClippingDef cd = wcr.getClippingDef(ck);
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(cd);
        } catch(WcException e) {
            Logger.instance.log(e);
            Logger.instance.log("Exporting of instance " + this + " with "+
                             "Clipping Key <" + ck + "> failed.");
            throw new PortletException(e);
        }

        // iterate again of the userNames
        if (users != null) {
            // Keys are rebuilt per user, but nothing further is written, so the returned bytes
            // contain only the instance-level definition.
            for (int i=0; i<users.length; i++) {
                ck = new DefaultClippingKey(getProviderId(),
                                           String.valueOf(getPortletId()),
                                           getInstanceName(),
                                           users[i]);

                // need to extract the clip defs by userId later

            }
        }
        byte[] baRet = baos.toByteArray();
        baos.close();
        return baRet;
    }

    // get the TransportStream
    // use readObject
    // get the data
    // put in the WcRepository
    public void importCustomizations(byte[] data, String[] users)
    throws AccessControlException,PortletException,IOException {
        WcProviderEngine.getInstance();
        WcRepository wcr = WcProviderEngine.getRepository();
        ClippingKey ck =
            new DefaultClippingKey(getProviderId(),
                                   String.valueOf(getPortletId()),
                                   getInstanceName());
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The filter is installed before readObject, so each class in the stream is checked
            // against the patterns. Only classes in the named packages pass, and "!*" rejects
            // everything else. A rejected class makes readObject throw InvalidClassException,
            // which is an IOException and propagates uncaught.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                "oracle.portal.wcs.**;HTTPClient.*;java.lang.*;java.util.*;!*"));
            // The cast fails with ClassCastException if the stream's top object is an allowed
            // class other than ClippingDef, and that exception is not caught here either.
            ClippingDef cd = (ClippingDef) ois.readObject();
            // An SQLException from storing the definition is wrapped in a PortletException along
            // with the failing key.
            wcr.insertClippingDef(cd, ck);
        } catch(ClassNotFoundException e) {
            Logger.instance.log(e);
            Logger.instance.log("Importing of instance " + this + " with "+
                             "Clipping Key <" + ck + "> failed.");
            throw new PortletException(e);
        } catch(SQLException e) {
            Logger.instance.log(e);
            Logger.instance.log("Importing of instance " + this + " with "+
                             "Clipping Key <" + ck + "> failed.");
            throw new PortletException(e);
        }

        // A null user list ends the import after only the instance-level definition has been
        // stored.
        if (users == null) {
            bais.close();
            return;
        }
        // iterate again of the userNames
        for (int i=0; i<users.length; i++) {
            ck = new DefaultClippingKey(getProviderId(),
                                        String.valueOf(getPortletId()),
                                        getInstanceName(),
                                        users[i]);

            // need to extract the clip defs by userId later

        }
    }
}
