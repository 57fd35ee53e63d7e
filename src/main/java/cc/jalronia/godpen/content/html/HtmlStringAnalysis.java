/*
 * Decodes HTML text read from a character array, and maps between entity names and the characters
 * they stand for. nextString walks the input through the cursor methods inherited from
 * StringAnalysis. It copies plain characters as they come. On each '&' it collects a name up to a
 * terminator and turns it into one character, either by a hexadecimal parse or through
 * character(). character() and characterName() are static and share no state with each other or
 * with an instance. They hold the same mappings in two switch statements, one for each direction.
 */
package cc.jalronia.godpen.content.html;

import cc.jalronia.godpen.analysis.StringAnalysis;

/**
 * html字符串解析类
 */
public class HtmlStringAnalysis extends StringAnalysis {

	/**
	 * The array goes straight to StringAnalysis, which supplies the hashNext, next, index and
	 * substring members that nextString uses to walk it.
	 */
	public HtmlStringAnalysis(char[] chars) {
		super(chars);
	}

	/**
	 * Reads characters up to the end character, which is consumed but never added, and decodes
	 * character entities along the way. If input runs out first, everything read so far is
	 * returned. With end '<', the input "a &lt; b<" gives "a < b".
	 */
	@Override
	public String nextString(char end) {
		// Plain characters are appended as read at the bottom of the loop. The entity branch
		// writes its own output and then jumps past that append with continue.
		StringBuilder string = new StringBuilder();
		char c;
		Character character;
		String name;
		while (this.hashNext()) {
			c = this.next();
			// 是否是结束符
			if (c == end) {
				// Stopping here keeps the end character out of the result, and nothing after it is
				// read by this call.
				break;
			}
			// 字符实体引用，如 &amp; 或 &#x26;
			else if (c == '&') {
				// index + 1 marks the first character after the '&', so the '&' is left out of
				// name; for "&amp;" name becomes "amp".
				int before = this.index + 1;
				while (this.hashNext()) {
					c = this.next();
					// A name stops at any character up to and including space (tabs, newlines and
					// other controls), at the end character, or at ';'. The character that stopped
					// it stays in c and decides below what gets written back.
					if (c <= ' ' || c == end || c == ';') {
						break;
					}
				}
				// When '&' is directly followed by a terminator, name is empty and the lookup
				// below finds nothing, so "&;" comes out unchanged.
				name = this.substring(before, this.index);
				// Only the lower-case "#x" hexadecimal form is parsed as a number. A decimal form
				// such as "#38" falls through to character(), which does not list it, so it is
				// written back literally.
				if (name.startsWith("#x")) {
					String code = name.substring(2);
					try {
						// With radix 16, "#x26" gives 0x26 = 38, which is '&'. The char cast keeps
						// only the low 16 bits, so "#x1F600" yields U+F600.
						int number = Integer.parseInt(code, 0x10);
						character = (char) number;
					} catch (NumberFormatException exception) {
						// An empty or non-hex tail such as "#x" or "#xzz", or a value too large
						// for an int, ends up here and is then handled like an unknown name.
						character = null;
					}
				} else {
					character = character(name);
				}
				if (character != null) {
					string.append(character);
					// A ';' terminator belongs to the entity and is dropped, but a whitespace
					// terminator was real text and is kept: "&lt b" gives "< b".
					if (c <= ' ') {
						string.append(c);
					}
				} else {
					// Unknown names are written back as typed, with the '&' restored.
					string.append("&").append(name);
					if (c != end) {
						// The end character is held back because it never goes into the result; a
						// ';' or whitespace terminator is re-emitted, so "&foo;" stays "&foo;".
						string.append(c);
					}
				}
				// A name cut short by the end character also ends the whole read, just as the end
				// check at the top of the loop does.
				if (c == end) {
					break;
				}
				// Without this, the plain append below would add the terminator a second time.
				continue;
			}
			string.append(c);
		}
		return string.toString();
	}

	/**
	 * 从字符串中获取特殊字符
	 * @param name 字符串
	 * @return 特殊字符（不是特殊字符则返回null）
	 */
	public static Character character(String name) {
		// 空格和标点符号
		switch (name) {
			// Matching is exact and case-sensitive: "Alpha" gives U+0391 and "alpha" gives U+03B1,
			// while "AMP" matches nothing and returns null. "nbsp" decodes to an ordinary space
			// (U+0020), not U+00A0.
			case "nbsp":
				return ' ';
			case "excl":
				return '!';
			case "quot":
			// The curly double-quote names collapse to the plain ASCII double quote, so decoding
			// does not keep the typographic form.
			case "ldquo":
			case "rdquo":
				return '\"';
			case "num":
				return '#';
			case "dollar":
				return '$';
			case "percnt":
				return '%';
			case "amp":
				return '&';
			case "apos":
			// The curly single-quote names likewise collapse to the plain apostrophe.
			case "lsquo":
			case "rsquo":
				return '\'';
			case "lpar":
				return '(';
			case "rpar":
				return ')';
			case "ast":
				return '*';
			case "plus":
				return '+';
			case "comma":
				return ',';
			case "hyphen":
				return '-';
			case "period":
				return '.';
			case "sol":
				return '/';
			case "colon":
				return ':';
			case "semi":
				return ';';
			case "lt":
				return '<';
			case "equals":
				return '=';
			case "gt":
				return '>';
			case "quest":
				return '?';
			case "commat":
				return '@';
			case "lsqb":
				return '[';
			case "bsol":
				return '\\';
			case "rsqb":
				return ']';
			case "circ":
				return '^';
			case "lowbar":
				return '_';
			case "grave":
				return '`';
			case "lcub":
				return '{';
			case "verbar":
				return '|';
			case "rcub":
				return '}';
			case "tilde":
				return '~';
			// math and business characters
			case "le":
				// Every name from here to the end of the switch decodes to a non-ASCII character.
				// Each of these characters has a case in characterName that gives the same name
				// back.
				return '\u2264';
			case "ge":
				return '\u2265';
			case "gl":
				return '\u2277';
			case "cent":
				return '\u00a2';
			case "pound":
				return '\u00a3';
			case "yen":
				return '\u00a5';
			case "sect":
				return '\u00a7';
			case "copy":
				return '\u00a9';
			case "times":
				return '\u00d7';
			case "divide":
				return '\u00f7';
			case "forall":
				return '\u2200';
			case "part":
				return '\u2202';
			case "exist":
				return '\u2203';
			case "empty":
				return '\u2205';
			case "nabla":
				return '\u2207';
			case "isin":
				return '\u2208';
			case "notin":
				return '\u2209';
			case "ni":
				return '\u220b';
			case "prod":
				return '\u220f';
			case "sum":
				return '\u2211';
			case "minus":
				return '\u2212';
			case "lowast":
				return '\u2217';
			case "radic":
				return '\u221a';
			case "prop":
				return '\u221d';
			case "infin":
				return '\u221e';
			case "ang":
				return '\u2220';
			case "and":
				return '\u2227';
			case "or":
				return '\u2228';
			case "cap":
				return '\u2229';
			case "cup":
				return '\u222a';
			case "int":
				return '\u222b';
			case "there4":
				return '\u2234';
			case "sim":
				return '\u223c';
			case "cong":
				return '\u2245';
			case "asymp":
				return '\u2248';
			case "ne":
				return '\u2260';
			case "equiv":
				return '\u2261';
			case "sub":
				return '\u2282';
			case "sup":
				return '\u2283';
			case "nsub":
				return '\u2284';
			case "sube":
				return '\u2286';
			case "supe":
				return '\u2287';
			case "oplus":
				return '\u2295';
			case "otimes":
				return '\u2297';
			case "perp":
				return '\u22a5';
			case "sdot":
				return '\u22c5';
			// greek and coptic characters
			case "Alpha":
				return '\u0391';
			case "Beta":
				return '\u0392';
			case "Gamma":
				return '\u0393';
			case "Delta":
				return '\u0394';
			case "Epsilon":
				return '\u0395';
			case "Zeta":
				return '\u0396';
			case "Eta":
				return '\u0397';
			case "Theta":
				return '\u0398';
			case "Iota":
				return '\u0399';
			case "Kappa":
				return '\u039a';
			case "Lambda":
				return '\u039b';
			case "Mu":
				return '\u039c';
			case "Nu":
				return '\u039d';
			case "Xi":
				return '\u039e';
			case "Omicron":
				return '\u039f';
			case "Pi":
				return '\u03a0';
			case "Rho":
				return '\u03a1';
			case "Sigma":
				return '\u03a3';
			case "Tau":
				return '\u03a4';
			case "Upsilon":
				return '\u03a5';
			case "Phi":
				return '\u03a6';
			case "Chi":
				return '\u03a7';
			case "Psi":
				return '\u03a8';
			case "Omega":
				return '\u03a9';
			case "alpha":
				return '\u03b1';
			case "beta":
				return '\u03b2';
			case "gamma":
				return '\u03b3';
			case "delta":
				return '\u03b4';
			case "epsilon":
				return '\u03b5';
			case "zeta":
				return '\u03b6';
			case "eta":
				return '\u03b7';
			case "theta":
				return '\u03b8';
			case "iota":
				return '\u03b9';
			case "kappa":
				return '\u03ba';
			case "lambda":
				return '\u03bb';
			case "mu":
				return '\u03bc';
			case "nu":
				return '\u03bd';
			case "xi":
				return '\u03be';
			case "omicron":
				return '\u03bf';
			case "pi":
				return '\u03c0';
			case "rho":
				return '\u03c1';
			case "sigmaf":
				return '\u03c2';
			case "sigma":
				return '\u03c3';
			case "tau":
				return '\u03c4';
			case "upsilon":
				return '\u03c5';
			case "phi":
				return '\u03c6';
			case "chi":
				return '\u03c7';
			case "psi":
				return '\u03c8';
			case "omega":
				return '\u03c9';
			case "thetasym":
				return '\u03d1';
			case "upsih":
				return '\u03d2';
			case "piv":
				return '\u03d6';
			// latin extended characters
			case "OElig":
				return '\u0152';
			case "oelig":
				return '\u0153';
			case "Scaron":
				return '\u0160';
			case "scaron":
				return '\u0161';
			case "Yuml":
				return '\u0178';
			case "fnof":
				return '\u0192';
			// space character
			case "ensp":
				return '\u2002';
			case "emsp":
				return '\u2003';
			case "thinsp":
				return '\u2009';
			case "zwnj":
				return '\u200c';
			case "zwj":
				return '\u200d';
			case "lrm":
				return '\u200e';
			case "rlm":
				return '\u200f';
			case "ndash":
				return '\u2013';
			case "mdash":
				return '\u2014';
			// punctuation characters
			case "sbquo":
				return '\u201a';
			case "bdquo":
				return '\u201e';
			case "dagger":
				return '\u2020';
			case "Dagger":
				return '\u2021';
			case "bull":
				return '\u2022';
			case "hellip":
				return '\u2026';
			case "permil":
				return '\u2030';
			case "prime":
				return '\u2032';
			case "Prime":
				return '\u2033';
			case "lsaquo":
				return '\u2039';
			case "rsaquo":
				return '\u203a';
			case "oline":
				return '\u203e';
			case "euro":
				return '\u20ac';
			// arrow characters
			case "larr":
				return '\u2190';
			case "uarr":
				return '\u2191';
			case "rarr":
				return '\u2192';
			case "darr":
				return '\u2193';
			case "harr":
				return '\u2194';
			case "crarr":
				return '\u21b5';
			case "lceil":
				return '\u2308';
			case "rceil":
				return '\u2309';
			case "lfloor":
				return '\u230a';
			case "rfloor":
				return '\u230b';
			case "loz":
				return '\u25ca';
			case "spades":
				return '\u2660';
			case "clubs":
				return '\u2663';
			case "hearts":
				return '\u2665';
			case "diams":
				return '\u2666';
		}
		// This is reached for every name not listed above, including the empty name and decimal
		// forms like "#38". nextString then writes such names back literally.
		return null;
	}

	/**
	 * 通过特殊字符获取特殊字符名称
	 * @param c 特殊字符
	 * @return 特殊字符名称（不是特殊字符则返回null）
	 */
	public static String characterName(char c) {
		// Every listed char returns its name, and any other char returns null, for example
		// letters, digits and U+00A0. ' ' maps to "nbsp". '"' and '\'' map only to "quot" and
		// "apos", because the ldquo, rdquo, lsquo and rsquo aliases in character() share those
		// characters.
		switch (c) {
			// space character
			case ' ':
				return "nbsp";
			// punctuation characters
			case '!':
				return "excl";
			case '\"':
				return "quot";
			case '#':
				return "num";
			case '$':
				return "dollar";
			case '%':
				return "percnt";
			case '&':
				return "amp";
			case '\'':
				return "apos";
			case '(':
				return "lpar";
			case ')':
				return "rpar";
			case '*':
				return "ast";
			case '+':
				return "plus";
			case ',':
				return "comma";
			case '-':
				return "hyphen";
			case '.':
				return "period";
			case '/':
				return "sol";
			case ':':
				return "colon";
			case ';':
				return "semi";
			case '<':
				return "lt";
			case '=':
				return "equals";
			case '>':
				return "gt";
			case '?':
				return "quest";
			case '@':
				return "commat";
			case '[':
				return "lsqb";
			case '\\':
				return "bsol";
			case ']':
				return "rsqb";
			case '^':
				return "circ";
			case '_':
				return "lowbar";
			case '`':
				return "grave";
			case '{':
				return "lcub";
			case '|':
				return "verbar";
			case '}':
				return "rcub";
			case '~':
				return "tilde";
			// math and business characters
			case '\u00a2':
				return "cent";
			case '\u00a3':
				return "pound";
			case '\u00a5':
				return "yen";
			case '\u00a7':
				return "sect";
			case '\u00a9':
				return "copy";
			case '\u00d7':
				return "times";
			case '\u00f7':
				return "divide";
			// greek and coptic characters
			case '\u0391':
				return "Alpha";
			case '\u0392':
				return "Beta";
			case '\u0393':
				return "Gamma";
			case '\u0394':
				return "Delta";
			case '\u0395':
				return "Epsilon";
			case '\u0396':
				return "Zeta";
			case '\u0397':
				return "Eta";
			case '\u0398':
				return "Theta";
			case '\u0399':
				return "Iota";
			case '\u039a':
				return "Kappa";
			case '\u039b':
				return "Lambda";
			case '\u039c':
				return "Mu";
			case '\u039d':
				return "Nu";
			case '\u039e':
				return "Xi";
			case '\u039f':
				return "Omicron";
			case '\u03a0':
				return "Pi";
			case '\u03a1':
				return "Rho";
			case '\u03a3':
				return "Sigma";
			case '\u03a4':
				return "Tau";
			case '\u03a5':
				return "Upsilon";
			case '\u03a6':
				return "Phi";
			case '\u03a7':
				return "Chi";
			case '\u03a8':
				return "Psi";
			case '\u03a9':
				return "Omega";
			case '\u03b1':
				return "alpha";
			case '\u03b2':
				return "beta";
			case '\u03b3':
				return "gamma";
			case '\u03b4':
				return "delta";
			case '\u03b5':
				return "epsilon";
			case '\u03b6':
				return "zeta";
			case '\u03b7':
				return "eta";
			case '\u03b8':
				return "theta";
			case '\u03b9':
				return "iota";
			case '\u03ba':
				return "kappa";
			case '\u03bb':
				return "lambda";
			case '\u03bc':
				return "mu";
			case '\u03bd':
				return "nu";
			case '\u03be':
				return "xi";
			case '\u03bf':
				return "omicron";
			case '\u03c0':
				return "pi";
			case '\u03c1':
				return "rho";
			case '\u03c2':
				return "sigmaf";
			case '\u03c3':
				return "sigma";
			case '\u03c4':
				return "tau";
			case '\u03c5':
				return "upsilon";
			case '\u03c6':
				return "phi";
			case '\u03c7':
				return "chi";
			case '\u03c8':
				return "psi";
			case '\u03c9':
				return "omega";
			case '\u03d1':
				return "thetasym";
			case '\u03d2':
				return "upsih";
			case '\u03d6':
				return "piv";
			// latin extended characters
			case '\u0152':
				return "OElig";
			case '\u0153':
				return "oelig";
			case '\u0160':
				return "Scaron";
			case '\u0161':
				return "scaron";
			case '\u0178':
				return "Yuml";
			case '\u0192':
				return "fnof";
			// space character
			case '\u2002':
				return "ensp";
			case '\u2003':
				return "emsp";
			case '\u2009':
				return "thinsp";
			case '\u200c':
				return "zwnj";
			case '\u200d':
				return "zwj";
			case '\u200e':
				return "lrm";
			case '\u200f':
				return "rlm";
			case '\u2013':
				return "ndash";
			case '\u2014':
				return "mdash";
			// punctuation characters
			case '\u201a':
				return "sbquo";
			case '\u201e':
				return "bdquo";
			case '\u2020':
				return "dagger";
			case '\u2021':
				return "Dagger";
			case '\u2022':
				return "bull";
			case '\u2026':
				return "hellip";
			case '\u2030':
				return "permil";
			case '\u2032':
				return "prime";
			case '\u2033':
				return "Prime";
			case '\u2039':
				return "lsaquo";
			case '\u203a':
				return "rsaquo";
			case '\u203e':
				return "oline";
			case '\u20ac':
				return "euro";
			// arrow characters
			case '\u2190':
				return "larr";
			case '\u2191':
				return "uarr";
			case '\u2192':
				return "rarr";
			case '\u2193':
				return "darr";
			case '\u2194':
				return "harr";
			case '\u21b5':
				return "crarr";
			// mathematical operators
			case '\u2200':
				return "forall";
			case '\u2202':
				return "part";
			case '\u2203':
				return "exist";
			case '\u2205':
				return "empty";
			case '\u2207':
				return "nabla";
			case '\u2208':
				return "isin";
			case '\u2209':
				return "notin";
			case '\u220b':
				return "ni";
			case '\u220f':
				return "prod";
			case '\u2211':
				return "sum";
			case '\u2212':
				return "minus";
			case '\u2217':
				return "lowast";
			case '\u221a':
				return "radic";
			case '\u221d':
				return "prop";
			case '\u221e':
				return "infin";
			case '\u2220':
				return "ang";
			case '\u2227':
				return "and";
			case '\u2228':
				return "or";
			case '\u2229':
				return "cap";
			case '\u222a':
				return "cup";
			case '\u222b':
				return "int";
			case '\u2234':
				return "there4";
			case '\u223c':
				return "sim";
			case '\u2245':
				return "cong";
			case '\u2248':
				return "asymp";
			case '\u2260':
				return "ne";
			case '\u2261':
				return "equiv";
			case '\u2264':
				return "le";
			case '\u2265':
				return "ge";
			case '\u2277':
				return "gl";
			case '\u2282':
				return "sub";
			case '\u2283':
				return "sup";
			case '\u2284':
				return "nsub";
			case '\u2286':
				return "sube";
			case '\u2287':
				return "supe";
			case '\u2295':
				return "oplus";
			case '\u2297':
				return "otimes";
			case '\u22a5':
				return "perp";
			case '\u22c5':
				return "sdot";
			// ceiling and floor characters
			case '\u2308':
				return "lceil";
			case '\u2309':
				return "rceil";
			case '\u230a':
				return "lfloor";
			case '\u230b':
				return "rfloor";
			// 其它字符
			case '\u25ca':
				return "loz";
			case '\u2660':
				return "spades";
			case '\u2663':
				return "clubs";
			case '\u2665':
				return "hearts";
			case '\u2666':
				return "diams";
		}
		// Reached for every char not listed, for example 'a' or '0'.
		return null;
	}

}
