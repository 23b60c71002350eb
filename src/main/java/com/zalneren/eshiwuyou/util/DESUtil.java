package com.zalneren.eshiwuyou.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密/解密 of the login name and password kept for auto-login (LoginUtils stores the result
 * as Base64 text).
 */
public class DESUtil
{

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final String KEY = "ejj-key1";

    private static Cipher getCipher(int mode) throws Exception
    {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey key = factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        return cipher;
    }

    /**
     * 加密
     * 
     * @param data
     * @return 密文, null on failure
     */
    public static byte[] encrypt(byte[] data)
    {
        try
        {
            return getCipher(Cipher.ENCRYPT_MODE).doFinal(data);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     * 
     * @param data
     *            密文
     * @return UTF-8 明文, null on failure
     */
    public static String decrypt(byte[] data)
    {
        try
        {
            return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
