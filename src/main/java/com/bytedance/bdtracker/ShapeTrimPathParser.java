/*
 * Parses one trim-path object from animation JSON into a ShapeTrimPath. It reads keys from an open
 * JsonReader, turning s, e and o into animatable floats for start, end and offset, nm into the
 * name and m into the type id. Any other key is skipped, and absent keys stay null.
 */
package com.bytedance.bdtracker;

import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.io.IOException;

class ShapeTrimPathParser
{
    private ShapeTrimPathParser() {
    }
    
    /**
     * The reader must already be inside the object: the loop reads names until hasNext is false
     * and leaves endObject to the caller.
     */
    static ShapeTrimPath parse(final JsonReader jsonReader, final LottieComposition composition) throws IOException {
        String name = null;
        ShapeTrimPath.Type type = null;
        AnimatableFloat start = null;
        AnimatableFloat end = null;
        AnimatableFloat offset = null;
        while (jsonReader.hasNext()) {
            final String nextName = jsonReader.nextName();
            // The hash picks a branch and equals confirms it: 101, 109, 111 and 115 are the hash
            // codes of e, m, o and s, and 3519 is that of nm.
            final int hashCode = nextName.hashCode();
            int n;
            if (hashCode != 101) {
                if (hashCode != 109) {
                    if (hashCode != 111) {
                        if (hashCode != 115) {
                            if (hashCode != 3519) {
                                n = -1;
                            }
                            else {
                                n = (nextName.equals("nm") ? 3 : -1);
                            }
                        }
                        else {
                            n = (nextName.equals("s") ? 0 : -1);
                        }
                    }
                    else {
                        n = (nextName.equals("o") ? 2 : -1);
                    }
                }
                else {
                    n = (nextName.equals("m") ? 4 : -1);
                }
            }
            else {
                n = (nextName.equals("e") ? 1 : -1);
            }
            // Each case consumes exactly one value, which keeps the reader on the next name; a
            // repeated key keeps its last value.
            switch (n) {
                case 4: {
                    type = ShapeTrimPath.Type.forId(jsonReader.nextInt());
                    continue;
                }
                case 3: {
                    name = jsonReader.nextString();
                    continue;
                }
                case 2: {
                    offset = AnimatableParser.parseFloat(jsonReader, composition, false);
                    continue;
                }
                case 1: {
                    end = AnimatableParser.parseFloat(jsonReader, composition, false);
                    continue;
                }
                case 0: {
                    start = AnimatableParser.parseFloat(jsonReader, composition, false);
                    continue;
                }
                default: {
                    jsonReader.skipValue();
                    continue;
                }
            }
        }
        return new ShapeTrimPath(name, type, start, end, offset);
    }
}
