/*
 * Inflates the fragment_welcome layout and adds no behaviour of its own, and is shared through one
 * lazily created instance.
 */
package com.bralaria.cyl.findnurse.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bralaria.cyl.findnurse.R;

public class HideFragment extends Fragment {

    private static HideFragment hideFragment;

    public HideFragment() {
    }


    /**
     * Creates the instance on the first call, checking the field again inside a lock held on the
     * HomeFragment class, and returns the same object on every later call.
     */
    public static HideFragment getInstance() {
        if (hideFragment == null) {
            synchronized (HomeFragment.class) {
                if (hideFragment == null) {
                    hideFragment = new HideFragment();
                }
            }
        }
        return hideFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout parameters are not applied; the
        // inflated view is returned for the fragment to attach.
        View view = inflater.inflate(R.layout.fragment_welcome, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
