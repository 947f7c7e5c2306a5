/*
 * Runs an interpreter class against files of test cases and reports the scores. parseArgs turns
 * the command line into a Properties object layered over DEFAULT_PROPERTIES, and main then reads
 * that object. parseTestFiles turns each file spec into a list of TestCase objects stored under a
 * key. With -n, main only totals the maximum scores. Otherwise, evalTestFiles makes one
 * interpreter per file, runTests adds each case's score into a map keyed by score key, and
 * printReport prints that map. The static verbosityLevel is set once in main, and every vprintln
 * call reads it.
 */
package lib3652.assess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Properties;

import lib3652.util.Interpreter;
import lib3652.util.Rational;
import lib3652.util.Result;

 public class MainCLI { 
	public static HashMap<String, Result> resultMap;	
	public static HashMap<String, Rational> keyScores;	
	/**
	 * usage prints these lines before the option list.
	 */
	private static final String[] instructions= 
	{"<java> MainCLI [options] -- [filespecs]",
	"Run an interpreter implementation on a collection of test files",
	"Each file may contain numerous test cases. Test cases have a ",
	"specific format. (See examples/test1.txt for an example).",
	"",
	"Each test case starts with <<<< and ends with >>>> and contains:",
	"- a name, ",
	"- a max score (optional, default = 1),",
	"- a score key (optional, default = <name>)",
	"  (tests with same score key will be summed)",
	"- a block of input text (to be supplied to the interpreter)",
	"- one or more expected result", 
	"Expected results are separated by at least 3 '=' (=== or longer)",
	"Each expected result contains:",
	"- the % value of this result within [...] (optional, default = 100%)",
	"- The result, in the format <type> : value",
	"The possible types are: Int, String, Real, Range",
	"Strings must be denoted by double quotes",
	"Ranges can be specified in one of 3 ways:",
	"- n decimal places: <real>, <int> dp (e.g. 1.23, 2 dp)",
	"- error bars: <real> +/- <real> (e.g. 1.23 +/- 0.01)",
	"- open intervals: (<real>, <real>) (e.g. (1.22, 1.24))",
	"- closed intervals: [<real>, <real>] (e.g. [1.22, 1.24])",
	"",
	"File specifications have the format < file>[=<key>]",
	"If no key is specified, the filename will be used as the key.",
	"The key is used to label the results of the tests within the file",
	""
	};

	
	/**
	 * parseArgs uses this as the fallback layer, so getProperty on the parsed settings returns
	 * these values unless an argument overrides them.
	 */
	public final static Properties DEFAULT_PROPERTIES;
	static {
		DEFAULT_PROPERTIES= new Properties();
		DEFAULT_PROPERTIES.setProperty("file-index", "0");
		DEFAULT_PROPERTIES.setProperty("file-list", "");
		DEFAULT_PROPERTIES.setProperty("verbosity-level", "0");
	}
	/**
	 * These are property names. Options without a value are stored as "true", so callers test
	 * whether the property is non-null.
	 */
	public final static String
	KEY_HELP = "help-requested",
	KEY_FILE_INDEX = "file-index",
	KEY_EVALUATOR_CLASS = "evaluator-class",
	KEY_FILE_LIST = "file-list",
	KEY_VERBOSE = "is-verbose",
	KEY_VERY_VERBOSE = "is-very-verbose",
	KEY_VERBOSE_LEVEL = "verbosity-level",
	KEY_OUTPUT_FILE = "output-file",
	KEY_NO_RUN = "no-run";
	/**
	 * The levels are ordered, so a message tagged with level L prints whenever the current level
	 * is at least L.
	 */
	protected final static int VL_SILENT=0, VL_NORMAL=1, VL_VERBOSE=2, VL_VERY=3;
	/**
	 * Defaults to VL_NORMAL, so normal summary lines print. main raises this level for -v or -vv,
	 * but it is never lowered.
	 */
	private static int verbosityLevel = VL_NORMAL;
	private static void vprintln(int level, String msg) {
		if(verbosityLevel>=level) {
			System.out.println(msg);
		}
	}

	/**
	 * Each Option ties a short and a long switch to a property key. Options built with true take
	 * the next argument as their value. parseArgs and usage both read this array.
	 */
	private final static Option[] optionSwitches = {
		new Option("-h", "--help", KEY_HELP, 
		"Show usage documentation."),
		new Option("-e", "--evaluator", KEY_EVALUATOR_CLASS, true,
		"Set the evaluator class." +
		"  This is required (unless using the -n option), and should be the name\n"+
		" of a class that implements that Interpreter interface."),
		new Option("-v", "--verbose", KEY_VERBOSE,
		"Turn on verbose mode"),
		new Option("-vv", "--very-verbose", KEY_VERY_VERBOSE,
		"Turn on very verbose mode"),
		new Option("-vl", "--verbose-level", KEY_VERBOSE_LEVEL, true,
		"Set how verbose the system should be (0=silent to 3=very)"),
		new Option("-o", "--output", KEY_OUTPUT_FILE,true,
		"Write report to an output file"),
		new Option("-n", "--no-run", KEY_NO_RUN, false,
		"Check test files only. Do not run against an interpreter." +
		" No -e option needs be given with this option.")
	};
	
/**
 * Run and assess a collection of test files
 */
	public static void main(String[] args) {
		// Process the arguments into our standard Properties object
		Properties settings= parseArgs(args);
		// If -h or --help was given, print usage instructions
		if (settings.getProperty(KEY_HELP)!=null) {
			// Help exits before any file is read or any class is loaded.
			usage();
			System.exit(0);
		}
		if (settings.getProperty(KEY_VERBOSE)!=null) {
			verbosityLevel = Math.max(verbosityLevel, VL_VERBOSE);
		} 
		if (settings.getProperty(KEY_VERY_VERBOSE)!=null) {
			verbosityLevel = Math.max(verbosityLevel, VL_VERY);
		} 
		// Check-only mode: it parses every file and sums each case's maximum score, without
		// loading an interpreter.
		if (settings.getProperty(KEY_NO_RUN)!=null) {
			HashMap<String,ArrayList<TestCase>> tcMap = parseTestFiles(settings);
			int empties = 0; 
			double total = 0.0;
			for (String fileName :  tcMap.keySet()) {
				ArrayList<TestCase> tcList = tcMap.get(fileName);
				int s =tcList.size();
				// A file that fails to parse is still stored, with an empty list, so it counts as
				// empty here. A file that cannot be opened never enters the map, so it is not
				// counted in n. For example, one file with cases worth 1, 1 and 2 plus one empty
				// file prints "1 / 2 files ... 4.00".
				if (s==0) {
					empties += 1;
				}
				double tcTotal = 0.0;
				for (TestCase tc : tcList) {
					tcTotal += tc.getMaxScore();
					vprintln(VL_VERBOSE,
						String.format("%s: %.2f, (%s)",
						tc.getName(), tc.getMaxScore(), tc.getScoreKey())
					);
					if (verbosityLevel>=VL_VERY) {
						System.out.println(tc.getInput());
						System.out.println("Expected results");
						StringBuilder results= new StringBuilder(500);
						for (WtdExpectedResult r : tc.getExpected()) {
							results.append(r.toString());
							results.append("\n");
						}
						System.out.println(results);
					}
				}
				vprintln(VL_NORMAL,
					String.format("%s: %d test cases totalling %.2f points",
					fileName, s, tcTotal));
				total += tcTotal;
			}
			int n = tcMap.size();
			vprintln(VL_NORMAL,
				String.format("%d / %d files had valid test cases for a total max mark of %.2f",
				n-empties, n, total));
			System.exit(0);
		}
		String evalClassName= settings.getProperty(KEY_EVALUATOR_CLASS);
		HashMap<String, Double> scoreMap = new HashMap<>();
		try {
			// The cast is unchecked. A class that does not implement Interpreter fails only when
			// evalTestFiles assigns the new instance, and that ClassCastException propagates back
			// to the catch below. A null name from a missing -e makes forName throw
			// NullPointerException.
			Class<Interpreter> evalClass= (Class<Interpreter>) Class.forName(evalClassName);
      
			evalTestFiles(evalClass, settings, scoreMap);
		}
		catch (NullPointerException npe) {
			npe.printStackTrace();
			System.out.println("Must specify evaluator classname!");
			System.out.println("It must implement the Interpreter interface");
			System.exit(1);
		}
		catch (ClassCastException cce) {
			System.out.println("Interpreter class " + evalClassName + " must implement Interpreter interface");
			System.exit(1);
		}
		catch (ClassNotFoundException cnfe) {
			System.out.println("Could not find class " + evalClassName);
			System.exit(1);
		}
		// Runs only after every file has been scored.
		printReport(scoreMap, settings);
	}
	
	/**
	 * Keys are sorted with String.compareTo, so uppercase sorts before lowercase. The total goes
	 * to the console and is returned, but the output file gets only "key, score" lines.
	 */
	public static double printReport(HashMap<String,Double> scoreMap, Properties settings) {
		double total = 0.0;
		ArrayList<String> keys= new ArrayList<>();
		keys.addAll(scoreMap.keySet());
		Comparator<String> cms = new Comparator<String>(){
			public int compare(String s1, String s2) {
				return s1.compareTo(s2);
			}
		};
		keys.sort(cms);
		for (String k : keys) {
			double score = scoreMap.get(k).doubleValue();
			System.out.println(String.format("%20s : %.2f",k, score));
			total += score;
		}
		System.out.println(String.format("Total: %.2f", total));
		// settings.get reads only explicitly set entries and skips the defaults layer; output-file
		// has no default anyway.
		String outFileName = (String) settings.get(KEY_OUTPUT_FILE);
		if (outFileName!=null) {
			File outfile = new File(outFileName);
			try (FileWriter fw = new FileWriter(outfile)) {
				for (String k : keys) {
					double score = scoreMap.get(k).doubleValue();
					fw.write(String.format("%s, %.2f\n",k, score));
				}
				fw.flush();
			}
			catch (IOException ioe) {
				System.err.println("Error while writing output file.");
				System.err.println(ioe.getMessage());
			}
		}
		return total;
	}
	
	public static HashMap<String,ArrayList<TestCase>> parseTestFiles(Properties settings) {
		HashMap<String, ArrayList<TestCase>> testCaseMap = new HashMap<>();
		
		String fileList = settings.getProperty(KEY_FILE_LIST);
		// parseArgs joins the specs with trailing newlines, and split drops the trailing empty
		// string. With no specs, the list is "" and splits to one empty name, which fails to open.
		String[] fileNames = fileList.split("\n");
		// Need to add up the total no. of test cases
		int count= 0;
		double total = 0.0;
		for (String fileName: fileNames) {
			// Each spec is <file>[=<key>], and the key defaults to the file name.
			String key = fileName.substring(fileName.indexOf('=') + 1);
			fileName = fileName.split("=")[0];
			try {
				ArrayList<TestCase> testCases = new ArrayList<>();
				File f = new File(fileName);
				FileReader freader = new FileReader(f);
				// The reader is opened before the try-with-resources so the lexer can wrap it. The
				// try then closes it once parsing ends or fails.
				TC_Parser tcParser = new TC_Parser(new TestLexer(freader));  
				try (freader) {
					testCases = (ArrayList<TestCase>)
						tcParser.parse().value;
					count += testCases.size();
					for (TestCase tc : testCases) {
						total += tc.getMaxScore();
					}
				}
				catch (Exception e) {
					// A parse failure is reported, and the file still maps to whatever list
					// testCases held, normally the empty one.
					System.err.println("Problem while parsing " + fileName + ": "+ e.getMessage());
				}
				// If two specs share a key, the later file's list replaces the earlier one.
				testCaseMap.put(key,  testCases);
			}
			catch (FileNotFoundException fnfe) {
				System.err.println(fnfe.getMessage());
			}
		}
		vprintln(VL_NORMAL,
		String.format("Found %d tests cases for a total of %.2f points\n",count, total));
		return testCaseMap;
	}
	/**
	 * Run the test files against new instances of the given interpreter class
	 * and accumulate the scores into scoreMap.
	 */
	public static void evalTestFiles(
	Class<Interpreter> evalClass,
	Properties settings,
	HashMap<String,Double> scoreMap) {
		// Map iteration order is unspecified, so files may run in any order. Files with no cases
		// are skipped before an interpreter is created.
		HashMap<String,ArrayList<TestCase>> tcMap = parseTestFiles(settings);
		for (String fileName :  tcMap.keySet()) {
			try {
				ArrayList<TestCase> testCases = tcMap.get(fileName);
				if (testCases.size()==0) {
					continue;
				}
				// A new instance per file keeps interpreter state from carrying over between
				// files.
				Interpreter eval= evalClass.newInstance();
				// The default "0" leaves the interpreter quiet. Only "-vl N" with N > 0 turns on
				// its verbose mode, separately from the -v and -vv flags.
				if (Integer.parseInt(settings.getProperty(KEY_VERBOSE_LEVEL)) > 0) {
					eval.setVerbose(true);
				}
				runTests(testCases, eval, settings, scoreMap);          
			}
			catch (InstantiationException | IllegalAccessException e) {
				System.err.println(e.getMessage());
			}
		}
	}
	
	/**
	 * Every case in the list runs on the same interpreter instance, so state left by one case is
	 * visible to the next.
	 */
	public static void runTests(ArrayList<TestCase> testCases,
	Interpreter eval, Properties settings, HashMap<String,Double> scoreMap){
		// These flags are read straight from settings, not from verbosityLevel.
		boolean isVerbose = (settings.getProperty(KEY_VERBOSE) != null);
		boolean isVeryVerbose = (settings.getProperty(KEY_VERY_VERBOSE) != null);
		for (TestCase tc : testCases) {
			if (isVeryVerbose) {
				System.out.println("Input:\n"+tc.getInput());
			}
			// Each case gets a fresh StringReader over its input text. assessResult turns the
			// returned Result into a score.
			Result r = eval.run(new StringReader(tc.getInput()));
			double s = tc.assessResult(r);
			if (isVerbose) {
				System.out.println("Result:" + r.toString());
				System.out.println(String.format("%15s: %.2f",tc.getName(), s));
			}
			String key = tc.getScoreKey();
			// Scores add up per score key, even across files. For example, two cases keyed "q1"
			// that score 0.5 and 1.0 give q1 = 1.5.
			scoreMap.put(key, scoreMap.getOrDefault(key, 0.0)+s);
		}
	}
	
	public static void usage() {
		for (String line : instructions) {
			System.out.println(line);
		}
		System.out.println("** Options **");
		for(Option option : optionSwitches) {
			// The short form is printed without a newline, so it shares a line with the long form
			// that follows.
			if (option.getShort() != null) {
				System.out.print("\t"+option.getShort());
			}
			if (option.getLong() != null) {
				System.out.println("\t"+option.getLong());
			}
			System.out.println(option.getDocString());
		}
	}

    /**
     * Options are read up to the first "--", and everything after it becomes the newline-separated
     * file list. Unknown arguments before "--" are ignored.
     */
    public static Properties parseArgs(String[] args) {
		// Set defaults from our static DEFAULT_PROPERTIES object
        Properties result= new Properties(DEFAULT_PROPERTIES);

        // Both the short and the long switch map to the same Option, so either spelling sets the
        // same key.
        HashMap<String, Option> optionsMap = new HashMap<>();
        for(Option option : optionSwitches) {
            String sf = option.getShort();
            if (sf != null) {
                optionsMap.put(sf, option);
            }
            String lf = option.getLong();
            if (lf != null) {
                optionsMap.put(lf, option);
            }
        }

        int i;
        for(i=0; i<args.length; i++) {
            String arg = args[i];
            Option opt = optionsMap.get(arg);
            if (opt != null) {
                String key = opt.getKey();
                if (opt.hasArg()) {
                    // An option that takes a value consumes the next argument; without one,
                    // print the usage.
                    if (i+1 >= args.length) {
                        // A value option given as the last argument prints usage and exits with
                        // status 1.
                        usage();
                        System.exit(1);
                    }
                    result.setProperty(key, args[i+1]);
                    i++; // This will skip parsing the next arg, which as been used.
                } else {
                    result.setProperty(key, "true");
                }
            } else if (arg.equals("--")){
                // Stop parsing once we reach the "--"
                break;
            } else if (arg.equals("--help")) {
				usage();
				System.exit(0);
			}
        }
        // i holds the position of "--", so the files start at i+1. Without "--", i equals
        // args.length, which leaves the file list empty.
        result.setProperty(KEY_FILE_INDEX, String.valueOf(i+1));
		StringBuilder fileList = new StringBuilder(1024);
        for (int j=i+1; j<args.length; j++) {
            fileList.append(args[j]);
            fileList.append("\n");
        }
		result.setProperty(KEY_FILE_LIST, fileList.toString());
		return result;
    }
}
