package lib3652.assess;

import java_cup.runtime.Symbol;

/**
 * Splits a test file into the tokens of TC_Parser: a header per test case, its input block as
 * one token, then the tokens of its expected results up to >>>>. Text outside test cases is
 * skipped.
 */
%%

%class TestLexer
%public
%cup
%line
%state INPUT, EXPECTED

%{
	private StringBuilder input = new StringBuilder();

	private Symbol symbol(int type, Object value) {
		return new Symbol(type, yyline + 1, 0, value);
	}

	private java.io.IOException error(String what) {
		return new java.io.IOException("line " + (yyline + 1) + ": " + what);
	}
%}

NL = \r|\n|\r\n
NUMBER = [0-9]+("."[0-9]+)?
WORD = [^ \t\r\n]+

%%

<YYINITIAL> {
	^"<<<<" [ \t]* {WORD} ([ \t]+ {NUMBER} ([ \t]+ {WORD})?)? [ \t]* {NL}
		{ input.setLength(0); yybegin(INPUT);
		  return symbol(sym.HEADER, yytext().substring(4).trim().split("[ \t]+")); }
	^"<<<<" [^\r\n]*	{ throw error("a header must be <<<< name [max-score [score-key]]"); }
	[^]	{ }
}

<INPUT> {
	[^\r\n]* {NL}	{ if (!yytext().startsWith("===")) { input.append(yytext()); }
			  else { yybegin(EXPECTED); return symbol(sym.INPUT, input.toString()); } }
}

<EXPECTED> {
	"===" "="*	{ return symbol(sym.SEP, null); }
	">>>>"	{ yybegin(YYINITIAL); return symbol(sym.END, null); }
	"["	{ return symbol(sym.LBRACK, null); }
	"]"	{ return symbol(sym.RBRACK, null); }
	"("	{ return symbol(sym.LPAREN, null); }
	")"	{ return symbol(sym.RPAREN, null); }
	"%"	{ return symbol(sym.PERCENT, null); }
	":"	{ return symbol(sym.COLON, null); }
	","	{ return symbol(sym.COMMA, null); }
	"+/-"	{ return symbol(sym.PLUSMINUS, null); }
	"dp"	{ return symbol(sym.DP, null); }
	"Int"	{ return symbol(sym.INT, null); }
	"Real"	{ return symbol(sym.REAL, null); }
	"String"	{ return symbol(sym.STRING, null); }
	"Range"	{ return symbol(sym.RANGE, null); }
	"-"? [0-9]+	{ return symbol(sym.INTEGER, yytext()); }
	"-"? [0-9]+ "." [0-9]+	{ return symbol(sym.DECIMAL, yytext()); }
	\" ([^\"\\] | \\[\"\\])* \"	{ return symbol(sym.TEXT, yytext()); }
	[ \t\r\n]+	{ }
}

<INPUT, EXPECTED> {
	[^]	{ throw error("unexpected " + yytext()); }
	<<EOF>>	{ throw error("end of file inside a test case"); }
}
