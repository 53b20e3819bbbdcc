/*
 * Reads one Lottie polystar shape object from a JsonReader and builds a PolystarShape from the
 * values of the keys it knows. Keys may come in any order, unknown keys are skipped, and any key
 * never seen leaves its field null in the result. Both radii go through parseScaledFloat, while
 * the point count, rotation and both roundness values use the plain float parser.
 */
package com.bytedance.bdtracker;

import android.graphics.PointF;
import android.util.JsonReader;

import com.airbnb.lottie.model.content.PolystarShape;

import java.io.IOException;

class PolystarShapeParser {
  /**
   * Private constructor, so the class is used only through the static parse method.
   */
  private PolystarShapeParser() {}

  static PolystarShape parse(JsonReader reader, com.airbnb.lottie.g composition)
      throws IOException {
    String name = null;
    PolystarShape.Type type = null;
    AnimatableFloatValue points = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatableFloatValue rotation = null;
    AnimatableFloatValue innerRadius = null;
    AnimatableFloatValue outerRadius = null;
    AnimatableFloatValue innerRoundedness = null;
    AnimatableFloatValue outerRoundedness = null;

    // No beginObject or endObject is called here, so the reader must already be inside the object
    // and the caller must close it.
    while (reader.hasNext()) {
      String key = reader.nextName();
      switch (key) {
        case "nm":
          name = reader.nextString();
          break;
        case "sy":
          // "sy" holds an integer code that PolystarShape.Type.forValue turns into the shape type.
          type = PolystarShape.Type.forValue(reader.nextInt());
          break;
        case "pt":
          points = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "p":
          position = AnimatablePathValueParser.parsePosition(reader, composition);
          break;
        case "r":
          rotation = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "or":
          outerRadius = AnimatableValueParser.parseScaledFloat(reader, composition);
          break;
        case "os":
          outerRoundedness = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case "ir":
          innerRadius = AnimatableValueParser.parseScaledFloat(reader, composition);
          break;
        case "is":
          innerRoundedness = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        default:
          // Skipping the whole value of an unknown key keeps the reader aligned on the next name.
          reader.skipValue();
      }
    }

    return  new PolystarShape(
        name,
        type,
        points,
        position,
        rotation,
        innerRadius,
        outerRadius,
        innerRoundedness,
        outerRoundedness);
  }
}
