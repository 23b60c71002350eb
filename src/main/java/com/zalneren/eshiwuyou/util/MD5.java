/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex, optionally cut to its middle
 * 16 characters.
 */
package com.zalneren.eshiwuyou.util;

import java.security.MessageDigest;

public class MD5
{

    /**
     * 加密长度
     */
    public enum EncryptLength
    {
        EL_16
    }

    private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };

    /**
     * 32位小写 MD5
     * 
     * @param str
     *            UTF-8 text
     * @return
     */
    public static String getMD5String(String str)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest)
            {
                // The high nibble comes first. The mask is needed because bytes are signed: for
                // example, byte -1 (0xff) shifted right by 4 stays -1, and the mask turns it into
                // 15, which is 'f'.
                sb.append(HEX[(b >> 4) & 0x0f]);
                sb.append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            // This is null if MD5 or UTF-8 is unavailable, and calcMD5 passes that null through.
            return null;
        }
    }

    /**
     * MD5 加密, EL_16 gives the 16 middle characters (8 to 24) of the 32 character form
     * 
     * @param str
     * @param length
     * @return
     */
    public static String calcMD5(String str, EncryptLength length)
    {
        String md5 = getMD5String(str);
        if (md5 != null && length == EncryptLength.EL_16)
        {
            // Indices 8 to 23 keep characters 9 through 24 of the 32-character string.
            return md5.substring(8, 24);
        }
        return md5;
    }

}
