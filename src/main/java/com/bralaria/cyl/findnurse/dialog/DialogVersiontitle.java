/*
 * Shows an update prompt with a version label, a description and a download button, plus a
 * progress panel for the download. The caller passes the data and a VersionFinishListener to the
 * constructor. Pressing download swaps the prompt panel for the progress panel and calls
 * versionok. After that the caller pushes progress through setfraction and can bring the prompt
 * back with setVisibitity. An is_force of 1 hides the close icon and swallows the back key.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogVersiontitle extends BaseFragmentDialog implements View.OnClickListener, DialogInterface.OnKeyListener {
    private LinearLayout ll_versiontitle, ll_versionfraction;
    private TextView dialog_version_title, dialog_version_description, tv_fraction;
    private ProgressBar pb_version;
    private ImageView iv_update_download, iv_update_close;
    private String versionname;
    private TextView versionTv;
    private Context mContext;
    private String description;
    /**
     * Only 0 and 1 are handled. 0 shows the close icon; 1 hides it and blocks back. Any other
     * value leaves the icon as the layout sets it and lets back through.
     */
    private int is_force;

    public DialogVersiontitle(Context mContext, String versionname, String description, int is_force, VersionFinishListener mOnVersionFinishListener) {
        this.versionname = versionname;
        this.mContext = mContext;
        this.description = description;
        this.is_force = is_force;
        this.mOnVersionFinishListener = mOnVersionFinishListener;
    }

    @Override
    public void initView(View view) {
        ll_versiontitle = view.findViewById(R.id.ll_versiontitle);
        ll_versionfraction = view.findViewById(R.id.ll_versionfraction);
        dialog_version_description = view.findViewById(R.id.dialog_version_description);

        iv_update_download = view.findViewById(R.id.iv_update_download);
        iv_update_close = view.findViewById(R.id.iv_update_close);
        pb_version = view.findViewById(R.id.pb_version);
        tv_fraction = view.findViewById(R.id.tv_fraction);
        versionTv = view.findViewById(R.id.tv_update_version);
        versionTv.setText("版本："+versionname);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //清除该标志，使对话框可以与输入法交互
        dialog_version_description.setText(description);
        if (is_force==0){
            iv_update_close.setVisibility(View.VISIBLE);
        }else if (is_force==1){
            iv_update_close.setVisibility(View.GONE);
        }
        // Registers this dialog as key listener, so onKey below sees the back key.
        setOnkeyListener(this);
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        // Relies on initView having run first, since both fields are null until then.
        iv_update_close.setOnClickListener(this);
        iv_update_download.setOnClickListener(this);
    }

    /**
     * Moves the bar without animation and labels it as a percentage: for example, 37 sets the bar
     * to 37 and the text to 37%.
     */
    public void setfraction(int fraction) {
        if (!TextUtils.isEmpty(fraction + "")) {
            pb_version.setProgress(fraction, false);
            tv_fraction.setText(fraction + "%");
        }
    }

    @Override
    public void setData() {
        super.setData();
    }

    private VersionFinishListener mOnVersionFinishListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_update_close:
                dismiss();
                break;
            case R.id.iv_update_download:
                // Switches to the progress panel before notifying the listener; the dialog stays
                // open so setfraction can update it.
                ll_versiontitle.setVisibility(View.GONE);
                ll_versionfraction.setVisibility(View.VISIBLE);
                mOnVersionFinishListener.versionok();
                break;
            default:
                break;

        }
    }

    /**
     * Restores the prompt panel and hides the progress panel, the reverse of the download click.
     */
    public void setVisibitity() {
        ll_versiontitle.setVisibility(View.VISIBLE);
        ll_versionfraction.setVisibility(View.GONE);
    }

    public interface VersionFinishListener {
        public void versionok();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes back only for forced updates; false lets the dialog handle back
        // as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (is_force == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int bindView() {
        return R.layout.dialog_update;
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        return false;
    }
}
