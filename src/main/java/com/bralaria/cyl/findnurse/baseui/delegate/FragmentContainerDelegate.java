/*
 * Back-arrow toolbar screen that hosts a fragment in its fl_container frame and can reposition
 * that frame with margins.
 */
package com.bralaria.cyl.findnurse.baseui.delegate;

import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralaria.cyl.findnurse.R;

public class FragmentContainerDelegate extends BackToolbarDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_container_delegate;
    }

    public void setFragment(Fragment fragment){
        // The host activity must be a FragmentActivity, or this cast throws.
        FragmentManager manager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // This uses add, not replace, so calling setFragment again stacks another fragment in the
        // same container.
        transaction.add(R.id.fl_container,fragment);
        transaction.commit();
    }

    public void setContainerMargins(int left, int top, int right, int bottom){
        // These new params replace the container's existing ones and keep no earlier layout rules.
        // The margins are in pixels and only apply if the parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left,top,right,bottom);

        get(R.id.fl_container).setLayoutParams(layoutParams);
    }
}
