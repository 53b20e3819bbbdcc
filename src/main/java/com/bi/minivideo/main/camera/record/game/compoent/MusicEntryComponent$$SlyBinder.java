/*
 * Routes dispatcher messages to a MusicEntryComponent. messages() lists six event classes, all
 * with the same configuration values. handlerMessage checks msg.obj against those same classes and
 * calls the matching component method, such as MusicStoreInfoEvent to onDownloadComplete or
 * MusicStoreSelection to onProgressUpdate. The component is held only through a weak reference, so
 * this binder does not keep it alive.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bytedance.bdtracker.ShowLoadingEvent;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bytedance.bdtracker.HideLoadingEvent;
import com.bytedance.bdtracker.MusicDownloadFailEvent;
import com.bytedance.bdtracker.MusicDownloadStartEvent;
import com.bytedance.bdtracker.MusicStoreSelection;
import com.bytedance.bdtracker.MusicStoreInfoEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicEntryComponent$$SlyBinder implements MessageDispatcher.MessageBinder {
  /**
   * Weak so that a registered binder cannot pin a released component in memory.
   */
  private WeakReference<MusicEntryComponent> target;

  private MessageDispatcher messageDispatcher;

  MusicEntryComponent$$SlyBinder(MusicEntryComponent target, MessageDispatcher messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public void handlerMessage(Message msg) {
    MusicEntryComponent target = this.target.get();
    // Once the component has been collected, every message is dropped silently.
    if (target == null) {
      return;
    }
    // The checks are independent ifs, not else-if, so an object that is an instance of several
    // listed classes triggers each matching handler in this order.
    if (msg.obj instanceof MusicDownloadStartEvent ) {
      target.onDownloadStart((MusicDownloadStartEvent) msg.obj);
    }
    if (msg.obj instanceof MusicDownloadFailEvent ) {
      target.onDownloadErr((MusicDownloadFailEvent) msg.obj);
    }
    if (msg.obj instanceof MusicStoreInfoEvent ) {
      target.onDownloadComplete((MusicStoreInfoEvent) msg.obj);
    }
    if (msg.obj instanceof ShowLoadingEvent ) {
      target.onShowLoading((ShowLoadingEvent) msg.obj);
    }
    if (msg.obj instanceof MusicStoreSelection ) {
      target.onProgressUpdate((MusicStoreSelection) msg.obj);
    }
    if (msg.obj instanceof HideLoadingEvent ) {
      target.onHideLoading((HideLoadingEvent) msg.obj);
    }
  }

  @Override
  public ArrayList<MessageDispatcher.MessageConfig> messages() {
    ArrayList<MessageDispatcher.MessageConfig> messageConfigs = new ArrayList<>();
    // The entries appear in the same order as the checks in handlerMessage, and all six use
    // identical settings.
    messageConfigs.add(new MessageDispatcher.MessageConfig(MusicDownloadStartEvent.class, true, false, 0));
    messageConfigs.add(new MessageDispatcher.MessageConfig(MusicDownloadFailEvent.class, true, false, 0));
    messageConfigs.add(new MessageDispatcher.MessageConfig(MusicStoreInfoEvent.class, true, false, 0));
    messageConfigs.add(new MessageDispatcher.MessageConfig(ShowLoadingEvent.class, true, false, 0));
    messageConfigs.add(new MessageDispatcher.MessageConfig(MusicStoreSelection.class, true, false, 0));
    messageConfigs.add(new MessageDispatcher.MessageConfig(HideLoadingEvent.class, true, false, 0));
    return messageConfigs;
  }
}
