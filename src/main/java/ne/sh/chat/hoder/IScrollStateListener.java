/*
 * Callback contract with two no-argument methods about scroll state; implementers give them
 * meaning.
 */
package ne.sh.chat.hoder;

/**
 * 监听滚动状态的变化
 */

public interface IScrollStateListener  {
    void onImmutable();
    void reclaim();
}
