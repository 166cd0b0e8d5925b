/*
 * Wraps the platform AES cipher to encrypt strings and decrypt bytes with a caller-supplied key,
 * and adds helpers that convert between byte arrays and uppercase hex text.
 */
package com.sdk.commplatform.framework.aes;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class AES {
	public static byte[] aes128decrypt(byte[] content, SecretKey secretKey)
			throws Exception {
		// The bare "AES" transformation leaves the mode and padding to the provider default, so
		// the encrypting and decrypting sides must resolve to the same settings.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(content);
	}

	public static String aes128decryptString(byte[] content, SecretKey secretKey) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] result = cipher.doFinal(content);
		// Decoded with the platform default charset, matching aes128encrypt, which encodes with
		// it.
		return new String(result);
	}
	
	public static byte[] aes128encrypt(String password, SecretKey secretKey)
			throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return cipher.doFinal(password.getBytes());
	}
	
	   /**用于建立十六进制字符的输出的大写字符表*/     
    private static final String  HEX = "0123456789ABCDEF"; 
    /**   
     * 将byte转换为一个长度为2的16进制字符，并将其追加到StringBuffer中  
     * @param sb  要追加到的目标StringBuffer
     * @param b 要转换的byte
     */     
    private static void appendHex(StringBuffer sb, byte b) { 
       // Writes the high nibble, then the low nibble. For b = -1 the shift keeps the sign, but
       // masking with 0x0f gives 15 both times, so the output is "FF".
       sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f)); 
    }
    /**
     * 将字节数据转换成大写16进制字符串
     *  @param ab 要转换的字节byte
     * @return hexString 16进制字符串，ab为null时返回空串
     */ 
    public static String bytesToHex(byte[] ab){
    	String hexString = "";
   	 if (ab != null) {
	   StringBuffer   rtnStr   =   new   StringBuffer(ab.length*2);  
	      for   (int i   =   0;   i   <   ab.length;   i++) {           
	    	  appendHex(rtnStr, ab[i]);  
	      }     
	      hexString = rtnStr.toString();
   	 }
   	 return hexString;
   }
    
   /**
    * 将16进制字节字符串转化为字节数组
    * @return rtnByte
    */
    public static byte[] hexToByte(String s) {
    	byte[] rtnByte = null;
    	if (s != null) {
    		int len = s.length();
    		if(len%2 ==0){
        		rtnByte = new byte[len/2];
        		for (int i = 0; i!=len/2; i++) {
        			// Each two-character pair is parsed as base 16, so "0A1F" gives {0x0A, 0x1F}.
        			// Input of odd length, or null, returns null, and a non-hex pair throws
        			// NumberFormatException.
        			rtnByte[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        		}
    		}
    	}
		return rtnByte;
	}
}
