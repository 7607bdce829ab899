package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * Shown when the chosen hospital offers no service. The activity sets the message and the
 * toolbar's back action.
 */
public class ErrorHospitalDelegate extends ToolbarDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_error_hospital;
    }
}
