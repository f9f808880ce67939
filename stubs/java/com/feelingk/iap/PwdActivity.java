/*
 * Stand-in for the T store IAP library's lock password screen: asks for the T store lock password
 * given in extra "pwd" and finishes with RESULT_OK when the entry matches.
 */
package com.feelingk.iap;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class PwdActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final String pwd = getIntent().getStringExtra("pwd");
		final EditText entry = new EditText(this);
		entry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		entry.setHint("T store 잠금 비밀번호");
		Button ok = new Button(this);
		ok.setText("확인");
		ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (entry.getText().toString().equals(pwd))
				{
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					entry.setText("");
					Toast.makeText(PwdActivity.this, "비밀번호가 맞지 않습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(entry);
		layout.addView(ok);
		setContentView(layout);
	}
}
