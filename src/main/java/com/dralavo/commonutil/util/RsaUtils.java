/*
 * Encrypts data of any length with an RSA public key. It cuts the input into plaintext blocks of
 * at most 245 bytes, encrypts each with PKCS#1 padding, and joins the ciphertexts with the
 * PART_MARKER bytes. Input of 245 bytes or less skips the chunking and yields one ciphertext with
 * no marker.
 */
package com.dralavo.commonutil.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;

public class RsaUtils {
    /** Separator written between the encrypted blocks. */
    public static final byte[] PART_MARKER = "#PART#".getBytes();

    /**
     * Encrypts data with an RSA public key, block by block; the encrypted
     * blocks are joined with {@link #PART_MARKER}.
     */
    public static byte[] encryptChunked(byte[] data, byte[] rsaKey) throws Exception {
        //常量定义
        final int BLOCK_SIZE = 245;

        final int dataLen = data.length;
        if (dataLen <= BLOCK_SIZE) {
            return encryptBlock(data, rsaKey);
        }
        //分段计算并结合
        List<Byte> temp = new ArrayList<>(2048);
        //缓存
        byte[] buffer = new byte[BLOCK_SIZE];
        //分段长度
        int len = 0;
        //标记是否是第一段
        boolean isFirst = true;

        // Example: 600 bytes fill blocks of 245, 245 and 110 bytes, giving cipher1, marker,
        // cipher2, marker, cipher3.
        for (int i = 0; i < dataLen; i++) {
            buffer[len++] = data[i];
            if (len == BLOCK_SIZE || i == dataLen - 1) {
                //第一段没有分隔词
                if (!isFirst) {
                    //每段分隔
                    for (byte part : PART_MARKER) {
                        temp.add(part);
                    }
                } else {
                    isFirst = false;
                }

                // The buffer is exactly full here, because after each block it is reallocated to
                // the size of the next block, so no leftover or zero bytes get encrypted.
                final byte[] encryptedBytes = encryptBlock(buffer, rsaKey);

                //把每一个字段循环添加进去
                for (byte encryptedByte : encryptedBytes) {
                    temp.add(encryptedByte);
                }
                len = 0;
                if (i == dataLen - 1) {
                    buffer = null;
                } else if (i + 1 + BLOCK_SIZE > dataLen) {
                    // For 600 bytes, after the block ending at index 489 this gives 600 - 489 - 1
                    // = 110.
                    final int lastSize = dataLen - i - 1;
                    buffer = new byte[lastSize];
                } else {
                    buffer = new byte[BLOCK_SIZE];
                }
            }
        }
        // Unboxes the collected bytes into the returned array.
        byte[] result = new byte[temp.size()];
        int count2 = 0;
        Iterator<Byte> iterator = temp.iterator();
        while (iterator.hasNext()) {
            result[count2] = iterator.next();
            count2++;
        }
        return result;
    }

    /**
     * Encrypts a single block with the X.509 encoded RSA public key.
     */
    private static byte[] encryptBlock(byte[] data, byte[] rsaKey) throws Exception {
        // The key is parsed and a new cipher created on every block.
        final X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(rsaKey);
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        final PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

        final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

}
