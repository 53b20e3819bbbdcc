package com.yy.mobile.http.download;

import java.io.IOException;

/**
 * 在 {@link CancelableSource} 的 read 里面抛出来的异常,表示下载已被取消
 */
class CancelDownloadException extends IOException {
}
