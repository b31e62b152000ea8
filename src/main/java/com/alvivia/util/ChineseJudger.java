package com.alvivia.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 中文判断: tells Chinese text from pinyin text and turns text into lower-case pinyin initials
 * (简拼), as the communities' py_s holds them.
 */
public class ChineseJudger {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The pinyin readings of a Chinese character, or null for any other character.
	 */
	private static String[] pinyinOf(char c) {
		try {
			return PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}

	/**
	 * Returns true when the text is all Chinese characters, to be matched against names as it is.
	 * Otherwise returns false and appends the text's 简拼 to outputBuffer: each Chinese character
	 * as the initial of its pinyin, every other character in lower case ("花y" gives "hy").
	 */
	public static boolean getSpells(String text, StringBuffer outputBuffer) {
		boolean allChinese = true;
		StringBuilder spell = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] pinyin = pinyinOf(c);
			if (pinyin != null && pinyin.length > 0) {
				spell.append(pinyin[0].charAt(0));
			} else {
				allChinese = false;
				spell.append(Character.toLowerCase(c));
			}
		}
		if (allChinese) {
			return true;
		}
		outputBuffer.append(spell);
		return false;
	}

	/**
	 * The text in lower case, with Chinese characters given as their pinyin initials.
	 */
	public static String getLowerCaseString(String text) {
		StringBuffer out = new StringBuffer();
		if (getSpells(text, out)) {
			for (int i = 0; i < text.length(); i++) {
				out.append(pinyinOf(text.charAt(i))[0].charAt(0));
			}
		}
		return out.toString();
	}
}
