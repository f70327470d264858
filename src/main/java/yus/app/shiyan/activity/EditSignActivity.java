package yus.app.shiyan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * 设置个性签名
 */
public class EditSignActivity extends BaseActivity {
	
	@ViewInject(R.id.edit_aet_content)
	private EditText editContent;
	@ViewInject(R.id.txt_aet_maxNumber)
	private TextView txtMaxNumber;
	
	/**
	 * Character limit for the signature; the counter shows how many characters are left.
	 */
	private int maxNumber = 50;
	/* (non-Javadoc)
	 * @see yus.app.shiyan.base.BaseActivity#setShowContentView(android.os.Bundle)
	 */
	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_edit_sign);
		ViewUtils.inject(this);
	}

	/* (non-Javadoc)
	 * @see yus.app.shiyan.base.BaseActivity#initHeadView()
	 */
	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView)findViewById(R.id.txt_head_middle)).setText("个性签名");
	}

	/* (non-Javadoc)
	 * @see yus.app.shiyan.base.BaseActivity#bodymethod()
	 */
	@Override
	protected void bodymethod() {
		editContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
				// Text over maxNumber characters after trimming is cut back to maxNumber; calling
				// setText fires this watcher again, and that second pass updates the counter.
				if(content.length()>maxNumber){
					content = content.substring(0, maxNumber);
					editContent.setText(content);
				}else {
					// Example: 12 characters typed leaves 50 - 12 = 38 shown.
					int i = maxNumber-content.length();
					txtMaxNumber.setText(""+i);
				}
			}
		});
		// An existing signature passed by the caller is shown with the cursor placed at its end;
		// set after the watcher is attached, so the remaining-characters counter counts it.
		String content = getIntent().getStringExtra("String_content");
		if (!TextUtils.isEmpty(content)) {
			editContent.setText(content);
			editContent.setSelection(editContent.length());
		}
	}
	@OnClick(R.id.btn_AC_head_ok)
	public void okClick(View v){
		String content = editContent.getText().toString().trim();
		// The trimmed signature is stored in the shared settings under UserManager.SIGN_NOTE, with
		// an empty string allowed, and the screen closes.
		SharedPreferences.Editor edit = mSetting.edit();
		edit.putString(UserManager.SIGN_NOTE, content);
		edit.commit();
		finish();
	}
	
}
