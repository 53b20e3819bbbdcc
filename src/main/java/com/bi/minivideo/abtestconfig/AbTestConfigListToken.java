package com.bi.minivideo.abtestconfig;

import com.bytedance.bdtracker.hf0;

import java.util.List;

/**
 * Type token for a list of config beans.
 */
public final class AbTestConfigListToken extends hf0<List<? extends AbTestConfigResult.ConfigBean>> {
    /**
     * Package-private, so only code in this package can create the token when it parses a config
     * list.
     */
    AbTestConfigListToken() {
    }
}
