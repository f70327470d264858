/*
 * Edits the user's nickname. okClick trims the text in the edit box, stores it in the mSetting
 * preferences under UserManager.NICKNAME, and closes the screen; bodymethod adds no extra
 * behaviour.
 */
package yus.app.shiyan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.manager.UserManager;

/**
 * 设置昵称的类
 */
public class EditTextActivity extends BaseActivity {
	
	@ViewInject(R.id.edit_aet_content)
	private EditText editContent;

	/* (non-Javadoc)
	 * @see yus.app.shiyan.base.BaseActivity#setShowContentView(android.os.Bundle)
	 */
	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_edit_text);
		ViewUtils.inject(this);
	}

	/* (non-Javadoc)
	 * @see yus.app.shiyan.base.BaseActivity#initHeadView()
	 */
	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView)findViewById(R.id.txt_head_middle)).setText("修改昵称");
	}

	/* (non-Javadoc)
	 * @see yus.app.shiyan.base.BaseActivity#bodymethod()
	 */
	@Override
	protected void bodymethod() {
		
	}
	@OnClick(R.id.btn_AC_head_ok)
	public void okClick(View v){
		String content = editContent.getText().toString().trim();
		SharedPreferences.Editor edit = mSetting.edit();
		edit.putString(UserManager.NICKNAME, content);
		// commit writes the preference synchronously before finish, so the next screen can read
		// the new nickname. An empty box stores "".
		edit.commit();
		finish();
	}
}
