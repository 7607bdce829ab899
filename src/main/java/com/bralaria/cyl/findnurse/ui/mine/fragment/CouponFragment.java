/*
 * Builds a lazily loaded coupon fragment whose arguments carry a status, a selection flag, a
 * preselected coupon id and a product id. Once super.onCreate has run, onCreate hands these values
 * to the delegate.
 */
package com.bralaria.cyl.findnurse.ui.mine.fragment;

import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.fragment.BaseLazyFragmentPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.CouponDelegate;

public class CouponFragment extends BaseLazyFragmentPresenter<CouponDelegate> {

    public static CouponFragment newInstance(int status, String productId) {
        // The short form turns selection off and passes an empty selected-coupon id, so callers
        // that only list coupons need not supply one.
        return newInstance(status, false, "", productId);
    }

    public static CouponFragment newInstance(int status, boolean isShowSelection, String selectionCouponId, String productId) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putBoolean("isShowSelection", isShowSelection);
        bundle.putString("selectionCouponId", selectionCouponId);
        bundle.putString("productId", productId);
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls read the arguments bundle that newInstance stored. The product id is set
        // before setStatus receives the status, flag and coupon id.
        viewDelegate.setProductId(getArguments().getString("productId"));
        viewDelegate.setStatus(getArguments().getInt("status"),
                getArguments().getBoolean("isShowSelection"),
                getArguments().getString("selectionCouponId"));
    }
}
