package lib3652.util;

import java.io.Reader;

/**
 * What an interpreter under assessment implements. MainCLI loads the class by name and creates it
 * with its no-argument constructor.
 */
public interface Interpreter {
	void setVerbose(boolean verbose);

	Result run(Reader input);
}
