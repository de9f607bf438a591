/*
 * Keeps one lazily created instance with a pinyin4j output format set to lowercase and no tone
 * marks. convert walks the text one char at a time and builds the result from pinyin where a
 * reading exists, keeping the char where none does.
 */
package netease.ssapp.frame.personalcenter.contact.sort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns a name into its pinyin (Chinese characters) with other characters kept, for sorting.
 */
public class LetterConverter {
    private static LetterConverter instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private LetterConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static LetterConverter getInstance() {
        if (instance == null) {
            instance = new LetterConverter();
        }
        return instance;
    }

    /**
     * Empty text gives an empty string; null text throws at toCharArray.
     */
    public String convert(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A character with several readings takes the first one. Characters with no reading,
            // such as "a" or "1", are appended as they are.
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
