/*
 * Holds a download's source URL, target path, buffer size and running byte count, with the checks
 * Download runs before it starts.
 */
package com.wellefen.android.download;

public class DownloadDefine
{
  private static final int BUFFER_SIZE_DEFAULT = 8192;
  
  public String  m_strUrl;
  
  public String  m_strFile;
  
  public long    m_nDownloadedSize;
  
  public int     m_nBufferSize;
  
  public int setBufferSize(int in_nBufferSize)
  {
    m_nBufferSize = in_nBufferSize;
    
    return fixBufferSize();
  }
  
  public boolean isAvailable()
  {
    if ( m_strUrl == null || m_strFile == null )
    {
      return false;
    }
    
    if ( m_strUrl.length() <= 0 || m_strFile.length() <= 0 )
    {
      return false;
    }
    
    return true;
  }
  
  /**
   * Returns -1 after replacing a non-positive size with 8192, else 0; for example, 0 becomes 8192.
   */
  public int fixBufferSize()
  {
    int ret = 0;
    
    if ( m_nBufferSize <= 0 )
    {
      m_nBufferSize = BUFFER_SIZE_DEFAULT;
      
      ret = -1;
    }
    
    return ret;
  }
}
