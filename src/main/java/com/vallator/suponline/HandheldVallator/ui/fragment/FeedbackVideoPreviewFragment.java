/*
 * Plays a video whose address comes from the "url" fragment argument, after DataManager's proxy
 * turns it into the path handed to the VideoView. The view is built and the path is set in
 * onCreateView. Playback starts in onResume and pauses in onPause, so it follows the fragment's
 * visibility.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;

/**
 * A simple {@link Fragment} subclass.
 * 用于播放视频
 */
public class FeedbackVideoPreviewFragment extends Fragment {

    private VideoView mVideoView;

    public FeedbackVideoPreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback_video_preview,container,false);
        mVideoView = v.findViewById(R.id.feedback_video_fragment_video_view);

        MediaController mediaController = new MediaController(getActivity());
        // The MediaController gives the user play, pause and seek controls over the VideoView.
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        DataManager dataManager = (DataManager)getActivity().getApplication();
        // The "url" argument is required, because get("url") is called on the arguments directly
        // and toString() is called on its result.
        String url = dataManager.getProxy().getProxyUrl(getArguments().get("url").toString());

        mVideoView.setVideoPath(url);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
