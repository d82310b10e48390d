/*
 * Collects a new account's phone, password, nickname, sex, school and grade, validates them and
 * submits them with RequestService.register. The grade comes from a single-choice dialog rather
 * than from typing. On success the returned Member is saved both to PreferenceUtil and to
 * UILApplication's static fields, then MainActivity opens and this screen finishes; on failure the
 * server's message is shown in a dialog.
 */
package com.ds.stanswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.stanswer.enter.Member;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.ds.stanswer.utils.PreferenceUtil;

public class RegeditThreeActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Self reference, used as the Context inside listeners.
	 */
	private RegeditThreeActivity _this;
	private Button nextStep;
	private Button registerJoin;
	
	private ImageButton goback;
	
	private EditText telEt;
	private EditText pwdEt;
	private RadioButton sexBoy;
	private RadioButton sexGirl;
	private EditText nickEt;
	private EditText schoolEt;
	private TextView gradeTxv;
	
	private String[] strList;
	/**
	 * Set only by confirming the grade dialog; it stays null until then, which register() treats
	 * as missing.
	 */
	private String grade; //年级
	
	private AlertDialog mDialog;
	/**
	 * Index checked in the grade dialog, copied into grade only when the positive button is
	 * pressed.
	 */
	private int mSelectedItem;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_additional);
		_this = this;
		
		initView();
	}
	
	private void initView(){
		nextStep = (Button)findViewById(R.id.head_next_step);
		// The next-step button is hidden on this screen, and onClick has no case for it.
		nextStep.setVisibility(View.INVISIBLE);
		goback = (ImageButton)findViewById(R.id.head_go_back);
		registerJoin = (Button)findViewById(R.id.register_join);
		
		telEt = (EditText)findViewById(R.id.register_enter_tel);
		pwdEt = (EditText)findViewById(R.id.register_enter_password);
		sexBoy = (RadioButton)findViewById(R.id.register_sex_boy);
		sexGirl = (RadioButton)findViewById(R.id.register_sex_girl);
		nickEt = (EditText)findViewById(R.id.register_nick);
		schoolEt = (EditText)findViewById(R.id.register_school);
		gradeTxv = (TextView)findViewById(R.id.register_grade);
		
		goback.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		gradeTxv.setOnClickListener(this);
		registerJoin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_go_back:
			this.finish();
			break;
		case R.id.register_grade:
			// takePhotoCamera opens the grade picker dialog.
			takePhotoCamera(v);
			break;
		case R.id.register_join:
			register();
			break;
		}
	}
	
	
	private void takePhotoCamera(View v) {
		// Reset to 0 to match the item preselected by setSingleChoiceItems, so confirming without
		// tapping picks "4年级".
		mSelectedItem = 0;
		strList = new String[] { "4年级", "5年级", "6年级", "初一","初二","初三","高一","高二","高三" };
		mDialog = new AlertDialog.Builder(v.getContext()).setTitle("请选择科目")
				.setSingleChoiceItems(strList, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mSelectedItem = which;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// grade is read back from the label, so it equals the chosen entry of
						// strList.
						gradeTxv.setText(strList[mSelectedItem]);
						grade = gradeTxv.getText().toString();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel only dismisses the dialog, keeping any grade chosen earlier.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		mDialog.show();
	}
	
	private void register() {
		// Checks run in order and stop at the first missing field, each with its own toast; the
		// request is sent only when all of them pass.
		if(TextUtils.isEmpty(telEt.getText().toString())) {
			Toast.makeText(_this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(pwdEt.getText().toString())){
			Toast.makeText(_this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(nickEt.getText().toString())){
			Toast.makeText(_this, "请输入昵称", Toast.LENGTH_SHORT).show();
		} else if(!sexBoy.isChecked() && !sexGirl.isChecked()) {
			Toast.makeText(_this, "请 选择性别", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(schoolEt.getText().toString())) {
			Toast.makeText(_this, "请 输入学校", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(grade)) {
			// TextUtils.isEmpty also treats a null grade as empty, so registration is blocked
			// until the picker has been confirmed.
			Toast.makeText(_this, "请 选择年级", Toast.LENGTH_SHORT).show();
		} else {
			// Sex is sent as "1" for the boy button and "0" otherwise; the validation above
			// ensures one of the two is checked.
			RequestService.register(_this, telEt.getText().toString(), pwdEt.getText().toString(), nickEt.getText().toString(),
					sexBoy.isChecked()?"1":"0", schoolEt.getText().toString(), grade,
					new RequestListener() {
						@Override
						public void onComplete(boolean isSuc, Object data) {
							 if(isSuc) {
								 Toast.makeText(_this, "注册成功", Toast.LENGTH_SHORT).show();
								 Member result = (Member)data;
								 // The profile is written to preferences and copied to
								 // UILApplication statics for other screens; vip and istrs are
								 // stored as the strings "true" or "false".
								 PreferenceUtil.getInstance(_this).put("tel", result.getTel());
								 PreferenceUtil.getInstance(_this).put("pwd", result.getPassword());
								 PreferenceUtil.getInstance(_this).put("grade", result.getGrade());
								 PreferenceUtil.getInstance(_this).put("subject", result.getSubject());
								 PreferenceUtil.getInstance(_this).put("vip", result.isIsvip()+"");
								 PreferenceUtil.getInstance(_this).put("istrs", result.isIstrs()+"");
								 UILApplication.TEL =  result.getTel();
								 UILApplication.GRADE = result.getGrade();
								 UILApplication.SUBJECT = result.getSubject();
								 UILApplication.VIP = result.isIsvip();
								 UILApplication.ISTRE = result.isIstrs();
								 Intent intent = new Intent(_this,MainActivity.class);
								 startActivity(intent);
								 // finish() removes the registration screen, so Back from
								 // MainActivity does not return to it.
								 finish();
							 } else {
								 // On failure, data is the server's error text, shown in a
								 // non-cancelable dialog whose OK button only closes it.
								 String result = (String)data;
								 AlertDialog.Builder builder = new AlertDialog.Builder(_this);
								 builder.setMessage(result)
								 .setTitle("失败提示:")
								 .setCancelable(false)
								 .setPositiveButton("确定",
								 new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								           }
								       });
								 AlertDialog alert = builder.create();
								 alert.show();
							 }	 
						}
					});
		}
	}

}
