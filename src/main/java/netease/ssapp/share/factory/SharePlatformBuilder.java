/*
 * Abstract fluent builder for a share chooser product of type T. Each add call enrolls one
 * destination and returns the builder, so calls chain. Item-click and dismiss listeners attach the
 * same way, and getResult hands back the assembled T.
 */
package netease.ssapp.share.factory;

import android.widget.AdapterView;

import netease.ssapp.share.callback.CallBackInterface;

/**
 * builder模式
 */
public abstract class SharePlatformBuilder<T> {
	/**
	 * Object under construction, reachable by every concrete builder.
	 */
	protected T product;

	public abstract SharePlatformBuilder<T> refresh(int ids);

	public abstract SharePlatformBuilder<T> addQQFriend();

	public abstract SharePlatformBuilder<T> addQQCircle();

	public abstract SharePlatformBuilder<T> addWechatFriend();

	public abstract SharePlatformBuilder<T> addWechatCircle();

	public abstract SharePlatformBuilder<T> addYixinFriend();

	public abstract SharePlatformBuilder<T> addYixinCirle();

	public abstract SharePlatformBuilder<T> addWeibo();

	public abstract SharePlatformBuilder<T> addBaiduTieba();

	public abstract SharePlatformBuilder<T> addNGA();

	public abstract SharePlatformBuilder<T> addAlbum();

	public abstract SharePlatformBuilder<T> addSMS();

	public abstract SharePlatformBuilder<T> addEmail();

	public abstract SharePlatformBuilder<T> addSaveToLocal();
	
	/**
	 * The dismiss callback is the single-method CallBackInterface, not a platform dismiss
	 * listener.
	 */
	public abstract SharePlatformBuilder<T> setOnItemClickListener(AdapterView.OnItemClickListener mListener);
	
	public abstract SharePlatformBuilder<T> setOnDismissListener(CallBackInterface onDismissListener);

	public abstract T getResult();

}
