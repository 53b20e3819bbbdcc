/*
 * Runnable that forwards a stored sequence id, two lists and an alias to the manager's listener
 * onSetAlias, together with the manager's app id. The manager's listener and app id are read when
 * run executes, not when the task is built, so later changes to them are seen.
 */
package com.bytedance.bdtracker;

import java.util.List;

/**
 * simple asynchronous task
 */
final class SetAliasTask implements Runnable {
    final AliasManager manager;
    final int sequenceId;
    final List aliases;
    final List topics;
    final String alias;

    SetAliasTask(AliasManager aliasManager, int sequenceId, List aliases, List topics, String alias) {
        this.manager = aliasManager;
        this.sequenceId = sequenceId;
        this.aliases = aliases;
        this.topics = topics;
        this.alias = alias;
    }

    @Override
    public final void run() {
        this.manager.listener.onSetAlias(this.manager.appId, this.sequenceId, this.aliases, this.topics, this.alias);
    }
}
