/*
 * Reply type that is just a list of TTSResult entries, with no members of its own.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.TTSResult;

import java.util.ArrayList;

public class ProGetTTSResultRsp extends ArrayList<TTSResult> {
}
