/*
 * Keeps one random UUID in two encrypted copies, the file at FILE_PATH and a shared preference,
 * and reconciles them. init submits an asynchronous file read. On success the file value is copied
 * into the preference if the preference has no valid entry. On failure the preference value is
 * written back to the file, or a fresh UUID is saved to both. getGuid reads only the preference
 * and caches the result in mGuid.
 */
package com.yy.mobile.guid;

import android.content.Context;
import android.util.Base64;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.log.MLog;

import java.util.UUID;

/**
 * IGuid的接口实现，考虑到SD Card的读取可能为空
 *
 * 将通过SharedPreferences，在无法从SD Card上获取的情况下，能够保证生成的GUID能够在重启程序的时候获取到；
 *
 * 如果一开始没成功获取到，之后是有可能生成第二个GUID的。
 */
public class GuidImpl implements IGuid {
  public static final String UUID_KEY = "uuid";
  public static final String FILE_PATH = "Android/data/.dat";

  /**
   * Empty means not loaded yet; getGuid re-reads the preference on every call while it stays
   * empty.
   */
  protected String mGuid = "";
  protected Crypto mCrypto = new AESCrypto();

  protected String generateUUID() {
    String uuid = UUID.randomUUID().toString();
    if (!MLog.isLogLevelAboveDebug()) {
      MLog.debug(GuidLogTag.TAG, "Generate UUID =%s", uuid);
    }
    return uuid;
  }

  @Override
  public String getGuid() {

    try {
      if (mGuid.length() < 1) {
        mGuid = queryUUIDFromPref();
      }
    } catch (Throwable t) {
      MLog.error(GuidLogTag.TAG, "getGuid error:", t);
      mGuid = ""; // 出错就设置为1个空字符串
    }
    return mGuid;
  }

  /**
   * Last value read from the file; it is only logged and copied into the preference.
   */
  private String mSDCardValue;

  @Override
  public void init() {
    MLog.info(GuidLogTag.TAG, "init");
    queryUUIDFromSDCard();
  }

  protected boolean isValidUUID(String uuid) {
    // UUID.randomUUID().toString() gives 36 characters in 8-4-4-4-12 hex groups and passes; a
    // decrypted value of any other length, or with other characters, fails.
    return uuid.matches("[A-Za-z0-9\\-]{36}");
  }

  protected String queryUUIDFromPref() {
    String ret = GuidPref.instance().getUUID();

    if (!MLog.isLogLevelAboveDebug()) {
      MLog.debug(GuidLogTag.TAG, "Query UUID from pref=%s", ret);
    }

    // The preference holds Base64 (no line wraps) of the AES ciphertext of the UUID text; an empty
    // or null stored value is returned unchanged.
    if (ret != null && ret.length() > 0) {
      try {
        byte[] data = Base64Utils.decode(ret, Base64.NO_WRAP);
        data = mCrypto.decode(data);
        if (data != null) {
          ret = new String(data);
          if (!isValidUUID(ret)) {
            MLog.warn(GuidLogTag.TAG, "Query from pref error[invalid]");
            ret = "";
          }
        } else {
          MLog.warn(GuidLogTag.TAG, "Query from pref error[null]");
          ret = "";
        }
      } catch (Exception e) {
        MLog.warn(GuidLogTag.TAG, "Query from pref error[64]");
        ret = "";
      }
    }

    if (!MLog.isLogLevelAboveDebug()) {
      MLog.debug(GuidLogTag.TAG, "Query UUID from pref after=%s", ret);
    }

    return ret;
  }

  protected void queryUUIDFromSDCard() {
    FileDataParam fileDataParam = new DefaultFileDataParam(FILE_PATH, UUID_KEY);
    FileRequest fileRequest = new CryptoFileGetRequest(BasicConfig.getInstance().getAppContext(), fileDataParam);
    fileRequest.setSuccessListener(new FileResponseListener<byte[]>() {
      @Override
      public void onResponse(final byte[] response) {
        // These bytes were already decrypted by CryptoFileGetRequest.parseDataToResponse.
        mSDCardValue = new String(response);
        if (!MLog.isLogLevelAboveDebug()) {
          MLog.debug(GuidLogTag.TAG, "QueryUUIDFromSDCard = %s", mSDCardValue);
        }
        String prefValue = queryUUIDFromPref();
        // The preference wins when it already holds a valid UUID; mGuid is not set here, so
        // getGuid picks the value up from the preference later.
        if (prefValue == null || prefValue.length() < 1) {
          saveUUIDToPref(mSDCardValue);
        }
      }

    });

    fileRequest.setErrorListener(new FileResponseErrorListener() {
      @Override
      public void onErrorResponse(final FileRequestException exception) {
        MLog.error(GuidLogTag.TAG, "Guid request error:", exception);
        String prefValue = queryUUIDFromPref();
        // With no readable file, an existing valid preference value is restored to the file;
        // otherwise a new UUID is created and written to both stores.
        if (prefValue != null && prefValue.length() >= 1) {
          mGuid = prefValue;
          saveUUIDToSDCard(mGuid);
        } else {
          mGuid = generateUUID();
          saveUUID(mGuid);
        }
      }
    });

    FileRequestManager.instance().submitFileRequest(fileRequest);
  }

  protected void saveUUID(String uuid) {
    saveUUIDToSDCard(uuid);
    saveUUIDToPref(uuid);
  }

  protected void saveUUIDToPref(String uuid) {
    String v = uuid;

    if (!MLog.isLogLevelAboveDebug()) {
      MLog.debug(GuidLogTag.TAG, "Save UUID to pref=%s", uuid);
    }

    // If encryption returns null, the raw UUID text is stored without Base64 encoding.
    byte[] data = mCrypto.encode(v.getBytes());
    if (data != null) {
      v = Base64Utils.encodeToString(data, Base64.NO_WRAP);
    }

    if (!MLog.isLogLevelAboveDebug()) {
      MLog.debug(GuidLogTag.TAG, "Save UUID to pref after encode=%s", v);
    }

    GuidPref.instance().putUUID(v);
  }

  protected void saveUUIDToSDCard(String uuid) {
    if(!MLog.isLogLevelAboveVerbose()) {
      MLog.verbose(GuidLogTag.TAG, "saveUUIDToSDCard " + "%s", uuid);
    }
    final FileDataParam fileDataParam = new DefaultFileDataParam(FILE_PATH, UUID_KEY);
    // Passes plaintext bytes; CryptoFilePutRequest encrypts them when the request runs.
    final FilePutRequest fileRequest = new CryptoFilePutRequest(BasicConfig.getInstance().getAppContext(), fileDataParam, uuid.getBytes());

    FileRequestManager.instance().submitFileRequest(fileRequest);
  }

  class CryptoFilePutRequest extends FilePutRequest {
    public CryptoFilePutRequest(Context context, FileDataParam fileDataParam, byte[] data) {
      super(context, fileDataParam, data);
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
      // Encrypts in place just before the parent writes mData, so the file holds ciphertext; a
      // null result aborts with a RuntimeException.
      mData = mCrypto.encode(mData);
      if (mData == null) {
        throw new RuntimeException("Crypto decode error");
      } else {
        return super.performRequest();
      }
    }
  }

  class CryptoFileGetRequest extends FileGetRequest {
    public CryptoFileGetRequest(Context context, FileDataParam fileDataParam) {
      super(context, fileDataParam);
    }

    @Override
    public void parseDataToResponse(FileResponseData fileResponseData) {
      // Null response data leaves mResponse untouched; otherwise the file bytes are decrypted, and
      // a decryption failure throws instead of producing a success response.
      if (fileResponseData != null) {
        final byte[] data = mCrypto.decode(fileResponseData.getData());
        if (data == null) {
          throw new RuntimeException("Crypto decode error");
        } else {
          mResponse = FileResponse.success(data);
        }
      }
    }
  }

}
