/*
 * Stateless float parser used through its single FLOAT_PARSER instance: it reads one JSON number
 * and multiplies it by scale, so 2.5 with scale 2 gives 5.0.
 */
package com.bytedance.bdtracker;

import android.util.JsonReader;

import java.io.IOException;

public class FloatParser implements JsonValueParser<Float>
{
    public static final FloatParser FLOAT_PARSER;
    
    static {
        FLOAT_PARSER = new FloatParser();
    }
    
    private FloatParser() {
    }
    
    @Override
    public Float parse(final JsonReader jsonReader, final float scale) throws IOException {
        return JsonReadUtils.readFloat(jsonReader) * scale;
    }
}
