package com.garbenor.laidianxiu.utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.garbenor.laidianxiu.R;

public class PictureFileUtil {
    /**
     * isCircle is not read here.
     */
    public static void openGalleryPic(Activity mContext, boolean isCircle, int requestCode, int maxSelectNum) {
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_my_style)//主题样式(不设置为黑色风格)
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .imageFormat(PictureMimeType.ofJPEG())// 拍照保存图片格式后缀,默认jpeg
                .minimumCompressSize(500)// 小于500kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .forResult(requestCode);//结果回调onActivityResult code
    }


    /**
     * 打开相机
     */
    public static void openGalleryCamera(Activity mContext, boolean isCircle, int requestCode) {
        // isCircle turns cropping on. Images under 100 KB are not compressed.
        PictureSelector
                .create(mContext)
                .openCamera(PictureMimeType.ofImage())
                .previewImage(true)// 是否可预览图片
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(isCircle)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .previewEggs(true)

                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(requestCode);
    }
}
