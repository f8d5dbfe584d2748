package com.garbenor.laidianxiu.ui.video;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.sinata.xldutils.fragment.BaseFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.db.LaiDianDatabase;
import com.garbenor.laidianxiu.db.entity.IndividuationButtonStyleEntity;
import com.garbenor.laidianxiu.utils.ImageUtils;

import java.util.concurrent.Executors;

/**
 * Preview of the default call-button mode (hang mode "1"): a hang-up and an answer button side by
 * side, with the images of the stored button style.
 */
public class DefaultCallPhoneButtonModeFragment extends BaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SimpleDraweeView hangDown = view.findViewById(R.id.mPressHangDownSdv);
        SimpleDraweeView hangUp = view.findViewById(R.id.mPressHangUpSdv);
        Executors.newSingleThreadExecutor().execute(() -> {
            IndividuationButtonStyleEntity style = LaiDianDatabase.getInstance(mActivity.getApplicationContext())
                    .getIndividuationButtonStyleDao().queryIndividuationButton();
            if (style != null) {
                mActivity.runOnUiThread(() -> {
                    ImageUtils.loadingGifImage(hangDown, style.getHangDownImg());
                    ImageUtils.loadingGifImage(hangUp, style.getHangUpImg());
                });
            }
        });
    }

    @Override
    public int contentViewId() {
        return R.layout.include_call_phone_mode_one;
    }

    @Override
    public void onFirstVisibleToUser() {

    }
}
