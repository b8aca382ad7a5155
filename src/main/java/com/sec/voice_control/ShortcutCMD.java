/*
 * Turns a launcher shortcut into a command: forwards the intent's "cmd" extra to Desktop_Activity
 * as "shortcut_cmd", then finishes at once.
 */
package com.sec.voice_control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sec.desktop.Desktop_Activity;

public class ShortcutCMD extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       String cmd=getIntent().getExtras().getString("cmd");
       Intent i1=new Intent(this,Desktop_Activity.class);
       i1.putExtra("shortcut_cmd", cmd);
       startActivity(i1);
       finish();
	} 
}
