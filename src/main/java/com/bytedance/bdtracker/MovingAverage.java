/*
 * Keeps a running average in log space, so it averages exponents instead of raw values;
 * addMeasurement updates it and getAverage reads it.
 */
package com.bytedance.bdtracker;

/**
 * Exponentially weighted geometric moving average of bandwidth measurements: each new measurement
 * weighs decay, the average so far 1 - decay. Until there are 1 / decay measurements, all of them
 * weigh the same, so the first ones are not drowned by the starting value. -1 before the first one.
 */
public class MovingAverage {
    private final double decay;
    private final int cutover;
    private double value = -1;
    private int count;

    public MovingAverage(double decay) {
        this.decay = decay;
        // For decay 0.1 the cutover is 10; decay 0 never cuts over, which keeps an equal-weight
        // geometric mean forever.
        this.cutover = decay == 0.0 ? Integer.MAX_VALUE : (int) Math.ceil(1 / decay);
    }

    public void addMeasurement(double measurement) {
        double keep = 1 - decay;
        if (count > cutover) {
            value = Math.exp(keep * Math.log(value) + decay * Math.log(measurement));
        } else if (count > 0) {
            // With decay 0.1, a first measurement 4 and a second 9 give retained 0.45, so value is
            // exp(0.45 ln 4 + 0.55 ln 9), about 6.25.
            double retained = keep * count / (count + 1.0);
            value = Math.exp(retained * Math.log(value) + (1.0 - retained) * Math.log(measurement));
        } else {
            value = measurement;
        }
        count++;
    }

    public double getAverage() {
        return value;
    }
}
