package com.netease.meetingstoneapp.personInfo.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture for the user's head image. The picked picture is copied into the app cache and
 * its path goes back to the caller as the "picUri" extra; a cancelled pick returns no data.
 */
public class UserIconSeclectActivity extends Activity {
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE) {
			return;
		}
		String path = null;
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			path = copyToCache(data.getData());
		}
		if (path != null) {
			Intent result = new Intent();
			result.putExtra("picUri", path);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private String copyToCache(Uri uri) {
		File file = new File(getCacheDir(), "user_icon_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = getContentResolver().openInputStream(uri);
			 OutputStream out = new FileOutputStream(file)) {
			if (in == null) {
				return null;
			}
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
