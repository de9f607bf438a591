package ne.sh.pickimagelibrary.media.picker.model;

/** PhotoPicker under the name some callers use. */
public class PickerResult extends PhotoPicker {
}
