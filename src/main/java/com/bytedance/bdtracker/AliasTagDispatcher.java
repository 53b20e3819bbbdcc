/*
 * Sorts a tag/alias command's set and delete entries by their ali/ or tag/ prefix and strips it.
 * Then, for tags first and aliases second, it stores any set values and the task id in
 * com.vivo.push.w and posts a result task to com.vivo.push.d0. A kind with no entries on either
 * side is skipped. Entries without either prefix are dropped.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

final class AliasTagDispatcher extends BasePushCommand {

    AliasTagDispatcher(com.vivo.push.f0 command) {
        super(command);
    }

    @Override
    protected final void dispatchTags(com.vivo.push.f0 command) {
        // A command that is not a TagAliasCommand fails this cast.
        TagAliasCommand c = (TagAliasCommand)command;
        List<String> set = c.getSetList();
        List<String> delete = c.getDeleteList();

        List<String> setTags = new ArrayList<>();
        List<String> setAlias = new ArrayList<>();
        List<String> deleteTags = new ArrayList<>();
        List<String> deleteAlias = new ArrayList<>();

        int requestId = c.getRequestId();
        String taskId = c.getTaskId();
        if (set != null) {
            for (String pre : set) {
                if (pre.startsWith("ali/")) {
                    // replace removes every occurrence, not only the prefix: ali/a/ali/b yields
                    // a/b.
                    setAlias.add(pre.replace("ali/", ""));
                } else if (pre.startsWith("tag/")) {
                    setTags.add(pre.replace("tag/", ""));
                }
            }
        }
        if (delete != null) {
            for (String pre : delete) {
                if (pre.startsWith("ali/")) {
                    deleteAlias.add(pre.replace("ali/", ""));
                } else if (pre.startsWith("tag/")) {
                    deleteTags.add(pre.replace("tag/", ""));
                }
            }
        }
        if (setTags.size() > 0 || deleteTags.size() > 0) {
            if (setTags.size() > 0) {
                com.vivo.push.w.i().b(setTags);
            }
            // If any tag is deleted, the stored id is 10000 instead of requestId.
            com.vivo.push.w.i().a(c.getTaskId(), deleteTags.size() > 0 ? 10000 : requestId);
            com.vivo.push.d0.b(new TagResultTask(this, requestId, setTags, deleteTags, taskId));
        }
        if (setAlias.size() > 0 || deleteAlias.size() > 0) {
            if (setAlias.size() > 0) {
                com.vivo.push.w.i().c(setAlias);
            }
            // The alias path stores requestId even when aliases are deleted.
            com.vivo.push.w.i().a(c.getTaskId(), requestId);
            com.vivo.push.d0.b(new AliasResultTask(this, requestId, setAlias, deleteAlias, taskId));
        }
    }
}
