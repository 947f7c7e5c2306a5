/*
 * Checks assessment: one test runs MainCLI on the example interpreter and compares the report
 * file, and the other scores Results against single-case test texts.
 */
package lib3652.assess;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lib3652.util.Result;
import lib3652.util.ResultType;

public class AssessTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runsTheExampleInterpreter() throws Exception {
		File second = folder.newFile(), report = folder.newFile();
		// A second file adds a case under score key literals, so that key's report total also
		// includes this case's 1.00.
		Files.writeString(second.toPath(), "<<<< more 1 literals\n-1\n===\nInt : -1\n>>>>\n");
		MainCLI.main(new String[] {"-e", "LiteralInterpreter", "-o", report.getPath(),
			"--", "examples/test1.txt", second.getPath()});
		// Totals are per score key, in key order, to two decimals.
		assertEquals("half-marks, 1.00\nint-literal, 1.00\nliterals, 4.50\nnot-a-literal, 0.00\n"
			+ "ranges, 2.25\n", Files.readString(report.toPath()));
	}

	@SuppressWarnings("unchecked")
	private static double score(String expected, Result r) throws Exception {
		// Every case gets max score 2, so a full match scores 2 and no match scores 0.
		String text = "<<<< t 2\nx\n===\n" + expected + "\n>>>>\n";
		return ((ArrayList<TestCase>) new TC_Parser(new TestLexer(new StringReader(text))).parse().value)
			.get(0).assessResult(r);
	}

	@Test
	public void scoringRules() throws Exception {
		// In the last-but-one row, Result(2) matches the 25% Range and the 50% Int but not Int :
		// 3, so the highest weight, 50, gives 2 * 50 / 100 = 1.
		Object[][] rows = {
			{"Int : 3", new Result(3), 2}, {"Int : 3", new Result(3.0), 0},
			{"Real : -1.5", new Result(-1.5), 2}, {"String : \"3\"", new Result(3), 0},
			{"String : \"a \\\"b\\\\\"", new Result("a \"b\\"), 2},
			{"Range : 1.5, 0 dp", new Result(1), 2}, {"Range : 1.5, 0 dp", new Result(2.0), 0},
			{"Range : 1 +/- 0.5", new Result(0.5), 2}, {"Range : 1 +/- 0.5", new Result(1.75), 0},
			{"Range : (1, 2)", new Result(1.5), 2}, {"Range : (1, 2)", new Result(2), 0},
			{"Range : [1, 2]", new Result(2), 2}, {"Range : [1, 2]", new Result(0.75), 0},
			{"[25%] Range : [1, 2]\n===\n[50%] Int : 2\n===\nInt : 3", new Result(2), 1},
			{"Int : 2", new Result(ResultType.ERROR_RUNTIME, 2), 0}
		};
		for (Object[] row : rows) {
			assertEquals(row[0] + " " + row[1], (int) row[2], score((String) row[0], (Result) row[1]), 0);
		}
	}
}
