/*
 * Computes MD5 digests of a string's bytes or of a file's contents and renders them as 32
 * lowercase hex characters. Both entry points pass the 16-byte digest to toHexString, and both
 * return null when digesting fails.
 */
package com.zenranex.sdk.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',  
		'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };  
	  
	public static String getMD5(String s) {  
		// getBytes uses the platform default charset, so the hash of non-ASCII text depends on
		// that charset.
		byte[] bytes = s.getBytes();  
		MessageDigest messagedigest;
		String ret=null;
		try {
			messagedigest = MessageDigest.getInstance("MD5"); 
			messagedigest.update(bytes); 
			ret = toHexString(messagedigest.digest()); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
        return ret;  
	}  
	  
	public static String md5sum(String filename) {  
		InputStream fis;  
		byte[] buffer = new byte[1024];  
		String ret = "";  
		try { 
			fis = new FileInputStream(filename);  
			MessageDigest md5 = MessageDigest.getInstance("MD5");  
			int numRead = 0;  
			// Feeds the digest 1024 bytes at a time until read returns -1 at end of file.
			while ((numRead = fis.read(buffer)) > 0) {  
				md5.update(buffer, 0, numRead);  
			}  
			fis.close();  
			ret = toHexString(md5.digest());  
		} catch (Exception e) {  
			System.out.println("error");  
			return null;  
		}  
		return ret;  
	}  

	public static String toHexString(byte[] b) {  
		StringBuilder sb = new StringBuilder(b.length * 2);  
		for (int i = 0; i < b.length; i++) {  
			// The masks stop sign extension from producing a negative index. For the byte 0xAB
			// (-85), 0xA0 >>> 4 is 10, giving 'A', and 0xAB & 0x0f is 11, giving 'B'.
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);  
			sb.append(HEX_DIGITS[b[i] & 0x0f]);  
		}  
		// The table holds uppercase letters, but the final string is lowercase, so 0xAB becomes
		// "ab".
		return sb.toString().toLowerCase();  
	} 

}
