/*
 * Holds one timestamp with a list of meshes, each mesh keeping its vertex positions and texture
 * coordinates as two separate growable Float lists.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.ArrayList;
import java.util.List;

public class FilterRecord {
    public long timestamp;
    public List<VertexData> meshes;
    public FilterRecord(long timestamp) {
        this.timestamp = timestamp;
        this.meshes = new ArrayList<VertexData>();
    }

    /**
     * Both lists start empty; nothing here ties the length of one to the other.
     */
    public static class VertexData {
        public List<Float> positions;
        public List<Float> texCoords;

        public VertexData() {
            this.positions = new ArrayList<Float>();
            this.texCoords = new ArrayList<Float>();
        }
    }
}
