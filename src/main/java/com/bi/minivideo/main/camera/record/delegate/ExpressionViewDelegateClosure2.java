/*
 * Map holding a single "url" entry, the uploaded URL of the first info in an UploadResult, which
 * therefore needs at least one info; it also keeps the delegate and the result.
 */
package com.bi.minivideo.main.camera.record.delegate;

import com.bi.basesdk.oss.UploadResult;

import java.util.HashMap;

  class ExpressionViewDelegateClosure2 extends HashMap<String, Object> {
    final ExpressionViewDelegate delegate;
    final UploadResult uploadResult;

    ExpressionViewDelegateClosure2(ExpressionViewDelegate delegate, UploadResult uploadResult) {
      super();
      this.delegate = delegate;
      this.uploadResult = uploadResult;

      put("url", uploadResult.getInfos().get(0).getUploadedUrl());
    }
  }
