/*
 * Holds a label and three values with a percent and a weight. Each value's weighted form is value
 * times weight over 100. The constructors and setters clamp percent and weight. merge folds
 * another score into this one as a weight-averaged combination.
 */
package unnamed;

public class WeightedScore
{
    private String label = new String();
    private float first = 0.0F;
    private float second = 0.0F;
    private float third = 0.0F;
    private int percent = 50;
    private float weight = 0.0F;

    public WeightedScore()
    {
    }

    /**
     * p and w go through setPercent and setWeight so their clamping applies; the copy constructor
     * copies raw fields instead.
     */
    public WeightedScore(
            final String l,
            final float f,
            final float s,
            final float t,
            final int p,
            final float w)
    {
        this.label = l;
        this.first = f;
        this.second = s;
        this.third = t;
        this.setPercent(p);
        this.setWeight(w);
    }

    public WeightedScore(final WeightedScore s)
    {
        this.label = s.label;
        this.first = s.first;
        this.second = s.second;
        this.third = s.third;
        this.percent = s.percent;
        this.weight = s.weight;
    }

    public final String getLabel()
    {
        return label;
    }

    public final float getFirst()
    {
        return first;
    }

    public final float getSecond()
    {
        return second;
    }

    public final float getThird()
    {
        return third;
    }

    public final int getPercent()
    {
        return percent;
    }

    public final float getWeight()
    {
        return weight;
    }

    // returns 4 * weighted first + 9 * weighted second + 4 * weighted third
    public final float getSimpsonSum()
    {
        return 4.0F * getWeightedFirst() + 9.0F * getWeightedSecond() +
                4.0F * getWeightedThird();
    }

    public final void setLabel(final String l)
    {
        label = l;
    }

    public final void setFirst(final float f)
    {
        first = f;
    }

    public final void setSecond(final float s)
    {
        second = s;
    }

    public final void setThird(final float t)
    {
        third = t;
    }

    /**
     * Negatives and 0 become 50, values above 100 become 100, and 1 to 100 are kept; for example,
     * -5 gives 50, 150 gives 100 and 75 gives 75.
     */
    public final void setPercent(final int p)
    {
        if (p < 0)
        {
            percent = 50;
            return;
        }
        else if (p > 100)
        {
            percent = 100;
            return;
        }
        else if (p == 0)
        {
            percent = 50;
            return;
        }
        percent = p;
    }

    /**
     * Only negatives change, to 0, so a weight of 0 is kept.
     */
    public final void setWeight(final float w)
    {
        if (w < 0)
        {
            weight = 0;
            return;
        }
        weight = w;
    }

    public final float getWeightedFirst()
    {
        return (first * weight) / 100.0F;
    }

    public final float getWeightedSecond()
    {
        return (second * weight) / 100.0F;
    }

    public final float getWeightedThird()
    {
        return (third * weight) / 100.0F;
    }

    // merges another score into this one
    public final void merge(final WeightedScore other)
    {
        // This side's term is computed inline and equals getWeightedFirst, so f is the sum of both
        // weighted firsts.
        final float f = (first * this.weight) / 100.0F +
                other.getWeightedFirst();
        final float s = (second * this.weight) / 100.0F +
                other.getWeightedSecond();
        final float t = (third * this.weight) / 100.0F +
                other.getWeightedThird();

        int p;
        {
            final float d = t;
            // n weights each side's weighted third by its own percent. With third 10, weight 100
            // and percent 40 merged with third 10, weight 100 and percent 80: t = 20 and n = 12.
            // So (n*100)/d = 60, the float becomes 6050, and the integer division by 100 gives p =
            // 60.
            final float n = (this.percent / 100.0F) *
                    this.third * this.weight / 100.0F +
                    (other.percent / 100.0F) * other.getWeightedThird();
            p = d == 0.0F ? 50 : (int) (((n * 100.0F) / d + 0.5F) * 100) / 100;
        }

        final float w = this.weight + other.weight;

        // Dividing the summed weighted values by the total weight gives weight averages. For
        // example, first 10 at weight 100 merged with first 30 at weight 300 gives f = 100, w =
        // 400 and first = 25.
        if (w != 0)
        {
            // An empty label takes the other label as is, and otherwise the two labels are joined
            // by one space.
            this.label = this.label.length() == 0 ? other.label : this.label + " " + other.label;
            this.first = (f * 100.0F) / w;
            this.second = (s * 100.0F) / w;
            this.third = (t * 100.0F) / w;
            this.setPercent(p);
            this.weight = w;
        }
        else
        {
            // With zero total weight every field is reset, and percent is set to 0 directly rather
            // than through setPercent.
            this.label = "";
            this.first = 0.0F;
            this.second = 0.0F;
            this.third = 0.0F;
            this.percent = 0;
            this.weight = 0.0F;
        }
    }

    @Override
    public String toString()
    {
        // The weight is not part of this text.
        return this.label + " " + this.first + " " + this.second + " " +
                this.third + " " + this.percent;
    }
}
