/*
 * Text codec and cleanup for a stored set of SubscribeInfo entries. Each entry is written as
 * name,type,status, and entries are joined by "@#"; parseSubscribers reverses this and skips
 * malformed entries. clearInvalid first runs the base class's own pass, then, under the shared
 * LOCK, drops entries whose type and status are both 2 and stores the set again only if something
 * was removed.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class SubscribeAppInfoCache extends SubscribeStoreBase<SubscribeInfo> {

    /**
     * SubscribeAppInfoCache
     *
     * @param context 上下文
     */
    public SubscribeAppInfoCache(Context context) {
        super(context);
    }

    @Override
    public Set<SubscribeInfo> parseSubscribers(String str) {
        // Null or empty input returns null rather than an empty set.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        // 解析内容为空，则返回
        Set<SubscribeInfo> clientObjects = new HashSet<SubscribeInfo>();
        if (TextUtils.isEmpty(str)) {
            return clientObjects;
        } else {
            // Splits on the literal "@#"; "app,1,0@#b,2,2" yields two entries. An entry with fewer
            // than three comma fields is skipped, and fields beyond the third are ignored.
            String[] strs = str.trim().split("@#");
            for (String s : strs) {
                s = s.trim().trim();
                String[] info = s.split(",");
                if (info.length >= 3) {
                    // A non-numeric type or status throws NumberFormatException, which is logged,
                    // and only that entry is dropped.
                    try {
                        clientObjects.add(
                                new SubscribeInfo(
                                        info[0], Integer.parseInt(info[1]),
                                        Integer.parseInt(info[2])
                                )
                        );
                    } catch (Exception e) {
                        com.vivo.push.util.s.d("SubscribeAppInfoManager", "str2Clients E: " + e);
                    }
                }
            }

            return clientObjects;
        }
    }

    @Override
    public String serialize(Set<SubscribeInfo> clientObjects) {
        // A null or empty set gives the empty string, which parseSubscribers turns back into null.
        if (clientObjects == null || clientObjects.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (SubscribeInfo subs : clientObjects) {
            sb.append(subs.getName());
            sb.append(",");
            sb.append(subs.getType());
            sb.append(",");
            sb.append(subs.getStatus());
            sb.append("@#");
        }
        // Cuts the "@#" appended after the last entry; the check above ensures at least one entry
        // exists. Entry order follows the set's iteration order.
        String subsStr = sb.substring(0, sb.length() - 2);
        return subsStr;
    }

    @Override
    protected void clearInvalid() {
        super.clearInvalid();
        // items belongs to the base class; removing through the iterator while holding LOCK avoids
        // ConcurrentModificationException during the scan.
        synchronized (SubscribeStoreBase.LOCK) {
            boolean hasExpired = false;
            for (Iterator<SubscribeInfo> it = items.iterator(); it.hasNext(); ) {
                SubscribeInfo subscribeInfo = it.next();
                if (subscribeInfo.getType() == 2 && subscribeInfo.getStatus() == 2) {
                    it.remove();
                    hasExpired = true;
                }
            }

            if (hasExpired) {
                // Writes only when an entry was removed, so a call that finds nothing to drop
                // stores nothing.
                store(items);
            }
        }
    }
}
