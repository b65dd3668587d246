/*
 * Wraps two DES ciphers in CBC mode with PKCS5 padding, one encrypting and one decrypting. The
 * constructor initialises both once, with the same key and the fixed IV held in salt. encrypt
 * streams plaintext through the encrypting cipher into a caller's stream and closes it. decrypt
 * streams ciphertext through the decrypting cipher and returns the plaintext as a String.
 */
package tv.channelLive.Lib.IO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DESEncrypter 
{
	Cipher ecipher;
	Cipher dcipher;

	// 8-byte IV
	byte[] salt = 
	    {
	    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
	    };

	public DESEncrypter(SecretKeySpec skeySpec) 
	{
		AlgorithmParameterSpec paramSpec = new IvParameterSpec(salt);
		
	    // Every exception from getInstance or init is caught and ignored, so the constructor
	    // returns normally even when a cipher is left null or uninitialised.
	    try 
	    {
	        ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	        dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

	        // Create the ciphers
	        ecipher.init(Cipher.ENCRYPT_MODE, skeySpec, paramSpec);
	        dcipher.init(Cipher.DECRYPT_MODE, skeySpec, paramSpec);
	    } 
	    catch (InvalidAlgorithmParameterException e) 
	    {}
	    catch (NoSuchPaddingException e) 
	    {}
	    catch (NoSuchAlgorithmException e) 
	    {}
	    catch (InvalidKeyException e) 
	    {}
	}
	
	/**
	 * Both encrypt and decrypt use this one buffer, so calls on one instance should not overlap
	 * across threads.
	 */
	byte[] buf = new byte[1024];			//1KB

	public boolean encrypt(InputStream in, OutputStream out) 
	{
	    try
	    {
	        // Bytes written to out will be encrypted
	        out = new CipherOutputStream(out, ecipher);

	        // Read in the cleartext bytes and write to out to encrypt
	        int numRead = 0;
	        // read returns -1 only at end of stream, which ends the loop.
	        while ((numRead = in.read(buf)) >= 0) 
	        {
	            out.write(buf, 0, numRead);
	        }
	        // Closing the cipher stream runs the final padded block through the cipher and also
	        // closes the caller's stream. Without this call, the last block would never be
	        // written.
	        out.close();
	        return true;
	    } 
	    catch (java.io.IOException e) 
	    {
	    }
	    // Reached only after an IOException, so false means the output may hold a partial result.
	    return false;
	}	
	
	public String decrypt(InputStream in) 
	{
		try
		{
		    //Read in the decrypted bytes and collect the cleartext
			ByteArrayOutputStream responseContent = new ByteArrayOutputStream();
			in = new CipherInputStream(in, dcipher);
			int numRead = 0; 
			
		    while ((numRead = in.read(buf)) >= 0) 
		    {
		    	responseContent.write(buf, 0, numRead);
		    }
		    
		    // The decrypted bytes are turned into text with the platform default charset.
		    return responseContent.toString();
		} 
		catch (java.io.IOException e) 
		{}
		
		// On an IOException the caller gets an empty string, the same value as empty plaintext.
		return "";
	}
}
