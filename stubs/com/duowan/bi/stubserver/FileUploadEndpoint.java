/*
 * Stand-in for the app's file upload server, which can't be had here: the multipart POST to
 * ".../fileupload?app=..&ftype=1&uid=..&trans=.." (UploadResourceUtil's upload URL, sent by the
 * FileLoader's UploadTask with the file in the part "upload"). It keeps each uploaded picture in
 * memory, serves it back at GET /upload/N.EXT, and answers the JSON that
 * CommonUtils.getPicUrlWithSize reads: {"pic": url, "width": w, "height": h}, the size read from
 * the picture itself. A part that is no picture is turned down with HTTP 415.
 */
package com.duowan.bi.stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class FileUploadEndpoint {

    private final String baseUrl;
    /** Uploaded files by name ("N.EXT"), in upload order. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    FileUploadEndpoint(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The reply (status, JSON body) to an upload; status 400/415 for a body without a picture. */
    synchronized Object[] upload(String contentType, byte[] body) throws IOException {
        byte[] data = part(contentType, body, "upload");
        if (data == null) {
            return new Object[]{400, "{\"ret\":-1,\"msg\":\"no upload part\"}"};
        }
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            return new Object[]{415, "{\"ret\":-1,\"msg\":\"not a picture\"}"};
        }
        String name = (files.size() + 1) + (isPng(data) ? ".png" : ".jpg");
        files.put(name, data);
        String json = "{\"ret\":0,\"pic\":\"" + baseUrl + "/upload/" + name + "\",\"width\":" + image.getWidth()
                + ",\"height\":" + image.getHeight() + "}";
        return new Object[]{200, json};
    }

    /** The stored file of that name, or null. */
    synchronized byte[] file(String name) {
        return files.get(name);
    }

    private static boolean isPng(byte[] data) {
        return data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    /** The bytes of the multipart/form-data part of that name, or null. */
    static byte[] part(String contentType, byte[] body, String name) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headersStart = pos + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                byte[] data = new byte[next - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                return data;
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
