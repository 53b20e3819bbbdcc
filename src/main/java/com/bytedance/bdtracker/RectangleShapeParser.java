/*
 * Builds a Lottie RectangleShape from the fields of a JSON object. It reads name, position, size
 * and corner roundedness, and skips keys it does not know.
 */
package com.bytedance.bdtracker;

import android.graphics.PointF;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.RectangleShape;

import java.io.IOException;

class RectangleShapeParser {
    private RectangleShapeParser() {
    }

    static RectangleShape parse(JsonReader reader, LottieComposition composition) throws IOException {
        String name = null;
        AnimatedValue<PointF, PointF> position = null;
        AnimatedPointValue size = null;
        AnimatedFloatValue roundedness = null;

        // The reader must already be inside the object. This loop neither begins nor ends it, so
        // the caller owns beginObject and endObject.
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "nm":
                    name = reader.nextString();
                    break;
                case "p":
                    position = PathValueParser.parsePosition(reader, composition);
                    break;
                case "s":
                    size = AnimatedValueParser.parsePoint(reader, composition);
                    break;
                case "r":
                    roundedness = AnimatedValueParser.parseFloat(reader, composition);
                    break;
                // Unknown keys are skipped whole, nested values included, so the reader stays
                // aligned on the next name.
                default:
                    reader.skipValue();
                    break;
            }
        }
        // A key absent from the JSON leaves its field null in the shape. A key that appears twice
        // keeps its last value.
        return new RectangleShape(name, position, size, roundedness);
    }
}
