/*
 * Stand-in for the recorder SDK's resolution setting (com.zalsaza.api.config), which can't be had
 * here: the size the camera picture is recorded at.
 */
package com.zalsaza.api.config;

public enum ResolutionType {
    R540P,
    R576X1024,
    R720P
}
