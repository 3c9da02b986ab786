// Stand-in for MPAndroidChart's Easing: the easing curves a chart animation can follow.
package com.github.mikephil.charting.animation;

public class Easing {

    /** The curves the app asks for. Each maps animation time 0..1 to progress 0..1. */
    public enum EasingOption {
        EaseInOutQuad;

        public float ease(float t) {
            switch (this) {
                case EaseInOutQuad:
                default:
                    // Accelerates through the first half and decelerates through the second.
                    if (t < 0.5f) return 2f * t * t;
                    float u = -2f * t + 2f;
                    return 1f - u * u / 2f;
            }
        }
    }
}
