package oracle.portal.wcs.repository;

import oracle.portal.wcs.ClippingKey;

/**
 * Thrown when the repository fails to convert a clipping definition to UTF8
 * while looking it up.
 */
public class UTF8ConversionException extends NoClipDefFoundException
{
   public UTF8ConversionException(ClippingKey key)
   {
      super(key);
      m_exCode = "WCS-304";
   }

   public UTF8ConversionException(int iClipId)
   {
      super(iClipId);
      m_exCode = "WCS-304";
   }
}
