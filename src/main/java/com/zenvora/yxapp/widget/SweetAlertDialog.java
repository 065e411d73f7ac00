/*
 * A modal alert dialog built from one of three layouts chosen by iconType, with animated entry and
 * exit. Setters only store their values until onCreate finds the views, and onCreate then replays
 * the stored texts. Clicks go to the matching ActionListener, or close the dialog when none is
 * set. Every close, whether through cancel() or dismissWithAnimation(), fades the window and runs
 * the hide animation. Only the end of that animation really cancels or dismisses the dialog.
 */
package com.zenvora.yxapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.yxapp.R;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	private AnimationSet showAnimation;
	private AnimationSet hideAnimation;

	private ActionListener cancelListener;
	private ActionListener confirmListener;

	/**
	 * Set by animateDismiss and read when the hide animation ends, to choose super.cancel() over
	 * super.dismiss().
	 */
	private boolean closeAsCancel;

	private Button confirmButton, cancelButton;
	private TextView titleView, contentView;
	private String titleText, confirmText, cancelText;
	private CharSequence contentText;
	private Drawable confirmIcon, cancelIcon;
	private Animation fadeAnimation;
	private SVGAImageView loadingView;
	/**
	 * 1 selects the layout without a title, 2 the loading layout, and any other value the normal
	 * layout.
	 */
	private int iconType;

	private boolean cancelVisible;
	private boolean contentVisible;
	private View rootView;
	private View cutLine;

	private Context context;

	public SweetAlertDialog(Context context) {
		this(context, 0);
	}

	public SweetAlertDialog(Context context, int iconType) {
		super(context, R.style.alert_dialog);
		this.context = context;
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		this.iconType = iconType;

		showAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.sweetalert_modal_in);
		hideAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.sweetalert_modal_out);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Keeps the content out of sight once the hide animation stops transforming it,
				// until the posted close runs.
				rootView.setVisibility(View.GONE);
				// The close runs after this callback returns. The super calls skip this class's
				// cancel() override, which would otherwise start the hide animation again.
				rootView.post(new Runnable() {
					public void run() {
                        if (closeAsCancel) {
                            SweetAlertDialog.super.cancel();
                        } else {
                            SweetAlertDialog.super.dismiss();
                        }
                    }
				});
			}
		});
		// Fades the whole window, not a view, over 120 ms: alpha is 1 at the start and 0.5
		// halfway.
		fadeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(lp);
            }
        };
		fadeAnimation.setDuration(120);
	}

	@Override
	public void cancel() {
		// Sends every cancel, such as the back key, through the exit animation.
		animateDismiss(true);
	}

	@Override
	public void onClick(View v) {
		// A set listener takes over the click and must close the dialog itself.
		if(v.getId() == R.id.cancel_button) {
			if(cancelListener != null)
				cancelListener.onAction(this);
			else
				dismissWithAnimation();
		} else if(v.getId() == R.id.confirm_button) {
			if(confirmListener != null)
				confirmListener.onAction(this);
			else
				dismissWithAnimation();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(iconType == 1)
			super.setContentView(R.layout.dialog_sweetalert_notitle);
		else if(iconType == 2)
			super.setContentView(R.layout.dialog_sweetalert_loading);
		else
			super.setContentView(R.layout.dialog_sweetalert_narmal);
		rootView = getWindow().getDecorView().findViewById(android.R.id.content);
		titleView = (TextView) findViewById(R.id.title_text);
		contentView = (TextView) findViewById(R.id.content_text);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cutLine = findViewById(R.id.view_cut_line);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Replays values given to the setters before the views existed.
		setTitleText(titleText);
		setContentText(contentText);
		setCancelText(cancelText);
		setConfirmText(confirmText);
		if (iconType == 2) {

			loadingView = findViewById(R.id.iv_svg);
			loadLoadingAnimation();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Nulling loadingView also makes a late SVGA parse result return without touching any
		// view.
		if (loadingView != null) {
			loadingView.clearAnimation();
			loadingView = null;
		}
		cancelListener = null;
		confirmListener = null;
		dismiss();
	}

	@Override
	protected void onStart() {
		// A previous exit leaves the content GONE and the window faded, so both are reset before
		// the entry animation starts.
		rootView.setVisibility(View.VISIBLE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1;
		getWindow().setAttributes(lp);
		rootView.startAnimation(showAnimation);
	}

	private void loadLoadingAnimation() {
		SVGAParser svgaParser = new SVGAParser(context);
		// The result arrives in a callback, and a parse error leaves the loading view empty.
		svgaParser.parse("loading.svga", new SVGAParser.ParseCompletion() {
			@Override
			public void onError() {

			}

			@Override
			public void onComplete(SVGAVideoEntity videoItem) {
				if (loadingView == null) {
					return;
				}
				SVGADrawable drawable = new SVGADrawable(videoItem);
				loadingView.setImageDrawable(drawable);
				loadingView.startAnimation();
			}

		});
	}


	public SweetAlertDialog setContentText(CharSequence text) {
		this.contentText = text;
		if(contentView != null) {
			// Null or empty text hides the content view.
			if(contentText != null && contentText.length() > 0) {
				setContentVisible(true);
				contentView.setText(contentText);
			} else {
				setContentVisible(false);
			}
		}
		return this;
	}

	public SweetAlertDialog setTitleText(String text) {
		this.titleText = text;
		if(titleView == null) {
			return this;
		}
		// Only null hides the title; an empty string still shows an empty title view.
		if(titleText != null)  {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		} else {
			titleView.setVisibility(View.GONE);
		}
		return this;
	}

	public SweetAlertDialog setContentVisible(boolean contentVisible) {
		this.contentVisible = contentVisible;
		if(contentView != null)
			contentView.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String confirmText) {
		this.confirmText = confirmText;
		// Null text leaves the button as it is. A stored confirmIcon is reapplied as the
		// background with each new text.
		if(confirmButton != null && confirmText != null) {
			confirmButton.setText(confirmText);
			if(confirmIcon != null) {
				ViewCompat.setBackground(confirmButton, confirmIcon);
			}
		}
		return this;
	}

	public SweetAlertDialog setCancelText(String cancelText) {
		this.cancelText = cancelText;
		// Non-null text also shows the cancel button and cutLine; null text changes nothing on
		// screen.
		if(cancelButton != null && cancelText != null) {
			setCancelVisible(true);
			cancelButton.setText(cancelText);
			if(cancelIcon != null) {
				ViewCompat.setBackground(cancelButton, cancelIcon);
			}
		}
		return this;
	}

	public SweetAlertDialog setCancelVisible(boolean cancelVisible) {
		this.cancelVisible = cancelVisible;
		if(cancelButton != null)
			cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
		if (null != cutLine) {
			cutLine.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public SweetAlertDialog setConfirmIcon(Drawable drawable) {
		this.confirmIcon = drawable;
		if(confirmButton != null)
			ViewCompat.setBackground(confirmButton, confirmIcon);
		return this;
	}

	public SweetAlertDialog setConfirmListener(ActionListener listener) {
		this.confirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelListener(ActionListener listener) {
		this.cancelListener = listener;
		return this;
	}

	/**
	 * Needs onCreate to have run, because it uses confirmButton and rootView. The fade is started
	 * on confirmButton, but it only changes the window alpha.
	 */
	private void animateDismiss(boolean closeAsCancel) {
		this.closeAsCancel = closeAsCancel;
		confirmButton.startAnimation(fadeAnimation);
		rootView.startAnimation(hideAnimation);
	}

	public void dismissWithAnimation() {
		animateDismiss(false);
	}

	public interface ActionListener {
		void onAction(SweetAlertDialog sweetAlertDialog);
	}
}
