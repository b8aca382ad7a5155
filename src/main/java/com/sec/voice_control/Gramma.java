package com.sec.voice_control;

import com.sec.includes.STD;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Разбор фраз. Пустой вариант (null или из одних пробелов) всегда пропускается
public class Gramma {

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	// q совпадает с одним из вариантов
	public static boolean ORe(String q, String... v) {
		for (String s : v) {
			if (!blank(s) && q.equals(s)) {
				return true;
			}
		}
		return false;
	}

	// q содержит один из вариантов
	public static boolean ORc(String q, String... v) {
		for (String s : v) {
			if (!blank(s) && q.contains(s)) {
				return true;
			}
		}
		return false;
	}

	// q содержит все варианты (пустой вариант - false)
	public static boolean ANDc(String q, String... v) {
		for (String s : v) {
			if (blank(s) || !q.contains(s)) {
				return false;
			}
		}
		return true;
	}

	// первый вариант, который содержит q; "" - если нет
	public static String SORc(String q, String... v) {
		for (String s : v) {
			if (!blank(s) && q.contains(s)) {
				return s;
			}
		}
		return "";
	}

	// первый (по порядку) вариант, который содержит q; whole - расширить до целых слов; "" - если нет
	public static String getContains(String q, boolean whole, String... v) {
		for (String s : v) {
			if (blank(s)) {
				continue;
			}
			int i = q.indexOf(s);
			if (i < 0) {
				continue;
			}
			if (!whole) {
				return s;
			}
			int start = i;
			int end = i + s.length();
			if (!Character.isWhitespace(s.charAt(0))) {
				while (start > 0 && !Character.isWhitespace(q.charAt(start - 1))) {
					start--;
				}
			}
			if (!Character.isWhitespace(s.charAt(s.length() - 1))) {
				while (end < q.length() && !Character.isWhitespace(q.charAt(end))) {
					end++;
				}
			}
			return q.substring(start, end);
		}
		return "";
	}

	// stem + первое окончание, с которым оно есть в q; null - если нет
	public static String ending(String q, String stem, String... endings) {
		for (String e : endings) {
			if (e == null) {
				continue;
			}
			String word = stem + e;
			if (!blank(word) && q.contains(word)) {
				return word;
			}
		}
		return null;
	}

	// слово q, содержащее part; "" - если нет
	public static String getFullWordByPart(String q, String part) {
		if (blank(part)) {
			return "";
		}
		for (String word : q.split("\\s+")) {
			if (word.contains(part)) {
				return word;
			}
		}
		return "";
	}

	// каждое слово по очереди заменяется пробелом, затем лишние пробелы убираются
	public static String removeWords(String q, String... words) {
		String result = q;
		for (String w : words) {
			if (!blank(w)) {
				result = result.replace(w, " ");
			}
		}
		return result.replaceAll(" {2,}", " ").trim();
	}

	// первая группа цифр; "" - если нет
	public static String getNumber(String s) {
		Matcher m = Pattern.compile("\\d+").matcher(s);
		return m.find() ? m.group() : "";
	}

	public static String getLastWord(String q) {
		String[] words = q.trim().split("\\s+");
		return words[words.length - 1];
	}

	// первая буква - заглавная
	public static String caps(String s) {
		return STD.caps(s);
	}

	public static String clearLRSpaces(String s) {
		return s.trim();
	}

	// фраза стоит в q целыми словами
	public static boolean phraseAnyPlace(String q, String phrase) {
		if (blank(phrase)) {
			return false;
		}
		return Pattern.compile("(^|[^\\p{L}\\p{N}])" + Pattern.quote(phrase) + "($|[^\\p{L}\\p{N}])").matcher(q).find();
	}

	// случайный вариант; "" - если вариантов нет
	public static String rnd(String... v) {
		ArrayList<String> list = new ArrayList<>();
		for (String s : v) {
			if (!blank(s)) {
				list.add(s);
			}
		}
		if (list.isEmpty()) {
			return "";
		}
		return list.get(STD.getRand(0, list.size()));
	}

	// s без блоков в скобках open...close (и вложенных)
	public static String removeBlock(String s, char open, char close) {
		StringBuilder sb = new StringBuilder();
		int depth = 0;
		for (char c : s.toCharArray()) {
			if (c == open) {
				depth++;
			} else if (c == close && depth > 0) {
				depth--;
			} else if (depth == 0) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
