/*
 * Singleton that loads the face emoji table from the "emoji" asset, splits it into pages for the
 * picker grid, and turns bracketed tokens in text into image spans. loadEmojis must run first: it
 * fills nameToResource, which replaceEmojis and containsEmoji look up, and the emojis list that
 * getPage slices into pages. Each regex match is looked up by its full bracketed text, resolved by
 * name to a drawable id, then decoded, scaled and attached as an ImageSpan over the token.
 */
package chat.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.netease.meetingstoneapp.R;

public class FaceEmojiManager {

	private static FaceEmojiManager instance;

	/**
	 * Applied to every decoded emoji bitmap; a 100x80 source becomes 45x36.
	 */
	private static final float SCALE_FACTOR = 0.45f;

	private static final float FULL_SCALE = 1.0f;
	
	/**
	 * Emojis per page; each page also gets a delete cell, 21 items in all.
	 */
	private int pageSize = 20;

	// 表情信息
	private HashMap<String, String> nameToResource = new HashMap<String, String>();
	/** 表集合 */
	private List<EmojiItem> emojis = new ArrayList<EmojiItem>();
	/** 将所有表情加到一个网格view分页显示 */
	public List<List<EmojiItem>> pages = new ArrayList<List<EmojiItem>>();

	private FaceEmojiManager() {

	}

	public static FaceEmojiManager getInstance() {
		if (instance == null) {
			instance = new FaceEmojiManager();
		}
		return instance;
	}
	/**
	 * Copies the builder into a new SpannableString, keeping its existing spans, so the caller's
	 * builder is not modified. Returns null for null input; after an exception the copy is
	 * returned with whatever spans were set before it.
	 */
	public SpannableString replaceEmojis(Context context,
			SpannableStringBuilder sb) {
		SpannableString ss = null;
		if (sb != null) {
			ss = new SpannableString(sb);
			Pattern pattern = Pattern.compile("\\[[^\\]]+\\]",
					Pattern.CASE_INSENSITIVE);
			try {
				replaceMatches(context, ss, pattern, 0);
			} catch (Exception e) {
				if (e != null) {
					Log.e("dealExpression", e.toString());
				}
			}
		}
		return ss;
	}


	/**
	 * 将文字展示为表情
	 * 
	 * @param text
	 * @return
	 */
	public SpannableString replaceEmojis(Context context, String text) {
		SpannableString ss = null;
		if (text != null) {
			ss = new SpannableString(text);
			Pattern pattern = Pattern.compile("\\[[^\\]]+\\]",
					Pattern.CASE_INSENSITIVE);
			try {
				replaceMatches(context, ss, pattern, 0);
			} catch (Exception e) {
				if (e != null) {
					Log.e("dealExpression", e.toString());
				}
			}

		}
		return ss;
	}

	/**
	 * 检测第一个可替换的表情文字是否包含“-”
	 * 
	 * @param text
	 * @return
	 */
	public boolean containsEmoji(Context context, String text) {
		// Runs the full replacement on a local copy that is then discarded. The result is true
		// only if the first token that maps to a drawable contains a hyphen.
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
	 * 创建表情图标span
	 * 
	 * @param context
	 * @param id
	 * @param text
	 * @return
	 */
	public SpannableString createEmojiSpan(Context context, int id, String text) {
		SpannableString ssb;
		// Null or empty text yields null rather than an empty span string.
		if (TextUtils.isEmpty(text)) {
			ssb = null;
		} else {
			ssb = new SpannableString(text);
			// The span covers the whole text; EXCLUSIVE_EXCLUSIVE keeps characters typed at either
			// edge outside the image.
			ssb.setSpan(createImageSpan(context, id), 0, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
		// The two constants differ, so the scaling branch runs: the bitmap is decoded at full
		// size, then scaled with filtering.
		if (FULL_SCALE == SCALE_FACTOR) {
			image = BitmapFactory.decodeResource(context.getResources(), id);
		} else {
			Bitmap origianl = BitmapFactory.decodeResource(
					context.getResources(), id);
			// Both sizes are truncated toward zero after scaling.
			int imgWidth = (int) (origianl.getWidth() * SCALE_FACTOR);
			int imgHeight = (int) (origianl.getHeight() * SCALE_FACTOR);
			image = Bitmap.createScaledBitmap(origianl, imgWidth, imgHeight,
					true);
		}

		return new ImageSpan(context, image);
	}

	/**
	 * Replaces at most one token per call level. It scans ss from the start, skips matches before
	 * offset and tokens with no known name or no drawable, spans the first usable token, recurses
	 * from that token's end, then stops. Example: in "a[x]b[y]" with both tokens known, the call
	 * at 0 spans [x] over 1..4 and recurses with offset 4, which skips [x] and spans [y]. The flag
	 * comes from this level's token only, because the recursive result is discarded.
	 */
	private boolean replaceMatches(Context context, SpannableString ss,
			Pattern pattern, int offset) throws Exception {
		boolean isContains = false;
		Matcher m = pattern.matcher(ss);
		while (m.find()) {
			String resourceName = null;
			String gifText = m.group();
			// Each level scans again from the beginning, so tokens handled by outer levels are
			// skipped by their position.
			if (m.start() < offset) {
				continue;
			}

			// 匹配文本,获取图片名资源
			resourceName = nameToResource.get(gifText);
			if (TextUtils.isEmpty(resourceName)) {
				continue;
			}

			// getIdentifier returns 0 when the app package has no drawable with that name.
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

			// When the token ends the string, nothing is left to scan and recursion stops.
			if (offEnd < ss.length()) {
				replaceMatches(context, ss, pattern, offEnd);
			}
			// Later tokens belong to the recursive call, so this level must not keep looping.
			break;
		}

		return isContains;
	}
	
	public void loadEmojis(Context context) {
		// A null list from a failed asset read leaves pages empty.
		ArrayList<String> list = AssetLoader.readAssetLines(context, "emoji");
		parseEmojiList(list, context);
	}
	/**
	 * 将表情信息包装分页
	 * 
	 * @param lines
	 * @param context
	 */
	private void parseEmojiList(List<String> lines, Context context) {
		pages.clear();
		if (lines != null) {
			try {
				for (String line : lines) {
					// Each line has the form "file.ext,text". The first field up to its last dot
					// is the drawable name, and the second field is the token matched in text; for
					// example "a.png,[x]" maps "[x]" to "a". A line without a comma or a dot
					// throws, and the catch ends the whole parse before any pages are built.
					String[] temp = line.split(",");
					String resourceName = temp[0].substring(0,
							temp[0].lastIndexOf("."));
					// The token is stored even when no drawable exists; replaceMatches then skips
					// it because its id resolves to 0. For a repeated token, the last line's name
					// wins.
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
						.ceil((double) emojis.size() / pageSize);
				// The page count rounds up, so 45 emojis at 20 per page give 3 pages.
				for (int i = 0; i < page; i++) {
					pages.add(getPage(i));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 对表情进行分页处理
	 * 
	 * @param page
	 * @return
	 */
	private List<EmojiItem> getPage(int page) {
		// The slice is clamped to the list end; page 2 of 45 emojis covers indices 40 to 45, which
		// is 5 items.
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;
		if (endIndex > emojis.size()) {
			endIndex = emojis.size();
		}
		// 分割子list
		List<EmojiItem> list = new ArrayList<EmojiItem>();
		list.addAll(emojis.subList(startIndex, endIndex));
		// Empty padding items, shown by the grid as blank cells, fill a short last page up to
		// pageSize.
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				EmojiItem object = new EmojiItem();
				list.add(object);
			}
		}
		// After padding this always holds, so every page ends with the delete item.
		if (list.size() == pageSize) {
			EmojiItem object = new EmojiItem();
			object.setResId(R.drawable.face_del_icon);
			list.add(object);
		}

		return list;
	}

}
