/*
 * Loads, rotates and saves JPEG images on local storage, passing the static Bitmap bm between
 * steps. degreeAndSaveImage reads the EXIF orientation, decodes the file into bm, rotates bm by
 * that angle and writes it back over the same path. The calls must run in that order because
 * rotateBitmapByDegree and SavePicInLocal act on whatever bm holds. SavePicInLocal can also store
 * a given bitmap under a fixed file name chosen by a view id.
 */
package com.belrezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.belrezo.invitemeeting.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * 图片操作工具类
 * 
 */
public class ImageUtil {

    public static void degreeAndSaveImage(String url) {
        int degree = ImageUtil.getBitmapDegree(url);
        bm = ImageUtil.getLoacalBitmap(url);
        bm = ImageUtil.rotateBitmapByDegree(degree);
        ImageUtil.SavePicInLocal(bm, 0, url);
    }

    /**
     * 读取图片属性：旋转的角度
     * 
     * @param path
     *            图片绝对路径
     * @return degree旋转的角度
     */
    private static int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle; normal, flipped or missing
            // orientation, and a read failure, all leave 0.
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将静态图片bm按照某个角度进行旋转
     * 
     * @param degree
     *            旋转角度
     * @return 旋转后的图片
     */
    private static Bitmap rotateBitmapByDegree(int degree) {
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // An OutOfMemoryError is swallowed, leaving bm as the unrotated bitmap; either way the
        // result stays in bm for the save step.
        try {
            System.out.println(bm.getByteCount());
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                    matrix, true);
        } catch (OutOfMemoryError e) {

        }
        return bm;
    }

    public static Bitmap getLoacalBitmap(String url) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        Bitmap bm1 = BitmapFactory.decodeFile(url, opts);
        int outHeight = opts.outHeight;
        int outWidth = opts.outWidth;
        opts.inSampleSize = 1;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // RGB_565 stores 2 bytes per pixel, which is the factor of 2 here.
        int lengthofbm = outWidth * outHeight * 2;
        opts.inSampleSize = 1;
        if (lengthofbm / 2000000 >= 1) {
            opts.inSampleSize = 2;
        }
        if (lengthofbm / 2000000 >= 4) {
            opts.inSampleSize = 3;
        }
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        // The final decode uses inSampleSize 1, so the bitmap keeps the file's full width and
        // height, in RGB_565.
        bm1 = BitmapFactory.decodeFile(url, opts);
        return bm1;
    }

    static Bitmap bm;
    /**
     * Directory for the fixed-name images under external storage; nothing here creates it.
     */
    static String file_str = Environment.getExternalStorageDirectory()
            .getPath()
            + "/InviteMeeting/userimgs/";

    public static void SavePicInLocal(final Bitmap bitmap, int id,
            String imgurl) {
        ByteArrayOutputStream baos = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        String url = "";
        // With a path given, the bitmap argument is ignored and the static bm is written, which is
        // why degreeAndSaveImage sets bm first.
        if (imgurl != null) {
            url = imgurl;
            System.out.println("图片URL:" + url);
        } else {
            bm = bitmap;
            // An id outside these five leaves url empty, so opening the file throws and the
            // exception is only printed.
            switch (id) {
            case R.id.profile_iv_img:
                url = file_str + "myimg.jpg";
                break;

            case R.id.profile_card_zheng:
                url = file_str + "card1.jpg";
                break;

            case R.id.profile_card_fan:
                url = file_str + "card2.jpg";
                break;

            case R.id.checkin_iv_card1:
                url = file_str + "checkin_card1.jpg";
                break;

            case R.id.checkin_iv_card2:
                url = file_str + "checkin_card2.jpg";
                break;
            }
        }

        try {
            baos = new ByteArrayOutputStream();

            // The whole JPEG, at quality 100, is encoded into memory before the file is opened.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] byteArray = baos.toByteArray();

            File file = new File(url);

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(byteArray);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // bos is closed before fos so its buffered bytes are flushed into the still-open file
            // stream.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
