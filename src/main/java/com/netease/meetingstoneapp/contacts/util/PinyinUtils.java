/*
 * Converts text to Hanyu pinyin through pinyin4j, one character at a time or a whole string at
 * once. Per-character conversion gives toneless lowercase syllables, or every reading joined by a
 * separator. Whole-string conversion gives uppercase toneless syllables, which the comparators use
 * as sort keys. The initial-letter methods keep only the first letter of each reading, and the
 * join helpers build strings from the arrays these return.
 */
package com.netease.meetingstoneapp.contacts.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils
{
	/**
	 * 转换拼音数组
	 * 
	 * @param str
	 * @return
	 */
	public static String[] toPinyinArray(String str)
	{
		return toPinyinArrayFull(str, false, null);
	}

	/**
	 * 转换拼音数组，清晰分隔拼音
	 * 
	 * @param str
	 * @return
	 */
	public static String[] toPinyinArraySep(String str, String sep)
	{
		return toPinyinArrayFull(str, true, sep);
	}

	/**
	 * 转换拼音数组，完整转换
	 * 
	 * @param str
	 * @param allReadings
	 *            输出全部读音
	 * @param sep
	 *            分隔符
	 * @return
	 */
	public static String[] toPinyinArrayFull(String str, boolean allReadings, String sep)
	{
		// Null and empty input both give null rather than an empty array.
		if ("".equals(str) || str == null)
		{
			return null;
		}
		char[] strChar = str.toCharArray();
		int length = strChar.length;
		// One slot per char, in order, so a three-char name gives three entries.
		String[] returnStrings = new String[length];
		for (int i = 0; i < length; i++)
		{
			returnStrings[i] = charToPinyin(strChar[i], allReadings, sep);
		}
		return returnStrings;
	}

	/**
	 * 单个字转拼音
	 * 
	 * @param singleChar
	 * @param allReadings
	 *            输出全部读音（需同时给出分隔符）
	 * @param sep
	 *            分隔符
	 * @return
	 */
	public static String charToPinyin(char singleChar, boolean allReadings, String sep)
	{
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder tempString = new StringBuilder();
		// Chars up to 128 skip lookup and are copied unchanged. A char with no pinyin, where
		// pinyin4j returns null, is also copied as is.
		if (singleChar > 128)
		{
			try
			{
				String[] results = PinyinHelper.toHanyuPinyinStringArray(singleChar, format);
				if (results == null)
					tempString.append(singleChar);
				else if (allReadings && sep != null)
				{
					// Every reading is joined only when sep is also non-null; two readings with
					// sep "," give "first,second". Otherwise only the first reading is used.
					for (int j = 0; j < results.length; j++)
					{
						tempString.append(results[j]);
						if (results.length != j + 1)
						{
							tempString.append(sep);
						}
					}
				}
				else
					tempString.append(results[0]);
			}
			catch (BadHanyuPinyinOutputFormatCombination e)
			{
				// On a format exception the builder is still empty, so "" is returned.
				e.printStackTrace();
			}
		}
		else
			tempString.append(singleChar);

		return tempString.toString();
	}

	/**
	 * 大写拼音 空格分隔
	 * 
	 * @param str
	 * @return
	 */
	public static String toUpperPinyin(String str)
	{
		return toUpperPinyinSep(str, " ");
	}

	/**
	 * 大写拼音 分隔
	 * 
	 * @param str
	 * @param sep
	 *            分隔符
	 * @return
	 */
	public static String toUpperPinyinSep(String str, String sep)
	{
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		String returnString = "";
		try
		{
			// Passing true keeps characters that are not Chinese in the output instead of dropping
			// them. A format exception leaves the result as "".
			returnString = PinyinHelper.toHanYuPinyinString(str, format, sep, true);
		}
		catch (BadHanyuPinyinOutputFormatCombination e)
		{
			e.printStackTrace();
		}
		return returnString;
	}

	/**
	 * 将String[]拼接成一个String，用sep分隔
	 * 
	 * @param s
	 * @param sep
	 * @return
	 */
	public static String joinStrings(String[] s, String sep)
	{
		StringBuilder returnString = new StringBuilder();
		// The separator goes only between elements: ["a","b","c"] with "-" gives "a-b-c", and an
		// empty array gives "".
		for (int i = 0; i < s.length; i++)
		{
			returnString.append(s[i]);
			if (s.length != i + 1)
				returnString.append(sep);
		}
		return returnString.toString();
	}

	/**
	 * 将String[]拼接成一个String，默认没有分隔符
	 * 
	 * @param s
	 * @return
	 */
	public static String joinStrings(String[] s)
	{
		return joinStrings(s, "");
	}

	/**
	 * 将char[]拼接成一个String，用sep分隔
	 * 
	 * @param s
	 * @param sep
	 * @return
	 */
	public static String joinChars(char[] s, String sep)
	{
		StringBuilder returnString = new StringBuilder();
		for (int i = 0; i < s.length; i++)
		{
			returnString.append(s[i]);
			if (s.length != i + 1)
				returnString.append(sep);
		}
		return returnString.toString();
	}

	/**
	 * 将char[]拼接成一个String，默认使用空格分割
	 * 
	 * @param s
	 * @return
	 */
	public static String joinChars(char[] s)
	{
		return joinChars(s, " ");
	}

	/**
	 * 单个字返回首字母
	 * 
	 * @param singleChar
	 * @param toUpper
	 *            转大写
	 * @return
	 */
	public static char[] charToPinyinChars(char singleChar, boolean toUpper)
	{
		char[] result;
		// Chars up to 128 come back as a one-element array and are not case-converted, even when
		// toUpper is true.
		if (singleChar <= 128)
		{
			result = new char[] { singleChar };
		}
		else
		{
			// Uses pinyin4j's default format. Only the first char of each reading is kept, one
			// entry per reading, so readings that share a first letter give repeated letters.
			String[] results = PinyinHelper.toHanyuPinyinStringArray(singleChar);
			if (results == null)
			{
				return new char[] { singleChar };
			}
			result = new char[results.length];
			int i = 0;
			for (String s : results)
			{
				char c = s.charAt(0);
				if (toUpper)
					result[i] = Character.toUpperCase(c);
				else
					result[i] = c;
				i++;
			}
		}
		return result;
	}

	/**
	 * 单个字返回首字母
	 * 
	 * @param singleChar
	 * @return
	 */
	public static char[] charToPinyinChars(char singleChar)
	{
		return charToPinyinChars(singleChar, true);
	}

	/**
	 * 转换首字母数组
	 * 
	 * @param str
	 * @return
	 */
	public static String[] toInitialArray(String str)
	{
		return toInitialArrayCase(str, true);
	}

	/**
	 * 转换首字母数组
	 * 
	 * @param str
	 * @return
	 */
	public static String[] toInitialArrayCase(String str, boolean toUpper)
	{
		return toInitialArrayFull(str, toUpper, null);
	}

	/**
	 * 转换首字母数组，完整转换
	 * 
	 * @param str
	 * @param sep
	 *            分隔符
	 * @return
	 */
	public static String[] toInitialArrayFull(String str, boolean toUpper, String sep)
	{
		// There is no null check here, so null input throws. "ab" gives ["a","b"] because chars up
		// to 128 pass through.
		char[] strChar = str.toCharArray();
		int length = strChar.length;
		String[] returnStrings = new String[length];
		int i = 0;
		for (char c : strChar)
		{
			char[] thisCharPinyinChars = charToPinyinChars(c, toUpper);
			StringBuilder returnString = new StringBuilder();
			// With a separator, all the initials of one char are joined; without one, only the
			// initial of the first reading is kept.
			if (sep != null)
			{
				int j = 1;
				for (char thisCharPinyinChar : thisCharPinyinChars)
				{
					returnString.append(thisCharPinyinChar);
					if (j != thisCharPinyinChars.length)
					{
						returnString.append(sep);
					}
					j++;
				}
			}
			else
			{
				returnString.append(thisCharPinyinChars[0]);
			}
			returnStrings[i] = returnString.toString();
			i++;
		}
		return returnStrings;
	}
}
