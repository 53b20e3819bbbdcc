package com.bi.basesdk.util;

import com.google.gson.reflect.TypeToken;

/**
 * Package-private and final, and declares nothing beyond TypeToken.
 */
final class EmptySubtype extends TypeToken {
}
