/*
 * Builds and shows the app's AlertDialogs on a given Activity: info messages with tappable links,
 * two- and three-button confirmations, a text-input prompt, a star-rating prompt and a
 * locked-feature notice that leads to the purchase screen. Each method creates a fresh builder and
 * shows the dialog at once. Button presses are reported through the STD_DIALOG_INTERFACE callbacks
 * or by finishing the Activity. rateApp, returnString and BusinessPackage store their dialog in
 * the one static field ad, and their listeners read that field when they fire, so it refers to
 * whichever of those three dialogs was created last. String messages pass through STD.html before
 * display.
 */
package com.sec.includes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sec.R;
import com.sec.billing.Purchase_BusinessPackage;
import com.sec.voice_control.Skills;

//Класс-обертка над диалоговыми окнами
public class STD_DIALOG
{
    //окно-информация
    public static void showInfo(String title, String message, final boolean finish, final Activity a)
    {
        // Shows a non-cancelable message with one close button; when finish is true, pressing it
        // also ends Activity a.
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle(title);
        builder.setMessage(STD.html(message));
        builder.setPositiveButton("Закрыть", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
                
                if(finish)
                {
                    a.finish();
                }
            }
        });
        
        // Without this, back or an outside tap would close the dialog and skip the finish step.
        builder.setCancelable(false);
        AlertDialog ad = builder.create();
        ad.show();

        // The message view is looked up only after show, because the dialog builds its content
        // then; the link movement method makes links in the HTML message respond to taps.
        TextView textView = (TextView) ad.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //окно-информация (с перехватом [по завершению действия]++)
    public static void showInfoHandled(String title, String message, String trueStr, final STD_DIALOG_INTERFACE dialog_interface, final Activity a)
    {
        // Works like showInfo, but the button label is trueStr and a press calls
        // dialog_interface.positive() after dismissing; negative() is never called here.
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle(title);
        builder.setMessage(STD.html(message));
        builder.setPositiveButton(trueStr, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
                dialog_interface.positive();
            }
        });

        builder.setCancelable(false);
        AlertDialog ad = builder.create();
        ad.show();

        TextView textView = (TextView) ad.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Links are drawn black instead of the theme's link colour.
        textView.setLinkTextColor(Color.BLACK);
    }

    //интерфейс диалогового окна
    public interface STD_DIALOG_INTERFACE
    {
        /**
         * Callbacks for the two buttons of confirm; showInfoHandled calls only positive().
         */
        public void positive();
        public void negative();
    }

    public interface STD_DIALOG_INTERFACE_STRING
    {
        /**
         * Receives the entered text when returnString's confirm button is pressed.
         */
        public void positive(String s);
    }

    //диалоговое окно выбора
    public static void confirm(String title, String messageyes, String messageno, Spanned message, final STD_DIALOG_INTERFACE dialog_interface, final boolean finish, final Activity a)
    {
        // Two-button choice with already formatted text; each button calls its matching callback,
        // and the dialog closes through the builder's default button handling.
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(messageyes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialog_interface.positive();
            }
        });
        builder.setNegativeButton(messageno, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialog_interface.negative();
            }
        });

        // Non-cancelable, so the dialog can only be left through a button, and every button press
        // runs a callback.
        builder.setCancelable(false);
        AlertDialog ad = builder.create();
        ad.show();
    }
    
    //диалоговое окно выбора (3)
    public static void confirm(String title, String messageyes, String messageno, String messagecancel, Spanned message, final STD_DIALOG_INTERFACE dialog_interface, final boolean finish, final Activity a)
    {
        // Three buttons: messageyes calls positive(), the negative button labelled messagecancel
        // cancels the dialog and finishes Activity a, and the neutral button labelled messageno
        // only cancels the dialog; no negative() callback is made here.
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(messageyes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialog_interface.positive();
            }
        });
        builder.setNegativeButton(messagecancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface di, int i)
            {
                di.cancel();
                a.finish();
            }
        });
        builder.setNeutralButton(messageno, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.cancel();
            }
        });

        builder.setCancelable(false);
        AlertDialog ad = builder.create();
        ad.show();
    }

    //оценка приложения
    static AlertDialog ad; //используется совместно с returnString и BusinessPackage
    /**
     * Asks for a star rating; the rating bar's listener acts on the first change, and the dialog
     * object lives in the shared field ad so that the listener can dismiss it.
     */
    public static void rateApp(final Activity a)
    {
        // Preferences store holding the rated flag and the prompt counter.
        final SP SP_MAIN = new SP(SP.SP_KEY_MAIN);

        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle("implementation!");

        LayoutInflater inflater = LayoutInflater.from(a);
        View parentDialogView = inflater.inflate(R.layout.custom_dialog8, null);
        LinearLayout ll = (LinearLayout) parentDialogView.findViewById(R.id.ll);

        TextView textView = (TextView) parentDialogView.findViewById(R.id.textView6);
        textView.setText(STD.html("Оцените, пожалуйста, данное приложение"));

        final RatingBar ratingbar = (RatingBar) parentDialogView.findViewById(R.id.ratingBar);
        ratingbar.setNumStars(5);
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Online, 4 or 5 stars open the app's store page in the browser, while fewer stars
                // open an email draft that quotes the rating, e.g. "на оценку 3.0"; either way
                // sp_isAppRated is set true and the dialog closes.
                if (STD.isNetConnect())
                {
                    if (rating >= 4)
                    {
                        new Skills().openLinkInBrowser("https://play.google.com/store/apps/details?id=com.sec");
                        SP_MAIN.setBoolean("sp_isAppRated", true);//больше не отображать
                        ad.dismiss();
                    }
                    else
                    {
                        STD.sendEmail("Здравствуйте. Я оцениваю данное приложение на оценку " + rating + ", потому что ", a);
                        SP_MAIN.setBoolean("sp_isAppRated", true);//больше не отображать
                        ad.dismiss();
                    }
                }
                else
                {
                    // Offline, the bar is always reset to 0, so no rating is kept; the toast
                    // appears only when the reported rating is already 0.
                    if (rating == 0 ) //и не меняем значение. если оценку поставил, а затем связь пропала и поставил 0, значение остается
                    {
                        STD.showToastYellow("Нет соединения с интернетом");
                    }
                    
                    ratingbar.setRating(0); //возвращает к нулю.
                }
            }
        });

        builder.setPositiveButton("Не сейчас", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Postpones the prompt by raising sp_max_count_of_app_opening by 5, starting from
                // 20 when unset, so the first "not now" stores 25.
                SP_MAIN.setInt("sp_max_count_of_app_opening", SP_MAIN.getInt("sp_max_count_of_app_opening", 20) + 5);
            }
        });

        // No setCancelable(false) here, so back closes this dialog without changing either
        // preference.
        builder.setView(ll);
        ad = builder.create();
        ad.show();
    }

    //ввод строки (обертка "ввод данных" )
    public static AlertDialog.Builder returnString(String title, String message, final String settext, String hint, String trueText, final STD_DIALOG_INTERFACE_STRING dialog_interface_complex, final Activity activity)
    {
        // Shows a text prompt prefilled with settext and passes the text to positive(String) on
        // confirm; confirm is enabled only when the text is non-empty and differs from settext.
        // The dialog is already shown when the builder is returned.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View parentDialogView = inflater.inflate(R.layout.custom_dialog2, null);
        LinearLayout ll = (LinearLayout) parentDialogView.findViewById(R.id.ll);

        TextView textView = (TextView) parentDialogView.findViewById(R.id.textView10);
        textView.setText(STD.html(message));

        final EditText edittext = (EditText) parentDialogView.findViewById(R.id.editText1);
        edittext.setHint(hint);
        // Set before the watcher is attached, so filling the field does not run the enable logic
        // against ad before this dialog exists.
        edittext.setText(settext);

        edittext.addTextChangedListener(new TextWatcher()
        {
            // Runs on every edit, e.g. with settext "abc": typing "abcd" enables confirm, while
            // going back to "abc" or to "" disables it again.
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!edittext.getText().toString().isEmpty())
                {
                    if (!edittext.getText().toString().equals(settext))
                    {
                        ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                    else
                    {
                        ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
                else
                {
                    ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });

        builder.setView(ll);
        builder.setPositiveButton(trueText, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialog_interface_complex.positive(edittext.getText().toString());
            }
        });
        builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancel only closes the dialog; no callback is made.
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        ad = builder.create();
        ad.show();
        // Must follow show, since the dialog creates its buttons then; confirm starts disabled
        // because the text still equals settext.
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        return builder;
    }

    //диалоговое окно-разрешение
    public static void BusinessPackage(String message, final boolean finish, final Activity a)
    {
        // Non-cancelable notice with a lock icon: "close" dismisses it and, when finish is true,
        // ends Activity a, while the other button leads to the purchase screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle("Недоступно");
        builder.setMessage(STD.html(message));
        builder.setIcon(R.drawable.ic_lock_black_36dp);

        // The real handler is attached to the button view after show, replacing the dialog's own
        // click handling.
        builder.setPositiveButton("Снять ограничения", null); //перехватчик

        builder.setNegativeButton("Закрыть", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
                
                if(finish)
                {
                    a.finish();
                }
            }
        });

        builder.setCancelable(false);
        ad = builder.create();
        ad.show();

        ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() //переопределение
        {
            public void onClick(View v)
            {
                ad.dismiss();

                // Opens Purchase_BusinessPackage 500 ms after the dismiss, posted on a Handler of
                // the thread running the click.
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        a.startActivity(new Intent(a, Purchase_BusinessPackage.class));
                    }
                }, 500);
            }
        });
    }

}
