/*
 * Lets the user enter a question title and pick a subject, then opens CameraSecondActivity with
 * both as extras. The subject list comes from the comma-separated UILApplication.SUBJECT, and the
 * label shows its first entry until takePhotoCamera's single-choice dialog changes it. The confirm
 * button starts the second screen for a result, and the cancel button closes this one. When the
 * second screen returns, onActivityResult decides whether this screen also finishes.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.stanswer.utils.ConstantsUtil;

public class CameraActivity extends Activity implements View.OnClickListener{
	private Button submitBtn,canceBtn;
	private EditText title;
	private TextView txtSubject;
	/**
	 * Reference to this screen, used as the context for the Intent built in onClick.
	 */
	private CameraActivity activity;
	private String[] strList;
	private AlertDialog mDialog;
	/**
	 * Index into strList of the entry currently checked in the dialog; only the dialog's confirm
	 * button reads it.
	 */
	int mSelectedItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photofrist_activity);
		activity = this;
		initView();
	}
	
	private void initView() {
		title = (EditText) findViewById(R.id.photofrist_title_text);
		submitBtn = (Button) findViewById(R.id.first);
		canceBtn = (Button) findViewById(R.id.second);
		submitBtn.setVisibility(View.VISIBLE);
		canceBtn.setVisibility(View.VISIBLE);
		submitBtn.setText("确定");
		canceBtn.setText("取消");
		txtSubject = (TextView) findViewById(R.id.photofirst_gradetxt);
		// For example, "Math,English" splits into two entries, and the label starts as "Math".
		strList=UILApplication.SUBJECT.split(",");
		txtSubject.setText(strList[0]);
		submitBtn.setOnClickListener(this);		
		canceBtn.setOnClickListener(this);

	}
	
	public void takePhotoCamera(View v){
		// Re-split on every call, so the dialog lists the current value of SUBJECT rather than the
		// one read in initView.
		strList=UILApplication.SUBJECT.split(",");
		// Reset to match the preselected index 0 passed to setSingleChoiceItems, so confirming
		// without tapping an item picks the first subject.
		mSelectedItem=0;
		mDialog = new AlertDialog.Builder(v.getContext())
		.setTitle("请选择科目")
		.setSingleChoiceItems(strList, 0,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSelectedItem = which;
						
					}
	
				})
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// The label is only rewritten when the chosen subject differs from the one
						// already shown.
						if (!txtSubject.getText().toString()
								.equals(strList[mSelectedItem])) {
							txtSubject
									.setText(strList[mSelectedItem]);

						}
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {		

			@Override
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				
			}
		}).create();
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first:
			Intent mIntent=new Intent(activity,CameraSecondActivity.class);
			// The extra keys "title" and "subject" must match the keys
			// CameraSecondActivity.initView reads.
			mIntent.putExtra("title", title.getText().toString());
			mIntent.putExtra("subject", txtSubject.getText().toString());
			startActivityForResult(mIntent, ConstantsUtil.CAMREAACTION);
			break;
		case R.id.second:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// This switches on resultCode, not requestCode. CameraSecondActivity sets CAMREAACTION both
		// after a successful submit and on close, so either case also finishes this screen.
		switch (resultCode) {
		case ConstantsUtil.CAMREAACTION:			
			finish();
			break;
		default:
			break;
		}
	}
	

}
