/*
 * Gates the app on storage read and write permission. If the check already passes, the screen
 * closes at once; otherwise it shows an explanation card and a button that runs the check again
 * with its second argument true. When the result for request code 0 arrives and the check passes,
 * the folder hierarchy is created and the screen closes. Backing out closes both this screen and
 * the desktop Activity.
 */
package com.sec.indep_activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sec.R;
import com.sec.desktop.Desktop_Activity;
import com.sec.includes.Card;
import com.sec.includes.CardAdapter;
import com.sec.includes.STD;

public class ApplyImportantPermissions extends AppCompatActivity
{
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Both storage permissions, checked together on every STD.checkP call.
     */
    String[] permission = new String[]
            {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    ActionBar ab = null;
    Button btn_applypermissions = null;
    ListView lv = null;
    CardAdapter adapter;
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applypermissions);
        ab = getSupportActionBar();
        ab.setTitle("Уважаемый пользователь!");

        // When this check passes, the list and button are never set up.
        if (STD.checkP(this, false, permission))
        {
            finish(); //уже разрешения получены - завершаем действие
        }
        else
        {
            lv = (ListView) findViewById(R.id.card_listView);
            adapter = new CardAdapter(this, R.layout.custom_card);
            lv.setAdapter(adapter);
            addCards();

            btn_applypermissions = (Button) findViewById(R.id.button1);
            btn_applypermissions.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    STD.checkP(ApplyImportantPermissions.this, true, permission);
                }
            });
        }
    }

    /**
     * Fills the list with the single storage card; its text is HTML with a smaller second line.
     */
    public void addCards() //виртуально создаем
    {
        Card card = new Card("Память<br><small>Для создания, необходимых для работы, папок с файлами</small>", R.drawable.ic_folder_black_36dp);
        adapter.add(card);

        adapter.notifyDataSetChanged();
    }

    //обработка полученных от пользователя значений для работы активити
    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only code 0 is handled, and it checks the permissions again rather than reading
        // grantResults, so a denial leaves this screen open for another try.
        switch (requestCode)
        {
            case 0:
                {
                    if (STD.checkP(this, false, permission))
                    {
                        STD.createDirHierarchy();
                        finish(); //разрешения получены - закрываем данное активити и возвращаемся в предыдущее
                    }
                    
                    break;
                }
        }

        // Other request codes go to the default handling.
        if (requestCode != 0)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    public void onBackPressed()
    {
        finish();
        
        // Uses the static Desktop_Activity.activity, so leaving this screen exits the app.
        Desktop_Activity.activity.finish(); //закрываем и рабочий стол - выход из приложения
    }

}
