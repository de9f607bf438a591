/*
 * Declares one no-argument callback for each share destination, thirteen in all, from Tieba and
 * the QQ, WeChat and Yixin pairs to Weibo, album, SMS, email, local save and NGA. An implementer
 * supplies the action to run when that destination is chosen.
 */
package netease.ssapp.share.callback;

public interface PlatformCallBackInterface {

	public void shareOnBaiDuTieBa();

	public void shareOnQQFriend();

	public void shareOnQQCircle();

	public void shareOnWeichatFriend();

	public void shareOnWeichatCircle();

	public void shareOnYXFriend();

	public void shareOnYXCircle();

	public void shareOnWeibo();

	public void shareOnAlbum();

	public void shareOnSms();

	public void shareOnEmail();

	public void shareOnLocal();

	public void shareOnNGA();

}
