/*
 * Encrypts text with DES in CBC mode with PKCS5 padding and returns it as Base64 through BASE64,
 * and decrypts the reverse way, using the key bytes both as key and as IV.
 */
package com.mirelin.botdemo.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    /** 
     * DES加密
     * @param text 需要加密的文本
     * @param key 加密用的KEY 必须8位
     * @return Base64编码后的密文
     */
    public static String encryptDES(String text, String key)
            throws Exception{
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec throws if given fewer than 8 bytes and DES CBC takes only an 8-byte IV, so
        // the key must come to exactly 8 bytes.
        DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF-8"));
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secureKey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成加密操作 
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secureKey, iv);
        // 获取数据并加密 
        byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
        // Base64编码
        return new String(BASE64.encode(data));
    }
 
    /** 
     * DES解密
     * @param text 需要解密的文本
     * @param key 加密用的KEY 必须8位 
     * @return 解密后的文本
     */
    public static String decryptDES(String text, String key) throws Exception {
 
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
        // The Base64 text is decoded to bytes before the cipher runs, and the plain bytes are
        // turned back into a String.
        byte[] encrypted = BASE64.decode(text.toCharArray());
        // 正式执行解密操作
        byte[] result = cipher.doFinal(encrypted);
        return new String(result);
    }
}
