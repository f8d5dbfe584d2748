/*
 * Shows a bottom share sheet with an image card, three share icons and a cancel button. initView
 * shows the image URL cached under "share_image" at once. Each showPopupWindow then asks
 * MineRequest for the share image and swaps in the new URL when the LiveData delivers it.
 * startAnimation and endAnimation play staged slide and scale animations on the container and the
 * card, and do nothing until initView has found both views. The three share icons only dismiss the
 * window.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import cn.sinata.xldutils.activity.BaseActivity;
import cn.sinata.xldutils.utils.SPUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.network.repository.mine.MineRequest;
import com.garbenor.laidianxiu.ui.video.ContactListActivity;
import com.garbenor.laidianxiu.utils.ImageUtils;

import java.util.Objects;

public class SharePopupWindow extends BasePopupWindow {
    /**
     * Lifecycle used to observe the share-image request. When it is null, the activity itself,
     * cast to BaseActivity, is used instead.
     */
    private LifecycleOwner owner;
    private ConstraintLayout mShareContainerCl;
    private SimpleDraweeView mSimpleDraweeView;
    private CardView mCardView;
    private String mImageUrl;

    public SharePopupWindow(LifecycleOwner lifecycleOwner, Context context) {
        super(context, false);
        this.owner = lifecycleOwner;
    }

    /**
     * Both branches cast mActivity to BaseActivity, so the host must be one. Each call starts a
     * new getShareImage observation.
     */
    public void setImageUrl() {
        if (owner != null) {
            MineRequest.INSTANCE.getShareImage((BaseActivity) mActivity).observe(owner, new Observer<String>() {
                @Override
                public void onChanged(String imageUrl) {
                    SharePopupWindow.this.mImageUrl = imageUrl;
                    // In this branch Objects.requireNonNull throws on a null URL, while the other
                    // branch passes it straight to loadUri.
                    ImageUtils.loadUri(mSimpleDraweeView, Objects.requireNonNull(SharePopupWindow.this.mImageUrl));
                }
            });
        } else {
            MineRequest.INSTANCE.getShareImage((BaseActivity) this.mActivity).observe((BaseActivity) this.mActivity, new Observer<String>() {
                @Override
                public void onChanged(String imageUrl) {
                    SharePopupWindow.this.mImageUrl = imageUrl;
                    ImageUtils.loadUri(SharePopupWindow.this.mSimpleDraweeView, imageUrl);
                }
            });
        }
    }
    @Override
    public void initView(View view) {
        mCardView = view.findViewById(R.id.mCardView);
        this.mSimpleDraweeView = view.findViewById(R.id.mSimpleDraweeView);
        this.mShareContainerCl = view.findViewById(R.id.mShareContainerCl);
        ImageView mShareWechatIv = view.findViewById(R.id.mShareWechatIv);
        ImageView mShareWechatFriendIv = view.findViewById(R.id.mShareWechatFriendIv);
        ImageView mShareQQIv = view.findViewById(R.id.mShareQQIv);
        TextView mCancelTv = view.findViewById(R.id.mCancelTv);
        // The cached URL is shown immediately; the request started by setImageUrl replaces it
        // later.
        this.mImageUrl = SPUtils.Companion.instance().getString("share_image", "");
        ImageUtils.loadUri(mSimpleDraweeView, mImageUrl);
        mShareWechatIv.setOnClickListener(v -> dismiss());
        mShareWechatFriendIv.setOnClickListener(v -> dismiss());

        mShareQQIv.setOnClickListener(v -> dismiss());

        // When the host is a ContactListActivity, cancel also finishes that activity; any other
        // host only loses the popup.
        mCancelTv.setOnClickListener(v -> {
            if (mActivity instanceof ContactListActivity)
                mActivity.finish();
            dismiss();
        });
    }


    /**
     * setImageUrl runs before the show, so the cached image stays visible until the request
     * delivers.
     */
    public void showPopupWindow() {
        setImageUrl();
        setBackgroundAlpha(0.5f);
        // Anchored at the bottom edge with no offset, matching the bottom-sheet animation style.
        showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Timeline: at 250 ms the container starts a 250 ms slide-in that ends at 500 ms. That is when
     * the card's scale-in starts, so the card appears only after the container has arrived.
     */
    public void startAnimation() {
        if (mShareContainerCl != null && mCardView != null) {
            mShareContainerCl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation slideInAnimation = AnimationUtils.loadAnimation(mShareContainerCl.getContext(), R.anim.base_slide_bottom_in);
                    slideInAnimation.setDuration(250);
                    mShareContainerCl.startAnimation(slideInAnimation);
                }
            }, 250);

            mShareContainerCl.postDelayed(() -> {
                Animation slideInAnimation = AnimationUtils.loadAnimation(mShareContainerCl.getContext(), R.anim.scale_center_in_anim);
                mCardView.startAnimation(slideInAnimation);
            }, 500);
        }
    }

    /**
     * Mirrors startAnimation with the out animations on the same 250 ms and 500 ms timings. It
     * does not dismiss the window itself.
     */
    public void endAnimation() {
        if (mShareContainerCl != null && mCardView != null) {
            mShareContainerCl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation slideOutAnimation = AnimationUtils.loadAnimation(mShareContainerCl.getContext(), R.anim.base_slide_bottom_out);
                    slideOutAnimation.setDuration(250);
                    mShareContainerCl.startAnimation(slideOutAnimation);
                }
            }, 250);

            mShareContainerCl.postDelayed(() -> {
                Animation slideOutAnimation = AnimationUtils.loadAnimation(mShareContainerCl.getContext(), R.anim.scale_center_out_anim);
                mCardView.startAnimation(slideOutAnimation);
            }, 500);
        }
    }

    @Override
    public int setAnimationStyle() {
        // A bottom-sheet animation style, where the other popups return 0.
        return R.style.Animation_Design_BottomSheetDialog;
    }

    @Override
    public int resLayoutId() {
        return R.layout.popup_share;
    }
}
