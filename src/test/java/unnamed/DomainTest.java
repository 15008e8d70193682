/*
 * Checks the domain classes in memory, without the midlet harness. It covers dose calculation from
 * merged food, the coefficients and the sugar correction, sugar conversion between units and
 * calibrations, merging and sorting of items, ExpressionParser, and the Digits helpers for
 * parsing, rounding, splitting and URL encoding. sortModes sets the sort mode of SortUtil, which
 * is static, and later sorts in that test depend on the mode set before them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

public class DomainTest {

	/**
	 * Float tolerance for results that should be exact up to rounding.
	 */
	private static final float EPS = 0.001f;

	// k1 = 2 units per bread unit of 10 g carbs, k2 = 0.5 per 100 kcal of protein and fat
	private static Spacing factors() {
		Spacing f = new Spacing(2.0f, 0.5f, 10.0f, 10.0f);
		f.setSensitivity(2.0f);
		return f;
	}

	private static WeightedScore menu() {
		// bread: 40 g carbs with GI 75 in 100 g; cheese: 20 g protein, 20 g fat in 50 g
		WeightedScore sum = new WeightedScore();
		sum.merge(new WeightedScore("bread", 0, 0, 40, 75, 100));
		sum.merge(new WeightedScore("cheese", 40, 40, 0, 50, 50));
		return sum;
	}

	@Test
	public void menuDoseWithoutCorrection() {
		DoseCalculation d = new DoseCalculation(menu(), factors(), new SugarCorrection());
		// 40 g carbs = 4 bread units: 3 fast (GI 75), 1 slow
		assertEquals(6.0f, d.getFastFoodDose(), EPS);
		assertEquals(2.0f, d.getSlowExtraDose(), EPS);
		// (4 * 20 + 9 * 20) kcal = 260 kcal → 0.5 * 2.6
		assertEquals(1.3f, d.getSlowFoodDose(), EPS);
		assertEquals(0.0f, d.getCorrectionDose(), EPS);
		// The total is the sum of the parts: 6.0 + 2.0 + 1.3 + 0 = 9.3.
		assertEquals(9.3f, d.getTotalDose(), EPS);
	}

	@Test
	public void menuDoseWithSugarCorrection() {
		Spacing f = factors();
		SugarCorrection high = new SugarCorrection(new DoseCalculator(10.0f), new DoseCalculator(6.0f), f);
		DoseCalculation d = new DoseCalculation(menu(), f, high);
		// Sugar 10 against target 6 with sensitivity 2 fits (10 − 6) / 2 = 2.0, which raises the
		// total from 9.3 to 11.3.
		assertEquals(2.0f, d.getCorrectionDose(), EPS);
		assertEquals(11.3f, d.getTotalDose(), EPS);
		// below the target the correction lowers the dose
		SugarCorrection low = new SugarCorrection(new DoseCalculator(5.0f), new DoseCalculator(6.0f), f);
		// Sugar 5 against target 6 gives (5 − 6) / 2 = -0.5, so 9.3 − 0.5 = 8.8.
		assertEquals(8.8f, new DoseCalculation(menu(), f, low).getTotalDose(), EPS);
	}

	@Test
	public void doseOfSumIsSumOfDoses() {
		Spacing f = factors();
		WeightedScore a = new WeightedScore("a", 10, 5, 60, 40, 150);
		WeightedScore b = new WeightedScore("b", 2, 1, 20, 90, 80);
		WeightedScore sum = new WeightedScore(a);
		sum.merge(b);
		float parts = new DoseCalculation(a, f, new SugarCorrection()).getTotalDose()
			+ new DoseCalculation(b, f, new SugarCorrection()).getTotalDose();
		// The dose is additive: merging two products and dosing the sum matches the sum of their
		// doses, within 0.01.
		assertEquals(parts, new DoseCalculation(sum, f, new SugarCorrection()).getTotalDose(), 0.01f);
	}

	@Test
	public void sugarUnitsBothWays() {
		DoseCalculator v = new DoseCalculator(5.5f);
		assertEquals(5.5f, v.getDisplayValue(true, false), EPS);
		// mmol/l to mg/dl uses the factor 18: 5.5 × 18 = 99.
		assertEquals(99.0f, v.getDisplayValue(false, false), EPS);
		// Plasma calibration multiplies by 1.12: 5.5 × 1.12 = 6.16, and 99 × 1.12 = 110.88.
		assertEquals(6.16f, v.getDisplayValue(true, true), EPS);
		assertEquals(110.88f, v.getDisplayValue(false, true), 0.01f);
		// The setter inverts the getter. 180 / 18, 11.2 / 1.12 and 201.6 / (18 × 1.12) all store
		// 10.
		v.setDisplayValue(180.0f, false, false);
		assertEquals(10.0f, v.getValue(), EPS);
		v.setDisplayValue(11.2f, true, true);
		assertEquals(10.0f, v.getValue(), EPS);
		v.setDisplayValue(201.6f, false, true);
		assertEquals(10.0f, v.getValue(), EPS);
	}

	@Test
	public void mergeSumsProducts() {
		WeightedScore sum = new WeightedScore("a", 10, 0, 10, 40, 100);
		sum.merge(new WeightedScore("b", 30, 0, 10, 80, 300));
		// Labels join with a space and the weights add: 100 + 300 = 400.
		assertEquals("a b", sum.getLabel());
		assertEquals(400.0f, sum.getWeight(), EPS);
		// Per-100 g values are weighted by grams. a gives 10 g and b gives 30 × 3 = 90 g, so 100 g
		// over 400 g gives 25, and getWeightedFirst returns the absolute 100 g.
		assertEquals(25.0f, sum.getFirst(), EPS);
		// GI weighted by carbs: (0.4 * 10 + 0.8 * 30) / 40
		assertEquals(70, sum.getPercent());
		assertEquals(100.0f, sum.getWeightedFirst(), EPS);
		WeightedScore empty = new WeightedScore("x", 1, 1, 1, 40, 0);
		empty.merge(new WeightedScore("y", 1, 1, 1, 40, 0));
		// When both weights are 0, the merge leaves an empty label and a GI of 0.
		assertEquals("", empty.getLabel());
		assertEquals(0, empty.getPercent());
	}

	@Test
	public void sortModes() {
		SortableItem b = new SortableItem("b", 0, 0, 0, 50, 100, false, 3, 1);
		SortableItem c = new SortableItem("c", 0, 0, 0, 50, 100, false, 1, 1);
		SortableItem a = new SortableItem("a", 0, 0, 0, 50, 100, false, 2, 1);
		Vector v = new Vector();
		v.addElement(b);
		v.addElement(c);
		v.addElement(a);
		// Mode 1 orders by label, from "a" to "c".
		SortUtil.setSortMode(1);
		SortUtil.sort(v);
		assertEquals("a", ((WeightedScore) v.elementAt(0)).getLabel());
		assertEquals("c", ((WeightedScore) v.elementAt(2)).getLabel());
		// Mode 2 orders by the seventh constructor argument: c (1), a (2), b (3).
		SortUtil.setSortMode(2);
		SortUtil.sort(v);
		assertEquals(c, v.elementAt(0));
		assertEquals(b, v.elementAt(2));

		Vector diary = new Vector();
		diary.addElement(new ModelEntry(-1, 300L, "late"));
		diary.addElement(new ModelEntry(-1, 100L, "early"));
		diary.addElement(new ModelEntry(-1, 200L, "mid"));
		SortUtil.sort(diary); // mode 2 leaves records alone
		assertEquals("late", ((ModelEntry) diary.elementAt(0)).getLabel());
		// Mode 3 orders records by timestamp, earliest first.
		SortUtil.setSortMode(3);
		SortUtil.sort(diary);
		assertEquals("early", ((ModelEntry) diary.elementAt(0)).getLabel());
		assertEquals("late", ((ModelEntry) diary.elementAt(2)).getLabel());
	}

	private static Double eval(String text) {
		ExpressionParser p = new ExpressionParser();
		p.setExpression(text);
		return p.evaluate();
	}

	@Test
	public void expressionParser() {
		// Multiplication binds tighter than addition: 152 + 108 = 260.
		assertEquals(260.0, eval("152+6*18").doubleValue(), 1e-9);
		// Subtraction groups from the left: (10 − 2) − 3 = 5, not 10 − (2 − 3) = 11.
		assertEquals(5.0, eval("10 - 2 - 3").doubleValue(), 1e-9);
		assertEquals(21.0, eval("(1+2)*(3+4)").doubleValue(), 1e-9);
		assertEquals(-6.0, eval("2*-3").doubleValue(), 1e-9);
		assertEquals(-3.0, eval("-(1+2)").doubleValue(), 1e-9);
		assertEquals(5.0, eval("sqrt(16)+1").doubleValue(), 1e-9);
		assertEquals(4.0, eval("3 max 4").doubleValue(), 1e-9);
		// Division is not integer division: 3/2 gives 1.5.
		assertEquals(1.5, eval("3/2").doubleValue(), 1e-9);
		// & and | act bitwise on the operands: 0110 & 1100 = 0100 (4), and 0110 | 1100 = 1110
		// (14).
		assertEquals(4.0, eval("6&12").doubleValue(), 1e-9);
		assertEquals(14.0, eval("6|12").doubleValue(), 1e-9);
	}

	@Test
	public void weightFieldTakesExpression() {
		Timer2 field = new Timer2("152+6*18");
		// parseField evaluates the field as an expression and rounds to the given decimals, so
		// "2/3" with 2 gives 0.67. Empty or malformed text gives 0 instead of failing.
		assertEquals(260.0f, Digits.parseField(field, 0), EPS);
		field.setText("2/3");
		assertEquals(0.67f, Digits.parseField(field, 2), EPS);
		field.setText("");
		assertEquals(0.0f, Digits.parseField(field, 0), EPS);
		field.setText("12+");
		assertEquals(0.0f, Digits.parseField(field, 0), EPS);
	}

	@Test
	public void expressionParserErrors() {
		// Every bad input, whether null, empty, a dangling operator, unbalanced brackets or an
		// unknown name, makes evaluate return null instead of throwing.
		assertNull(eval(null));
		assertNull(eval(""));
		assertNull(eval("2+"));
		assertNull(eval("(1+2"));
		assertNull(eval("1+2)"));
		assertNull(eval("abc"));
		assertNull(eval("2^3")); // registered, but not computed
	}

	@Test
	public void digitsSplitFormatEncode() {
		Vector parts = Digits.split("a 1<br>b 2<br>", "<br>");
		// split keeps the empty piece after a trailing separator, and text without the separator
		// gives one piece.
		assertEquals(3, parts.size());
		assertEquals("b 2", parts.elementAt(1));
		assertEquals("", parts.elementAt(2));
		assertEquals(1, Digits.split("abc", " ").size());
		// format(float, digits) rounds halves away from zero (2.345 to 2.35, 2.5 to 3) and -2.4 to
		// -2. format(int) pads to two digits.
		assertEquals(2.35f, Digits.format(2.345f, 2), EPS);
		assertEquals(3.0f, Digits.format(2.5f, 0), EPS);
		assertEquals(-2.0f, Digits.format(-2.4f, 0), EPS);
		assertEquals("07", Digits.format(7));
		assertEquals("12", Digits.format(12));
		assertEquals("a\nb\n", Digits.replace("a<br>b<br>", "<br>", "\n"));
		// Letters, digits and ".", "-", "_", "~" are kept; other characters become percent-escaped
		// UTF-8 bytes, two for each Cyrillic letter here and three for U+20AC.
		assertEquals("a%20b%26c%3D1.5-_~", Digits.encode("a b&c=1.5-_~"));
		assertEquals("%D0%96%D1%8C", Digits.encode("Жь"));
		assertEquals("%E2%82%AC", Digits.encode("\u20ac"));
	}
}
