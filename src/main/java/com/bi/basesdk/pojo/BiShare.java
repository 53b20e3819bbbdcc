/*
 * Serializable holder for a share's title, content text and URL.
 */
package com.bi.basesdk.pojo;

import java.io.Serializable;

public class BiShare implements Serializable {

	public String title;
	public String content;
	public String url;
}
