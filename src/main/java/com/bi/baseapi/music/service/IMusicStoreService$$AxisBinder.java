/*
 * Builder that returns a new MusicStoreApiService for each IMusicStoreService request, ignoring
 * the Class argument.
 */
package com.bi.baseapi.music.service;

import com.bytedance.bdtracker.AxisPointBuilder;

public final class IMusicStoreService$$AxisBinder implements AxisPointBuilder<com.bi.baseapi.music.service.IMusicStoreService> {

  @Override
  public com.bi.baseapi.music.service.IMusicStoreService buildAxisPoint(Class<com.bi.baseapi.music.service.IMusicStoreService> targetClazz) {
    return new com.bi.musicstore.music.MusicStoreApiService();
  }

}
