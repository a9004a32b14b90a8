/*
 * Shows a fixed-size dialog built from a layout resource with a confirm view and a second
 * clickable view, and passes both clicks to a listener the caller supplies. The caller should call
 * setListener before the user can tap, because each click handler calls the listener directly.
 * onCreate inflates the layout and binds the handlers. show() then sizes the window from the
 * constructor values and pins it to the top-left corner.
 */
package com.soltafen.fuli.app.ui.acts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soltafen.fuli.app.R;

public class ClauseDialog extends Dialog {

	private TextView confirmButton;
	private TextView feetButton;
	protected int width;
	protected int height;
	protected float scale;
	private ClauseDialogListener listener;
	/**
	 * width and height become the window size in show(). scale is only stored here.
	 */
	public ClauseDialog(Context context, int theme, int width, int height, float scale) {
		super(context,theme);
		this.width = width;
		this.height = height;
		this.scale = scale;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clause_model);
		setCanceledOnTouchOutside(false);// 点击外部不取消
		bindClicks();
	}
	
	@Override  
	public void show() {  
	  super.show();  
	  android.view.WindowManager.LayoutParams params = getWindow().getAttributes();  
	  params.width=this.width;  
	  params.height=this.height ; 
	  params.gravity = Gravity.TOP | Gravity.LEFT;
	  // Padding is a share of the window size, rounded up: a width of 720 gives ceil(57.6) = 58 on
	  // each side, and a height of 1001 gives ceil(230.23) = 231 above and below.
	  int verticalPadding = (int) Math.ceil(this.height * 0.23);
	  int horizontalPadding = (int) Math.ceil(this.width * 0.08);
	  getWindow().getDecorView().setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
	  getWindow().setAttributes(params);  
	}
	private void bindClicks() {
		confirmButton = (TextView)findViewById(R.id.button_confirm);
		feetButton = (TextView)findViewById(R.id.clause_feet2);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both handlers read the listener field at click time, so a listener set after
				// onCreate still receives the clicks.
				listener.onConfirm(v);
			}
		});
		feetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onFeetClick(v);
			}
		});
	}
	public void setListener(ClauseDialogListener listener) {
		this.listener = listener;
	}
	public interface ClauseDialogListener{
		void onConfirm(View v);
		void onFeetClick(View v);
	}
}
