/*
 * Each picked picture is uploaded through OBSImageLoaderUtils as soon as the gallery returns. Its
 * URL joins imageUrls and a thumbnail appears only when the upload reports success. Submit trims
 * the text, refuses an empty one, and sends the text with the URLs joined by commas; the screen
 * closes once the server accepts it.
 */
package com.garbenor.laidianxiu.ui.mine

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.myToast
import com.bumptech.glide.Glide
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.callback.ImageCallback
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.utils.GlideEngine
import com.garbenor.laidianxiu.utils.OBSImageLoaderUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

/**
 * 问题反馈: a text and up to three pictures (uploaded as they are chosen), sent by
 * HttpManager.addFeedback; an empty text is refused.
 */
class FeedbackActivity : TitleActivity() {
    /**
     * Uploaded picture URLs in pick order; the size check against MAX_IMAGES counts only finished
     * uploads, so a picture still uploading isn't counted yet.
     */
    private val imageUrls = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        title = "问题反馈"
        findViewById<android.view.View>(R.id.tv_add_image).setOnClickListener {
            // With three uploaded, a further tap does nothing.
            if (imageUrls.size < MAX_IMAGES) {
                // One picture per pick, compressed before it comes back.
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1).compress(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(REQUEST_GALLERY)
            }
        }
        findViewById<android.view.View>(R.id.tv_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        // Trimming makes a text of only spaces count as empty.
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        if (content.isEmpty()) {
            myToast("请输入反馈内容")
            return
        }
        showDialog()
        // For example two uploads "a" and "b" are sent as "a,b"; with no pictures the joined
        // string is empty.
        HttpManager.addFeedback(content, imageUrls.joinToString(",")).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<String>(this) {
                override fun onSuccess(msg: String?, data: String?) {
                    myToast("提交成功")
                    finish()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code is ignored.
        if (resultCode != RESULT_OK || requestCode != REQUEST_GALLERY) return
        val media = PictureSelector.obtainMultipleResult(data).firstOrNull() ?: return
        // Prefers the compressed file when its path is non-empty, then realPath, then path.
        val path = media.compressPath?.takeIf { it.isNotEmpty() } ?: media.realPath ?: media.path
        showDialog()
        OBSImageLoaderUtils.loadImage(path, object : ImageCallback {
            override fun getImageHttpUrl(httpUrl: String) {
                dismissDialog()
                imageUrls.add(httpUrl)
                val image = ImageView(this@FeedbackActivity)
                val images = findViewById<LinearLayout>(R.id.ll_images)
                // Inserting before the last child of ll_images keeps that child at the end; each
                // thumbnail is square at the row's current height.
                images.addView(image, images.childCount - 1, LinearLayout.LayoutParams(images.height, images.height))
                // The thumbnail loads from the local file, not the uploaded URL, so it needs no
                // download.
                Glide.with(this@FeedbackActivity).load(path).centerCrop().into(image)
            }

            override fun getImagesHttpUrls(urls: List<String>) {}

            // A failed upload adds nothing, so the picture doesn't count toward the limit.
            override fun onError(msg: String) {
                dismissDialog()
                myToast(msg)
            }
        }, null)
    }

    companion object {
        private const val REQUEST_GALLERY = 1
        private const val MAX_IMAGES = 3
    }
}
