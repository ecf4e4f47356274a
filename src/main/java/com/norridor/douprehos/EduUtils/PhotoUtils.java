/*
 * Static helpers that get an image from the camera or gallery, crop it to a square, and turn it
 * into a file path, Bitmap or Base64 text. Camera and gallery requests start another app, and the
 * result reaches the caller's onActivityResult under the caller's request code; crop results use
 * REQUEST_CROP. Files handed to other apps go through fileToUri, which returns FileProvider
 * content URIs on Android 7.0 and later. Camera and crop intents grant read and write access on
 * those URIs. When no crop app exists or the URI can't be built, the crop runs in process and a
 * synthetic REQUEST_CROP result is posted to the fragment.
 */
package com.norridor.douprehos.EduUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.norridor.douprehos.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照、相册、裁剪、图片转码等工具
 */
public class PhotoUtils {

    /**
     * 裁剪结果的请求码（调用方在 onActivityResult 里按 69 处理）
     */
    public static final int REQUEST_CROP = 69;

    /**
     * 裁剪后头像的边长
     */
    private static final int CROP_SIZE = 480;

    /**
     * 创建目录（已存在则不变），返回同一路径
     */
    public static String checkDirPath(String dirPath) {
        // Null or empty input returns "" without touching the file system. An existing path, even
        // a plain file, is returned unchanged.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * 拍照，照片写入 out 文件
     */
    public static void takePicture(Activity activity, File out, int requestCode) {
        try {
            // With EXTRA_OUTPUT set, the photo is written into out rather than returned in the
            // result intent. A missing camera app is reported with a toast instead of an
            // exception.
            activity.startActivityForResult(cameraIntent(activity, out), requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showAnimErrorToast("没有可用的相机");
        }
    }

    /**
     * Same as takePicture, but the result goes to the fragment's onActivityResult; activity is
     * only the Context used to build the file URI.
     */
    public static void takePictureFragment(Fragment fragment, Activity activity, File out, int requestCode) {
        try {
            fragment.startActivityForResult(cameraIntent(activity, out), requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showAnimErrorToast("没有可用的相机");
        }
    }

    private static Intent cameraIntent(Context context, File out) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 7.0 起不能把 file:// 交给相机，改用 FileProvider
        Uri outUri = fileToUri(context, out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // These flags let the camera app write into the content URI; without write permission it
        // could not save the photo to a FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * 打开相册选图
     */
    public static void openPic(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(galleryIntent(), requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showAnimErrorToast("没有可用的相册");
        }
    }

    public static void openPicFragment(Fragment fragment, int requestCode) {
        try {
            fragment.startActivityForResult(galleryIntent(), requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showAnimErrorToast("没有可用的相册");
        }
    }

    private static Intent galleryIntent() {
        // The chosen image comes back as the result intent's data URI, which getPath or
        // getBitmapFromUri turn into a path or a Bitmap.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * 相册返回的 Uri 转成文件路径，取不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        // Document URIs from the system picker are decoded by authority. Any other content URI
        // falls through to a direct query of its DATA column at the end.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // primary:DCIM/a.jpg
                String[] split = docId.split(":");
                // Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external
                // storage directory plus "/DCIM/a.jpg", while any other volume id returns null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds an absolute path, e.g. "raw:/storage/x.pdf" returns
                // "/storage/x.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Otherwise the id must be numeric. It is appended to the public downloads URI
                    // and that row's DATA column is read; a non-numeric id returns null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // image:123
                String[] split = docId.split(":");
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                // The prefix picks the collection to search, and anything other than video or
                // audio is searched as an image. split[1] is the row's _ID, so "image:123" queries
                // images where _ID = 123.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path. An empty result, a missing DATA
        // column or any exception from the provider all yield null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 裁剪成正方形写入 dst，结果以请求码 69 回到 fragment 的 onActivityResult。
     * 有系统裁剪页时交给它；没有时在这里按中心裁剪，再回调结果（成功为 RESULT_OK）。
     */
    public static void cropImageUriFragment(final Fragment fragment, Context context, Uri src, Uri dst) {
        try {
            // On 7.0 and later other apps can't open file paths, so file and scheme-less URIs are
            // converted here. A file outside the FileProvider paths makes fileToUri throw
            // IllegalArgumentException, which leads to the in-process fallback below.
            Uri srcUri = isFileUri(src) ? fileToUri(context, new File(src.getPath())) : src;
            Uri dstUri = isFileUri(dst) ? fileToUri(context, new File(dst.getPath())) : dst;

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(srcUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", CROP_SIZE);
            intent.putExtra("outputY", CROP_SIZE);
            intent.putExtra("scale", true);
            // The crop app is asked to write into dstUri instead of returning a Bitmap in the
            // result.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, dstUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // 读源图、写结果两个授权都要给裁剪页
            ClipData clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, dstUri);
            clipData.addItem(new ClipData.Item(srcUri));
            intent.setClipData(clipData);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // 没有裁剪页，或文件不在 FileProvider 的目录里
            final int resultCode = cropCenterSquare(context, src, dst) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            // 等调用方当前的 onActivityResult 结束后再回调
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // If the fragment is detached before the post runs, the result is dropped.
                    if (fragment.isAdded()) {
                        // The result intent is null, so the caller must read the image from dst,
                        // just as it does after the crop app.
                        fragment.onActivityResult(REQUEST_CROP, resultCode, null);
                    }
                }
            });
        }
    }

    private static boolean cropCenterSquare(Context context, Uri src, Uri dst) {
        Bitmap bitmap = getBitmapFromUri(src, context);
        if (bitmap == null) {
            return false;
        }
        // Cuts the largest centered square and scales it to CROP_SIZE only if it is larger. A
        // 1200x800 image gives side 800 at offset (200, 0), scaled to 480x480; a 300x400 image
        // gives a 300x300 square at (0, 50), kept at 300.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = side > CROP_SIZE ? Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true) : square;
        try (OutputStream out = openOutput(context, dst)) {
            // Writes a quality-100 JPEG. A null stream from the resolver counts as failure.
            return out != null && scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static OutputStream openOutput(Context context, Uri uri) throws IOException {
        if (isFileUri(uri)) {
            // Scheme-less and file URIs are written with a FileOutputStream on their path. Others
            // go through the ContentResolver, which may return null.
            return new FileOutputStream(uri.getPath());
        }
        return context.getContentResolver().openOutputStream(uri);
    }

    /**
     * 读取图片，失败返回 null。uri 可以是 content://、file:// 或不带 scheme 的路径
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        try {
            InputStream stream = uri.getScheme() == null
                    ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri);
            try (InputStream in = stream) {
                // Decodes at full size with no sampling. Undecodable data makes BitmapFactory
                // return null, and any exception, such as a missing file, also returns null.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 图片转 Base64 的 JPEG 字符串（质量 100，Base64.DEFAULT），失败返回 ""
     */
    public static String bitmapStreamToBaseStringImg(Bitmap bitmap) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // A null bitmap throws here; the exception is caught and the method returns "".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            byte[] byteArray = outputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks into the output, so the receiver must accept
            // wrapped Base64.
            return Base64.encodeToString(byteArray, 0, byteArray.length, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 删除临时图片并通知媒体库。path 是文件时删除该文件；是目录时删除其中的文件，目录本身保留（之后拍照还要用）
     */
    public static void updateFileFromDatabase(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        String[] paths;
        // Only direct child files are deleted; subdirectories and their contents stay. A directory
        // that can't be listed ends the call.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            List<String> deleted = new ArrayList<>();
            for (File child : children) {
                // Only files that were actually deleted are passed to the media scanner.
                if (child.isFile() && child.delete()) {
                    deleted.add(child.getAbsolutePath());
                }
            }
            paths = deleted.toArray(new String[0]);
        } else {
            if (file.exists()) {
                file.delete();
            }
            // The single path is scanned whether or not it existed or was deleted.
            paths = new String[]{file.getAbsolutePath()};
        }
        if (paths.length > 0) {
            // The application context is used because it outlives any Activity passed in.
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
        }
    }

    /**
     * 全屏查看图片，点击任意位置关闭。加载完成前先显示列表里已有的缩略图
     */
    public static void showImageSetDialog(Context context, String url, ImageView imageView) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_image_preview);
        ImageView ivPreview_image = dialog.findViewById(R.id.ivPreview_image);
        // The tapped ImageView's current drawable serves as the placeholder while Picasso loads
        // url, or as the whole image when url is empty. With neither, the preview stays blank.
        Drawable thumb = imageView != null ? imageView.getDrawable() : null;
        if (!TextUtils.isEmpty(url)) {
            RequestCreator request = Picasso.with(context).load(url);
            if (thumb != null) {
                request.placeholder(thumb);
            }
            request.into(ivPreview_image);
        } else if (thumb != null) {
            ivPreview_image.setImageDrawable(thumb);
        }
        ivPreview_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static boolean isFileUri(Uri uri) {
        return uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * 文件交给其他应用用的 Uri：7.0 起走 FileProvider（授权名 包名.fileprovider），之前用 file://
     */
    private static Uri fileToUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the FileProvider the app declares. Files outside its
            // configured paths make getUriForFile throw IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
