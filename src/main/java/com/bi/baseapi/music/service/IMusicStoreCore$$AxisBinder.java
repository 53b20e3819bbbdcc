/*
 * Builder that answers a request for an IMusicStoreCore by creating a new MusicStoreCoreImpl on
 * every call, ignoring the Class argument.
 */
package com.bi.baseapi.music.service;

import com.bytedance.bdtracker.AxisPointBuilder;
import com.bytedance.bdtracker.MusicStoreCoreImpl;

public final class IMusicStoreCore$$AxisBinder implements AxisPointBuilder<com.bi.baseapi.music.service.IMusicStoreCore> {

  @Override
  public com.bi.baseapi.music.service.IMusicStoreCore buildAxisPoint(Class<com.bi.baseapi.music.service.IMusicStoreCore> targetClazz) {
    return new MusicStoreCoreImpl();
  }

}
