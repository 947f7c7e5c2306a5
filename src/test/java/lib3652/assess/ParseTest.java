/*
 * Checks how MainCLI reads test files: the field defaults and expected-result text for the example
 * file, and what bad or missing files produce.
 */
package lib3652.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds the arguments -n, --, then each spec, and returns MainCLI's map from spec name to
	 * parsed cases.
	 */
	private static HashMap<String, ArrayList<TestCase>> parse(String... specs) {
		String[] args = new String[specs.length + 2];
		args[0] = "-n";
		args[1] = "--";
		System.arraycopy(specs, 0, args, 2, specs.length);
		return MainCLI.parseTestFiles(MainCLI.parseArgs(args));
	}

	@Test
	public void checksTheExampleFile() {
		ArrayList<TestCase> cases = parse("examples/test1.txt=ex").get("ex");
		assertEquals(6, cases.size());
		// The first header gives only a name, so its max score is 1 and its score key is the name.
		TestCase byDefault = cases.get(0), given = cases.get(1);
		assertEquals("int-literal", byDefault.getName());
		assertEquals(1.0, byDefault.getMaxScore(), 0);
		assertEquals("int-literal", byDefault.getScoreKey());
		// The input keeps its trailing newline.
		assertEquals("42\n", byDefault.getInput());
		assertEquals(2.0, given.getMaxScore(), 0);
		assertEquals("literals", given.getScoreKey());
		StringBuilder expected = new StringBuilder();
		for (TestCase tc : cases.subList(0, 4)) {
			expected.append(tc.getExpected()).append("\n");
		}
		// A result with no weight given prints as 100.0%.
		assertEquals("[[100.0%] Int : 42]\n[[100.0%] Real : 2.5, [50.0%] Range : 2.5, 1 dp]\n"
			+ "[[100.0%] String : \"say \\\"hi\\\"\"]\n"
			+ "[[25.0%] Range : 0.3 +/- 0.05, [50.0%] Range : (0, 1), [75.0%] Range : [0.33, 0.34]]\n",
			expected.toString());
	}

	@Test
	public void badFilesHaveNoCases() throws Exception {
		String[] bad = {
			"<<<< a\n1\n===\nInt 3\n>>>>\n",	// syntax error
			"<<<< a\n1\n===\nInt : 3 @\n>>>>\n",	// no such token
			"<<<< a b\n1\n===\nInt : 3\n>>>>\n",	// max score not a number
			"<<<< a\n1\n===\nInt : 3\n"	// no >>>>
		};
		for (String text : bad) {
			File f = folder.newFile();
			// Each bad text follows a valid case, yet the file yields no cases, so one error
			// discards the whole file.
			Files.writeString(f.toPath(), "<<<< ok\n1\n===\nInt : 1\n>>>>\n" + text);
			assertEquals(text, 0, parse(f.getPath() + "=bad").get("bad").size());
		}
		// A spec whose file does not exist gets no entry at all.
		assertFalse(parse("no-such-file.txt").containsKey("no-such-file.txt"));
	}
}
