/*
 * Stand-in for Google Play services maps' SupportMapFragment (served only in versions built on
 * AndroidX, which this app does not use): a support-library Fragment that shows a plain area in
 * place of the map and hands its GoogleMap to the callback on the main thread.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout area = new FrameLayout(inflater.getContext());
        area.setBackgroundColor(0xFFE0E0E0);
        return area;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
