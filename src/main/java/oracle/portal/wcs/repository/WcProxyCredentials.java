/*
 * Keeps a proxy username and password per subscriber in the engine's WcRepository by storing them
 * as a clipping definition under a key built from the subscriber. add writes a ClippingDef whose
 * single HttpInputContext carries Basic auth settings; getUsername and getPassword read that
 * definition back and use its first input context; remove deletes the portlet instance under the
 * same key. Repository errors are swallowed, so a failed lookup yields an empty default context
 * rather than an exception. One shared instance is exposed through getInstance.
 */
package oracle.portal.wcs.repository;

import java.util.Enumeration;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.common.HttpHeaderConstants;
import oracle.portal.wcs.engine.WcEngine;
import oracle.portal.wcs.transport.ProxyCredentials;
import oracle.portal.wcs.transport.http.DefaultHttpInputContext;
import oracle.portal.wcs.transport.http.HttpInputContext;

/**
 * Stores proxy credentials in a WcRepository as dummy clipping definitions.
 */

public class WcProxyCredentials
implements ProxyCredentials, HttpHeaderConstants
{

   public static ProxyCredentials getInstance()
   { return ms_self; }

   private static ProxyCredentials ms_self
      = new WcProxyCredentials();

   private WcProxyCredentials()
   {
   }

   /**
    * The class name with dots turned to underscores is the fixed name used in every key and stored
    * definition, setting credentials entries apart from real clippings.
    */
   private static final String CLSNAME
      = WcProxyCredentials.class.getName().replace('.', '_');

   private static ClippingKey createKey(String subscriber)
   {
      // Only the subscriber part varies, so add, remove and both lookups for one subscriber all
      // resolve to the same key.
      return new DefaultClippingKey(CLSNAME,1,CLSNAME,subscriber);
   }

   /**
    * Add authentication credentials.
    */

   public void add(String subscriber, String user, String password)
   {
      ClippingKey ck = createKey(subscriber);
      WcRepository wcr = WcEngine.getRepository();
      ClippingDef cd = createDummyClippingDef(subscriber, user, password);

      try {
         wcr.insertClippingDef(cd, ck);
      } catch (Exception e) {/*ignore*/}
   }

   /**
    * Remove authentication credentials.
    */

   public void remove(String subscriber)
   {
      ClippingKey ck = createKey(subscriber);
      WcRepository wcr = WcEngine.getRepository();

      try {
         wcr.removePortletInstance(ck);
      } catch (Exception e) {/*ignore*/}
   }

   /**
    * Retrieve a username.
    */

   public String getUsername(String subscriber)
   {
      return getHttpInputContext(subscriber).getAuthUsername();
   }

   /**
    * Retrieve a password.
    */

   public String getPassword(String subscriber)
   {
      return getHttpInputContext(subscriber).getAuthPassword();
   }

   private static final
   HttpInputContext getHttpInputContext(String subscriber)
   {
      ClippingKey ck = createKey(subscriber);
      ClippingDef cd = null;
      WcRepository wcr = WcEngine.getRepository();

      try {
         // A missing definition or any repository failure leaves cd null and falls through to the
         // default context below.
         cd = wcr.getClippingDef(ck);
      } catch (Exception e) {/*ignore*/}

      if (cd != null) {
         Enumeration enumHic = cd.getInputContexts();
         if (enumHic.hasMoreElements()) {
            // Only the first input context is read; add stores exactly one.
            return (HttpInputContext)enumHic.nextElement();
         }
      }

      // nulls are not allowed, so return a default input context
      return new DefaultHttpInputContext(CLSNAME);
   }

   private static
   ClippingDef createDummyClippingDef(String subscriber,String user, String password)
   {
      HttpInputContext hic
         = new DefaultHttpInputContext("http://www.vendor.example/?s="+subscriber);
      hic.setAuthType("Basic");
      hic.setAuthRealm("Proxy Credentials Realm");
      hic.setAuthUsername(user);
      hic.setAuthPassword(password);

      // The class-derived name fills the three string fields and both numeric fields are zero; the
      // credentials live only in hic.
      return new ClippingDef( CLSNAME
                            , CLSNAME
                            , CLSNAME
                            , 0
                            , 0
                            , hic
                            );
   }
}
