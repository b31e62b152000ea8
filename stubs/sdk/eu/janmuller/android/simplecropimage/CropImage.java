/*
 * Stand-in for the simple-crop-image library's CropImage activity
 * (eu.janmuller.android.simplecropimage), which cannot be had here. A small working replacement
 * without the hand-dragged frame: it crops the picture at extra "image-path" to the centred
 * largest part of the requested aspect (aspectX:aspectY), scales it to outputX x outputY when
 * "scale" is set, writes it back over that path in "outputFormat" (JPEG unless named) and
 * returns RESULT_OK; a picture that cannot be read or written returns RESULT_CANCELED.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(crop() ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	private boolean crop() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return false;
		}
		String path = extras.getString("image-path");
		Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
		if (picture == null) {
			return false;
		}
		int outputX = extras.getInt("outputX");
		int outputY = extras.getInt("outputY");
		int aspectX = extras.getInt("aspectX");
		int aspectY = extras.getInt("aspectY");
		if ((aspectX <= 0 || aspectY <= 0) && outputX > 0 && outputY > 0) {
			aspectX = outputX;
			aspectY = outputY;
		}

		int width = picture.getWidth();
		int height = picture.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			if ((long) width * aspectY > (long) height * aspectX) {
				width = (int) ((long) height * aspectX / aspectY);
			} else {
				height = (int) ((long) width * aspectY / aspectX);
			}
		}
		Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
				(picture.getHeight() - height) / 2, Math.max(width, 1), Math.max(height, 1));
		if (extras.getBoolean("scale") && outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}

		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		String formatName = extras.getString("outputFormat");
		if (formatName != null) {
			try {
				format = Bitmap.CompressFormat.valueOf(formatName);
			} catch (IllegalArgumentException e) {
				// an unknown format name keeps JPEG
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				return cropped.compress(format, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
