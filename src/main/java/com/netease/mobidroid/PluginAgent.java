/*
 * Receives static calls from UI listener callbacks and fragment lifecycle methods and turns them
 * into analytics events. Interaction hooks first check the listener type, pack details such as
 * positions, ids or check state into a string map, and pass it with a numeric event type through
 * reportViewEvent to ViewEventHub.tracker. Fragment hooks decide whether a fragment counts as
 * visible (non-zero id, not hidden, user-visible hint set, and the same for each parent) and then
 * call onPageStart or onPageEnd on PageViewTracker.instance. Both trackers are shared static
 * fields; when they are null, events are dropped.
 */
package com.netease.mobidroid;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.netease.mobidroid.event.ViewEvent;
import com.netease.mobidroid.event.ViewEventHub;
import com.netease.mobidroid.pageview.PageViewTracker;
import com.netease.mobidroid.util.FragmentUtils;
import com.netease.mobidroid.util.LogUtil;
import com.netease.mobidroid.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class PluginAgent {

    private static final String FRAGMENT_AGENT_TAG = "DA.FragmentAgent";

    private static final String FRAGMENT_LIFECYCLE_TAG = "DA.FragmentLifeCycle";

    private static final String AGENT_EXCEPTION_TAG = "DA.Agent.Exception";

    /**
     * 上报View行为数据
     */
    private static void reportViewEvent(View v, int eventType, Map<String, String> map) {
        // A null view is dropped. Otherwise the event is sent only when auto tracking is on and a
        // tracker is registered. The page is named by the canonical class name of the view's
        // context, and a null map means the event carries no extra attributes.
        if (v != null) {
            if (TrackerConfig.getInstance().isAutoTrackEnabled() && ViewEventHub.tracker != null) {
                ViewEvent viewEvent = new ViewEvent(v, v.getContext().getClass().getCanonicalName());
                viewEvent.setAttributes(map);
                ViewEventHub.tracker.track(viewEvent, eventType);
            }
        }
    }

    /**
     * RadioGroup选中某个RadioButton
     */
    public static void onCheckedChanged(Object objListener, RadioGroup radioGroup, int checkedId) {
        // Tracking errors are caught and only logged, so they do not propagate into the app
        // listener that called in. The click, item, rating, seek bar and dialog hooks below do the
        // same.
        try {
            // 埋点
            if (objListener instanceof RadioGroup.OnCheckedChangeListener) {
                Map<String, String> map = new HashMap<>();
                // Records the resource name of the checked id, looked up through the application
                // context, instead of the raw integer. Event type 4 is shared with the
                // CompoundButton hook.
                map.put("checkedId", ResourceUtils.getIdName(radioGroup.getContext().getApplicationContext(), checkedId));
                reportViewEvent(radioGroup, 4, map);
            }

        } catch (Throwable e) {
            LogUtil.debug(AGENT_EXCEPTION_TAG, e.getMessage());
        }
    }

    /**
     * Reports on the tapped child row view rather than the list, as event 14, with the group and
     * child positions and the row id.
     */
    public static void onChildClick(Object objListener, ExpandableListView view, View childView, int groupPosition, int childPosition, long id) {
        try {
            // 埋点
            if (objListener instanceof ExpandableListView.OnChildClickListener && view instanceof ExpandableListView) {
                Map<String, String> map = new HashMap<>();
                map.put("groupPosition", String.valueOf(groupPosition));
                map.put("childPosition", String.valueOf(childPosition));
                map.put("id", String.valueOf(id));
                reportViewEvent(childView, 14, map);
            }

        } catch (Throwable e) {
            LogUtil.debug(AGENT_EXCEPTION_TAG, e.getMessage());
        }
    }

    /**
     * A plain view click becomes event 11 with no attributes. Seek bar releases, spinner
     * selections and dialog buttons reuse the same type.
     */
    public static void onClick(View view) {
        try {
            // 埋点
            reportViewEvent(view, 11, null);
        } catch (Throwable e) {
            LogUtil.debug(AGENT_EXCEPTION_TAG, e.getMessage());
        }
    }

    /**
     * Showing is handled like a user-visible-hint change. Hiding ends the page of a resumed
     * fragment that was trackable before it was hidden.
     */
    public static void onFragmentHiddenChanged(Object object, boolean hidden) {
        // The showing path is reached only when hidden is false, so !hidden passes true. That
        // starts the page if the fragment is resumed and trackable.
        if (hidden) {
            endHiddenFragmentPage(object);
            return;
        }
        setFragmentUserVisibleHint(object, !hidden);
    }

    /**
     * The fragment already reports itself hidden here, so its own hidden flag is not checked.
     */
    private static void endHiddenFragmentPage(Object object) {
        // Only a resumed fragment with a non-zero id and the user-visible hint set is ended. Its
        // parents must still pass the full trackability check.
        try {
            PageViewTracker collector = PageViewTracker.instance;
            if (collector == null) {
                return;
            }
            if (object instanceof android.app.Fragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                android.app.Fragment fragment = (android.app.Fragment) object;
                // getParentFragment exists only from API 17. Below that the parent is treated as
                // absent and cannot block the end call.
                android.app.Fragment parent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? fragment.getParentFragment() : null;
                if (fragment.isResumed() && fragment.getId() != 0 && fragment.getUserVisibleHint()
                        && (parent == null || isFragmentTrackable(parent))) {
                    collector.onPageEnd(fragment);
                }
            } else if (object instanceof android.support.v4.app.Fragment) {
                // The support branch needs no API check, because the support library provides
                // getParentFragment on all versions.
                android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) object;
                android.support.v4.app.Fragment parent = fragment.getParentFragment();
                if (fragment.isResumed() && fragment.getId() != 0 && fragment.getUserVisibleHint()
                        && (parent == null || isV4FragmentTrackable(parent))) {
                    collector.onPageEnd(fragment);
                }
            }
        } catch (Throwable e) {
            LogUtil.debug(FRAGMENT_AGENT_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Ends the page for a trackable fragment; an untrackable one returns before anything is
     * logged. It mirrors onFragmentResume, which starts the page under the same check.
     */
    public static void onFragmentPause(Object object) {

        // Native fragments are tested first, and isFragmentTrackable rejects them below API 15.
        if (object instanceof android.app.Fragment) {
            // native fragment
            android.app.Fragment fragment = (android.app.Fragment) object;
            if (!isFragmentTrackable(fragment)) {
                return;
            }
            // pageview module
            PageViewTracker collector = PageViewTracker.instance;
            if (collector != null) {
                collector.onPageEnd(fragment);
            }
            LogUtil.info(FRAGMENT_LIFECYCLE_TAG, "onFragmentPause: " + object);
        } else if (FragmentUtils.isV4Fragment(object)) {
            // support v4 fragment
            android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) object;
            if (!isV4FragmentTrackable(fragment)) {
                return;
            }
            // pageview module
            PageViewTracker collector = PageViewTracker.instance;
            if (collector != null) {
                collector.onPageEnd(fragment);
            }
            LogUtil.info(FRAGMENT_LIFECYCLE_TAG, "onV4FragmentPause: " + object);
        }
    }

    /**
     * Starts the page under the same trackability rules that onFragmentPause uses to end it. A
     * fragment that is hidden, or that has a hidden parent, is therefore not started on resume.
     */
    public static void onFragmentResume(Object object) {
        if (object instanceof android.app.Fragment) {
            // native fragment
            android.app.Fragment fragment = (android.app.Fragment) object;
            if (!isFragmentTrackable(fragment)) {
                return;
            }
            // pageview module
            PageViewTracker collector = PageViewTracker.instance;
            if (collector != null) {
                collector.onPageStart(fragment);
            }
            LogUtil.info(FRAGMENT_LIFECYCLE_TAG, "onFragmentResume: " + object);
        } else if (FragmentUtils.isV4Fragment(object)) {
            // support v4 fragment
            android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) object;
            if (!isV4FragmentTrackable(fragment)) {
                return;
            }
            PageViewTracker collector = PageViewTracker.instance;
            if (collector != null) {
                collector.onPageStart(fragment);
            }
            LogUtil.info(FRAGMENT_LIFECYCLE_TAG, "onV4FragmentResume: " + object);
        }
    }

    /**
     * A group header tap becomes event 13, reported on the tapped header view, with the group
     * position and id.
     */
    public static void onGroupClick(Object objListener, ExpandableListView listView, View view, int groupPosition, long id) {
        try {
            // 埋点
            if (objListener instanceof ExpandableListView.OnGroupClickListener && listView instanceof ExpandableListView) {
                Map<String, String> map = new HashMap<>();
                map.put("groupPosition", String.valueOf(groupPosition));
                map.put("id", String.valueOf(id));
                reportViewEvent(view, 13, map);
            }

        } catch (Throwable e) {
            LogUtil.debug(AGENT_EXCEPTION_TAG, e.getMessage());
        }
    }

    /**
     * A Spinner is reported on the spinner itself as a plain click (11), with no position. Any
     * other adapter view reports the tapped item view as event 12, with position and id.
     */
    public static void onItemClick(Object objListener, AdapterView parent, View view, int position, long id) {
        try {
            // Adapter View
            if (objListener instanceof AdapterView.OnItemClickListener || objListener instanceof AdapterView.OnItemSelectedListener) {
                if (parent instanceof Spinner) {
                    reportViewEvent(parent, 11, null);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("position", String.valueOf(position));
                    map.put("id", String.valueOf(id));
                    reportViewEvent(view, 12, map);
                }
            }
        } catch (Throwable e) {
            LogUtil.debug(AGENT_EXCEPTION_TAG, e.getMessage());
        }
    }

    /**
     * Selection follows the click path, so a selection in a non-spinner adapter view is recorded
     * as an item click with event 12.
     */
    public static void onItemSelected(Object objListener, AdapterView parent, View view, int position, long id) {
        onItemClick(objListener, parent, view, position, id);
    }

    /**
     * Only changes made by the user are reported, so the fromUser attribute always reads "true";
     * programmatic rating changes produce no event.
     */
    public static void onRatingChanged(Object objListener, RatingBar bar, float ratingValue, boolean fromUser) {
        try {
            if (objListener instanceof RatingBar.OnRatingBarChangeListener && fromUser) {
                // 埋点
                Map<String, String> map = new HashMap<>();
                map.put("ratingValue", String.valueOf(ratingValue));
                map.put("fromUser", String.valueOf(fromUser));
                reportViewEvent(bar, 3, map);
            }
        } catch (Throwable e) {
            LogUtil.debug(AGENT_EXCEPTION_TAG, e.getMessage());
        }
    }

    /**
     * Reported once, when the user releases the thumb, as a click carrying no progress value.
     */
    public static void onStopTrackingTouch(Object objListener, SeekBar seekBar) {
        try {
            if (objListener instanceof SeekBar.OnSeekBarChangeListener) {
                reportViewEvent(seekBar, 11, null);
            }
        } catch (Throwable e) {
            LogUtil.debug(AGENT_EXCEPTION_TAG, e.getMessage());
        }
    }

    /**
     * Only resumed fragments start or end a page here; for a fragment that is not resumed, the
     * change is just logged. isVisibleToUser chooses between onPageStart and onPageEnd, after the
     * fragment's trackability has been checked.
     */
    public static void setFragmentUserVisibleHint(Object extra, boolean isVisibleToUser) {
        try {
            if (extra instanceof android.app.Fragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                // native fragment
                if (((android.app.Fragment) extra).isResumed()) {
                    if (!isFragmentTrackable((android.app.Fragment) extra)) {
                        return;
                    }
                    LogUtil.debug(FRAGMENT_AGENT_TAG, "@isVisibleToUser = " + isVisibleToUser + " , @isResumed = true @fragment = " + extra);
                    if (PageViewTracker.instance != null) {
                        if (isVisibleToUser) {
                            PageViewTracker.instance.onPageStart((android.app.Fragment) extra);
                        } else {
                            PageViewTracker.instance.onPageEnd((android.app.Fragment) extra);
                        }
                    }
                } else {
                    LogUtil.debug(FRAGMENT_AGENT_TAG, "@isVisibleToUser = " + isVisibleToUser + " , @isResumed = false @fragment = " + extra);
                }
            } else if (extra != null && extra instanceof android.support.v4.app.Fragment) {
                // support v4
                if (((android.support.v4.app.Fragment) extra).isResumed()) {
                    if (!isV4FragmentTrackable((android.support.v4.app.Fragment) extra)) {
                        return;
                    }
                    LogUtil.debug(FRAGMENT_AGENT_TAG, "@isVisibleToUser = " + isVisibleToUser + " , @isResumed = true @v4fragment = " + extra);
                    if (PageViewTracker.instance != null) {
                        if (isVisibleToUser) {
                            PageViewTracker.instance.onPageStart((android.support.v4.app.Fragment) extra);
                        } else {
                            PageViewTracker.instance.onPageEnd((android.support.v4.app.Fragment) extra);
                        }
                    }
                } else {
                    LogUtil.debug(FRAGMENT_AGENT_TAG, "@isVisibleToUser = " + isVisibleToUser + " , @isResumed = false @v4fragment = " + extra);
                }
            }
        } catch (Throwable e) {
            LogUtil.debug(FRAGMENT_AGENT_TAG, e.getLocalizedMessage());
        }
    }

    /**
     * getButton maps which to one of the dialog's button views. If which names no button, the
     * lookup gives null and reportViewEvent drops the event.
     */
    public static void onClick(Object objListener, DialogInterface dialogInterface, int which) {
        try {
            if (objListener instanceof DialogInterface.OnClickListener && dialogInterface instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button button = alertDialog.getButton(which);
                Map<String, String> map = new HashMap<>();
                map.put("which", String.valueOf(which));
                reportViewEvent(button, 11, map);
            }
        } catch (Throwable e) {
            LogUtil.debug(AGENT_EXCEPTION_TAG, e.getMessage());
        }
    }

    /**
     * Walks up the parent chain: the fragment and each ancestor must have a non-zero id, must not
     * be hidden and must have the user-visible hint set. For example, a visible child inside a
     * hidden parent fails at the parent and is skipped. A fragment with id 0 is never tracked.
     */
    private static boolean isV4FragmentTrackable(android.support.v4.app.Fragment fragment) {
        // fragmentId must exists
        if (!(fragment.getId() != 0)) {
            LogUtil.debug(FRAGMENT_AGENT_TAG, "skip non-id v4fragment " + fragment);
            return false;
        }
        // fragment maybe not visible
        if (fragment.isHidden()) {
            LogUtil.debug(FRAGMENT_AGENT_TAG, "skip hidden v4fragment " + fragment);
            return false;
        }
        if (!fragment.getUserVisibleHint()) {
            LogUtil.debug(FRAGMENT_AGENT_TAG, "skip !userVisibleHint v4fragment " + fragment);
            return false;
        }
        // fragment's parent maybe not visible
        android.support.v4.app.Fragment parentFragment = fragment.getParentFragment();
        if (!(parentFragment == null ? true : isV4FragmentTrackable(parentFragment))) {
            LogUtil.debug(FRAGMENT_AGENT_TAG, "skip !visible parent v4fragment " + fragment);
            return false;
        }
        return true;
    }

    /**
     * CompoundButton被触发了OnCheckChanged事件 CheckedTextView CheckBox Switch ToggleButton
     */
    public static void onCheckedChanged(Object objListener, CompoundButton buttonView, boolean isChecked) {
        // Covers check boxes, switches and similar buttons. The new state is stored as "YES" or
        // "NO" under event 4, the same type the RadioGroup hook uses.
        try {
            if (objListener instanceof CompoundButton.OnCheckedChangeListener) {
                Map<String, String> map = new HashMap<>();
                map.put("switchState", isChecked ? "YES" : "NO");
                reportViewEvent(buttonView, 4, map);
            }
        } catch (Throwable e) {
            LogUtil.debug(AGENT_EXCEPTION_TAG, e.getMessage());
        }
    }

    /**
     * Applies the same rules as isV4FragmentTrackable to native fragments, with API gates. Below
     * API 15 nothing is trackable. Below API 17 parents are not checked, so there a child of a
     * hidden parent still counts as trackable.
     */
    private static boolean isFragmentTrackable(android.app.Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return false;
        }
        // fragmentId must exists
        if (!(fragment.getId() != 0)) {
            LogUtil.debug(FRAGMENT_AGENT_TAG, "skip non-id fragment " + fragment);
            return false;
        }
        // fragment maybe not visible
        if (fragment.isHidden()) {
            LogUtil.debug(FRAGMENT_AGENT_TAG, "skip hidden fragment " + fragment);
            return false;
        }
        if (!fragment.getUserVisibleHint()) {
            LogUtil.debug(FRAGMENT_AGENT_TAG, "skip !userVisibleHint fragment " + fragment);
            return false;
        }
        // fragment's parent maybe not visible
        // 在API<17前getParentFragment不支持, 这里移除该逻辑
        boolean parentTrackable = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            android.app.Fragment parentFragment = fragment.getParentFragment();
            parentTrackable = parentFragment == null ? true : isFragmentTrackable(parentFragment);
        }
        if (!parentTrackable) {
            LogUtil.debug(FRAGMENT_AGENT_TAG, "skip !visible parent fragment " + fragment);
            return false;
        }
        return true;
    }
}
