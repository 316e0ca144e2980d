/*
 * Runs the selectpic bridge end to end: storage permission, a dialog offering camera or gallery,
 * camera permission for photos, then the picture coming back to the page as a Base64 JPEG inside a
 * SetImg call. Media is registered under the media store's authority, so the app's camera file and
 * picked content URIs resolve to real paths. Native graphics mode makes bitmaps really encode and
 * decode, so sizes and bytes can be compared.
 */
package com.cynolia.zaoyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.cynolia.zaoyou.utils.SDPath;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureUploadTest extends AppTest {

    /** The device's media store: it scans the files handed to the camera and finds the gallery's pictures. */
    public static class Media extends ContentProvider {
        /**
         * A file's position in this list is the id of its content URI, in both call and query.
         */
        final List<String> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Each call records arg as a path and answers a content URI whose id is that path's
            // index, so the first path gets id 0.
            files.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The row holds one value, so the projection must name exactly one column; the URI's
            // id picks the path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{files.get((int) ContentUris.parseId(uri))});
            return cursor;
        }

        // nothing else is asked of the media store
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private Media media;

    @Before
    public void media() {
        // Registering under MediaStore.AUTHORITY makes this provider answer the app's media store
        // requests for each test.
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The user answers the system's permission request. */
    private void answerPermission(int result) {
        // The permission request shows up as an activity started for result; answering with the
        // names it asked for and a single result delivers the user's choice.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private void pic() {
        MainActivity.SelectPic selectpic = bridge("selectpic");
        selectpic.pic();
    }

    private void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
    }

    private static File jpeg(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** The page got SetImg with the Base64 of small_<name>, the picture scaled down. */
    private void assertPageGot(File picture) throws Exception {
        String url = webview.getUrl().replaceFirst("^javascript:SetImg\\((.*)\\)$", "$1");
        String pic = new JSONObject(url).getString("pic");
        assertTrue(pic.startsWith("data:image/jpeg;base64,"));
        byte[] sent = Base64.decode(pic.substring("data:image/jpeg;base64,".length()), Base64.DEFAULT);
        File small = new File(SDPath.getSDPath(activity), "small_" + picture.getName());
        // The sent bytes must match the small_ file the app wrote byte for byte, not just decode
        // alike.
        assertArrayEquals(Files.readAllBytes(small.toPath()), sent);
        // Both test sizes give a sample of 2 under PictureUtil's 480x800 floor: 1200x1800 halves
        // to 600x900 and 1000x1700 to 500x850, while quartering would drop below it.
        assertEquals(BitmapFactory.decodeFile(picture.getPath()).getWidth() / 2, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }

    @Test
    public void photoTakenWithTheCameraGoesBackToThePageScaledDown() throws Exception {
        pic();
        // The first request is for storage, made when the bridge is called; the second, after
        // choosing photo, is for the camera.
        answerPermission(PackageManager.PERMISSION_GRANTED);
        press(R.id.photo);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the first path the app gave the media store, so the test writes a
        // 1200x1800 JPEG there before returning RESULT_OK with no data.
        File picture = jpeg(new File(media.files.get(0)), 1200, 1800);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertPageGot(picture);
    }

    @Test
    public void galleryPicturesComeFromFileAndContentUris() throws Exception {
        // Granting storage up front skips the permission request, so pic() goes straight to the
        // dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = jpeg(new File(activity.getCacheDir(), "gallery.jpg"), 1000, 1700);
        media.files.add(picture.getPath());
        // A file: URI and a content: URI with id 0, which Media resolves to the path added above,
        // must give the same result.
        for (Uri picked : new Uri[]{Uri.fromFile(picture), ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0)}) {
            // Resetting the URL means each pass's SetImg check sees only that pass's call.
            webview.loadUrl("about:blank");
            pic();
            press(R.id.gallery);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            assertPageGot(picture);
        }
    }

    @Test
    public void refusedPermissionsToastAndGoNoFurther() {
        pic();
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("存储权限"));
        // A refused storage permission stops before the dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        pic();
        answerPermission(PackageManager.PERMISSION_GRANTED);
        press(R.id.photo);
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("相机权限"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
