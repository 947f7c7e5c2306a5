package lib3652.assess;

import java.util.ArrayList;

import lib3652.util.Result;

/**
 * One test case of a test file: its header, its input block and its weighted expected results.
 */
public class TestCase {
	private String name, scoreKey, input;
	private double maxScore;
	private ArrayList<WtdExpectedResult> expected;

	public TestCase(String name, double maxScore, String scoreKey, String input,
	ArrayList<WtdExpectedResult> expected) {
		this.name = name;
		this.maxScore = maxScore;
		this.scoreKey = scoreKey;
		this.input = input;
		this.expected = expected;
	}

	public String getName() {
		return name;
	}

	public double getMaxScore() {
		return maxScore;
	}

	public String getScoreKey() {
		return scoreKey;
	}

	public String getInput() {
		return input;
	}

	public ArrayList<WtdExpectedResult> getExpected() {
		return expected;
	}

	/**
	 * The max score, scaled by the highest weight among the expected results that r matches; 0 when
	 * none does.
	 */
	public double assessResult(Result r) {
		double weight = 0.0;
		for (WtdExpectedResult e : expected) {
			if (e.matches(r)) {
				weight = Math.max(weight, e.getWeight());
			}
		}
		return maxScore * weight / 100;
	}
}
