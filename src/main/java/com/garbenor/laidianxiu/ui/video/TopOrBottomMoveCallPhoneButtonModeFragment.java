/*
 * Preview fragment for a call-answering button style. It starts the layout's WaveView animation
 * with fill and fling mode off and attaches an empty hang-up or hang-down listener. It then reads
 * the saved button-style row from the Room database on a background thread. When a row exists, it
 * loads that row's hang-down and hang-up images as GIFs into the two image views on the UI thread.
 * With no saved row, the images keep whatever the layout provides.
 */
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
import com.garbenor.laidianxiu.views.WaveView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TopOrBottomMoveCallPhoneButtonModeFragment extends BaseFragment {

    private WaveView mWaveClickView2;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view lookups run after super.onViewCreated, against the layout returned by
        // contentViewId.
        mWaveClickView2 = view.findViewById(R.id.mWaveClickView2);

        mWaveClickView2.setFill(false);
        mWaveClickView2.setFlingMode(false);
        mWaveClickView2.start();

        // Both callbacks are empty, so swipes on the wave view have no effect on this preview.
        mWaveClickView2.setOnHangUpOrDownListener(new WaveView.HangUpOrDownListener() {
            @Override
            public void onHangDown() {

            }

            @Override
            public void onHangUp() {

            }
        });
        SimpleDraweeView mPressHangDown1Sdv = view.findViewById(R.id.mPressHangDown1Sdv);
        SimpleDraweeView mPressHangUp1Sdv = view.findViewById(R.id.mPressHangUp1Sdv);

        // The database query must not run on the main thread, so it goes to a one-off
        // single-thread executor.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            IndividuationButtonStyleEntity buttonStyleEntity = LaiDianDatabase.getInstance(mActivity.getApplicationContext())
                    .getIndividuationButtonStyleDao().queryIndividuationButton();
            if (buttonStyleEntity != null) {
                // Image views may only be touched on the UI thread, so the loads are posted back
                // through the host activity.
                mActivity.runOnUiThread(() -> {
                    ImageUtils.loadingGifImage(mPressHangDown1Sdv, buttonStyleEntity.getHangDownImg());
                    ImageUtils.loadingGifImage(mPressHangUp1Sdv, buttonStyleEntity.getHangUpImg());
                });
            }
        });
        // shutdown lets the already queued query finish and then ends the worker thread; it does
        // not cancel the task.
        executor.shutdown();

    }

    @Override
    public int contentViewId() {
        return R.layout.include_call_phone_mode_two;
    }

    @Override
    public void onFirstVisibleToUser() {

    }
}
