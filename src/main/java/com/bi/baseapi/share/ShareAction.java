package com.bi.baseapi.share;

/**
 * Told the outcome of IShareService.share. No caller in the tree implements it yet.
 */
public interface ShareAction {
}
