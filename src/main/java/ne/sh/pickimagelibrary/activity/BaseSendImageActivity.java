/*
 * Starts a system picker for pictures and turns its reply into one result that subclasses handle.
 * openImagePicker stores the cap and sends the album or camera request. onActivityResult copies
 * each album pick into the cache folder, or saves the camera's bitmap there. It then calls itself
 * again with PICK_IMAGE_REQUEST and a new Intent, so a subclass override receives the file paths.
 * On that second call the request code matches neither private code, so this class does nothing
 * more with it.
 */
package ne.sh.pickimagelibrary.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ne.sh.pickimagelibrary.media.picker.model.PhotoInfo;
import ne.sh.pickimagelibrary.media.picker.model.PhotoPicker;
import ne.sh.utils.commom.base.NeActivity;

/**
 * A screen that sends pictures: it opens the album (mode 1, up to maxCount photos) or the camera
 * (mode 2) and hands what was picked to onActivityResult under PICK_IMAGE_REQUEST with RESULT_OK:
 * from the album "from_local" true, "is_original" false and the photos (PhotoPicker.getPhotos);
 * from the camera "from_local" false and "file_path". A cancelled pick hands on nothing.
 */
public abstract class BaseSendImageActivity extends NeActivity {
    public static final int PICK_IMAGE_REQUEST = 4120;
    private static final int ALBUM_REQUEST = 4121;
    private static final int CAMERA_REQUEST = 4122;
    private static final int MODE_CAMERA = 2;

    /**
     * Cap on album picks, set when the picker opens and read when its reply arrives. With 0 or
     * less, a multiple pick keeps nothing, but a single pick is still kept.
     */
    private int maxCount;

    public void openImagePicker(Activity activity, int maxCount, int mode) {
        this.maxCount = maxCount;
        if (mode == MODE_CAMERA) {
            // No output file is given, so the camera replies with a small Bitmap in the "data"
            // extra, which is read below.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Multiple selection is asked for only when more than one picture is allowed. The
            // picker may still return more than the cap; the loop below cuts the list to maxCount.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            activity.startActivityForResult(intent, ALBUM_REQUEST);
        }
    }

    public void pickImage(Activity activity, int maxCount, int mode) {
        openImagePicker(activity, maxCount, mode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == ALBUM_REQUEST) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            // A multiple pick comes back as ClipData, while a single pick may come only as the
            // Intent's data Uri. For example, with maxCount 3 and five pictures chosen, only the
            // first three are kept.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < maxCount; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
            for (Uri uri : uris) {
                // Picks that can't be copied are dropped, so photos may be shorter than uris.
                String path = copyToCache(uri);
                if (path != null) {
                    photos.add(new PhotoInfo(path));
                }
            }
            Intent result = new Intent();
            result.putExtra("from_local", true);
            result.putExtra("is_original", false);
            PhotoPicker.putPhotos(result, photos);
            onActivityResult(PICK_IMAGE_REQUEST, RESULT_OK, result);
        } else if (requestCode == CAMERA_REQUEST) {
            Bitmap shot = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            String path = shot == null ? null : saveToCache(shot);
            // When the bitmap is missing or can't be written, no result is handed on.
            if (path != null) {
                Intent result = new Intent();
                result.putExtra("from_local", false);
                result.putExtra("file_path", path);
                onActivityResult(PICK_IMAGE_REQUEST, RESULT_OK, result);
            }
        }
    }

    /** The picked picture as a file of its own type in the cache folder, null when it can't be read. */
    private String copyToCache(Uri uri) {
        // A file Uri is already a path, so it is used without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // An unknown type falls back to .jpg, and image/png gives picked_<nanoTime>.png. The time
        // in the name keeps repeated picks from overwriting each other.
        File file = new File(getCacheDir(), "picked_" + System.nanoTime() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the camera bitmap as a JPEG at quality 90 under a time-stamped name in the cache
     * folder. Returns its path, or null when the file can't be opened.
     */
    private String saveToCache(Bitmap bitmap) {
        File file = new File(getCacheDir(), "camera_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
