package com.ralvovio.monster.util.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/CBC/PKCS5Padding，密钥为时间戳的 MD5，向量为密钥的 MD5，输出 Base64
 */
public class AesUtil {

    public static String encrypt(String timestamp, String data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] key = md5.digest(timestamp.getBytes(StandardCharsets.UTF_8));
            byte[] iv = md5.digest(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
