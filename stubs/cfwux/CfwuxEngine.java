/*
 * Stand-in for the content-filter engine programs cfwuxT (text) and cfwuxF (file) that
 * hira.support.coolfilter.Cfwux runs; the launchers target/coolfilter/cfwuxT and cfwuxF (made by
 * the build from cfwux.sh) run this class. Arguments, as Cfwux passes them:
 *   pattern ("~datapath=<folder, ':' written @3a>:~cfg=<name>"), mode (text | textx | file),
 *   charset, input file, result file.
 * It finds resident (S) and foreigner (R) registration numbers, business registration numbers (B),
 * phone (H), account (A) and card (C) numbers, e-mail addresses (E), mailto links (M), session ids
 * (T) and the words of the lists that <datapath>/data/<cfg>.cfg names (X, P, Y), and writes
 * "ret=<total>", one "<type>=<count>" line per type, ">>>", then the text (masked with '*' in mode
 * textx; nothing in mode file), all in the given charset.
 */
package cfwux;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CfwuxEngine {

	static final String TYPES = "SRBHACEMTXPY";

	final int[] counts = new int[TYPES.length()];
	final Map<Character, List<Pattern>> words = new LinkedHashMap<Character, List<Pattern>>();
	char[] text;
	boolean[] taken;

	public static void main(String[] args) throws Exception {
		if (args.length < 5) {
			System.err.println("usage: cfwuxT|cfwuxF pattern text|textx|file charset in out");
			System.exit(2);
		}
		Charset cs;
		String in;
		try {
			cs = Charset.forName(args[2]);
			in = new String(Files.readAllBytes(new File(args[3]).toPath()), cs);
		} catch (Exception e) {
			write(args[4], StandardCharsets.US_ASCII, "ret=-1\n");
			System.exit(1);
			return;
		}
		CfwuxEngine engine = new CfwuxEngine();
		engine.loadWords(args[0]);
		String masked = engine.scan(in);
		StringBuilder out = new StringBuilder();
		int total = 0;
		for (int c : engine.counts) total += c;
		out.append("ret=").append(total).append('\n');
		for (int i = 0; i < TYPES.length(); i++) out.append(TYPES.charAt(i)).append('=').append(engine.counts[i]).append('\n');
		out.append(">>>\n");
		if ("textx".equalsIgnoreCase(args[1])) out.append(masked);
		else if ("text".equalsIgnoreCase(args[1])) out.append(in);
		write(args[4], cs, out.toString());
	}

	static void write(String path, Charset cs, String s) throws Exception {
		Writer w = new OutputStreamWriter(new FileOutputStream(path), cs);
		try {
			w.write(s);
		} finally {
			w.close();
		}
	}

	/** Reads "<type>=<word list file>" lines of <datapath>/data/<cfg>.cfg; word lists are UTF-8, one word a line. */
	void loadWords(String pattern) throws Exception {
		String datapath = null, cfg = "cfwux";
		for (String part : pattern.split(":")) {
			if (part.startsWith("~datapath=")) datapath = part.substring(10).replace("@3a", ":");
			else if (part.startsWith("~cfg=")) cfg = part.substring(5);
		}
		if (datapath == null) return;
		File data = new File(datapath, "data");
		File cfgFile = new File(data, cfg + ".cfg");
		if (!cfgFile.isFile()) return;
		for (String line : Files.readAllLines(cfgFile.toPath(), StandardCharsets.UTF_8)) {
			int eq = line.indexOf('=');
			if (line.startsWith("#") || eq != 1 || TYPES.indexOf(line.charAt(0)) < 0) continue;
			List<Pattern> list = new ArrayList<Pattern>();
			for (String w : Files.readAllLines(new File(data, line.substring(2).trim()).toPath(), StandardCharsets.UTF_8)) {
				if (w.trim().length() > 0 && !w.startsWith("#"))
					list.add(Pattern.compile(Pattern.quote(w.trim()), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
			}
			words.put(line.charAt(0), list);
		}
	}

	/** Counts every finding (a character belongs to one finding at most) and returns the text with the findings masked. */
	String scan(String in) {
		text = in.toCharArray();
		taken = new boolean[text.length];
		find('M', "(?i)mailto:([A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,})", in);
		find('E', "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}", in);
		find('T', "(?i)\\b(?:jsessionid|phpsessid|sessionid|session_id)\\s*[=:]\\s*([A-Za-z0-9._!~-]{8,})", in);
		find('S', "(?<!\\d)(\\d{6})[- ]?([1-8]\\d{6})(?!\\d)", in);
		find('B', "(?<![\\d-])\\d{3}-\\d{2}-\\d{5}(?![\\d-])", in);
		find('C', "(?<![\\d-])\\d{4}([- ]?)\\d{4}\\1\\d{4}\\1\\d{4}(?![\\d-])", in);
		find('H', "(?<![\\d-])(?:01[016789]|02|0[3-6][1-5]|070)([-. ]?)\\d{3,4}\\1\\d{4}(?![\\d-])", in);
		find('A', "(?<![\\d-])\\d{2,6}-\\d{2,6}-\\d{2,7}(?:-\\d{1,3})?(?![\\d-])", in);
		for (Map.Entry<Character, List<Pattern>> e : words.entrySet()) {
			for (Pattern p : e.getValue()) find(e.getKey(), p, in);
		}
		return new String(text);
	}

	void find(char type, String regex, String in) {
		find(type, Pattern.compile(regex), in);
	}

	void find(char type, Pattern p, String in) {
		Matcher m = p.matcher(in);
		while (m.find()) {
			int s = m.start(), e = m.end();
			boolean free = true;
			for (int i = s; i < e; i++) free &= !taken[i];
			if (!free) continue;
			char t = type;
			String digits = m.group().replaceAll("\\D", "");
			if (type == 'S') {
				t = digits.charAt(6) >= '5' ? 'R' : 'S';
				if (!isRegistrationNo(digits, t == 'R')) continue;
			} else if (type == 'B' && !isBusinessNo(digits)) {
				continue;
			} else if (type == 'C' && !luhn(digits)) {
				continue;
			} else if (type == 'A' && (digits.length() < 10 || digits.length() > 14)) {
				continue;
			}
			for (int i = s; i < e; i++) taken[i] = true;
			// a mailto link or session id keeps its name; a word is masked whole, a number or
			// address in its letters and digits
			if (type == 'M' || type == 'T') {
				s = m.start(1);
				e = m.end(1);
			}
			boolean word = type == 'X' || type == 'P' || type == 'Y';
			for (int i = s; i < e; i++) {
				if (word ? !Character.isWhitespace(text[i]) : Character.isLetterOrDigit(text[i])) text[i] = '*';
			}
			counts[TYPES.indexOf(t)]++;
		}
	}

	/** YYMMDD, a sex digit (1-4 resident, 5-8 foreigner) and the check digit of the 13 digits. */
	static boolean isRegistrationNo(String d, boolean foreigner) {
		int mm = Integer.parseInt(d.substring(2, 4)), dd = Integer.parseInt(d.substring(4, 6));
		if (mm < 1 || mm > 12 || dd < 1 || dd > 31) return false;
		int[] w = { 2, 3, 4, 5, 6, 7, 8, 9, 2, 3, 4, 5 };
		int sum = 0;
		for (int i = 0; i < 12; i++) sum += (d.charAt(i) - '0') * w[i];
		int check = ((foreigner ? 13 : 11) - sum % 11) % 10;
		return check == d.charAt(12) - '0';
	}

	/** The check digit of a business registration number (NNN-NN-NNNNN). */
	static boolean isBusinessNo(String d) {
		int[] w = { 1, 3, 7, 1, 3, 7, 1, 3, 5 };
		int sum = 0;
		for (int i = 0; i < 9; i++) sum += (d.charAt(i) - '0') * w[i];
		sum += (d.charAt(8) - '0') * 5 / 10;
		return (10 - sum % 10) % 10 == d.charAt(9) - '0';
	}

	static boolean luhn(String d) {
		int sum = 0;
		for (int i = 0; i < d.length(); i++) {
			int n = d.charAt(d.length() - 1 - i) - '0';
			if (i % 2 == 1) n = n * 2 > 9 ? n * 2 - 9 : n * 2;
			sum += n;
		}
		return sum % 10 == 0;
	}
}
