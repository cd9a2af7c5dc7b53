/* Stand-in for OpenCV's Android-only org.opencv.android.Utils (not in the served org.openpnp:opencv
 * jar): the called members only, with the Android behaviour: a Bitmap becomes an RGBA CV_8UC4 Mat,
 * and a CV_8UC1/3/4 Mat is written into a Bitmap of the same size. */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        OpenCVLoader.initDebug();
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] argb = new int[w * h];
        // getPixels gives unpremultiplied colours, whereas Android's Utils copies the bitmap's
        // premultiplied bytes, so translucent pixels differ.
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            rgba[i * 4] = (byte) (c >> 16);
            rgba[i * 4 + 1] = (byte) (c >> 8);
            rgba[i * 4 + 2] = (byte) c;
            rgba[i * 4 + 3] = (byte) (c >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        OpenCVLoader.initDebug();
        if (mat.cols() != bmp.getWidth() || mat.rows() != bmp.getHeight()) {
            // Android's Utils fails this check with a CvException instead.
            throw new IllegalArgumentException("Mat and Bitmap differ in size");
        }
        Mat rgbaMat = new Mat();
        if (mat.type() == CvType.CV_8UC1) {
            Imgproc.cvtColor(mat, rgbaMat, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.type() == CvType.CV_8UC3) {
            Imgproc.cvtColor(mat, rgbaMat, Imgproc.COLOR_RGB2RGBA);
        } else if (mat.type() == CvType.CV_8UC4) {
            mat.copyTo(rgbaMat);
        } else {
            throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4");
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        byte[] rgba = new byte[w * h * 4];
        rgbaMat.get(0, 0, rgba);
        rgbaMat.release();
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = ((rgba[i * 4 + 3] & 0xff) << 24) | ((rgba[i * 4] & 0xff) << 16)
                    | ((rgba[i * 4 + 1] & 0xff) << 8) | (rgba[i * 4 + 2] & 0xff);
        }
        // Android's Utils writes these bytes unchanged, not through setPixels.
        bmp.setPixels(argb, 0, w, 0, 0, w, h);
    }
}
