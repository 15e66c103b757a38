/*
 * Shows an entry screen with a title bar and one button that leads to SecretChatActivity. Users
 * whose admin info reports VIP type 15 go straight in, with a toast showing the unknowncontent
 * text. Everyone else first sees a two-button dialog with that same text. Its positive button
 * opens MainChargeActivity and its negative button opens SecretChatActivity.
 */
package com.solralix.tiger.unknown;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainChargeActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.ui.view.TitleBar2;

public class SecretActivity extends RootActivity {
	
	private TitleBar2 bar;
	private TextView  textView;
	private Button button;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secret);
		
		//获取控件
		bar = new TitleBar2(SecretActivity.this);
		bar.getTitleView().setText("神秘对话");

		textView = (TextView)findViewById(R.id.textView);
		// The text view is hidden from the start, and nothing on this screen shows it again.
		textView.setVisibility(View.GONE);
		
		button = (Button)findViewById(R.id.button);
		
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// adminInfo must already be loaded, because it is read here without a null check.
				// Only VIP type 15 skips the dialog; any other value, including 0, goes through
				// it.
				if(SolraLixTigerApp.getInstance().adminInfo.getVipType() ==  15){
					Intent  intent = new Intent(SecretActivity.this,SecretChatActivity.class);
					startActivity(intent);		
					Toast.makeText(SecretActivity.this,SolraLixTigerApp.getInstance().adminInfo.unknowncontent,Toast.LENGTH_SHORT).show();
					
				}else {
					Dialog forgetPasswordDialog = DialogUtils.createTwoButtonDialog(SecretActivity.this, "友情提醒", SolraLixTigerApp.getInstance().adminInfo.unknowncontent, "是", "否", 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(SecretActivity.this,MainChargeActivity.class);
									startActivity(intent);
								}
							}
							,
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(SecretActivity.this,SecretChatActivity.class);
									startActivity(intent);
								}
							});
					forgetPasswordDialog.show();
                   
				}
			}
		});
		

}
}
