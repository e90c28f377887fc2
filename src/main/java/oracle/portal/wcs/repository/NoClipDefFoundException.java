package oracle.portal.wcs.repository;

import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.WcException;

/**
 * Thrown when the repository has no clipping definition for a clipping key
 * or a clip id.
 */
public class NoClipDefFoundException extends WcException
{
   public NoClipDefFoundException(ClippingKey key)
   {
      super("WCS-301", key);
   }

   public NoClipDefFoundException(ClippingKey key, Throwable e)
   {
      super("WCS-301", e, key);
   }

   public NoClipDefFoundException(int iClipId)
   {
      super("WCS-301", Integer.valueOf(iClipId));
   }

   public NoClipDefFoundException(int iClipId, Throwable e)
   {
      super("WCS-301", e, Integer.valueOf(iClipId));
   }

   public NoClipDefFoundException(String szPortletId)
   {
      super("WCS-301", szPortletId);
   }
}
