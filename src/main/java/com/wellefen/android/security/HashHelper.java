/*
 * Computes the SHA-1 of a file by streaming it through a MessageDigest in 8 KB chunks and returns
 * it as lower-case hex, or null on any failure.
 */
package com.wellefen.android.security;

import com.wellefen.android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashHelper
{

  public static final String LOG_TAG = "+++ HashHelper +++";
  
  public static final int BUFFER_SIZE = 8192;
  
  /**
   * The lower-case hex SHA-1 of the file's bytes, or null when the file can't be read.
   */
  public static String get_file_hash_sha1(File in_file)
  {
    String str_hash = null;
    
    InputStream in = null;
    
    try
    {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      
      in = new FileInputStream(in_file);
      
      byte[] buf = new byte[BUFFER_SIZE];
      
      int size = 0;
      
      while ( (size = in.read(buf)) != -1 )
      {
        // Only the bytes actually read are fed in, so a short last chunk doesn't hash stale buffer
        // content.
        digest.update(buf, 0, size);
      }
      
      StringBuilder sb = new StringBuilder();
      
      for ( byte b : digest.digest() )
      {
        // Masking with 0xff keeps negative bytes positive and %02x pads to two digits, so the 20
        // digest bytes always give 40 hex characters; for example, byte -1 becomes "ff".
        sb.append(String.format("%02x", b & 0xff));
      }
      
      str_hash = sb.toString();
    }
    catch (Exception e)
    {
      Log.e(HashHelper.LOG_TAG, "get_file_hash_sha1 >> " + e.toString());
    }
    finally
    {
      try
      {
        if ( in != null)
        {
          in.close();
        }
      }
      catch (Exception e)
      {
      }
    }
    
    return str_hash;
  }
  
}
