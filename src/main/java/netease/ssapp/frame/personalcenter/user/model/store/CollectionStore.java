/*
 * Holds the favourites list as static state shared across classes: CollectionLoader fills it, and
 * its size caps the bitmask saves. hosKey equals the "hos" preference key written by
 * UserProfileRepo.
 */
package netease.ssapp.frame.personalcenter.user.model.store;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地收藏数据
 */
public class CollectionStore {

    /**
     * 本地收藏列表
     */
    public static ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

    public static final String hosKey = "hos";

}
