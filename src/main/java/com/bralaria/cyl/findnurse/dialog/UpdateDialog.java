/*
 * Version-update prompt built from an UpdateModel that getInstance stores in the arguments.
 * loadData reads the model back and copies its force flag and download URL into fields. initView
 * binds the views and click handlers, and initData fills the version label and one list row for
 * each line of the notes. When force is 1, cancel, outside touch and the close button cannot close
 * the dialog, and tapping download leaves it open; in every case the tap starts DownLoadAPKService
 * unless that service is already running.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.UpdateModel;
import com.bralaria.cyl.findnurse.service.DownLoadAPKService;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;

import java.util.Arrays;
import java.util.List;

/**
 * 描述: 版本更新的弹窗
 */
public class UpdateDialog extends BaseFragmentDialog {
    private ImageView downloadIv;
    private ImageView closeIv;
    private TextView versionTv;

    private UpdateDescAdapter updateDescAdapter;

    /**
     * 0 marks an optional update and 1 a forced one. The cancel checks treat any nonzero value as
     * not cancellable, while the close button is hidden only for exactly 1.
     */
    private int force = 0;
    private String downloadUrl = "";
    private UpdateModel updateModel;

    /**
     * Create through getInstance so the model always travels in the arguments and survives
     * fragment recreation. The constructor is public so the framework can recreate the fragment.
     */
    public UpdateDialog() {
    }

    /**
     * 获取实例以及暴露页面创建需要的参数
     */
    public static UpdateDialog getInstance(UpdateModel updateModel) {
        UpdateDialog updateDialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("UpdateModel", updateModel);
        updateDialog.setArguments(bundle);
        return updateDialog;
    }


    @Override
    public void setOnkeyListener(DialogInterface.OnKeyListener onkeyListener) {
        super.setOnkeyListener(onkeyListener);
    }


    @Override
    protected boolean setCanCancel() {
        //如果是强制升级则Dialog不能被手动取消
        return force == 0;
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        //如果是强制升级则Dialog不能被空白取消
        return force == 0;
    }

    @Override
    protected void loadData(Bundle bundle) {
        super.loadData(bundle);
        // Relies on the arguments set in getInstance; a dialog made with the bare constructor and
        // no arguments has no model to read here.
        updateModel = getArguments().getParcelable("UpdateModel");
        parsetUpdateModel(updateModel);
    }

    @Override
    protected int bindView() {
        return R.layout.dialog_update;
    }

    @Override
    protected void initView(View view) {

        versionTv = (TextView) view.findViewById(R.id.tv_update_version);
        downloadIv = (ImageView) view.findViewById(R.id.iv_update_download);
        closeIv = (ImageView) view.findViewById(R.id.iv_update_close);
        updateDescAdapter = new UpdateDescAdapter(getContext());
        RecyclerView descRv = (RecyclerView) view.findViewById(R.id.rv_update_desc);
        descRv.setLayoutManager(new LinearLayoutManager(getContext()));
        descRv.setAdapter(updateDescAdapter);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        downloadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An optional update closes the dialog first, while a forced one stays on screen.
                // The running-service check keeps repeated taps from starting a second download.
                if (force != 1)
                    dismiss();
                // 跳转至 更新服务
                if (!isServiceRunning(DownLoadAPKService.class.getName())) {
                    Intent intent = new Intent(getActivity(), DownLoadAPKService.class);
                    intent.putExtra("apkURL", downloadUrl);
                    getActivity().startService(intent);
                }
            }
        });


    }

    @Override
    protected void initData() {
        super.initData();
        // Example: version 2.1.0 shows as V2.1.0, and the content "Fix login\nNew map" becomes two
        // rows; content with no newline gives one row.
        versionTv.setText("V" + updateModel.getVersion());
        updateDescAdapter.notifyDataChanged(Arrays.asList(updateModel.getContent().split("\n")));

        //强制更新隐藏关闭按钮
        if (force == 1) {
            closeIv.setVisibility(View.INVISIBLE);
            closeIv.setEnabled(false);
        }

    }

    @Override
    protected int setAnimation() {
        return 2;
    }


    /**
     * Copies only the two values the click and visibility logic test; initData reads the version
     * and content straight from the model.
     */
    private void parsetUpdateModel(UpdateModel updateModel) {
        this.force = updateModel.getForce();
        this.downloadUrl = updateModel.getUrl();

    }


    /**
     * 用来判断服务是否运行.
     *
     * @param className 判断的服务名字
     * @return true 在运行 false 不在运行
     */
    private boolean isServiceRunning(String className) {
        // Asks ActivityManager for the running services, with Integer.MAX_VALUE as the limit, and
        // compares each class name with className, stopping at the first match; an empty list
        // returns false at once. On newer platform versions this call reports only the caller's
        // own services, which covers DownLoadAPKService because the app itself starts it.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) getActivity()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Binds each note line as plain text into item_update_desc; initData supplies the rows through
     * notifyDataChanged.
     */
    private class UpdateDescAdapter extends BaseQuickAdapter<String, RecyclerView.ViewHolder> {

        public UpdateDescAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_update_desc;
        }

        @Override
        protected void covert(VH holder, String data, int position) {
            holder.setText(R.id.tv_item_update_desc, data);
        }
    }
}
