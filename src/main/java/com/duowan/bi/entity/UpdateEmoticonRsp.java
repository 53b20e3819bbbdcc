/*
 * Response to a custom-emoticon update that lists image ids as strings.
 */
package com.duowan.bi.entity;

import java.util.ArrayList;

/**
 * 更新自定义表情
 */
public class UpdateEmoticonRsp {
        public ArrayList<String> imgId;
}
