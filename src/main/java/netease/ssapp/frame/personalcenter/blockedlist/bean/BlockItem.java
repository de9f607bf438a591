/*
 * Serializable holder for one blocked-list entry, pairing the blocked user's avatar URL with their
 * nickname; the fields are public and also exposed through plain getters and setters.
 */
package netease.ssapp.frame.personalcenter.blockedlist.bean;

import java.io.Serializable;

/**
 * 描述:屏蔽名单项
 */
public class BlockItem implements Serializable{
	/**
	 * 屏蔽用户头像
	 */
	public String blockImageUrl;
	/**
	 * 屏蔽用户昵称
	 */
	public String blockName;

	public String getBlockImageUrl() {
		return blockImageUrl;
	}

	public void setBlockImageUrl(String blockImageUrl) {
		this.blockImageUrl = blockImageUrl;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}
}
