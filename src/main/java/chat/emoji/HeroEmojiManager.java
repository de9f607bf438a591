/*
 * Singleton for the hero emoji set, loaded from the "heroes" asset. It follows the same load, page
 * and replace flow as the face set, but scales by 0.6 and uses eight items per page with no delete
 * cell. loadEmojis must run before any lookup, since replaceEmojis and containsEmoji find tokens
 * only through the table it fills.
 */
package chat.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeroEmojiManager {

	private static HeroEmojiManager instance;

	/**
	 * A 100x100 source becomes 60x60.
	 */
	private static final float SCALE_FACTOR = 0.6f;

	private static final float FULL_SCALE = 1.0f;

	/**
	 * Pages hold exactly eight items; unlike face pages, no delete cell is appended.
	 */
	private int pageSize = 8;

	// 表情信息
	private HashMap<String, String> nameToResource = new HashMap<String, String>();
	/** 表集合 */
	private List<EmojiItem> emojis = new ArrayList<EmojiItem>();
	/** 将所有表情加到一个网格view分页显示 */
	public List<List<EmojiItem>> pages = new ArrayList<List<EmojiItem>>();

	private HeroEmojiManager() {

	}

	public static HeroEmojiManager getInstance() {
		if (instance == null) {
			instance = new HeroEmojiManager();
		}
		return instance;
	}

	/**
	 * 将文字展示为表情
	 * 
	 * @param ssb
	 * @return
	 */
	public SpannableString replaceEmojis(Context context, SpannableString ssb) {
		// Works on a copy that keeps ssb's spans and leaves ssb itself unchanged; returns null for
		// null input.
		SpannableString ss = null;
		if (ssb != null) {
			ss = new SpannableString(ssb);
			Pattern pattern = Pattern.compile("\\[[^\\]]+\\]",
					Pattern.CASE_INSENSITIVE);
			try {
				replaceMatches(context, ss, pattern, 0);
			} catch (Exception e) {
				Log.e("dealExpression", e.getMessage());
			}

		}
		return ss;
	}

	/**
	 * 创建表情图标span
	 * 
	 * @param context
	 * @param id
	 * @param text
	 * @return
	 */
	public SpannableString createEmojiSpan(Context context, int id, String text) {
		SpannableString ssb;
		if (TextUtils.isEmpty(text)) {
			ssb = null;
		} else {
			ssb = new SpannableString(text);
			// With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span joins the image
			// span, while text at the end stays outside.
			ssb.setSpan(createImageSpan(context, id), 0, text.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/**
	 * 创建表情图标span
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	ImageSpan createImageSpan(Context context, int id) {
		Bitmap image = null;
		// The constants differ, so the bitmap is always scaled, with sizes truncated toward zero.
		if (FULL_SCALE == SCALE_FACTOR) {
			image = BitmapFactory.decodeResource(context.getResources(), id);
		} else {
			Bitmap origianl = BitmapFactory.decodeResource(
					context.getResources(), id);
			int imgWidth = (int) (origianl.getWidth() * SCALE_FACTOR);
			int imgHeight = (int) (origianl.getHeight() * SCALE_FACTOR);
			image = Bitmap.createScaledBitmap(origianl, imgWidth, imgHeight,
					true);
		}

		return new ImageSpan(context, image);
	}

	/**
	 * Uses the same scheme of one token per call level: span the first usable match at or after
	 * offset, recurse from its end, then stop. The flag reflects only this level's token.
	 */
	private boolean replaceMatches(Context context, SpannableString ss,
			Pattern pattern, int offset) throws Exception {
		boolean isContains = false;
		Matcher m = pattern.matcher(ss);
		while (m.find()) {
			String resourceName = null;
			String gifText = m.group();
			// Matches before offset were already handled by outer levels.
			if (m.start() < offset) {
				continue;
			}

			// 匹配文本,获取图片名资源
			resourceName = nameToResource.get(gifText);
			if (TextUtils.isEmpty(resourceName)) {
				continue;
			}

			int id = context.getResources().getIdentifier(resourceName,
					"drawable", context.getPackageName());
			if (id == 0) {
				continue;
			}

			// 将spannableString替换成表情
			int offStart = m.start();
			int offEnd = offStart + gifText.length();
			ss.setSpan(createImageSpan(context, id), offStart, offEnd,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			if (gifText.contains("-")) {
				isContains = true;
			}

			// Stops recursing when the token ends the string.
			if (offEnd < ss.length()) {
				replaceMatches(context, ss, pattern, offEnd);
			}
			break;
		}

		return isContains;
	}
	
	public void loadEmojis(Context context) {
		// A null list from a failed read leaves the table and pages unchanged.
		ArrayList<String> list = AssetLoader.readAssetLines(context, "heroes");
		parseEmojiList(list, context);
	}
	/**
	 * 将表情信息包装分页
	 * 
	 * @param lines
	 * @param context
	 */
	private void parseEmojiList(List<String> lines, Context context) {
		if (lines != null) {
			try {
				for (String line : lines) {
					// The line format is the same "file.ext,text" as the face asset; a malformed
					// line throws, and the catch skips page building.
					String[] temp = line.split(",");
					String resourceName = temp[0].substring(0,
							temp[0].lastIndexOf("."));
					nameToResource.put(temp[1], resourceName);
					int id = context.getResources().getIdentifier(resourceName,
							"drawable", context.getPackageName());
					if (id != 0) {
						EmojiItem item = new EmojiItem();
						item.setResId(id);
						item.setText(temp[1]);
						item.setName(resourceName);
						emojis.add(item);
					}
				}
				// 计算出有多少页
				int page = (int) Math
						.ceil(((double) emojis.size() / pageSize));
				// For example, 10 emojis give 2 pages.
				for (int i = 0; i < page; i++) {
					pages.add(getPage(i));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when the first token that maps to a drawable contains a hyphen; the spans set on
	 * the local copy are discarded.
	 */
	public boolean containsEmoji(Context context, String text) {
		boolean isContains = false;
		if (text != null) {
			SpannableString ss = new SpannableString(text);
			Pattern pattern = Pattern.compile("\\[[^\\]]+\\]",
					Pattern.CASE_INSENSITIVE);
			try {
				isContains = replaceMatches(context, ss, pattern, 0);
			} catch (Exception e) {
				Log.e("dealExpression", e.getMessage());
			}
		}

		return isContains;
	}

	/**
	 * 对表情进行分页处理
	 * 
	 * @param page
	 * @return
	 */
	private List<EmojiItem> getPage(int page) {
		// For 10 emojis, page 1 covers indices 8 to 10, which is 2 items; 6 empty padding items
		// then bring it to 8.
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;
		if (endIndex > emojis.size()) {
			endIndex = emojis.size();
		}
		// 分割子list
		List<EmojiItem> list = new ArrayList<EmojiItem>();
		list.addAll(emojis.subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				EmojiItem object = new EmojiItem();
				list.add(object);
			}
		}

		return list;
	}

}
