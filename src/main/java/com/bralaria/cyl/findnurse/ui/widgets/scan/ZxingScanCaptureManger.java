package com.bralaria.cyl.findnurse.ui.widgets.scan;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Capture manager of the scan screen. Camera, decoding and the beep stay with zxing's
 * CaptureManager; a decoded code is not returned by finishing the activity but handed to the
 * ResultCallBack, with the same result intent ("SCAN_RESULT"...) an IntentIntegrator caller would
 * get in onActivityResult, so the screen stays open and decides itself where to go.
 */
public class ZxingScanCaptureManger extends CaptureManager {

    private ResultCallBack resultCallBack;

    public ZxingScanCaptureManger(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void setResultCallBack(ResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    /**
     * Without a callback the result goes back the default way (result intent and finish).
     */
    @Override
    protected void returnResult(BarcodeResult rawResult) {
        if (resultCallBack == null) {
            super.returnResult(rawResult);
            return;
        }
        Intent intent = resultIntent(rawResult, null);
        resultCallBack.callBack(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, intent);
    }

    public interface ResultCallBack {
        void callBack(int requestCode, int resultCode, Intent data);
    }
}
