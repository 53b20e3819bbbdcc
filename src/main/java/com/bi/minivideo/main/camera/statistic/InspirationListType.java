/*
 * Gson TypeToken that keeps List<Inspiration>'s element type past erasure.
 */
package com.bi.minivideo.main.camera.statistic;


import java.util.List;
import com.google.gson.reflect.TypeToken;

final class InspirationListType extends TypeToken<List<Inspiration>> {

    InspirationListType() {
    }
}
