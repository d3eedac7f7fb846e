/*
 * Builds a non-cancelable confirmation dialog from a layout that holds a title, a content area and
 * cancel, define and ok buttons. Each constructor picks the layout and which views get looked up,
 * so a setter works only if its view was found. The three that call initViews find all of them,
 * the theme constructor finds only the define button, and the layout and view constructors find
 * only the content views. Builder stores a title, a message, an optional custom view and two
 * listeners, and create wires them onto a dialog_custom dialog. The show helpers inflate a content
 * layout, pass it to setCustomContent in place of the default text, and then reset contentLayout's
 * margins.
 */
package com.app.owon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.dialog.DensityUtil;

import java.util.List;

public class MessageDialog extends Dialog {
	/**
	 * Kept for the string lookups in setDefaultButtons and setCancelOnly.
	 */
	private Context context;
	private TextView contentView;
	private TextView titleView;
	private Button cancelButton;
	private Button defineButton;
	/**
	 * Parent of tv_content and of any view added by setCustomContent. It stays null when a
	 * constructor does not look it up.
	 */
	private LinearLayout contentLayout;
	/**
	 * Hidden by initViews and shown only by setOkListener.
	 */
	private Button okButton;
	/**
	 * Starts in whatever state the layout gives it. addCustomView shows it and hides
	 * defaultLayout.
	 */
	private FrameLayout customLayout;
	private LinearLayout defaultLayout;

	/**
	 * 客制化对话框 dialog_custom.xml
	 * 
	 * @param context
	 */
	public MessageDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
		// initViews dereferences cancelButton and okButton directly, so dialog_custom must contain
		// btn_cancel and btn_ok.
		setContentView(R.layout.dialog_custom);
		initViews();
		// Every constructor turns off back-key and outside-touch cancelling, so the dialog closes
		// only through a button or an explicit dismiss or cancel.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

	}

	/**
	 * 客制化对话框, 需要设定cancetv tv dlv的文字
	 * 
	 * @param context
	 * @param point
	 * @param cancel
	 * @param define
	 */
	public MessageDialog(Context context, int point, String cancel,
			String define) {
		super(context, R.style.MyDialog);
		this.context = context;
		// point is a layout resource id, and that layout must provide every id that initViews
		// looks up.
		setContentView(point);
		initViews();
		cancelButton.setText(cancel);
		defineButton.setText(define);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

	}

	/**
	 * 客制化对话框 ,需要设定cancetv tv dlv的文字以及title的数据,当它调用方法时，title隐藏的将会显示
	 * 
	 * @param context
	 * @param point
	 * @param cancel
	 * @param define
	 * @param title
	 */
	public MessageDialog(Context context, int point, String cancel,
			String define, String title) {
		super(context, R.style.MyDialog);
		this.context = context;
		setContentView(point);
		initViews();
		cancelButton.setText(cancel);
		defineButton.setText(define);
		// title_layout is made visible only here. The other constructors leave it as the layout
		// defines it, and setTitleVisibility changes it later.
		View dialogTitle = findViewById(R.id.title_layout);
		dialogTitle.setVisibility(View.VISIBLE);
		titleView.setText(title);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

	}

	/**
	 * 客制化对话框, 使用指定的主题和布局, 只初始化确定按钮
	 * 
	 * @param context
	 * @param theme
	 * @param layoutResID
	 */
	public MessageDialog(Context context, int theme, int layoutResID) {
		super(context, theme);
		this.context = context;
		// Only btn_define is looked up. On a dialog built this way, setDefineListener,
		// setDefineText and setDefineTextColor are the setters that reach a found view; the others
		// use fields left null.
		setContentView(layoutResID);
		initDefineButton();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setDefineListener(android.view.View.OnClickListener listener) {
		defineButton.setOnClickListener(listener);
	}

	public void setOkListener(android.view.View.OnClickListener listener) {
		// Hides the two-button bar login_mid_bottom and shows the single ok button in its place.
		// It needs a layout that has both.
		View tt = findViewById(R.id.login_mid_bottom);
		tt.setVisibility(View.GONE);
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(listener);

	}

	public void setCancelListener(android.view.View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	private void initViews() {
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		defineButton = (Button) findViewById(R.id.btn_define);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setVisibility(View.GONE);
		contentView = (TextView) findViewById(R.id.tv_content);
		titleView = (TextView) findViewById(R.id.tv_title);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		customLayout = (FrameLayout) findViewById(R.id.custom_layout);
		defaultLayout = (LinearLayout) findViewById(R.id.default_layout);
		// Default action, so the cancel button works with no setup. setCancelListener, setButtons,
		// setDefaultButtons and setCancelOnly each replace it.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// cancel() differs from dismiss() in that it also notifies any OnCancelListener.
				MessageDialog.this.cancel();
			}
		});
	}

	private void initDefineButton() {
		defineButton = (Button) findViewById(R.id.btn_define);
	}

	/**
	 * Looks up the content views but no buttons. It is used by the constructors that take a
	 * caller's layout or view.
	 */
	private void initContentViews() {
		contentView = (TextView) findViewById(R.id.tv_content);
		titleView = (TextView) findViewById(R.id.tv_title);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		customLayout = (FrameLayout) findViewById(R.id.custom_layout);
		defaultLayout = (LinearLayout) findViewById(R.id.default_layout);
	}

	/**
	 * The layout must provide the content ids. Button setters on this dialog reach fields that are
	 * still null.
	 */
	public MessageDialog(Context context, int layoutResID) {
		super(context, R.style.MyDialog);
		this.context = context;
		setContentView(layoutResID);
		initContentViews();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public MessageDialog(Context context, View contentView,
			ViewGroup.LayoutParams layoutParams) {
		super(context, R.style.MyDialog);
		this.context = context;
		// Uses the parameter view, not the field of the same name, which initContentViews then
		// sets from tv_content.
		setContentView(contentView, layoutParams);
		initContentViews();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setContent(CharSequence text) {
		contentView.setText(text);
	}

	public void setContent(int id) {
		contentView.setText(id);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setTitleText(int id) {
		titleView.setText(id);
	}

	public void setTitleVisibility(int visibility) {
		// visibility takes View.VISIBLE, View.INVISIBLE or View.GONE, and it applies to the whole
		// title bar, not to tv_title itself.
		findViewById(R.id.title_layout).setVisibility(visibility);

	}

	public void setDefineText(String text) {
		defineButton.setText(text);
	}

	public void setDefineText(int id) {
		defineButton.setText(id);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void setCancelText(int id) {
		cancelButton.setText(id);
	}

	/**
	 * Hides the cancel button and the divider, then gives define the single-button background so
	 * it fills the bar alone.
	 */
	public void showDefineOnly() {
		cancelButton.setVisibility(View.GONE);
		findViewById(R.id.div).setVisibility(View.GONE);
		defineButton.setBackgroundResource(R.drawable.custom_dialog_bottom_single_button_bg);
	}

	public void showCancelOnly() {
		defineButton.setVisibility(View.GONE);
		findViewById(R.id.div).setVisibility(View.GONE);
		cancelButton.setBackgroundResource(R.drawable.custom_dialog_bottom_single_button_bg);
	}

	/**
	 * Restores only visibility. The divider and the single-button background set by showCancelOnly
	 * or showDefineOnly stay as they are.
	 */
	public void showDefineButton() {
		defineButton.setVisibility(View.VISIBLE);
	}

	public void showCancelButton() {
		cancelButton.setVisibility(View.VISIBLE);
	}

	public void setCustomContent(View contentView) {
		// Removes only tv_content, so a second call leaves earlier custom views in place and
		// appends the new one below. Call clearContent first to replace instead. The new view
		// spans the width and wraps its height.
		contentLayout.removeView(this.contentView);
		contentLayout.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void addCustomView(View v) {
		// The custom view goes into customLayout, which is shown while defaultLayout is hidden.
		// This is separate from contentLayout.
		customLayout.setVisibility(View.VISIBLE);
		defaultLayout.setVisibility(View.GONE);
		customLayout.addView(v);
	}

	public void setDefineTextColor(int color) {
		defineButton.setTextColor(color);
	}

	public void setCancelTextColor(int color) {
		cancelButton.setTextColor(color);
	}

	/**
	 * Left listener goes to the cancel button and right listener to the define button, and each
	 * replaces what was there before.
	 */
	public void setButtons(String definetext, String canceltext,
			android.view.View.OnClickListener leftListener,
			android.view.View.OnClickListener rightListener) {
		cancelButton.setText(canceltext);
		defineButton.setText(definetext);
		cancelButton.setOnClickListener(leftListener);
		defineButton.setOnClickListener(rightListener);
	}

	public void setDefaultButtons(View.OnClickListener confirmListener,
			View.OnClickListener cancelancelListener) {
		cancelButton.setText(context.getString(R.string.text_confirm));
		defineButton.setText(context.getString(R.string.text_cancel));
		cancelButton.setOnClickListener(confirmListener);
		defineButton.setOnClickListener(cancelancelListener);
	}

	public void setCancelOnly(View.OnClickListener cancelancelListener) {
		cancelButton.setText(context.getString(R.string.text_confirm));
		defineButton.setText(context.getString(R.string.text_cancel));
		cancelButton.setOnClickListener(cancelancelListener);
	}

	public void setRetryButtons(android.view.View.OnClickListener leftListener,
			android.view.View.OnClickListener rightListener) {
		// Swaps the normal bar login_mid_bottom for login_mid_bottom2, whose btn_cancel2 and
		// btn_retry are looked up each call, not stored.
		View tt = findViewById(R.id.login_mid_bottom);
		tt.setVisibility(View.GONE);
		View tt2 = findViewById(R.id.login_mid_bottom2);
		tt2.setVisibility(View.VISIBLE);
		View btn_cancel = findViewById(R.id.btn_cancel2);
		btn_cancel.setOnClickListener(leftListener);
		View btn_retry = findViewById(R.id.btn_retry);
		btn_retry.setOnClickListener(rightListener);
	}

	public void setCancelAndHideRetry(
			android.view.View.OnClickListener leftListener) {
		// Same swap as setRetryButtons, but only btn_cancel2 gets a listener and btn_retry is
		// hidden.
		View tt = findViewById(R.id.login_mid_bottom);
		tt.setVisibility(View.GONE);
		View tt2 = findViewById(R.id.login_mid_bottom2);
		tt2.setVisibility(View.VISIBLE);
		View btn_cancel = findViewById(R.id.btn_cancel2);
		btn_cancel.setOnClickListener(leftListener);
		View btn_retry = findViewById(R.id.btn_retry);
		btn_retry.setVisibility(View.GONE);
	}

	/**
	 * Collects settings on its own; no dialog exists until create builds one with the
	 * dialog_custom constructor.
	 */
	public static class Builder {
		private Context context;
		private CharSequence message;
		private String title;
		private String positiveText;
		private String negativeText;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private View customView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Keeps the Spanned as a CharSequence, so its styling reaches tv_content.
		 */
		public Builder setMessage(Spanned message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// getText returns a CharSequence, which is kept as is, styling included. The title and
			// button-text overloads keep only its plain text.
			this.message = context.getText(message);
			return this;
		}

		/**
		 * toString keeps only the plain text of the resource.
		 */
		public Builder setTitle(int title) {
			this.title = context.getText(title).toString();
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView2(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setCustomView(View customView) {
			this.customView = customView;
			return this;
		}

		/**
		 * In create, this listener is attached to the define button.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = context.getText(positiveButtonText).toString();
			this.positiveListener = listener;
			return this;

		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;

		}

		/**
		 * In create, this listener is attached to the cancel button.
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = context.getText(negativeButtonText).toString();
			this.negativeListener = listener;
			return this;

		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;

		}

		public MessageDialog create() {
			final MessageDialog dialog = new MessageDialog(context);
			// An empty title counts as none. Example: setTitle("") leads to the text_tip string.
			if (title != null && (!title.equals(""))) {
				dialog.setTitleText(title);
			} else {
				dialog.setTitleText(R.string.text_tip);
			}

			// A custom view takes priority, and the message is then not applied at all.
			if (customView != null) {
				dialog.setCustomContent(customView);
			} else {
				dialog.setContent(message);
			}

			if (positiveListener != null) {
				// The wrapper passes the dialog and BUTTON_POSITIVE to the listener, then
				// dismisses once it returns.
				dialog.setDefineListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			} else {
				// With no positive listener the define button is hidden. If the negative listener
				// is also null, showDefineOnly below hides the cancel button too, and both buttons
				// end up hidden.
				dialog.showCancelOnly();
			}
			if (negativeListener != null) {
				dialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same wrapper as above, using BUTTON_NEGATIVE.
						negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						dialog.dismiss();
					}
				});
			} else {
				dialog.showDefineOnly();
			}
			return dialog;
		}
	}

	/**
	 * Also removes tv_content. After this, setContent still writes to the removed view, so nothing
	 * new appears.
	 */
	public void clearContent() {
		contentLayout.removeAllViews();
	}

	/**
	 * texts needs at least one entry, or texts[0] throws. Example: ("A", "B") puts A into
	 * message_tv and adds B as its own centered black line below it.
	 */
	public void showLoginProcess(Context context, String... texts) {
		@SuppressWarnings("static-access")
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		ViewGroup content = (ViewGroup) layoutInflater.inflate(
				R.layout.login_process_dialog_content, null);
		TextView tv = (TextView) content.findViewById(R.id.message_tv);
		tv.setText(texts[0]);
		tv.setTextColor(Color.BLACK);
		for (int i = 1; i < texts.length; i++) {
			TextView tView = new TextView(context);
			tView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tView.setGravity(Gravity.CENTER);
			tView.setText(texts[i]);
			tView.setTextColor(Color.BLACK);
			content.addView(tView);
		}
		setCustomContent(content);
		// Replaces contentLayout's params: wrap width, full height, centered, with 25 dp above and
		// 20 dp below, converted to pixels by DensityUtil.dip2px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, DensityUtil.dip2px(context, 25), 0,
				DensityUtil.dip2px(context, 20));
		layoutParams.gravity = Gravity.CENTER;
		getContentLayout().setLayoutParams(layoutParams);
	}
	
	/**
	 * Same as showLoginProcess except that the top margin is 0, so the content sits 25 dp higher.
	 */
	public void showLoginProcessCompact(Context context, String... texts) {
		@SuppressWarnings("static-access")
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		ViewGroup content = (ViewGroup) layoutInflater.inflate(
				R.layout.login_process_dialog_content, null);
		TextView tv = (TextView) content.findViewById(R.id.message_tv);
		tv.setText(texts[0]);
		tv.setTextColor(Color.BLACK);
		for (int i = 1; i < texts.length; i++) {
			TextView tView = new TextView(context);
			tView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tView.setGravity(Gravity.CENTER);
			tView.setText(texts[i]);
			tView.setTextColor(Color.BLACK);
			content.addView(tView);
		}
		setCustomContent(content);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 0,
				0, DensityUtil.dip2px(context, 20));
		layoutParams.gravity = Gravity.CENTER;
		getContentLayout().setLayoutParams(layoutParams);
	}

	/**
	 * Same steps as showLoginProcess with login_success_dialog_content, including 25 dp and 20 dp
	 * margins.
	 */
	public void showLoginSuccess(Context context, String... texts) {
		@SuppressWarnings("static-access")
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		ViewGroup content = (ViewGroup) layoutInflater.inflate(
				R.layout.login_success_dialog_content, null);
		TextView tv = (TextView) content.findViewById(R.id.message_tv);
		tv.setText(texts[0]);
		tv.setTextColor(Color.BLACK);
		for (int i = 1; i < texts.length; i++) {
			TextView tView = new TextView(context);
			tView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tView.setGravity(Gravity.CENTER);
			tView.setText(texts[i]);
			tView.setTextColor(Color.BLACK);
			content.addView(tView);
		}
		setCustomContent(content);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, DensityUtil.dip2px(context, 25), 0,
				DensityUtil.dip2px(context, 20));
		layoutParams.gravity = Gravity.CENTER;
		getContentLayout().setLayoutParams(layoutParams);
	}

	/**
	 * Same steps as showLoginProcess with login_fail_dialog_content.
	 */
	public void showLoginFail(Context context, String... texts) {
		@SuppressWarnings("static-access")
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		ViewGroup content = (ViewGroup) layoutInflater.inflate(
				R.layout.login_fail_dialog_content, null);
		TextView tv = (TextView) content.findViewById(R.id.message_tv);
		tv.setText(texts[0]);
		tv.setTextColor(Color.BLACK);
		for (int i = 1; i < texts.length; i++) {
			TextView tView = new TextView(context);
			tView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tView.setGravity(Gravity.CENTER);
			tView.setText(texts[i]);
			tView.setTextColor(Color.BLACK);
			content.addView(tView);
		}
		setCustomContent(content);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, DensityUtil.dip2px(context, 25), 0,
				DensityUtil.dip2px(context, 20));
		layoutParams.gravity = Gravity.CENTER;
		getContentLayout().setLayoutParams(layoutParams);
	}

	/**
	 * Extra lines here are left-aligned, and the margins are 10 dp above and 20 dp below.
	 */
	public void showCommonWithIcon(Context context, String... texts) {
		@SuppressWarnings("static-access")
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		ViewGroup content = (ViewGroup) layoutInflater.inflate(
				R.layout.dialog_common_content, null);
		TextView tv = (TextView) content.findViewById(R.id.message_tv);
		// Reads tv_title's own visibility, not title_layout's, so setTitleVisibility does not
		// change which branch runs. The exclamation icon appears at the left only when tv_title is
		// not VISIBLE.
		if (titleView.getVisibility() == View.VISIBLE) {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exclam_icon,
					0, 0, 0);
		}
		tv.setText(texts[0]);
		tv.setTextColor(Color.BLACK);
		for (int i = 1; i < texts.length; i++) {
			TextView tView = new TextView(context);
			tView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tView.setGravity(Gravity.LEFT);
			tView.setText(texts[i]);
			tView.setTextColor(Color.BLACK);
			content.addView(tView);
		}
		setCustomContent(content);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, DensityUtil.dip2px(context, 10), 0,
				DensityUtil.dip2px(context, 20));
		layoutParams.gravity = Gravity.CENTER;
		getContentLayout().setLayoutParams(layoutParams);
	}

	/**
	 * Same as showCommonWithIcon, but message_tv ends up with no compound drawable in either
	 * branch.
	 */
	public void showCommonContent(Context context, String... texts) {
		@SuppressWarnings("static-access")
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		ViewGroup content = (ViewGroup) layoutInflater.inflate(
				R.layout.dialog_common_content, null);
		TextView tv = (TextView) content.findViewById(R.id.message_tv);
		if (titleView.getVisibility() == View.VISIBLE) {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(0,
					0, 0, 0);
		}
		tv.setText(texts[0]);
		tv.setTextColor(Color.BLACK);
		for (int i = 1; i < texts.length; i++) {
			TextView tView = new TextView(context);
			tView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tView.setGravity(Gravity.LEFT);
			tView.setText(texts[i]);
			tView.setTextColor(Color.BLACK);
			content.addView(tView);
		}
		setCustomContent(content);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, DensityUtil.dip2px(context, 10), 0,
				DensityUtil.dip2px(context, 20));
		layoutParams.gravity = Gravity.CENTER;
		getContentLayout().setLayoutParams(layoutParams);
	}

	/**
	 * Extra lines keep default gravity, and the content gets 30 dp margins above and below.
	 */
	public void showSingleLine(Context context, String... texts) {
		@SuppressWarnings("static-access")
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		ViewGroup content = (ViewGroup) layoutInflater.inflate(
				R.layout.dialog_common_content_single_line, null);
		TextView tv = (TextView) content.findViewById(R.id.message_tv);
		tv.setText(texts[0]);
		tv.setTextColor(Color.BLACK);
		for (int i = 1; i < texts.length; i++) {
			TextView tView = new TextView(context);
			tView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tView.setText(texts[i]);
			tView.setTextColor(Color.BLACK);
			content.addView(tView);
		}
		setCustomContent(content);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, DensityUtil.dip2px(context, 30), 0,
				DensityUtil.dip2px(context, 30));
		layoutParams.gravity = Gravity.CENTER;
		getContentLayout().setLayoutParams(layoutParams);
	}

	/**
	 * Writes into message_center in the dialog's own layout, so that layout must have it. Example:
	 * ["a", "b", "c"] becomes "a\nb\nc" with no trailing newline, and an empty list gives "".
	 */
	public void showMessageList(Context context, List<String> texts) {
		TextView tv = (TextView) findViewById(R.id.message_center);
		String content = "";
		for (int i = 0; i < texts.size(); i++) {
			content += texts.get(i);
			if (i != texts.size() - 1) {
				content += "\n";
			}
		}
		tv.setText(content);

	}

	/**
	 * picID and textID are resource ids. textColorID goes to setTextColor(int), so it must be a
	 * color value, not a color resource id.
	 */
	public void showStudyState(Context context, int picID, int textColorID, int textID) {
		@SuppressWarnings("static-access")
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		ViewGroup content = (ViewGroup) layoutInflater.inflate(
				R.layout.dialog_study_content, null);
		ImageView studyStatePIC  = (ImageView)content.findViewById(R.id.study_state_pic);
		TextView studyStateText = (TextView) content.findViewById(R.id.study_state);
		studyStatePIC.setImageResource(picID);
		studyStateText.setText(textID);
		studyStateText.setTextColor(textColorID);
		setCustomContent(content);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 15 dp on each side, none above and 20 dp below, with the same centering as the other
		// helpers.
		layoutParams.setMargins(DensityUtil.dip2px(context, 15), 
								DensityUtil.dip2px(context, 0), 
								DensityUtil.dip2px(context, 15),
								DensityUtil.dip2px(context, 20));
		layoutParams.gravity = Gravity.CENTER;
		getContentLayout().setLayoutParams(layoutParams);
	}

	/**
	 * Returns null on dialogs whose constructor did not look up ll_content.
	 */
	public LinearLayout getContentLayout() {
		return contentLayout;
	}

}
