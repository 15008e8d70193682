/*
 * Keeps the user's settings and current values as plain fields whose setters store what they are
 * given, with no range checks. The rest of the program reads and changes them only through these
 * accessors; the menu reads sugars, factors, rounding and the dose unit from here, and the timer
 * writes the alarm time.
 */
package unnamed;

// The user's settings and current values. Sugars are stored in mmol/l of whole blood (see
// DoseCalculator).
public final class User {

	/**
	 * Handed out by reference, so a change made through getFactors changes the user's factors; the
	 * diary's fill-menu command leaves a scale of 2 here, as its test checks.
	 */
	private Spacing factors = new Spacing();
	// С1 and С2 of the menu
	private float currentSugar = 6.0f;
	/**
	 * Read by getTargetSugar; kept apart from the default target below, so changing one leaves the
	 * other as it is.
	 */
	private float targetSugar = 6.0f;
	// СКцель, СКmin, СКmax of the settings
	private float target = 6.0f;
	private float min = 4.0f;
	private float max = 10.0f;
	/**
	 * True for mmol/l; with false, the coefficients test expects a stored 2 to be shown as 36.0.
	 */
	private boolean mmol = true;
	private boolean plasma = false;
	// 1..5: to 1, 0.5, 0.25, 0.1, 0.05 units
	private int rounding = 2;
	// 0..3: P-F-C, bread units, kcal, dose
	private int doseUnit = 0;
	// hours added to "now" for new diary records
	private int diaryHours = 0;
	// hours added to the times sent to the server (-12..+11)
	private int timeZoneHours = 0;
	private boolean timeCalc = false;
	private boolean minimizeEnabled = false;
	// 0 = no alarm
	private long alarmTime = 0;
	private String alarmMessage = "";
	private String login = "";
	private String password = "";
	private String server = "http://sync.example/db/";

	public final Spacing getFactors() {
		return factors;
	}

	public final void setFactors(Spacing factors) {
		this.factors = factors;
	}

	public final float getCurrentSugar() {
		return currentSugar;
	}

	public final void setCurrentSugar(float value) {
		currentSugar = value;
	}

	public final float getTargetSugar() {
		return targetSugar;
	}

	public final void setTargetSugar(float value) {
		targetSugar = value;
	}

	public final float getDefaultTargetSugar() {
		return target;
	}

	public final void setTarget(float value) {
		target = value;
	}

	public final float getMin() {
		return min;
	}

	public final void setMin(float value) {
		min = value;
	}

	public final float getMax() {
		return max;
	}

	public final void setMax(float value) {
		max = value;
	}

	public final boolean isMmolUnits() {
		return mmol;
	}

	public final void setMmol(boolean value) {
		mmol = value;
	}

	public final boolean isPlasmaCalibrated() {
		return plasma;
	}

	public final void setPlasma(boolean value) {
		plasma = value;
	}

	/**
	 * Returns the rounding field written by setRounding; with the default 2, the menu test rounds
	 * a dose of 5.15 up to the 0.5 step, giving 5.5.
	 */
	public final int getDoseRounding() {
		return rounding;
	}

	public final void setRounding(int value) {
		rounding = value;
	}

	/**
	 * Returns doseUnit, which setDoseUnit writes; in the menu test, 260 g of bread (P 8, F 2, C 50
	 * per 100 g) is shown as 13.0 with 1 and as 650 with 2 (250 kcal per 100 g times 2.6).
	 */
	public final int getProductInfoMode() {
		return doseUnit;
	}

	public final void setDoseUnit(int value) {
		doseUnit = value;
	}

	public final int getDiaryHours() {
		return diaryHours;
	}

	public final void setDiaryHours(int value) {
		diaryHours = value;
	}

	public final int getTimeZoneHours() {
		return timeZoneHours;
	}

	public final void setTimeZoneHours(int value) {
		timeZoneHours = value;
	}

	public final boolean isTimeCalc() {
		return timeCalc;
	}

	public final void setTimeCalc(boolean value) {
		timeCalc = value;
	}

	public final boolean isMinimizeEnabled() {
		return minimizeEnabled;
	}

	public final void setMinimizeEnabled(boolean value) {
		minimizeEnabled = value;
	}

	// time of the dose alarm, ms
	public final long getAlarmTime() {
		// Absolute time in milliseconds on the System.currentTimeMillis scale; the menu test
		// expects ten minutes to be stored as now plus 600000.
		return alarmTime;
	}

	public final void setAlarmTime(long time) {
		alarmTime = time;
	}

	public final boolean isAlarmSet() {
		// Only 0 counts as no alarm, so setAlarmTime(0) cancels the alarm.
		return alarmTime != 0;
	}

	public final String getAlarmMessage() {
		return alarmMessage;
	}

	public final void setAlarmMessage(String message) {
		alarmMessage = message;
	}

	public final String getLogin() {
		return login;
	}

	public final void setLogin(String value) {
		login = value;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String value) {
		password = value;
	}

	public final String getServer() {
		return server;
	}

	public final void setServer(String value) {
		server = value;
	}
}
