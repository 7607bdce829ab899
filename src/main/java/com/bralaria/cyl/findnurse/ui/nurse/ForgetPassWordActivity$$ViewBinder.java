/*
 * Assigns the six views of ForgetPassWordActivity's layout to its annotated fields by id when bind
 * runs, and sets them back to null in unbind. findRequiredView fails with an error naming the
 * quoted field if an id is absent from the layout. castView converts each view to the field's
 * declared type.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bralaria.cyl.findnurse.R;

public class ForgetPassWordActivity$$ViewBinder<T extends ForgetPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_phone_num, "field 'editPhoneNum'");
    target.editPhoneNum = finder.castView(view, R.id.edit_phone_num, "field 'editPhoneNum'");
    view = finder.findRequiredView(source, R.id.edit_verify_code, "field 'editVerifyCode'");
    target.editVerifyCode = finder.castView(view, R.id.edit_verify_code, "field 'editVerifyCode'");
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode'");
    target.tvGetCode = finder.castView(view, R.id.tv_get_code, "field 'tvGetCode'");
    view = finder.findRequiredView(source, R.id.edit_password, "field 'editPassword'");
    target.editPassword = finder.castView(view, R.id.edit_password, "field 'editPassword'");
    view = finder.findRequiredView(source, R.id.edit_re_password, "field 'editRePassword'");
    target.editRePassword = finder.castView(view, R.id.edit_re_password, "field 'editRePassword'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  /**
   * Clears every field bound above so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.editPhoneNum = null;
    target.editVerifyCode = null;
    target.tvGetCode = null;
    target.editPassword = null;
    target.editRePassword = null;
    target.btnNext = null;
  }
}
