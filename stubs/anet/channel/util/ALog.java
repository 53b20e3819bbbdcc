package anet.channel.util;

import android.util.Log;

/*
 * Stand-in for the ACCS/anet network SDK's logger (anet.channel.util.ALog), which can't be had
 * here: w() writes a warning to the Android log, with the sequence id and the key/value pairs
 * after the message.
 */
public class ALog {
    public static void w(String tag, String msg, String seq, Object... kvs) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg);
        if (kvs != null) {
            for (int i = 0; i + 1 < kvs.length; i += 2) {
                sb.append(' ').append(kvs[i]).append(':').append(kvs[i + 1]);
            }
        }
        Log.w(tag, sb.toString());
    }
}
