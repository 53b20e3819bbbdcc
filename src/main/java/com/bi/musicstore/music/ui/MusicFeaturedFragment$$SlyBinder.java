/*
 * Routes dispatcher messages to a MusicFeaturedFragment: messages() declares nine payload classes,
 * and handlerMessage tests msg.obj against each one and forwards it to the fragment handler for
 * that type. Music data, error and navigation replies, download and play-state updates, collection
 * changes and the two user events all reach the fragment through here.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bi.baseapi.music.service.MusicStoreInfoHolder;
import com.bi.baseapi.user.UserAvatarLoader;
import com.bi.baseapi.user.UserRoleHandler;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.MusicStoreInfoErrorEvent;
import com.bytedance.bdtracker.MusicStoreInfoDataEvent;
import com.bytedance.bdtracker.MusicNavInfoEvent;
import com.bytedance.bdtracker.MusicInfoStateEvent;
import com.bytedance.bdtracker.PlayStateChangeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicFeaturedFragment$$SlyBinder implements MessageDispatcher.MessageBinder {
  /**
   * Held weakly so a destroyed fragment can be collected; after that, handlerMessage returns at
   * the null check and the message is ignored.
   */
  private WeakReference<MusicFeaturedFragment> target;

  private MessageDispatcher messageDispatcher;

  MusicFeaturedFragment$$SlyBinder(MusicFeaturedFragment target, MessageDispatcher dispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = dispatcher;
  }

  @Override
  public void handlerMessage(Message msg) {
    final MusicFeaturedFragment t = target.get();
    if (t == null) return;
    // Each type is tested on its own rather than with else-if, so an object matching several
    // classes calls several handlers, in this order.
    if (msg.obj instanceof MusicStoreInfoDataEvent) {
      t.onRequestMusicStoreInfoData((MusicStoreInfoDataEvent)msg.obj);
    }
    if (msg.obj instanceof MusicStoreInfoHolder) {
      t.refreshMusicDownloadState((MusicStoreInfoHolder)msg.obj);
    }
    // UserRoleHandler payloads go to onLoginSuccess and UserAvatarLoader payloads go to onLogout;
    // the fragment reloads its page for both.
    if (msg.obj instanceof UserRoleHandler) {
      t.onLoginSuccess((UserRoleHandler)msg.obj);
    }
    if (msg.obj instanceof PlayStateChangeEvent) {
      t.resetMusicPlayState((PlayStateChangeEvent)msg.obj);
    }
    if (msg.obj instanceof MusicInfoStateEvent) {
      t.refreshMuiscInfoState((MusicInfoStateEvent)msg.obj);
    }
    if (msg.obj instanceof com.bi.musicstore.music.ui.MusicCollectEvent) {
      t.onMusicCollectionEvent((com.bi.musicstore.music.ui.MusicCollectEvent)msg.obj);
    }
    if (msg.obj instanceof UserAvatarLoader) {
      t.onLogout((UserAvatarLoader)msg.obj);
    }
    if (msg.obj instanceof MusicNavInfoEvent) {
      t.onRequestMusicStoreNavInfo((MusicNavInfoEvent)msg.obj);
    }
    if (msg.obj instanceof MusicStoreInfoErrorEvent) {
      t.onMusicStoreInfoDataError((MusicStoreInfoErrorEvent)msg.obj);
    }
  }

  @Override
  public ArrayList<MessageDispatcher.MessageConfig> messages() {
    // Kept in step with the branches of handlerMessage: each of the nine classes tested there
    // appears here once.
    ArrayList<MessageDispatcher.MessageConfig> configList = new ArrayList<>();
    configList.add(new MessageDispatcher.MessageConfig(MusicStoreInfoDataEvent.class, true, false, 0));

    configList.add(new MessageDispatcher.MessageConfig(MusicStoreInfoHolder.class, true, false, 0));

    configList.add(new MessageDispatcher.MessageConfig(UserRoleHandler.class, true, false, 0));

    configList.add(new MessageDispatcher.MessageConfig(PlayStateChangeEvent.class, true, false, 0));

    // The only entry with its two flags reversed; its handler, refreshMuiscInfoState, is also the
    // only one annotated with a scheduler value.
    configList.add(new MessageDispatcher.MessageConfig(MusicInfoStateEvent.class, false, true, 0));

    configList.add(new MessageDispatcher.MessageConfig(com.bi.musicstore.music.ui.MusicCollectEvent.class, true, false, 0));

    configList.add(new MessageDispatcher.MessageConfig(UserAvatarLoader.class, true, false, 0));

    configList.add(new MessageDispatcher.MessageConfig(MusicNavInfoEvent.class, true, false, 0));

    configList.add(new MessageDispatcher.MessageConfig(MusicStoreInfoErrorEvent.class, true, false, 0));

    return configList;
  }
}
