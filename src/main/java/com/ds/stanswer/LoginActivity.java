/*
 * Signs a user in with a phone number, a password and a grade picked from a single-choice dialog,
 * then saves the returned member and moves on to MainActivity. Taps on the grade text, the login
 * button and the register button all go through the one onClick switch. On success, the member's
 * fields are written both to PreferenceUtil and to UILApplication's static fields before this
 * screen finishes. On failure, the server's message is shown in a dialog.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ds.stanswer.enter.Member;
import com.ds.stanswer.net.RequestListener;
import com.ds.stanswer.net.RequestService;
import com.ds.stanswer.utils.PreferenceUtil;

public class LoginActivity extends Activity implements View.OnClickListener{
	/**
	 * Holds this activity so that anonymous listeners can pass it as a Context, since a bare this
	 * inside them would mean the listener.
	 */
	private LoginActivity _this;
	private Button login,reg;//登录按钮和注册按钮
	private TextView txv_grade;//年级文本
	private EditText telEt, pwdEt;
	/**
	 * Index into strList of the row last tapped in the grade dialog; it is copied into grade only
	 * when OK is pressed.
	 */
	private int mSelectedItem;
	private String[] strList;
	/**
	 * Stays null until a grade is confirmed, and login() refuses to send the request while it is
	 * empty.
	 */
	private String grade;
	private AlertDialog mDialog; 
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.login );
		this._this = this;
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		login = (Button) findViewById( R.id.login_button );//登录
		reg 	= (Button) findViewById( R.id.login_register_button );//注册
		txv_grade = (TextView) findViewById( R.id.login_grade );//年级
		telEt = (EditText) findViewById( R.id.login_phone );//手机号
		pwdEt = (EditText) findViewById( R.id.login_password );//密码
		txv_grade.setOnClickListener(this);
		login.setOnClickListener( this );
		reg.setOnClickListener( this );
	}
	
	/**
	 * 列表展示
	 * @param view
	 */
	private void takePhotoCamera(View view) {
		strList = new String[] { "4年级", "5年级", "6年级","初一","初二","初三","高一","高二","高三"};
		// matches the item the dialog shows checked, so OK without a tap picks the first grade
		mSelectedItem = 0;
		mDialog = new AlertDialog.Builder(view.getContext())
				.setTitle("请选择科目").setSingleChoiceItems(strList, 0, new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A tap only records the index; the label and grade change only on the
						// positive button, so Cancel leaves any earlier choice in place.
						mSelectedItem = which;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						txv_grade.setText(strList[mSelectedItem]);
						grade = txv_grade.getText().toString();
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
	public void onClick( View v ) {
		switch ( v.getId() ) {
			case R.id.login_grade:
				takePhotoCamera(v);
			break;
			case R.id.login_register_button:
				Intent intent = new Intent(_this,RegeditThreeActivity.class);
				startActivity( intent );
				break;
			case R.id.login_button:
				login();
				break;
			default:
				break;
		}
	}
	
	private void login(){
		// The checks run in the order phone, password, grade, and only the first missing value is
		// reported; the request goes out only when all three are non-empty.
		if(TextUtils.isEmpty(telEt.getText().toString())){
			Toast.makeText( _this, "请输入手机号", Toast.LENGTH_SHORT ).show();
		}else if(TextUtils.isEmpty(pwdEt.getText().toString())){
			Toast.makeText( _this, "请输入密码", Toast.LENGTH_SHORT ).show();
		}else if(TextUtils.isEmpty(grade)){
			Toast.makeText( _this, "请 选择年级", Toast.LENGTH_SHORT ).show();
		}else{
			RequestService.login( _this,telEt.getText().toString(),pwdEt.getText().toString(),grade, new RequestListener() {
				@Override
				public void onComplete( boolean isSuc, Object data ) {
					if ( isSuc ) {
						Member result = (Member) data;
						PreferenceUtil.getInstance( _this ).put( "tel", result.getTel() );
						PreferenceUtil.getInstance( _this ).put( "pwd", result.getPassword() );
						PreferenceUtil.getInstance( _this ).put( "grade", result.getGrade() );
						PreferenceUtil.getInstance( _this ).put( "subject", result.getSubject() );
						// Boolean flags are stored as the strings true or false by concatenating
						// them with an empty string.
						PreferenceUtil.getInstance( _this ).put( "vip", result.isIsvip()+"" );
						PreferenceUtil.getInstance( _this ).put( "istrs", result.isIstrs()+"" );
						UILApplication.TEL = result.getTel();
						UILApplication.GRADE = result.getGrade();
						UILApplication.SUBJECT = result.getSubject();
						UILApplication.VIP = result.isIsvip();
						UILApplication.ISTRE = result.isIstrs();
						Intent intent = new Intent( _this, MainActivity.class );
						startActivity( intent );
						// Finishing removes the login screen, so Back from MainActivity does not
						// return here.
						finish();
					} else {
						// On failure the listener's data is expected to be the message string
						// rather than a Member.
						String result = (String) data;
						AlertDialog.Builder builder = new AlertDialog.Builder(_this);
						// The dialog cannot be cancelled, so the user must press OK; the empty
						// handler lets the button simply dismiss it.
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
