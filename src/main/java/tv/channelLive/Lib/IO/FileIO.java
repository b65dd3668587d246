/*
 * Reads and writes text files, either plain or encrypted. writeFileToStorage and
 * readFileFromStorage move strings to and from a file directly. EncryptFile URL-encodes the text
 * as UTF-8, builds a DES key from the class's fixed key string and streams the text through
 * DESEncrypter into the file. DecryptFile builds the same key and reverses those steps. Caught
 * failures come back as false or an empty string rather than as thrown exceptions.
 */
package tv.channelLive.Lib.IO;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.spec.SecretKeySpec;

public class FileIO
{
	private static final String ENCRYPTION_KEY = "CHANGEME";
	
	/**
	 * Writes with the platform default charset and replaces any existing file. The path is used as
	 * given, not resolved against a directory.
	 */
	public boolean writeFileToStorage(String outputString, String fileNamePath)
	{
		boolean status = false;
		
		File sdRoot = new File(fileNamePath);
		
		try 
		{
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(sdRoot));
			out.write(outputString);
			out.flush();
			out.close();
			
			status = true;
		} 
		
		catch (Exception e) 
		{
			e.printStackTrace();
			status = false;
		}
		
		return status;
	}
	
	public String readFileFromStorage(File context, String fileNamePath)
	{	
		File f = new File(context, fileNamePath);
		
		StringBuilder text = new StringBuilder();
		 
		// A missing file returns an empty string, the same value as an empty file or a read error.
		if(!f.exists())
		{
			return "";
		}
		
		try 
	    {
	        BufferedReader br = new BufferedReader(new FileReader(f));
	        int c;
	 
	        // Reads one character at a time through the buffered reader, so line breaks are kept
	        // exactly as stored.
	        while ((c = br.read()) != -1) 
	        {
	            text.append((char) c);
	        }
		    
	        return text.toString();
	    }
	    
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
		
		return "";
	}
	
	public boolean EncryptFile(File context, String fileNamePath, String fileContents)
	{		
		boolean status = false;				
		
		File fileToEncrypt = new File(context, fileNamePath);
		
		FileOutputStream fos = null;
		InputStream is = null;
		
		try
		{
			// URL-encoding turns the text into ASCII first: a space becomes + and é becomes
			// %C3%A9. Because of this, decrypt's default-charset conversion cannot alter the
			// characters, and the URLDecoder in DecryptFile restores them exactly.
			fileContents = URLEncoder.encode(fileContents,"UTF-8");
			is = new ByteArrayInputStream(fileContents.getBytes("utf-8"));
			
			// The key bytes come from the fixed key string in the default charset. DecryptFile
			// builds an identical key the same way, which a round trip requires.
			final byte[] keyBytes = ENCRYPTION_KEY.getBytes();
	        final SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
	        
	        DESEncrypter encrypter = new DESEncrypter(key);	     
	        fos = new FileOutputStream(fileToEncrypt);
	        
	        // The status is whatever encrypt reports, and encrypt closes fos itself.
	        status = encrypter.encrypt(is, fos);
		}
		
		catch (FileNotFoundException e) 
		{
			status = false;
		}
		
		catch(UnsupportedEncodingException e)
		{
			status = false;
		}
		
        return status;
	}
	
	public String DecryptFile(File context, String fileNamePath)
	{		
		FileInputStream fis = null;
		
		File fileToDecrypt = new File(context, fileNamePath);
		
		final byte[] keyBytes = ENCRYPTION_KEY.getBytes();
        final SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
        
        DESEncrypter encrypter = new DESEncrypter(key);	
        String fileContent = "";
        
		try
		{
			fis = new FileInputStream(fileToDecrypt);
			// decrypt returns an empty string on a read error, and decoding that also gives an
			// empty result.
			fileContent = URLDecoder.decode(encrypter.decrypt(fis),"UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			fileContent = "";
		} 
		catch (FileNotFoundException e) 
		{
			fileContent = "";
		}
		
		// An empty string is returned for a missing file and for empty content alike.
		return fileContent;
	}
}
