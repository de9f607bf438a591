package ne.sh.pickimagelibrary.media.picker.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The photos that a pick result (the picker's Intent) carries. */
public class PhotoPicker {
    private static final String EXTRA_PHOTO_LIST = "photo_list";

    /** The picked photos; an empty list when the result carries none. */
    public static List<PhotoInfo> getPhotos(Intent data) {
        @SuppressWarnings("unchecked")
        List<PhotoInfo> photos = (List<PhotoInfo>) data.getSerializableExtra(EXTRA_PHOTO_LIST);
        return photos == null ? new ArrayList<PhotoInfo>() : photos;
    }

    public static void putPhotos(Intent data, ArrayList<PhotoInfo> photos) {
        data.putExtra(EXTRA_PHOTO_LIST, photos);
    }
}
