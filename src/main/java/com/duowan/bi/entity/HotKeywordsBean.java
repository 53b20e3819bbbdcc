/*
 * Two lists of keyword strings, one named input and one named detail.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HotKeywordsBean implements Serializable {
    public ArrayList<String> input;
    public ArrayList<String> detail;
}
