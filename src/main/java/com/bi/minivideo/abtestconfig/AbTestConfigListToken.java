package com.bi.minivideo.abtestconfig;


import java.util.List;
import com.google.gson.reflect.TypeToken;

/**
 * Type token for a list of config beans.
 */
public final class AbTestConfigListToken extends TypeToken<List<? extends AbTestConfigResult.ConfigBean>> {
    /**
     * Package-private, so only code in this package can create the token when it parses a config
     * list.
     */
    AbTestConfigListToken() {
    }
}
