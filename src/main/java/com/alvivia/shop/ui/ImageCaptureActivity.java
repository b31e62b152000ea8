/*
 * Offers a choice between picking an image from the gallery and taking a photo, then returns the
 * image's Uri and temp file path to the caller. The output size and file name come from the launch
 * extras; with no extras they default to 100x100 and "h_temp.jpg". Request code 2 is the gallery,
 * 4 the camera, and 3 the crop that follows a camera shot. Each startActivityForResult raises
 * SingletonCartDataManager.activities_num and onActivityResult lowers it. getCaptureUri builds the
 * target Uri lazily and caches it until onDestroy.
 */
package com.alvivia.shop.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivia.shop.R;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.util.FilePath;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@SuppressLint("NewApi")
public class ImageCaptureActivity extends BaseActivity {
	/**
	 * Extra key read for the incoming file name and reused for the returned file path.
	 */
	public static final String CAP_FILE_NAME = "cap_file_name";
	/**
	 * Result extra that carries the capture Uri.
	 */
	public static final String CAP_FILE_BITMAP = "cap_bitmap";
	private Uri captureUri;
	private Intent requestIntent;
	public static final String STRING_TITLE_CONTENT = "title_content";
	public static final String OUTPUTX = "cap_outputx";
	public static final String OUTPUTY = "cap_outputy";

	/**
	 * Requested crop size. outputX is also the maximum width a gallery image is scaled down to.
	 */
	private int outputX, outputY;
	private String captureFileName;

	private final View.OnClickListener clickListener = new ImageCaptureClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_capture);
		this.setFinishOnTouchOutside(true);
		View pickLayout = this.findViewById(R.id.bubble_layout_pick);
		View captureLayout = this.findViewById(R.id.bubble_layout_capture);
		findViewById(R.id.cancelLayout).setOnClickListener(clickListener);
		((TextView) this.findViewById(R.id.capture_txt)).setText(this.getResources().getString(R.string.capture));
		((TextView) this.findViewById(R.id.pick_txt)).setText(this.getResources().getString(R.string.pick));
		captureLayout.setOnClickListener(clickListener);
		pickLayout.setOnClickListener(clickListener);
		requestIntent = getIntent();
		if (requestIntent != null) {
			Bundle extras = requestIntent.getExtras();
			if (extras != null) {
				// The defaults below apply only when there are no extras at all. A present bundle
				// is used as it is, missing keys included.
				outputX = extras.getInt(ImageCaptureActivity.OUTPUTX);
				outputY = extras.getInt(ImageCaptureActivity.OUTPUTY);
				captureFileName = extras.getString(CAP_FILE_NAME);
				return;
			}
		}
		outputX = 100;
		outputY = 100;
		captureFileName = "h_temp.jpg";
	}

	/**
	 * Asks for a square 1:1 crop of outputX by outputY. With return-data false, the JPEG is
	 * written to the given Uri instead of being returned in the intent.
	 */
	final void setCropExtras(Intent intent, Uri mImageCaptureUri) {
		try {
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", this.outputX);
			intent.putExtra("outputY", this.outputY);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// picks an image from the gallery
	static void choosePhoto(ImageCaptureActivity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			// The gallery request carries the same crop extras, aimed at the capture Uri.
			activity.setCropExtras(intent, activity.getCaptureUri());
			// Paired with the decrement at the top of onActivityResult.
			SingletonCartDataManager.activities_num++;
			activity.startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// takes a picture with the camera, if external storage is available
	static void takePhoto(ImageCaptureActivity activity) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its picture straight to the capture Uri.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.getCaptureUri());
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				SingletonCartDataManager.activities_num++;
				activity.startActivityForResult(intent, 4);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Built from the same getTempCaptureImgPath call used elsewhere, so the Uri and the returned
	 * path name the same file.
	 */
	final Uri getCaptureUri() {
		if (this.captureUri == null) {
			FilePath myDir = FilePath.getInstance();
			this.captureUri = Uri.fromFile(new File(myDir.getTempCaptureImgPath(this, captureFileName)));
		}
		return this.captureUri;
	}

	private void returnCapturedImage() {
		FilePath myDir = FilePath.getInstance();
		requestIntent.putExtra(CAP_FILE_BITMAP, getCaptureUri());
		requestIntent.putExtra(CAP_FILE_NAME, myDir.getTempCaptureImgPath(this, captureFileName));
		setResult(Activity.RESULT_OK, requestIntent);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.captureUri = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Decremented before any result check, so every increment is balanced even on cancel.
		SingletonCartDataManager.activities_num--;
		if (resultCode != Activity.RESULT_OK) {
			// No setResult is made here, so the caller receives RESULT_CANCELED.
			this.finish();
			return;
		}

		switch (requestCode) {
		case 2: { // picked from the gallery
			Bitmap bmp = null;
			// If the gallery returns no Uri, the image is read from the capture Uri, where the
			// crop extras asked it to be written.
			if (data != null && data.getData() != null) {
				bmp = CommonUtils.decodeUriAsBitmap(this, data.getData());
			} else {
				bmp = CommonUtils.decodeUriAsBitmap(this, getCaptureUri());
			}

			int originalWidth = bmp.getWidth();
			int originalHeight = bmp.getHeight();
			// Example: a 1000x800 image with outputX 100 gives times 10 and becomes 100x80.
			// Integer division means a 250x500 image gives times 2 and becomes 100x250.
			if (originalWidth > outputX) {
				int times = originalWidth / outputX;
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, outputX, originalHeight / times, false);
				bmp.recycle();
				bmp = scaledBitmap;
			}
			FileOutputStream fos = null;
			try {
				FilePath myDir = FilePath.getInstance();
				File file = new File(myDir.getTempCaptureImgPath(this, captureFileName));
				fos = new FileOutputStream(file);
				// Overwrites the temp file at full JPEG quality, so the caller always reads from
				// the same path.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Called even if writing the file failed.
			returnCapturedImage();

			break;
		}
		case 3: { // cropped
			// The crop activity already wrote its output to the capture Uri through EXTRA_OUTPUT.
			returnCapturedImage();
			break;
		}
		case 4: { // taken with the camera, crop it next
			Uri uri = this.getCaptureUri();
			try {
				FilePath myDir = FilePath.getInstance();
				Intent cropIntent = new Intent(this, CropImage.class);
				cropIntent.setType("image/*");
				// CropImage reads the camera shot from this path and writes back to the same Uri.
				cropIntent.putExtra("image-path", myDir.getTempCaptureImgPath(this, captureFileName));
				setCropExtras(cropIntent, uri);
				SingletonCartDataManager.activities_num++;
				startActivityForResult(cropIntent, 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		}

	}

}
