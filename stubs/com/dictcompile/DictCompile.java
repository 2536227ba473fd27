/*
 * Stand-in for the name-expansion dictionary compiler (com.dictcompile.DictCompile, a native
 * library), which cannot be had here. namexp_init accepts an existing resource directory;
 * namexp_expand_mem compiles a newline-separated word list into its expansions, joined with '%':
 * each word itself, and for a name of three or more Chinese characters also the name without its
 * first character (the surname), each once, in order.
 */
package com.dictcompile;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class DictCompile {

	private boolean initialized = false;

	/** Returns 1 when resDir is an existing directory, 0 otherwise. */
	public int namexp_init(String resDir) {
		initialized = resDir != null && new File(resDir).isDirectory();
		return initialized ? 1 : 0;
	}

	/**
	 * Expands the words of one list (name is the list's name, encoding that of the words as the
	 * caller gives them). Returns "" before a successful init or for an empty list.
	 */
	public String namexp_expand_mem(String name, String words, String encoding) {
		if (!initialized || words == null) {
			return "";
		}
		Set<String> out = new LinkedHashSet<String>();
		for (String line : words.split("\n")) {
			String word = line.trim();
			if (word.length() == 0) {
				continue;
			}
			out.add(word);
			if (word.length() >= 3 && allIdeographs(word)) {
				out.add(word.substring(1));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String w : out) {
			if (sb.length() > 0) {
				sb.append('%');
			}
			sb.append(w);
		}
		return sb.toString();
	}

	private static boolean allIdeographs(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.UnicodeScript.of(s.charAt(i)) != Character.UnicodeScript.HAN) {
				return false;
			}
		}
		return true;
	}
}
