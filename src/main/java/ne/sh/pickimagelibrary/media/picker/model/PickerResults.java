package ne.sh.pickimagelibrary.media.picker.model;

import android.content.Intent;

import java.util.List;

/** PhotoPicker under the name some callers use. */
public class PickerResults extends PhotoPicker {
    public static List<PhotoInfo> fromIntent(Intent data) {
        return getPhotos(data);
    }
}
