/*
 * Holds one grid cell's drawable resource id, the text the emoji stands for, and its drawable
 * name; an instance with no values serves as a blank padding cell.
 */
package chat.emoji;

public class EmojiItem {
	private int resId;
	/** 发送出去显示的文字 */
	private String text;
	private String name;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
