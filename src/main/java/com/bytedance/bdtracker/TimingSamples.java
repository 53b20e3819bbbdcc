/*
 * Named holder for a list of three-long samples, seeded with five zeroed entries; getSamples
 * returns the live list, so callers' changes show here.
 */
package com.bytedance.bdtracker;

import java.util.LinkedList;

public class TimingSamples {

    private String name;
    private LinkedList<long[]> samples = new LinkedList<>();

    public TimingSamples() {
        samples.add(new long[]{0, 0, 0});
        samples.add(new long[]{0, 0, 0});
        samples.add(new long[]{0, 0, 0});
        samples.add(new long[]{0, 0, 0});
        samples.add(new long[]{0, 0, 0});
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public LinkedList<long[]> getSamples() {
        return this.samples;
    }

}
