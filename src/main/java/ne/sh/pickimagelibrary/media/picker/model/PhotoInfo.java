package ne.sh.pickimagelibrary.media.picker.model;

import java.io.Serializable;

/** One picked photo: the file it is stored in. */
public class PhotoInfo implements Serializable {
    private String absolutePath;

    public PhotoInfo(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }
}
