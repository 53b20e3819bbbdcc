/*
 * Connects a MessageDispatcher to one MusicStoreInfoNewAdapter. messages() lists the payload
 * classes this binder takes, and handlerMessage unwraps msg.obj and calls the adapter method that
 * matches each class. The two methods must name the same classes. The adapter is reached only
 * through the weak reference, so once it is collected every message is dropped without error.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bi.baseapi.music.service.MusicStoreInfoHolder;
import com.bi.baseapi.music.service.IntValueHolder;
import com.bytedance.bdtracker.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Routes dispatcher messages to a MusicStoreInfoNewAdapter by the runtime type of msg.obj; each type
 * listed in messages() has a matching branch here.
 */
public class MusicStoreInfoNewAdapter$$SlyBinder implements MessageDispatcher.MessageBinder {
  /**
   * Held weakly so a registered binder does not keep the adapter alive; once it is collected,
   * messages are dropped.
   */
  private WeakReference<MusicStoreInfoNewAdapter> target;

  private MessageDispatcher messageDispatcher;

  /**
   * Keeps only a weak reference to the adapter it delivers to, so registering this binder does not
   * tie the adapter's lifetime to the dispatcher.
   */
  MusicStoreInfoNewAdapter$$SlyBinder(MusicStoreInfoNewAdapter target, MessageDispatcher dispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = dispatcher;
  }

  @Override
  public void handlerMessage(Message msg) {
    // The reference is read once into a local, so the adapter cannot be collected between the null
    // check and the calls below.
    final MusicStoreInfoNewAdapter t = target.get();
    if (t == null) return;
    // The checks are independent ifs, not else-ifs, so an object matching several types is
    // delivered to each handler.
    if (msg.obj instanceof MusicStoreInfoHolder) {
      t.refreshMusicDownloadState((MusicStoreInfoHolder)msg.obj);
    }
    if (msg.obj instanceof IntValueHolder) {
      t.onMusicPrepareState((IntValueHolder)msg.obj);
    }
    if (msg.obj instanceof com.bi.musicstore.music.ui.MusicFavoriteEvent) {
      t.onMusicFavoriteEvent((com.bi.musicstore.music.ui.MusicFavoriteEvent)msg.obj);
    }
  }

  @Override
  public ArrayList<MessageDispatcher.MessageConfig> messages() {
    // A new list is built on every call, so changing the returned list never affects later calls.
    ArrayList<MessageDispatcher.MessageConfig> configList = new ArrayList<>();
    // One config per handled type; a type added to handlerMessage must also be added here or it is
    // never delivered.
    configList.add(new MessageDispatcher.MessageConfig(MusicStoreInfoHolder.class, true, false, 0));

    configList.add(new MessageDispatcher.MessageConfig(IntValueHolder.class, true, false, 0));

    configList.add(new MessageDispatcher.MessageConfig(com.bi.musicstore.music.ui.MusicFavoriteEvent.class, true, false, 0));

    return configList;
  }
}
