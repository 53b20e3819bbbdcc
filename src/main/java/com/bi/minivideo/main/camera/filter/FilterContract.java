package com.bi.minivideo.main.camera.filter;

/**
 * Empty marker interface with no members.
 */
public interface FilterContract {

}
