/*
 * Interface for a view that shows and hides progress and exposes one boolean check.
 */
package com.alvivia.shop.task;

public interface LoadingView {
	public void showProgress();
	public void hideProgress();
	public  boolean checkLoginAndAddressFormVoice();
}
