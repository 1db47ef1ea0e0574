/*
 * Maps animation time to the damped cosine 1 − e^(−t/amplitude)·cos(frequency·t), which starts at
 * 0 and overshoots around 1; with the defaults, t=1 gives about 1.31.
 */
package renvomex.autocutpaste.view;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator
{
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency)
    {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time)
    {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }

}
