/*
 * Fetches HTTP resources with HttpURLConnection: one method reads a URL's reported content length,
 * the other streams its body into the file a DownloadDefine names and updates that object's byte
 * counter. Both signal failure with negative integer codes instead of exceptions.
 */
package com.wellefen.android.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Download
{

  /**
   * Returns -1 for a null URL, -2 for an empty one, -10 if opening or querying the connection
   * throws, otherwise the server's reported length.
   */
  public long getUrlContentLength(String in_strUrl)
  {
    if ( in_strUrl == null)
    {
      return -1;
    }
    
    if ( in_strUrl.length() <= 0)
    {
      return -2;
    }
    
    long sum_len = 0;
    
    HttpURLConnection  httpUrl = null;
    
    boolean b_need_disconn = false;
    
    do
    {
      try
      {
        
        URL url = new URL(in_strUrl);
        
        httpUrl = (HttpURLConnection) url.openConnection();
        
        b_need_disconn = true;
        
        // getContentLength connects implicitly and yields -1 when the length is unknown, so -1 can
        // come from here as well as from a null argument.
        sum_len = httpUrl.getContentLength();
        
        break;
        
      }
      catch (Exception e)
      {
        sum_len = -10;
        
        break;
      }
      finally
      {
        if ( b_need_disconn )
        {
          httpUrl.disconnect();
        }
      }      
    }
    while ( false );

    
    return sum_len;
  }
  
  
  
 
  /**
   * Returns 0 on success, -1 for a null define, -2 when its URL or file path is null or empty, and
   * -10 if any transfer step throws.
   */
  public int download(DownloadDefine in_dldDefine)
  {
    

    int ret = 0;
    
    do
    {
      if ( in_dldDefine == null)
      {
        ret = -1;  break;
      }
      
      if ( ! in_dldDefine.isAvailable() )
      {
        ret = -2;  break;
      }
      // Guarantees a positive size before the read buffer is allocated; with a zero-length buffer,
      // read would keep returning 0 and the loop would never end.
      in_dldDefine.fixBufferSize();
      
      in_dldDefine.m_nDownloadedSize = 0;
      
      File desFile = new File(in_dldDefine.m_strFile);
      desFile.getParentFile().mkdir();
      
      FileOutputStream fileop = null;
      
      BufferedInputStream bis = null;
      
      HttpURLConnection  httpUrl = null;
      
      byte readdata[] = new byte[in_dldDefine.m_nBufferSize];
      
      try
      {
        
        URL url = new URL(in_dldDefine.m_strUrl);
        
        httpUrl = (HttpURLConnection) url.openConnection();
        
        httpUrl.connect();
        
        bis = new BufferedInputStream(httpUrl.getInputStream());
        
        fileop  = new FileOutputStream(in_dldDefine.m_strFile);
        
        int readsize = 0;
        
        while ( (readsize = bis.read(readdata)) != -1 )
        {
          
          fileop.write(readdata, 0, readsize);
          
          // Counted after each write, so after a failure it holds the number of bytes already
          // written to the file.
          in_dldDefine.m_nDownloadedSize += readsize;
          
        }
        
      }
      catch (Exception e)
      {
        ret = -10;
      }
      finally
      {
        if ( httpUrl != null)
        {
          httpUrl.disconnect();
        }
        
        try
        {
          
          if ( fileop != null)
          {
            fileop.close();
          }
          if ( bis != null)
          {
            bis.close();
          }
          
        }
        catch (IOException e)
        {
        }

      }
      
    }
    while ( false );
    

    
    return ret;
  }
  
}
