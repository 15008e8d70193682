package unnamed;

/*
 * Insulin dose of a food amount (k1 = scale, k2 = offset, bread unit = limit of the factors;
 * carbs, protein and fat are the food's weighted values, GI its percent):
 *   fast food dose  = k1 * (carbs * GI / 100) / bread unit
 *   slow extra dose = k1 * (carbs * (100 - GI) / 100) / bread unit
 *   slow food dose  = k2 * (4 * protein + 9 * fat) / 100      (k2 per 100 kcal of protein and fat)
 *   correction dose = (current - target) / sensitivity         (see SugarCorrection)
 *   total dose      = fast food + correction + slow food + slow extra
 */
public final class DoseCalculation {

	private float fastFood, slowFood, slowExtra, correction;

	public DoseCalculation(WeightedScore food, Spacing factors, SugarCorrection corr) {
		// Insulin units per gram of carbohydrate. A zero limit makes this float division give
		// infinity or NaN.
		float unitsPerCarb = factors.getScale() / factors.getLimit();
		// Example: 60 g of carbs at GI 70 give 42 fast and 18 slow carbs.
		float fastCarbs = food.getWeightedThird() * food.getPercent() / 100.0f;
		fastFood = unitsPerCarb * fastCarbs;
		// The slow extra covers the carbs the fast part leaves, so the two parts always add up to
		// the weighted carbs.
		slowExtra = unitsPerCarb * (food.getWeightedThird() - fastCarbs);
		// Example: 20 g of protein and 10 g of fat make 170 kcal, so an offset of 1 gives 1.7
		// units.
		slowFood = factors.getOffset() *
			(4.0f * food.getWeightedFirst() + 9.0f * food.getWeightedSecond()) / 100.0f;
		correction = corr.getDose();
	}

	public final float getFastFoodDose() {
		return fastFood;
	}

	public final float getSlowFoodDose() {
		return slowFood;
	}

	public final float getSlowExtraDose() {
		return slowExtra;
	}

	public final float getCorrectionDose() {
		return correction;
	}

	public final float getTotalDose() {
		return fastFood + correction + slowFood + slowExtra;
	}
}
