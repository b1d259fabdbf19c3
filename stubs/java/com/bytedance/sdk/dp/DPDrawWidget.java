// Stand-in for the ByteDance DP short-video SDK's draw widget (not served by any registry): its
// fragment is a plain page standing for the vertical video feed. Shown, it reports page 0 and a
// play to the draw listener; paused, a pause.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

class DPDrawWidget implements IDPWidget {
    private final FeedFragment fragment = new FeedFragment();

    DPDrawWidget(DPWidgetDrawParams params) {
        fragment.listener = params == null ? null : params.listener;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    public static class FeedFragment extends Fragment {
        IDPDrawListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText("短视频");
            view.setTextColor(Color.WHITE);
            view.setTextSize(24);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (listener != null && isAdded()) {
                listener.onDPPageChange(0);
                listener.onDPVideoPlay(new HashMap<String, Object>());
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (listener != null && isAdded()) {
                listener.onDPVideoPause(new HashMap<String, Object>());
            }
        }
    }
}
