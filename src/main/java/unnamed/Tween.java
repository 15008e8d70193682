package unnamed;

/**
 * Interpolates an integer value over time between a start and an end value.
 */
public final class Tween
{

    /**
     * The transition's starting value.
     */
    private int start;

    /**
     * The transition's final value.
     */
    private int end;

    /**
     * The start velocity of a decelerating transition.
     */
    private float velocity;

    /**
     * The most recently computed value.
     */
    private int current;

    /**
     * The length of the transition in milliseconds.
     */
    private int duration;

    /**
     * The time at which this tween was started
     */
    private long startTime;

    /**
     * The time at which this tween was stopped. value = -1 if not stopped
     */
    private long stopTime = -1;

    /**
     * 0 linear, 1 eased, 2 decelerating.
     */
    private int easing;

    /**
     * The deceleration of a decelerating transition.
     */
    private float deceleration;

    /**
     * Creates a new tween with the start and end values.
     */
    private Tween(int start, int end, int duration)
    {
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.current = start;
    }

    /**
     * Creates a decelerating tween; the duration follows from the velocity and
     * the deceleration.
     */
    private Tween(int start, float velocity, float deceleration)
    {
        this.start = start;
        this.velocity = velocity;
        this.deceleration = deceleration;
        // The duration is the time for the speed to fall to zero. Velocity 0.8 at deceleration
        // 0.0004 gives 2000 ms.
        this.duration = (int) (Math.abs(velocity) / deceleration);
    }

    /**
     * Creates a new tween of the specified duration that moves linearly from
     * the start value to the end value.
     */
    public static Tween ofLinear(int start, int end, int duration)
    {
        Tween result = new Tween(start, end, duration);
        result.easing = 0;
        return result;
    }

    /**
     * Creates a new tween of the specified duration to iterate from the start
     * value to the end value, using an accelerated speed curve.
     */
    public static Tween ofEased(int start, int end, int duration)
    {
        Tween result = new Tween(start, end, duration);
        result.easing = 1;
        return result;
    }

    /**
     * Creates a new tween that decelerates from the given velocity and stops at
     * the end value. The rate argument is not used.
     */
    public static Tween ofDecelerating(int start, int end, float velocity, float rate)
    {
        // The deceleration is fixed at 0.0004. end does not shape the curve here; it only clamps
        // the value in getValue.
        Tween result = new Tween(start, velocity, 0.0004F);
        result.end = end;
        result.easing = 2;
        return result;
    }

    /**
     * Sets the start time to the current time.
     */
    public final void start()
    {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Returns the time elapsed since the start, up to the stop time once stopped.
     */
    public final long getElapsed()
    {
        if (stopTime < 0)
        {
            return System.currentTimeMillis() - startTime;
        }
        return stopTime - startTime;
    }

    /**
     * Stops the tween at a particular time.
     */
    public final void stop(long time)
    {
        stopTime = time;

        // Stopping a tween that has reached its end rewinds current to start.
        if (current == end)
        {
            current = start;
        }
    }

    /**
     * Sets the start time for interpolation
     */
    public final void setStartTime(long time)
    {
        startTime = time;
    }

    /**
     * Determines whether the tween has ended.
     */
    public final boolean isFinished()
    {
        if (stopTime < 0)
        {
            // The tween is unfinished only while within the duration and not yet at end. Both
            // branches apply the same test.
            if ((getElapsed() <= duration) && (end != current))
            {
                return false;
            }
        }
        else if ((getElapsed() <= duration) && (end != current))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the intermediate value for this point in time.
     */
    public final int getValue()
    {
        if ((stopTime > -1) && (startTime > stopTime))
        {
            return start;
        }

        switch (easing)
        {
            case 2:
                // Past the duration the speed is zero, so the time is capped there.
                int t = (int) Math.min(getElapsed(), duration);
                float m = Math.abs(velocity);
                // Distance = |v|t - dec * t² / 2. With v 0.8, dec 0.0004 and t 1000: 800 - 200 =
                // 600. The sign follows the velocity.
                int d = (int) (t * m - deceleration * ((float) t * t / 2f));

                if (velocity < 0f)
                {
                    d = -d;
                }

                int c = start + d;

                // The clamp direction comes from start and end, not from the velocity.
                if (end > start)
                {
                    current = Math.min(c, end);
                }
                else
                {
                    current = Math.max(c, end);
                }

                break;
            case 1:
                if (isFinished())
                {
                    current = end;
                }
                else
                {
                    float a, length, distance, u;
                    int elapsed;

                    elapsed = (int) getElapsed();
                    length = duration;
                    u = elapsed;

                    u = (u > length) ? length : u;

                    distance = Math.abs(end - start);
                    // a makes the first half accelerate and the second half decelerate over the
                    // full distance. With distance 100 over 1000 ms, a = 0.0004, and at 500 ms the
                    // value is 50.
                    a = distance / (length / 2 * length / 2);

                    if (start < end)
                    {
                        if (u > (length / 2))
                        {
                            // At u = length this gives a * length² / 4, which is the full distance.
                            current = start + (int) (a * (-(length / 2 * length / 2) + length * u - u * u / 2));
                        }
                        else
                        {
                            current = start + (int) (a * u * u / 2);
                        }
                    }
                    else
                    {
                        // For decreasing tweens the time is mirrored and the value is measured up
                        // from end.
                        u = length - u;

                        if (u > (length / 2))
                        {
                            current = end + (int) (a * (-(length / 2 * length / 2) + length * u - u * u / 2));
                        }
                        else
                        {
                            current = end + (int) (a * u * u / 2);
                        }
                    }
                }
                break;
            default:
                if (isFinished())
                {
                    current = end;
                }
                else
                {
                    float elapsed, length;
                    int value;
                    elapsed = (int) getElapsed();
                    length = duration;

                    int delta = end - start;
                    // Example: 0 to 100 over 400 ms at 100 ms gives 25. The result never passes
                    // end.
                    value = (int) (start + (elapsed / length) * delta);

                    current = end < start ? Math.max(end, value) : Math.min(end, value);
                }
        }
        return current;
    }
}
