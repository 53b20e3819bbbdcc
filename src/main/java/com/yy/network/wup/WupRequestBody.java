/*
 * An OkHttp request body that holds the batched encoding of several WupRequests. Each constructor
 * gives every request a fresh id from WupExecutor.nextId and builds a version-3, UTF-8 UniPacket
 * with the request's servant, function and parameters. It then encodes each packet and joins the
 * encodings in request order into one byte array. If anything throws, the error is printed and
 * body stays null.
 */
package com.yy.network.wup;

import androidx.annotation.Nullable;

import com.duowan.jce.wup.UniPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class WupRequestBody extends RequestBody {
    private byte[] body;
    public static final MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");

    /**
     * A null array produces an empty body; a null element throws inside the try and leaves body
     * null.
     */
    public WupRequestBody(WupRequest<?>... request) {
        try {

            int resultLen = 0;
            List<byte[]> wupRequestBytes = new ArrayList<>();

            if(request!=null){

                int length = request.length;
                for (int i = 0; i < length; i++) {
                    WupRequest<?> wupRequest = request[i];
                    // The id is written onto the request object itself, so building a second body
                    // from the same requests gives them new ids.
                    wupRequest.setRequestId(WupExecutor.nextId());

                    UniPacket packet = new UniPacket();
                    packet.useVersion3();
                    packet.setRequestId(wupRequest.getRequestId());
                    packet.setEncodeName("UTF-8");
                    packet.setServantName(wupRequest.info.servantName);
                    packet.setFuncName(wupRequest.info.funcName);

                    if (!wupRequest.info.params.isEmpty()) {
                        for (String key : wupRequest.info.params.keySet()) {
                            packet.put(key, wupRequest.info.params.get(key));
                        }
                    }

                    // For example, encodings of 30 and 50 bytes make resultLen 80, and the second
                    // one is copied starting at offset 30.
                    byte[] paramBytes = packet.encode();
                    resultLen += paramBytes.length;

                    wupRequestBytes.add(paramBytes);

                }
            }

            // The array is allocated only after every packet is encoded, so its size is exact and
            // the copy takes a single pass.
            byte[] result = new byte[resultLen];

            int destPos = 0;
            for (byte[] data : wupRequestBytes) {
                System.arraycopy(data, 0, result, destPos, data.length);
                destPos += data.length;
            }
            body = result;

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public long contentLength() throws IOException {
        if (body != null) {
            return body.length;
        }
        return super.contentLength();
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Writes the same stored bytes each time, so the body can be written more than once.
        sink.write(body);
    }

    /**
     * Does the same as the array constructor for a list; a null list throws inside the try and
     * leaves body null.
     */
    public WupRequestBody(List<WupRequest<?>> requests) {
        try {
            int resultLen = 0;
            List<byte[]> wupRequestBytes = new ArrayList<>();
            for (WupRequest<?> wupRequest : requests) {
                wupRequest.setRequestId(WupExecutor.nextId());

                UniPacket packet = new UniPacket();
                packet.useVersion3();
                packet.setRequestId(wupRequest.getRequestId());
                packet.setEncodeName("UTF-8");
                packet.setServantName(wupRequest.info.servantName);
                packet.setFuncName(wupRequest.info.funcName);

                if (!wupRequest.info.params.isEmpty()) {
                    for (String key : wupRequest.info.params.keySet()) {
                        packet.put(key, wupRequest.info.params.get(key));
                    }
                }

                byte[] paramBytes = packet.encode();
                resultLen += paramBytes.length;

                wupRequestBytes.add(paramBytes);
            }

            byte[] result = new byte[resultLen];

            int destPos = 0;
            for (byte[] data : wupRequestBytes) {
                System.arraycopy(data, 0, result, destPos, data.length);
                destPos += data.length;
            }
            body = result;

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
