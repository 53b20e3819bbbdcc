/*
 * Sends a batch of WUP requests in one HTTP POST through OkHttp and turns the reply into a single
 * WupResponse. fetchNet returns a NetObservable whose subscribeActual runs the whole exchange on
 * the subscribing thread. It checks connectivity, builds the request, executes it, splits the body
 * into UniPackets by request id, and lets each request handle its packet before passing it to the
 * cache source. Failures become a code on the emitted response, and onError is left to exceptions
 * thrown outside the handled paths. The call and canceled fields live on the observable, so every
 * subscription to one instance shares them.
 */
package com.yy.network.wup;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import io.reactivex.plugins.RxJavaPlugins;
import com.duowan.jce.wup.UniPacket;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.network.util.DataFrom;
import com.yy.network.util.NetworkUtils2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetDataSource extends WupDataSource<WupResponse> {
  private OkHttpClient client;
  private WupDataSource source;

  public NetDataSource(OkHttpClient client, WupDataSource source) {
    this.client = client;
    this.source = source;
  }

  public Observable<WupResponse> fetchNet(WupRequest<?>... requests) {
    return new NetObservable(client, source, requests);
  }

  private static class NetObservable extends Observable<WupResponse> {
    private OkHttpClient client;
    private WupDataSource cache;
    private WupRequest[] requests;
    @Nullable private Call call;
    /**
     * Volatile because cancel may run on a disposing thread while subscribeActual blocks in
     * execute.
     */
    private volatile boolean canceled;

    public NetObservable(OkHttpClient client, WupDataSource cache, WupRequest<?>... requests) {
      this.client = client;
      this.cache = cache;
      this.requests = requests;
    }

    @Override protected void subscribeActual(Observer<? super WupResponse> upstream) {
      NetDisposable d = new NetDisposable(this);
      // The disposable is handed over before any blocking work, so the observer can dispose while
      // the HTTP call is in flight.
      upstream.onSubscribe(d);

      // onComplete 已经发出后，再出现的异常交给 RxJavaPlugins
      boolean completed = false;

      try {
        // buildResponse can throw IllegalArgumentException for a misconfigured request; that
        // reaches the outer catch and becomes onError.
        WupResponse response = buildResponse(requests);
        response.from = DataFrom.Net;
        // No network is reported as an ERR_NET_NULL item followed by onComplete, not as an error.
        if (!NetworkUtils2.isNetworkAvailable()) {
          // 网络不通
          response.code = ResponseCode.ERR_NET_NULL;
          if (!d.isDisposed()) upstream.onNext(response);
          if (!d.isDisposed()) {
            completed = true;
            upstream.onComplete();
          }
          return;
        }

        String url = null;
        try {
          Request.Builder builder = new Request.Builder();
          WupRequestBody body = new WupRequestBody(requests);
          // 得到url地址
          String address = WupConfig.listener != null ? WupConfig.listener.getUrl() : null;
          if (TextUtils.isEmpty(address)) throw new NullPointerException("请求地址不能为空");
          url = address;
          boolean hasScheme = url.regionMatches(true, 0, "http://", 0, 7)
              || url.regionMatches(true, 0, "https://", 0, 8);
          String requestUrl = !hasScheme ? "http://" + url : url;
          builder.header("Content-Type", "application/multipart-formdata");
          builder.header("Accept-Encoding", "gzip");
          builder.header("Content-Length", String.valueOf(body.contentLength()));
          // 让业务层自己极高请求的话进行自定义
          if (WupConfig.interceptor != null) WupConfig.interceptor.customize(builder);
          builder.url(requestUrl).post(body);
          call = client.newCall(builder.build());
        } catch (Throwable e) {
          LogUtil.logErrorWithTag("Wup", "Http Exception is : " + e.getMessage());
          e.printStackTrace();
          response.code = ResponseCode.ERR_BUILD;
          if (!d.isDisposed()) upstream.onNext(response);
          if (!d.isDisposed()) {
            completed = true;
            upstream.onComplete();
          }
          return;
        }

        InputStream inputStream = null;
        Exception exception = null;
        try {
          // A dispose that came before call existed could not cancel it, so the cancel happens
          // here and execute then fails into the catch below as ERR_UNKNOW.
          if (canceled) call.cancel();

          Response httpResponse = call.execute();
          if (httpResponse.isSuccessful()) {
            // 请求成功解析
            String encoding = httpResponse.header("Content-Encoding");
            // Accept-Encoding is set by hand, so OkHttp leaves the body compressed, and it is
            // unwrapped here only when the server says gzip.
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
              inputStream = new GZIPInputStream(httpResponse.body().byteStream());
            } else {
              inputStream = httpResponse.body().byteStream();
            }

            SparseArray<UniPacket> packetSparseArray = parseResponses(inputStream);
            if (packetSparseArray == null) {
              // 回包解析失败
              exception = new PacketDecodeException();
              response.code = ResponseCode.ERR_PARSE;
            } else {
              // 每个请求去Handle回包
              for (WupRequest request : requests) {
                // Replies are matched by request id; a request with no matching packet gets null.
                UniPacket uniPacket = packetSparseArray.get(request.getRequestId());
                request.handlePacket(DataFrom.Net, uniPacket);
                // 写缓存数据层来处理
                if (cache != null) {
                  // The cache source decides from this return code whether to write; for example,
                  // CacheDataSource skips negative codes.
                  cache.store(request.info, request.getRetCode(DataFrom.Net), uniPacket);
                }
              }
              response.code = ResponseCode.SUCCESS;
            }
          } else {
            HttpResponseCodeException tmpException = new HttpResponseCodeException();
            if (httpResponse != null) {
              int code = httpResponse.code();
              LogUtil.logError("http resp code is : " + code);
              tmpException.mRespCode = code;
              // The body of a failed reply is closed so its connection is released.
              httpResponse.body().close();
            }

            exception = tmpException;
            // 有可能请求过程出现了响应码错误
            response.code = ResponseCode.ERR_REQUEST;
          }
        } catch (Exception e) {
          LogUtil.logErrorWithTag("Wup", "Http Exception is : " + e.getMessage());
          response.code = ResponseCode.ERR_UNKNOW;
          exception = e;
          e.printStackTrace();
        } finally {
          StorageUtils.closeQuietly(inputStream);
        }

        // The listener hears about every non-success code. For ERR_REQUEST the exception holds the
        // HTTP status; for ERR_PARSE it is a PacketDecodeException.
        if (response.code != ResponseCode.SUCCESS) {
          if (WupConfig.listener != null) {
            WupConfig.listener.onError(url, exception);
          }
        }

        // The response is emitted on failure too; callers read the outcome from response.code.
        if (!d.isDisposed()) upstream.onNext(response);
        if (!d.isDisposed()) {
          completed = true;
          upstream.onComplete();
        }
      } catch (Exception e) {
        // Fatal errors are rethrown at once instead of being delivered to the observer.
        Exceptions.throwIfFatal(e);
        // After onComplete the observer must not get onError, so the exception goes to RxJavaPlugins.onError
        // instead.
        if (completed) RxJavaPlugins.onError(e);
        else if (!d.isDisposed()) {
          try {
            upstream.onError(e);
          } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            RxJavaPlugins.onError(new CompositeException(e, t));
          }
        }
      }
    }

    /**
     * Splits the body into frames. Each frame is a 4-byte big-endian length that counts the header
     * itself, followed by the rest of a UniPacket, and reading stops at a clean end of stream. Any
     * error returns null, which drops the packets already decoded, so the caller reports
     * ERR_PARSE.
     */
    private SparseArray<UniPacket> parseResponses(InputStream inputStream) {
      if (inputStream == null) return null;
      try {
        Exception exception = null;
        SparseArray<UniPacket> packetSparseArray = new SparseArray<>();
        byte[] headerBytes = new byte[4];
        while (true) {
          int bodyStatus = 0;
          int headStatus = 0;
          int headLength = 0;
          for (int i = 0; i < 4; ++i) {
            int read = inputStream.read();
            headerBytes[i] = (byte) read;
            // For example, header bytes 00 00 01 00 give headLength 256, which leaves 252 more
            // bytes of packet after the header.
            if (read != -1) headLength |= (headerBytes[i] & 0xff) << ((3 - i) * 8);
            else {
              // End of stream on the first header byte is the normal finish (1); end of stream
              // after some header bytes is a truncated frame (-1).
              headStatus = (i != 0) ? -1 : 1;
              break;
            }
          }
          if (headStatus == -1 || headStatus == 1) {
            // 读到流末尾，或头部读取不完整
            if (headStatus == -1)
              exception = new Exception("wup响应解包过程中，读取头部不完整");
            break;
          } else {
            // 读取后面的整个内容
            if (headLength <= 4 || headLength > 2097152) {
              // 包头长度异常
              exception = new Exception("wup响应包解包过程中，包长度异常" + headLength);
              break;
            } else {
              // The length must be above 4 and at most 2097152; the header bytes are copied in
              // because the decoder expects the whole frame.
              byte[] wup = new byte[headLength];
              for (int i = 0; i < 4; ++i)
                wup[i] = headerBytes[i];
              int offset = 4;
              int remaining;
              // read may return fewer bytes than asked, so the loop continues until the frame is
              // full or the stream ends early.
              while ((remaining = headLength - offset) > 0) {
                int readCountedLength = inputStream.read(wup, offset, remaining);
                if (readCountedLength == -1) {
                  bodyStatus = -1;
                  break;
                } else {
                  offset += readCountedLength;
                }
              }
              if (bodyStatus == -1) {
                // 包体长度读取不足
                exception = new Exception("wup响应包解包过程中，读取包内容不完整");
                break;
              } else {
                try {
                  UniPacket uniPacket = new UniPacket();
                  uniPacket.setEncodeName("UTF-8");
                  uniPacket.decode(wup);
                  // Packets are keyed by their request id, and a later packet with the same id
                  // replaces an earlier one.
                  packetSparseArray.put(uniPacket.getRequestId(), uniPacket);
                } catch (Throwable e) {
                  exception = new Exception("wup响应包解包过程中,解包异常" + e);
                  break;
                }
              }
            }
          }
        }
        // 解包中出现异常
        if (exception != null) throw exception;
        return packetSparseArray;
      } catch (Exception e) {
        LogUtil.logErrorWithTag("Wup", e);
        return null;
      }
    }

    /**
     * The flag is set first so that a call created afterwards is still cancelled before it
     * executes.
     */
    public void cancel() {
      canceled = true;
      final Call tmp;
      synchronized (this) {
        tmp = call;
      }
      if (tmp != null) tmp.cancel();
    }

    private static final class NetDisposable implements Disposable {
      private volatile boolean disposed;
      private NetObservable owner;

      public NetDisposable(NetObservable owner) {
        this.owner = owner;
      }

      /**
       * After dispose, the pending onNext and onComplete are skipped and the in-flight call is
       * cancelled.
       */
      @Override public void dispose() {
        disposed = true;
        owner.cancel();
      }

      @Override public boolean isDisposed() {
        return disposed;
      }
    }
  }
}
