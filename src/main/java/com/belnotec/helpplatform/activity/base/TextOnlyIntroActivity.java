/*
 * Shows an upload-requirements notice: the screen is titled for upload instructions, and its one
 * text view gets one of several fixed instruction texts, chosen by the "type" string in the
 * launching intent's extras. It loads no data and handles no clicks, so initView does all the
 * work.
 */
package com.belnotec.helpplatform.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;

/**
 * @ClassName: TextOnlyIntroActivity  
 * @Description: 认证须知，只有文字说明
 */

public class TextOnlyIntroActivity extends BaseActivity {

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_text_only_intro, null, false);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		TextView content = (TextView) findViewById(R.id.text_only_intro_content);
		Bundle bundle = getIntent().getExtras();
		// The extras bundle and its "type" key must be present: a null bundle fails on this call,
		// and a null string fails in the switch below.
		String type = bundle.getString("type");
		setTitle("上传须知");
		// Several codes share the same text. An unknown code reaches default and leaves the view's
		// text unchanged.
		switch (type) {
		case "01":
			content.setText("营业执照、组织机构代码原件或加盖公章的复印件图片，文字内容和公章清晰可见，图片像素在1M左右。");
			break;
		case "02_1":
			content.setText("需上传慈善组织登记证书和公募募捐资格证书照片，文字内容清晰可见，图片像素在1M左右。");
			break;
		case "02_2":
			content.setText("需上传身份证正、反面照片，需真实有效，相关证明照片须加盖公章，文字内容和公章清晰可见，照片像素在1M左右。");
			break;
		case "03":
			content.setText("需上传加盖公章的证明文件照片，文件内容和公章清晰可见，图片像素在1M左右。");
			break;
		case "04":
			content.setText("需上传身份证正、反面照片，需真实有效，相关证明照片须加盖公章，文字内容和公章清晰可见，照片像素在1M左右。");
			break;
		case "05":
			content.setText("需上传营业执照和组织机构代码证照片，文字内容和公章清晰可见，图片像素在1M左右。");
			break;
		case "07":
			content.setText("需上传加盖公章的证明文件照片，文字内容和公章清晰可见，图片像素在1M左右。");
			break;
		case "08":
			content.setText("需上传加盖公章的证明文件照片，文件内容和公章清晰可见，图片像素在1M左右。");
			break;
		case "09":
			content.setText("需上传加盖公章的证明文件照片，文件内容和公章清晰可见，图片像素在1M左右。");
			break;
		default:
			break;
		}
	}

	@Override
	protected void click(View v) {

	}

}
