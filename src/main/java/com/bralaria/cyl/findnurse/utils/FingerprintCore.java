/*
 * Wraps the platform FingerprintManager for one listener. startAuthenticate creates a
 * CancellationSignal and passes it with a shared callback, which maps success, non-match, help and
 * error to the listener. A non-null mCancellationSignal is what isAuthenticating reports; it is
 * cleared on success, on an ending error or by cancelAuthenticate. mPendingCancelCount lets late
 * cancellation errors from stopped sessions pass without clearing a newer session's signal.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * @描述: 指纹识别，基于系统 FingerprintManager（需要 USE_FINGERPRINT 权限）。
 * 一次识别从 startAuthenticate 开始，到成功、出错或 cancelAuthenticate 为止；
 * 未匹配（onAuthenticateFailed）时识别仍在进行。
 */
public class FingerprintCore {

    private FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;
    private IFingerprintResultListener mResultListener;
    /**
     * Counts cancels whose FINGERPRINT_ERROR_CANCELED callback has not arrived yet.
     */
    private int mPendingCancelCount;

    public FingerprintCore(Context context) {
        mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Sets the result listener; call it before startAuthenticate or the start result is not
     * reported.
     */
    public void setFingerprintManager(IFingerprintResultListener listener) {
        this.mResultListener = listener;
    }

    /**
     * 设备是否有指纹硬件
     */
    public boolean isSupport() {
        return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
    }

    /**
     * 是否已录入指纹
     */
    public boolean isHasEnrolledFingerprints() {
        return mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isAuthenticating() {
        return mCancellationSignal != null;
    }

    /**
     * A null crypto object means plain authentication with no key; the start result passed to the
     * listener is always true.
     */
    public void startAuthenticate() {
        mCancellationSignal = new CancellationSignal();
        mFingerprintManager.authenticate(null, mCancellationSignal, 0, mAuthenticationCallback, null);
        if (mResultListener != null) {
            mResultListener.onStartAuthenticateResult(true);
        }
    }

    public void cancelAuthenticate() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            // Clearing here makes isAuthenticating false at once, before the platform confirms the
            // cancel.
            mCancellationSignal = null;
            mPendingCancelCount++;
        }
    }

    private final FingerprintManager.AuthenticationCallback mAuthenticationCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            mCancellationSignal = null;
            if (mResultListener != null) {
                mResultListener.onAuthenticateSuccess();
            }
        }

        /**
         * 识别到手指但不匹配，传 FINGERPRINT_ACQUIRED_GOOD（图像可用，只是不匹配）
         */
        @Override
        public void onAuthenticationFailed() {
            if (mResultListener != null) {
                mResultListener.onAuthenticateFailed(FingerprintManager.FINGERPRINT_ACQUIRED_GOOD);
            }
        }

        /**
         * 图像不可用（移动太快、传感器脏等），以 helpCode 报告为一次失败
         */
        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            if (mResultListener != null) {
                mResultListener.onAuthenticateFailed(helpCode);
            }
        }

        /**
         * 识别结束的错误，如 FINGERPRINT_ERROR_CANCELED(5)、FINGERPRINT_ERROR_LOCKOUT(7)
         */
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Example: cancel (count 1), then start again; the old session's CANCELED error
            // arrives, the count drops to 0 and the new signal is kept. Any other error, or
            // CANCELED with no pending cancel, ends the current session.
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED && mPendingCancelCount > 0) {
                mPendingCancelCount--;
            } else {
                mCancellationSignal = null;
            }
            // The listener sees every error, including cancellation errors consumed by the count
            // above.
            if (mResultListener != null) {
                mResultListener.onAuthenticateError(errorCode);
            }
        }
    };

    public interface IFingerprintResultListener {
        void onAuthenticateSuccess();

        void onAuthenticateFailed(int helpId);

        void onAuthenticateError(int errMsgId);

        void onStartAuthenticateResult(boolean isSuccess);
    }
}
