/*
 * Encrypts and decrypts byte arrays with AES, reading the key from the app's assets on each call.
 * encode and decode both load the key through getKey, run a Cipher in one doFinal call, and return
 * null instead of throwing when anything fails, logging the cause. The two close helpers log and
 * swallow IOExceptions, so cleanup does not throw.
 */
package com.yy.mobile.guid;

import android.util.Log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;

/**
 * 基于AES（密钥默认），实现Crypto接口。
 */
public class AESCrypto implements Crypto {
    protected static final String AES = "AES";


    /**
     * Deserializes a Key object from the asset stream; any failure, including a missing asset or a
     * wrong object type, is logged and yields null.
     */
    private Key getKey() {
        Key key = null;
        InputStream is = null;
        ObjectInputStream objIs = null;
        try {
            is = BasicConfig.getInstance().getAppContext().getAssets().open("guk");
            objIs = new ObjectInputStream(is);
            key = (Key) objIs.readObject();
        } catch (Exception e) {
            MLog.error(GuidLogTag.TAG, "Get key error.", e);
        } finally {
            // Both helpers accept null, so this cleanup also runs when opening the asset failed.
            safeIsClose(objIs);
            safeIsClose(is);
        }

        return key;
    }

    @Override
    public byte[] encode(byte[] data) {
        byte[] ret = null;
        OutputStream os = null;
        try {
            // Plain "AES" leaves the mode and padding to the provider's default.
            Cipher c = Cipher.getInstance(AES);
            // A null key from getKey makes init throw, and the catch turns that into a null
            // return.
            c.init(Cipher.ENCRYPT_MODE, getKey());
            ret = c.doFinal(data);
        } catch (Exception e) {
            MLog.error(GuidLogTag.TAG, "Encode error.", e);
        } finally {
            safeOsClose(os);
        }
        return ret;
    }

    @Override
    public byte[] decode(byte[] data) {
        byte[] ret = null;
        InputStream is = null;
        try {
            Cipher c = Cipher.getInstance(AES);
            c.init(Cipher.DECRYPT_MODE, getKey());
            ret = c.doFinal(data);
        } catch (Exception e) {
            MLog.error(GuidLogTag.TAG, "Decode error.Data len=" + data.length, e);
        } finally {
            safeIsClose(is);
        }
        return ret;
    }

    protected void safeIsClose(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                Log.e("AESCrypto", "Empty Catch on safeIsClose", e);
            }
        }
    }

    protected void safeOsClose(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                Log.e("AESCrypto", "Empty Catch on safeOsClose", e);
            }
        }
    }
}
