package oracle.portal.wcs.transport;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import oracle.portal.wcs.util.log.Logger;

/**
 * A reader whose encoding can be set after reading has started.
 * 1. Until setEncoding is called, every byte read from the underlying stream is
 *    returned as a char and kept in an internal byte buffer.
 * 2. When setEncoding is called, the buffered bytes are decoded with the new
 *    encoding and returned first; further reads go through a reader created
 *    with that encoding.
 * 3. mark and reset are not supported.
 */
public class EncodingNotSetInputStreamReader extends InputStreamReader
{
  protected BufferedInputStream m_is;
  protected BufferedReader m_isr;
  protected String m_szEnc;
  protected String m_szBuf;

  // This is used to buffer the byte code from underlying stream
  protected byte[] m_baBuf;
  protected int m_iCounter;
  protected int m_iBufSize;
  protected int m_iBufLength;


  public EncodingNotSetInputStreamReader( InputStream is )
  {
    super(is);
    m_is = new BufferedInputStream(is, 4096);
    m_szBuf = null;
    m_baBuf = null;
    m_iBufLength = 0;
    m_iBufSize = 0;
  }

  /**
   * @return the encoding set through setEncoding, or null if none was set
   */
  public String getEncoding()
  {
    return m_szEnc;
  }

  /**
   * Set the encoding; bytes buffered so far are decoded with it.
   * @param szEncoding the new encoding
   */
  public void setEncoding(String szEncoding) throws TransportException
  {
    Logger.instance.log( "EncodingNotSetInputStreamReader setEncoding <" + szEncoding + ">" );
    try
    {
      if( szEncoding == null )
        throw new TransportException( "WCS-501", szEncoding );

      if( getEncoding() != null )
        throw new TransportException( "WCS-506" );

      if( m_szBuf == null && m_baBuf != null )
      {
        m_iCounter = 0;
        m_szBuf = new String( m_baBuf, 0, m_iBufSize, szEncoding );

        Logger.instance.log( "buffered cached = \n" + m_szBuf + "\nlength = " + m_szBuf.length() );
        while( m_szBuf.length() == 0 )
        {
          try
          {
            if( read() == -1 )
              break;
          } catch (IOException ioe) {
            throw new TransportException( "WCS-600" );
          }
          m_szBuf = new String( m_baBuf, 0, m_iBufSize, szEncoding );
          Logger.instance.log( "buffered cached = \n" + m_szBuf + "\nlength = " + m_szBuf.length() );
        }
      }
      m_isr = new BufferedReader( new InputStreamReader(m_is, szEncoding), 4096 );
    } catch (UnsupportedEncodingException e)
    {
      throw new TransportException( "WCS-501", e, szEncoding );
    }

    m_szEnc = szEncoding;
  }

  public void close() throws IOException
  {
    if( m_szEnc != null )
    {
      m_baBuf = null;
      m_szBuf = null;
      m_is.close();
      if( m_isr != null )
        m_isr.close();
    }
  }

  public boolean ready() throws IOException
  {
    if( m_szBuf != null )
      return true;
    if( m_is.available() > 0 )
      return true;
    else
      return false;
  }

  public int read() throws IOException
  {
    int c = -1;
    if( m_szBuf != null && m_iCounter < m_szBuf.length() )
      c = m_szBuf.charAt(m_iCounter++);
    else if( m_isr != null )
      c = m_isr.read();
    else
    {
      c = m_is.read();
      if( c != -1 )
        addByte(c);
    }

    return c;
  }

  public int read( char[] ca, int off, int len ) throws IOException
  {
    for( int i = 0; i < len; i++ )
    {
      if( m_szBuf != null && m_iCounter < m_szBuf.length() )
        ca[off+i] = m_szBuf.charAt(m_iCounter++);
      else if( m_isr != null )
      {
        int c = m_isr.read();

        if( c == -1 )
          return i==0?-1:i;
        ca[off+i] = (char)c;
      }
      else
      {
        int c = m_is.read();

        if( c == -1 )
          return i==0?-1:i;
        ca[off+i] = (char)c;
        addByte(c);
      }
    }

    return len;
  }

  public boolean markSupported()
  {
    return false;
  }

  public void mark( int readAheadLimit ) throws IOException
  {
    throw new IOException( "mark is not supported" );
  }

  public void reset() throws IOException
  {
    throw new IOException( "reset is not supported" );
  }

  public long skip( long n ) throws IOException
  {
    if( n < 0 )
      throw new IllegalArgumentException( "can not skip nagetive value" );
    else
    {
      for( int i = 0; i < n; i++ )
      {
        int c = read();

        if( c == -1 )
          return i;
      }
    }

    return n;
  }


  private void addByteInUtf8( int c )
  {
    if( c < 128 )
    {
      addByte( c );
    } else if( c <= 2047 )
    {
        addByte(0xC0|(c>>6));
        addByte(0x80|(c&0x3F));
    } else if( c <= 65535 )
    {
        addByte(0xE0|(c>>12));
        addByte((0x80|((c>>6)&0x3F)));
        addByte((0x80|(c&0x3F)));
    } else if( c <= 2097151 )
    {
        addByte((0xF0|(c>>18)));
        addByte((0x80|((c>>12)&0x3F)));
        addByte((0x80|((c>>6)&0x3F)));
        addByte((0x80|(c&0x3F)));
		} else {
        addByte((0xF8|(c>>24)));
        addByte((0x80|((c>>18)&0x3F)));
        addByte((0x80|((c>>12)&0x3F)));
        addByte((0x80|((c>>6)&0x3F)));
        addByte((0x80|(c&0x3F)));
		}
  }


  private void addByte( int c )
  {
    // grow the buffer, starting at 4096 bytes and doubling
    if( ( m_iBufSize + 1 ) > m_iBufLength )
    {
      while( ( m_iBufSize + 1 ) >= m_iBufLength )
      {
        if( m_iBufLength == 0 )
          m_iBufLength = 4096;
        else
          m_iBufLength = m_iBufLength*2;
      }

      byte[] temp = m_baBuf;

      m_baBuf = new byte[m_iBufLength];

      if( temp != null )
        System.arraycopy( temp, 0, m_baBuf, 0, temp.length );
    }

    m_baBuf[m_iBufSize++] = (byte)c;
  }
}
