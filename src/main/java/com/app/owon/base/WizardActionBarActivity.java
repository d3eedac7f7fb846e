/*
 * Activity base that wraps subclass content in an action-bar layout: onCreate inflates
 * base_action_bar_layout, wires the title and the left and right controls, and places the view
 * returned by setMainContainer into main_container so it fills it. Subclasses then configure the
 * bar through the setActionBar methods. The image-button and text-button setters each show one
 * right-side control and hide the others, while setActionBarRightView shows the custom layout.
 */
package com.app.owon.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;

/*
 * 共用部分:简单的actionbar
 */
public abstract class WizardActionBarActivity extends BaseFragmentActivity {

	private TextView mTitleTextView;
	private ImageView mLeftImageButton;
	private ImageView mRightImageButton;
	private TextView mRightTextButton;
	private FrameLayout mRightActionBarLayout;
	private boolean isClose = true;
	public abstract View setMainContainer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_action_bar_layout);

		mTitleTextView = (TextView) findViewById(R.id.title_tv);
		// The title starts disabled and unfocusable, so it cannot be edited until
		// setActionBarTitle(title, true) enables it.
		mTitleTextView.setEnabled(false);
		mTitleTextView.setFocusable(false);//edittext不能获得焦点
		mLeftImageButton = (ImageView) findViewById(R.id.left_iv);
		// A subclass that implements OnClickListener receives left-icon clicks by default;
		// setLeftImageButton replaces that listener.
		if (this instanceof View.OnClickListener) mLeftImageButton.setOnClickListener((View.OnClickListener) this);
		mRightImageButton = (ImageView) findViewById(R.id.right_iv);
		mRightTextButton = (TextView) findViewById(R.id.right_tv);
		mRightActionBarLayout = (FrameLayout) findViewById(R.id.right_bar_layout);

		ViewGroup mainContainer = (ViewGroup) findViewById(R.id.main_container);
		View contentView = setMainContainer();
		if(contentView !=null){
			// -1 is MATCH_PARENT in both dimensions; when the subclass returns null, the container
			// stays empty.
			mainContainer.addView(contentView, new FrameLayout.LayoutParams(-1, -1));	
		}


	}
	
	public void setLeftImageButton(boolean isClose,View.OnClickListener listener){
		this.isClose = isClose;
		mLeftImageButton.setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}


	public void setActionBarTitle(String title) {
		mTitleTextView.setText(title);	
	}

	public void setActionBarTitle(int title) {
		mTitleTextView.setText(title);
	}
	
	public void setActionBarTitle(String title,boolean edit) {
		mTitleTextView.setText(title);
		if(edit){
			mTitleTextView.setEnabled(true);
		}
		// The click listener is installed even when edit is false, and the first click makes the
		// title focusable and requests focus.
		mTitleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mTitleTextView.setFocusable(true);
				mTitleTextView.setFocusableInTouchMode(true);
				mTitleTextView.setClickable(true);
				mTitleTextView.setLongClickable(true);
				mTitleTextView.requestFocus();
			}
		});
	}

	public void setActionBarRightButton(String title, View.OnClickListener listener) {
		mRightImageButton.setVisibility(View.GONE);
		mRightActionBarLayout.setVisibility(View.GONE);
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setText(title);
		mRightTextButton.setOnClickListener(listener);
	}

	public void setActionBarRightButton(boolean enabled) {
		// Only the text button is affected: the selected state gives the disabled look, and
		// clickable is turned off so taps do nothing.
		if (enabled) {
			mRightTextButton.setSelected(false);
			mRightTextButton.setClickable(true);
		} else {
			mRightTextButton.setSelected(true);
			mRightTextButton.setClickable(false);
		}
	}

	public void setActionBarRightButton(int id, View.OnClickListener listener) {
		mRightImageButton.setVisibility(View.VISIBLE);
		mRightActionBarLayout.setVisibility(View.GONE);
		mRightTextButton.setVisibility(View.GONE);
		mRightImageButton.setImageResource(id);
		mRightImageButton.setOnClickListener(listener);
	}

	public void setActionBarRightView(View view) {
		mRightImageButton.setVisibility(View.GONE);
		mRightActionBarLayout.setVisibility(View.VISIBLE);
		// Each call adds one more child to the right layout, and views added earlier stay in
		// place.
		mRightActionBarLayout.addView(view);
		mRightTextButton.setVisibility(View.GONE);
	}

	protected TextView getTitleText() {
		return mTitleTextView;
	}
	
}
