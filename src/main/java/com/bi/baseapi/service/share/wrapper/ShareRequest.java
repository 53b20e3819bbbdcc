package com.bi.baseapi.service.share.wrapper;

/**
 * What IShareService.showWebShareDialog shares. No caller in the tree builds one yet.
 */
public class ShareRequest {
}
