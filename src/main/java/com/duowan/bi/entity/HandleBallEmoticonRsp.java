/*
 * An empty Serializable type that declares no fields or methods.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class HandleBallEmoticonRsp implements Serializable {
}
