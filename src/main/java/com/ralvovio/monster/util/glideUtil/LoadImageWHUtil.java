/*
 * Sizes an ImageView from a photo's recorded pixel size, loads the photo and returns the path it
 * actually loaded. Screen and picture sizes are turned into dp, and the picture falls into one of
 * six cases: tiny, fits the list cap, near square, wide, very narrow or narrow. The tiny and very
 * narrow cases load through GlideUtil's loadImg and return early. The others share a tail that
 * appends a thumbnail query and loads through loadRoundImg. The view's layout params must be
 * RelativeLayout.LayoutParams, or the casts throw ClassCastException.
 */
package com.ralvovio.monster.util.glideUtil;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ralvovio.library.PlutoConstant;
import com.ralvovio.monster.entity.media.DynamicPhoto;
import com.ralvovio.monster.util.DeviceUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * function：获取图片宽高并展示到指定的imageview上
 */
public class LoadImageWHUtil {
    //获取本地图片/网络图片宽高并自定义展示出来
    public static String viewWHController(@NonNull Context context, @NonNull ImageView imageView,
                                          @NonNull DynamicPhoto photo, boolean isInfoDetail) {
        //0.获得手机宽高
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Fills point with the screen size in pixels; point.x is the width both caps are derived
        // from.
        Point point = new Point();
        display.getSize(point);
        // 图片的宽高
        int picWidth = photo.getWidth();
        int picHeight = photo.getHeight();
        String oriPicPath = photo.getPath();

        String fixPicPath;

        // The list cap is two thirds of the screen width in dp, and the detail cap is the full
        // width less 24. A 360 dp screen gives 240 and 336.
        int deviceMaxWidthDp = (int) ((float) DeviceUtils.px2dp(context, point.x) /1.5);
        int detailDeviceMaxWidthDp = DeviceUtils.px2dp(context, point.x) - 24;

        Log.i("屏幕最大宽度", String.valueOf(deviceMaxWidthDp) + "--detailDeviceMaxWidthDp:"+detailDeviceMaxWidthDp);

        // 图片的宽高，dp
        int deviceWidth = DeviceUtils.px2dp(context, picWidth);
        int deviceHeight = DeviceUtils.px2dp(context, picHeight);
        Log.i("加载的图片的宽为：", String.valueOf(deviceWidth) + "--高为：" + deviceHeight);

        // Threshold for the tiny case, taken from dp2px_2 of 24 and compared against the dp sizes
        // below.
        int maxWidthAllow = DeviceUtils.dp2px_2(context, 24f);
        Log.i("允许最小的宽高：", String.valueOf(maxWidthAllow));


        // Both sides are at or below the threshold: each side of the view is set to dp2px_2 of
        // 100, and the original path is loaded with no query.
        if (deviceWidth <= maxWidthAllow && deviceHeight <= maxWidthAllow) {
            //如果宽高均小于等于允许的最小宽高

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = DeviceUtils.dp2px_2(context, 100f);
            layoutParams.height = DeviceUtils.dp2px_2(context, 100f);
            imageView.setLayoutParams(layoutParams);

            //显示原图
            GlideUtil.Companion.loadImg(context, imageView, oriPicPath, false, true);
            return oriPicPath;

        }else if ((deviceWidth <= deviceMaxWidthDp) && (deviceHeight <= deviceMaxWidthDp)) {
            //如果均没有超过屏幕宽度的2/3
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Both sides fit within the list cap: the view takes the picture's own dp size, and
            // the tail requests a thumbnail of that size.
            layoutParams.width = DeviceUtils.dp2px_2(context, deviceWidth);
            layoutParams.height = DeviceUtils.dp2px_2(context, deviceHeight);
            deviceMaxWidthDp = deviceWidth;//最大展示分辨率折算为dp
            imageView.setLayoutParams(layoutParams);
        } else {
            //1.计算宽高比，计算是宽图还是窄图
            double widthHeightRatio = Math.round(deviceWidth * 100 / Math.max(deviceHeight, 1)) / 100.0;
            // The ratio above uses integer division, so it is cut to two decimals before rounding:
            // 300x200 dp gives 30000/200 = 150, then 1.5. max(...,1) avoids division by zero.
            // Formatting with Locale.US keeps '.' as the separator, so parseDouble reads the value
            // back.
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
            numberFormat.setGroupingUsed(false);
            // 设置小数点保留位数
            numberFormat.setMaximumFractionDigits(2);
            widthHeightRatio = Double.parseDouble(numberFormat.format(widthHeightRatio));//四舍五入
            Log.i("宽高比", String.valueOf(widthHeightRatio));

            // Near square, strictly between 0.9 and 1.1: the view becomes a square at the list
            // cap, or at the detail cap when isInfoDetail is set. The thumbnail query uses the
            // list cap on both sides.
            if (0.9 < widthHeightRatio && widthHeightRatio < 1.1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = DeviceUtils.dp2px_2(context, (float) deviceMaxWidthDp);
                layoutParams.height = DeviceUtils.dp2px_2(context, (float) deviceMaxWidthDp);
                if (isInfoDetail) {

                    layoutParams.width = DeviceUtils.dp2px_2(context, (float) detailDeviceMaxWidthDp);
                    layoutParams.height = DeviceUtils.dp2px_2(context, (float) detailDeviceMaxWidthDp);
                }
                imageView.setLayoutParams(layoutParams);

                deviceWidth = deviceMaxWidthDp;
                deviceHeight = deviceMaxWidthDp;
            } else if (widthHeightRatio >= 1.1) {
                //找到宽图
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Wide, ratio 1.1 or more: the width is the cap and the height is the cap divided
                // by the ratio. Cap 240 with ratio 1.5 gives 160 before conversion, and the
                // thumbnail query takes the converted values.
                int finalDeviceWidth = DeviceUtils.dp2px_2(context, (float) deviceMaxWidthDp);
                int finalDeviceHeight =
                        DeviceUtils.dp2px_2(context, (float) Math.rint(deviceMaxWidthDp / widthHeightRatio));
                layoutParams.width = finalDeviceWidth;
                layoutParams.height = finalDeviceHeight;

                if (isInfoDetail) {
                    layoutParams.width = DeviceUtils.dp2px_2(context, (float) detailDeviceMaxWidthDp);
                    layoutParams.height = DeviceUtils.dp2px_2(context, (float) Math.rint(detailDeviceMaxWidthDp / widthHeightRatio));
                }

                imageView.setLayoutParams(layoutParams);

                deviceWidth = finalDeviceWidth;
                deviceHeight = finalDeviceHeight;

            } else if (widthHeightRatio <= 0.3) {
                //极窄图片 进行居顶裁剪，高度为宽的x倍，详情页为宽的y倍

                maxWidthAllow = DeviceUtils.dp2px_2(context, (float) deviceMaxWidthDp);
                // Very narrow, ratio 0.3 or less, checked before the 0.9 case, which would
                // otherwise take it. The view height is 1.4 times the list cap, or 2.5 times on
                // the detail page. A cap of 240 gives 336 and 600 before conversion.
                double x = 1.4;
                double y = 2.5;

                //最终宽度
                int finalDeviceWidth = maxWidthAllow;
                int finalDeviceHeight = DeviceUtils.dp2px_2(context, (int) (deviceMaxWidthDp * x));

                //详情页图片容器的最大高度，也是裁剪高度
                int tempMaxHeightAllow = DeviceUtils.dp2px_2(context, (int) (deviceMaxWidthDp * y));

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = finalDeviceWidth;
                layoutParams.height = finalDeviceHeight;

                if (isInfoDetail) {
                    layoutParams.width = DeviceUtils.dp2px_2(context, (float) detailDeviceMaxWidthDp);
                    layoutParams.height = tempMaxHeightAllow;
                }


                imageView.setLayoutParams(layoutParams);

                //居顶裁剪
                if (!oriPicPath.contains(PlutoConstant.IMAGE_MOGR)) {
                    // Appends a crop of height tempMaxHeightAllow anchored northwest, then loads
                    // and returns early, skipping the thumbnail tail.
                    fixPicPath = oriPicPath + "?imageMogr2/crop/" + "0x" + tempMaxHeightAllow + "/gravity/northwest";
                } else {
                    fixPicPath = oriPicPath;
                }

                //显示图片
                GlideUtil.Companion.loadImg(context, imageView, fixPicPath, false, true);

                return fixPicPath;
            } else if (widthHeightRatio <= 0.9) {
                //窄图
                int finalDeviceWidth = DeviceUtils.dp2px_2(context, (int) (deviceMaxWidthDp * widthHeightRatio));
                int finalDeviceHeight = DeviceUtils.dp2px_2(context, (float) deviceMaxWidthDp);
                //重置imageview分辨率
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = finalDeviceWidth;
                layoutParams.height = finalDeviceHeight;

                if (isInfoDetail) {
                    layoutParams.width = DeviceUtils.dp2px_2(context, (float) detailDeviceMaxWidthDp);
                    layoutParams.height = (int) (layoutParams.width * (2 - widthHeightRatio));
                }

                imageView.setLayoutParams(layoutParams);


                deviceWidth = finalDeviceWidth;

                deviceHeight = finalDeviceHeight;
            }
        }

        //显示图片
        if (!oriPicPath.contains(PlutoConstant.IMAGE_MOGR)) {
            // The query is added only when the path does not already contain
            // PlutoConstant.IMAGE_MOGR, so an already processed path loads unchanged. Sizes 240
            // and 160 give path?imageMogr2/thumbnail/240x160.
            fixPicPath = oriPicPath + "?imageMogr2/thumbnail/" + deviceWidth + "x" + deviceHeight;
        } else {
            fixPicPath = oriPicPath;
        }

        // Each case that reaches this point loads through loadRoundImg and returns exactly the
        // path it loaded.
        GlideUtil.Companion.loadRoundImg(context, imageView, fixPicPath, 4f, isInfoDetail, true);
        return fixPicPath;
    }
}
