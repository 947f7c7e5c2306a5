import java.io.BufferedReader;
import java.io.Reader;
import java.util.stream.Collectors;

import lib3652.util.Interpreter;
import lib3652.util.Result;
import lib3652.util.ResultType;

/**
 * An example interpreter: its input is one literal, an integer, a decimal number or a
 * double-quoted text, and the result is that literal's value.
 */
public class LiteralInterpreter implements Interpreter {
	private boolean verbose;

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public Result run(Reader input) {
		String text = new BufferedReader(input).lines().collect(Collectors.joining("\n")).trim();
		if (verbose) {
			System.out.println("Running: " + text);
		}
		if (text.matches("-?[0-9]+")) {
			return new Result(Integer.parseInt(text));
		}
		if (text.matches("-?[0-9]*\\.[0-9]+")) {
			return new Result(Double.parseDouble(text));
		}
		if (text.matches("\"([^\"\\\\]|\\\\[\"\\\\])*\"")) {
			return new Result(text.substring(1, text.length() - 1).replaceAll("\\\\(.)", "$1"));
		}
		return new Result(ResultType.ERROR_PARSER, "not a literal: " + text);
	}
}
