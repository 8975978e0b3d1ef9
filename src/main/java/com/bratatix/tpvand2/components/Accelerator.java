package com.bratatix.tpvand2.components;

// Step used by the spinner buttons; it grows the longer a button is held.
class Accelerator {
    private final int initialStep;
    private int step;
    private int maxValue;
    private int tickCount;
    private int currentStep;
    private final int initialValue;

    /**
     * startingValue is the first step returned. startingStep is added at the first acceleration
     * and doubles after each one. maximumValue caps the step.
     */
    Accelerator(int startingValue, int startingStep, int maximumValue) {
        currentStep = startingValue;
        this.initialValue = startingValue;
        this.maxValue = maximumValue;
        this.step = startingStep;
        this.initialStep = startingStep;
    }

    Accelerator(int startingValue) {
        this(startingValue, 10, 100);
    }

    /**
     * With the defaults (1, 10, 100) the step goes 1, 11, 31, 71, 100.
     */
    void accelerate() {
        currentStep = Math.min(currentStep + step, maxValue);
        step *= 2;
    }

    // Every 11 ticks the step grows, up to maxValue.
    double nextValue() {
        // Once the cap is reached, short-circuiting stops tickCount from counting.
        if (currentStep < maxValue && ++tickCount > 10) {
            accelerate();
            tickCount = 0;
        }
        return currentStep;
    }

    /**
     * All three values are restored so the next press starts over.
     */
    void reset() {
        currentStep = initialValue;
        step = initialStep;
        tickCount = 0;
    }
}
