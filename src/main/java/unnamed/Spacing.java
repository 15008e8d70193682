package unnamed;

/**
 * Holds a scale, offset, length, limit and sensitivity; out-of-range scale, offset and
 * limit values fall back to defaults.
 */
public final class Spacing {
	private float scale, offset, length;
	private float limit;
	// sensitivity (ЦЕИ): sugar drop per insulin unit, in stored sugar units
	private float sensitivity = 2.0f;

	public Spacing() {
		this.scale = 1.0f;
		this.offset = 0.0f;
		this.length = 10.0f;
		this.limit = 10.0f;
	}

	/**
	 * The flag is unused. A negative scale becomes 1, a negative offset 0 and a non-positive limit
	 * 10. Length is kept as given, even when negative.
	 */
	public Spacing(float initScale, float initOffset, float initLength,
			float initLimit, boolean flag) {
		this.scale = initScale >= 0.0f ? initScale : 1.0f;
		this.offset = initOffset >= 0.0f ? initOffset : 0.0f;
		this.length = initLength;
		this.limit = initLimit > 0.0f ? initLimit : 10.0f;
	}

	public Spacing(float initScale, float initOffset, float initLength,
			float initLimit) {
		this.scale = initScale >= 0.0f ? initScale : 1.0f;
		// Unlike the five-argument form, the offset is kept as given, negative values included.
		this.offset = initOffset;
		this.length = initLength;
		this.limit = initLimit > 0.0f ? initLimit : 10.0f;
	}

	/**
	 * Copies all five fields without applying the range checks again.
	 */
	public Spacing(final Spacing other) {
		this.scale = other.scale;
		this.offset = other.offset;
		this.length = other.length;
		this.limit = other.limit;
		this.sensitivity = other.sensitivity;
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale(float value) {
		scale = value >= 0.0f ? value : 1.0f;
	}

	public final float getLimit() {
		return limit;
	}

	public final void setLimit(float value) {
		limit = value > 0.0f ? value : 10.0f;
	}

	/**
	 * The flag is ignored.
	 */
	public final float getScaleValue(boolean flag) {
		return scale;
	}

	public final float getOffset() {
		return offset;
	}

	public final void setOffset(float value) {
		offset = value >= 0.0f ? value : 0.0f;
	}

	public final void setLength(float value) {
		this.length = value;
	}

	public final float getLength() {
		return length;
	}

	/**
	 * The flag is ignored.
	 */
	public final float getLimitValue(boolean flag) {
		return limit;
	}

	public final void setScaleAndLimit(float newScale, float newLimit,
			boolean flag) {
		scale = newScale >= 0.0f ? newScale : 1.0f;
		limit = newLimit > 0.0f ? newLimit : 10.0f;
	}

	public final float getSensitivity() {
		return sensitivity;
	}

	// a non-positive sensitivity falls back to the default 2
	public final void setSensitivity(float value) {
		sensitivity = value > 0.0f ? value : 2.0f;
	}
}
