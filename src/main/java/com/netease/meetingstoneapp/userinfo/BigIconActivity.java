/*
 * Shows one user's avatar full screen in a zoomable PhotoView and lets the user save it. The
 * avatar is loaded through AvatarLoader from the fid and hImage Intent extras, and a progress bar
 * shows while it loads. A long press opens a menu with a single save item. Codes up to 14 save a
 * bundled drawable found by name, codes 500 and 501 save the default head drawable, and any other
 * code saves the image from the user's icon URL. A tap on the photo closes the activity.
 */
package com.netease.meetingstoneapp.userinfo;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.netease.meetingstoneapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import ne.sh.chat.ui.dialog.ActionMenuDialog;
import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.MimeUtil;

import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BigIconActivity extends NeActivity {
    /**
     * Intent extra key for the user id; when the value is null, no image load starts and the view
     * shows only its layout.
     */
    public static String extraFid = "fid";
    /**
     * Intent extra key for the avatar code; a missing extra reads as 1, which saving treats as a
     * bundled avatar.
     */
    public static String extraHImage = "fHImage";

    ProgressBar progressBar;
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.main_icon_head_xxhdpi)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    PhotoView photoView;
    protected ActionMenuDialog menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before the listeners so the long-press callback always finds it; it is reused for
        // every long press.
        menuDialog = new ActionMenuDialog(this);

        setContentView(R.layout.big_icon_activity);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        photoView = (PhotoView) findViewById(R.id.iv);
        final String fid = getIntent().getStringExtra(extraFid);
        final int hImage = getIntent().getIntExtra(extraHImage, 1);

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Emptied first so repeated long presses don't stack duplicate save items.
                menuDialog.clear();
                String content = BigIconActivity.this.getString(R.string.save_to_device);
                menuDialog.addItem(content, R.color.context_text_color_pressed, new ActionMenuDialog.ActionItemCallback() {
                    @Override
                    public void onAction() {
                        menuDialog.dismiss();
                        // Uses the code and id read at creation, so it saves the same avatar the
                        // view was asked to show.
                        handleLoadError(hImage, fid);
                    }
                });
                menuDialog.show();
                // Returning true marks the long press as handled.
                return true;
            }
        });

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onOutsidePhotoTap() {
            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Any tap on the image closes the screen, while taps outside the image do nothing.
                finish();
            }
        });

        if (fid != null) {
            AvatarLoader.getInstance().displayHeadImage(this, photoView, hImage, fid, true, new AvatarLoader.ImageLoadCallback() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFail() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    public void handleLoadError(int hImage, String fid) {
        menuDialog.dismiss();
        // Example: code 7 goes to showDrawableForCode(7); zero and negative codes also take this
        // branch.
        if (hImage <= 14) {//如果是系统自带的头像，保存到相册
            showDrawableForCode(hImage);
        } else if (hImage == 500 || hImage == 501) {//系统默认的头像，保存到相册
            saveResourceToGallery(R.drawable.main_icon_head_xxhdpi);
        } else {
            // Any other code, such as 20, is saved by URL from the id rather than from the bitmap
            // on screen.
            MimeUtil.saveImageFromUrl(getApplicationContext(), AvatarLoader.buildUserIconUrl(fid));
        }
    }

    public void showDrawableForCode(int code) {
        String headName = AvatarLoader.getHeadName(code);
        ApplicationInfo appInfo = getApplicationInfo();
        // getIdentifier looks up a drawable with that name in this app's package.
        saveResourceToGallery(getApplicationContext().getResources().getIdentifier(headName, "drawable", appInfo.packageName));
    }

    public void saveResourceToGallery(int resid) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resid);
        // The file is named after the resource id, for example id 42 gives "42.jpeg", so saving
        // the same drawable again uses the same name.
        String filename = resid + ".jpeg";
        // Target folder is the public Pictures directory plus a subfolder named after the app.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" +
                getResources().getString(R.string.app_name);
        MimeUtil.saveBitmap(getApplicationContext(), bmp, filename, dir);
    }

}
