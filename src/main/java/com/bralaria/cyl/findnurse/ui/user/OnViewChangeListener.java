/*
 * Declares a one-method callback that is handed an int.
 */
package com.bralaria.cyl.findnurse.ui.user;

public interface OnViewChangeListener {
	public void OnViewChange(int num);
}
