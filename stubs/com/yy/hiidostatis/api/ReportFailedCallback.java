package com.yy.hiidostatis.api;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the callback type that Options carries for failed reports; this stand-in sends nothing, so nothing fails.
 * It records nothing remote.
 */
public interface ReportFailedCallback {
}
