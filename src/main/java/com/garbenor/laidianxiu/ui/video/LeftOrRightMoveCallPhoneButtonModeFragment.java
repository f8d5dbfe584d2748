package com.garbenor.laidianxiu.ui.video;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.views.WaveView;

/**
 * Preview of the slide left or right call-button mode (hang mode "3"): a wave view between the
 * hang-up and answer images of the stored button style.
 */
public class LeftOrRightMoveCallPhoneButtonModeFragment extends DefaultCallPhoneButtonModeFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WaveView waveView = view.findViewById(R.id.mWaveClickView3);
        waveView.setFill(false);
        waveView.setFlingMode(true);
        waveView.start();
    }

    @Override
    public int contentViewId() {
        return R.layout.include_call_phone_mode_three;
    }
}
