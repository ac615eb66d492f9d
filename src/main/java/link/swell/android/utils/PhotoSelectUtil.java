package link.swell.android.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Picks a photo from the gallery or takes one with the camera, through the system apps, and
 * optionally lets the user crop it. The result is copied into the app's cache folder and handed
 * to the listener as that file together with the Uri it was read from. The activity forwards
 * every onActivityResult to {@link #attachToActivityForResult}.
 */
public class PhotoSelectUtil {

    /**
     * Called with the finished photo. A Java interface, so implementations may take the Uri as
     * nullable or not.
     */
    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    // Request codes kept clear of the ones the calling activities use (2, 3, 1001, 1002).
    private static final int REQUEST_SELECT = 5101;
    private static final int REQUEST_TAKE = 5102;
    private static final int REQUEST_CROP = 5103;

    private final Activity mActivity;
    private final PhotoSelectListener mListener;
    private final boolean mCrop;
    /** Where the camera writes its photo. */
    private Uri mTakeUri;
    /** Where the crop app writes its result. */
    private Uri mCropUri;

    public PhotoSelectUtil(Activity activity, PhotoSelectListener listener, boolean crop) {
        mActivity = activity;
        mListener = listener;
        mCrop = crop;
    }

    /** Opens the gallery. */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_SELECT);
    }

    /** Opens the camera; the photo goes to a new entry in the media store. */
    public void takePhoto() {
        // Kept in a field because the camera hands back no Uri; the REQUEST_TAKE branch reads it.
        // When the media store refuses the insert, no camera opens.
        mTakeUri = newImageUri();
        if (mTakeUri == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, mTakeUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_TAKE);
    }

    /**
     * Handles the results of the gallery, camera and crop screens; other request codes are
     * ignored.
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT:
                // A cancelled pick, or a result without a Uri, delivers nothing.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    cropOrFinish(data.getData());
                }
                break;
            case REQUEST_TAKE:
                if (resultCode == Activity.RESULT_OK) {
                    // On success the camera has already written into mTakeUri; data is not read.
                    cropOrFinish(mTakeUri);
                } else if (mTakeUri != null) {
                    // Cancelled: drop the empty media store entry made for the photo.
                    mActivity.getContentResolver().delete(mTakeUri, null, null);
                }
                break;
            case REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    finish(mCropUri);
                } else if (mCropUri != null) {
                    // Cancelled crop: the empty output entry is dropped, and the uncropped photo
                    // is not delivered either.
                    mActivity.getContentResolver().delete(mCropUri, null, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Crops the photo first when cropping was asked for and a crop app is installed.
     */
    private void cropOrFinish(Uri uri) {
        if (!mCrop) {
            finish(uri);
            return;
        }
        // A square crop, written to the EXTRA_OUTPUT entry; return-data false keeps the bitmap out
        // of the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", "JPEG")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Without an app for the crop action, the photo is delivered uncropped.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            finish(uri);
            return;
        }
        // Replaced on each crop; only the latest entry is read or deleted in
        // attachToActivityForResult.
        mCropUri = newImageUri();
        if (mCropUri == null) {
            finish(uri);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        mActivity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Copies the photo at uri into the cache folder and hands the copy to the listener.
     */
    private void finish(Uri uri) {
        if (uri == null) {
            return;
        }
        // The timestamp gives each delivery its own cache file; files are never deleted here.
        String path = mActivity.getCacheDir().getAbsolutePath() + File.separator
                + "photo_" + System.currentTimeMillis() + ".jpg";
        try {
            // The listener runs only when the copy succeeded. A Uri that can't be opened throws
            // FileNotFoundException, which is only logged.
            if (FileUtil.writeFile(mActivity.getContentResolver().openInputStream(uri), path)) {
                mListener.onFinish(new File(path), uri);
            }
        } catch (FileNotFoundException e) {
            LogUtil.d("PhotoSelectUtil", e.getMessage());
        }
    }

    /** A new, empty image entry in the media store, or null when none can be made. */
    private Uri newImageUri() {
        ContentValues values = new ContentValues();
        // Each call inserts a new entry, so every camera or crop run makes one.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
