package lib3652.assess;

import lib3652.util.Result;
import lib3652.util.ResultType;

/**
 * One weighted expected result of a test case: an exact value of a given type (Int, Real, String),
 * or a Range of numbers, given by its bounds and whether each bound is included.
 */
public class WtdExpectedResult {
	private double weight;
	private String text;
	private ResultType type;	// null for a Range
	private Object value;
	private double low, high;
	private boolean lowIncluded, highIncluded;

	public WtdExpectedResult(double weight, String text, ResultType type, Object value) {
		this.weight = weight;
		this.text = text;
		this.type = type;
		this.value = value;
	}

	public WtdExpectedResult(double weight, String text,
	double low, boolean lowIncluded, double high, boolean highIncluded) {
		this(weight, text, null, null);
		this.low = low;
		this.lowIncluded = lowIncluded;
		this.high = high;
		this.highIncluded = highIncluded;
	}

	public double getWeight() {
		return weight;
	}

	public boolean matches(Result r) {
		if (type != null) {
			return r.getType() == type && value.equals(r.getValue());
		}
		if (r.getType() != ResultType.V_INT && r.getType() != ResultType.V_REAL) {
			return false;
		}
		double v = ((Number) r.getValue()).doubleValue();
		return (lowIncluded ? low <= v : low < v) && (highIncluded ? v <= high : v < high);
	}

	@Override
	public String toString() {
		return String.format("[%s%%] %s", weight, text);
	}
}
