package com.bralaria.cyl.findnurse.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs. A subclass gives its layout in bindView and fills it through the
 * template methods, which run in this order when the view is created: loadData(arguments),
 * initView, setListener, initData, setData. The window is full width without title or frame;
 * setGravity, setAnimation, setCanCancel and setCanceledOnTouchOutside adjust it. Show it with
 * showDialog.
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    /**
     * Values of setAnimation.
     */
    protected static final int ANIMATION_NONE = 0;
    protected static final int ANIMATION_SLIDE_BOTTOM = 1;
    protected static final int ANIMATION_DIALOG = 2;

    private DialogInterface.OnKeyListener onKeyListener;

    /**
     * Layout of the dialog.
     */
    protected abstract int bindView();

    /**
     * Looks up the views. getDialog() is already available here.
     */
    protected void initView(View view) {
    }

    protected void setListener(View view) {
    }

    /**
     * Fills the views once initView and setListener have run.
     */
    protected void initData() {
    }

    /**
     * Receives the arguments (null when none were set) before any view is looked up.
     */
    protected void loadData(Bundle bundle) {
    }

    /**
     * Runs last, after initData.
     */
    public void setData() {
    }

    /**
     * Where the window sits on screen; Gravity.CENTER unless overridden.
     */
    protected int setGravity() {
        return Gravity.CENTER;
    }

    /**
     * Window animation: ANIMATION_NONE (0), ANIMATION_SLIDE_BOTTOM (1, slides up from the bottom
     * edge) or ANIMATION_DIALOG (2, the system dialog zoom and fade). By default bottom dialogs
     * slide and the others use the dialog animation.
     */
    protected int setAnimation() {
        return setGravity() == Gravity.BOTTOM ? ANIMATION_SLIDE_BOTTOM : ANIMATION_DIALOG;
    }

    /**
     * false keeps the dialog open on the back key.
     */
    protected boolean setCanCancel() {
        return true;
    }

    /**
     * false keeps the dialog open on a tap outside it.
     */
    protected boolean setCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Key events of the dialog window go to this listener (e.g. to swallow back). It may be set
     * from initView, once the dialog exists.
     */
    public void setOnkeyListener(DialogInterface.OnKeyListener onkeyListener) {
        this.onKeyListener = onkeyListener;
        if (getDialog() != null) {
            getDialog().setOnKeyListener(onkeyListener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(bindView(), container, false);
        loadData(getArguments());
        // After loadData, since subclasses may decide from the arguments (e.g. a forced update).
        setCancelable(setCanCancel());
        initView(view);
        setListener(view);
        initData();
        setData();
        return view;
    }

    /**
     * The window is set up here, before the dialog is shown by super.onStart.
     */
    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(setCanceledOnTouchOutside());
            if (onKeyListener != null) {
                dialog.setOnKeyListener(onKeyListener);
            }
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = setGravity();
                window.setAttributes(params);
                switch (setAnimation()) {
                    case ANIMATION_SLIDE_BOTTOM:
                        window.setWindowAnimations(android.R.style.Animation_InputMethod);
                        break;
                    case ANIMATION_DIALOG:
                        window.setWindowAnimations(android.R.style.Animation_Dialog);
                        break;
                    default:
                        window.setWindowAnimations(0);
                        break;
                }
            }
        }
        super.onStart();
    }

    /**
     * Shows the dialog unless it is already added (a second tap while it is open does nothing).
     */
    public void showDialog(FragmentManager manager, String tag) {
        if (isAdded()) {
            return;
        }
        show(manager, tag);
    }

    /**
     * As showDialog(manager, tag), with bundle as the arguments that loadData and getArguments()
     * then see.
     */
    public void showDialog(FragmentManager manager, String tag, Bundle bundle) {
        if (isAdded()) {
            return;
        }
        setArguments(bundle);
        show(manager, tag);
    }
}
