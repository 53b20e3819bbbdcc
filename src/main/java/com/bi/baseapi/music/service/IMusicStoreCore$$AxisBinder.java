package com.bi.baseapi.music.service;

import com.bytedance.bdtracker.fe1;
import com.bytedance.bdtracker.jn;

/**
 * Binder that supplies the implementation of IMusicStoreCore for the lookup interface.
 */
public final class IMusicStoreCore$$AxisBinder implements fe1<com.bi.baseapi.music.service.IMusicStoreCore> {

  @Override
  public com.bi.baseapi.music.service.IMusicStoreCore buildAxisPoint(Class<com.bi.baseapi.music.service.IMusicStoreCore> targetClazz) {
    // A new instance is created on every call; nothing here caches it.
    return new jn();
  }

}
