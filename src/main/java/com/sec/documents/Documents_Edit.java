/*
 * Screen that creates or opens a password-encrypted document, lets the user edit it with bold,
 * italic and underline styling, and writes it back encrypted to external storage. onCreate wires
 * the editor and its context menus, then showDialog asks for a password, and also a name when no
 * extras came with the intent; its positive button either starts an empty document or calls
 * readFromFile, which decrypts and shows the stored text. The fields file_name, file_password and
 * flag_save are shared by every path: edits clear flag_save and star the title, while writeToFile
 * and a successful read set it again. Saving from the menu, the floating button and Back all end
 * in writeToFile with ciphertext from AESCipher. Text cut or copied from the editor is encrypted
 * with a per-device key before it reaches the clipboard, and paste tries to decrypt it back.
 */
package com.sec.documents;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.R;
import com.sec.desktop.Desktop_Activity;
import com.sec.includes.CNST;
import com.sec.includes.IOStream;
import com.sec.includes.SP;
import com.sec.includes.STD;
import com.sec.includes.STD_DIALOG;

import java.security.GeneralSecurityException;

public class Documents_Edit extends AppCompatActivity {

    /**
     * Preference store opened in onCreate; holds the editor font size under SP_fontsize_crypto.
     */
    SP sp;
    EditText edittext;
    /**
     * Intent extras: null means a new document is being created, non-null means an existing file
     * is opened, and showDialog and its buttons branch on this.
     */
    Bundle bundle;

    /**
     * Appended to file_name each time genPath is called for the document file.
     */
    String format = ".aes";
    /**
     * file_password stays empty until the dialog's positive button copies the typed password in;
     * it is the key for every encrypt and decrypt of the file itself. file_name is the base name
     * for a new document and gets a numbered suffix in showDialog if taken.
     */
    String file_password = "", file_name = "Мой документ";
    FloatingActionButton fab = null;

    /**
     * Used only for clipboard encryption in the cut, copy and paste actions, never for the
     * document file.
     */
    String key = ""; // see onCreate();
    /**
     * True only right after a save or a successful read; edits, a password change or starting a
     * new document set it false, and Back and the floating button ask before leaving while it is
     * false.
     */
    boolean flag_save = false;

    ActionBar ab = null;
    /**
     * Kept as a field so the text watchers in showDialog can enable or disable its positive
     * button.
     */
    AlertDialog dialog = null;

    /**
     * The new password is not applied to the stored file until the next save; marking unsaved
     * makes leaving ask to save, which then encrypts with this password.
     */
    STD_DIALOG.STD_DIALOG_INTERFACE_STRING changePassword = new STD_DIALOG.STD_DIALOG_INTERFACE_STRING() {
        @Override
        public void positive(String input) {
            file_password = input;
            setFlagSave(false);
        }
    };

    /**
     * Callback for the leave-confirmation shown by Back and the floating button: positive encrypts
     * the current text with file_password and saves with finishAfter set, so the screen closes
     * only if the write succeeds. An encryption error is only logged and the screen stays open.
     */
    STD_DIALOG.STD_DIALOG_INTERFACE sessionFinish = new STD_DIALOG.STD_DIALOG_INTERFACE() {
        @Override
        public void positive() {
            try {
                writeToFile(AESCipher.encrypt(file_password, edittext.getText()), true);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void negative() {
            // Do nothing
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); // Защита от скриншотов

        ab = getSupportActionBar();
        ab.setTitle("");
        sp = new SP(SP.SP_KEY_MAIN);

        edittext = (EditText) findViewById(R.id.et_dec_input);
        // Starting font size comes from the same preference key the font-size seekbar writes,
        // default 18.
        edittext.setTextSize(sp.getInt("SP_fontsize_crypto", 18));

        // Use default ID like a key to AESCipher. Needs if using "copy" / "paste" in Documents_Edit
        key = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        bundle = getIntent().getExtras();

        // The name of an opened file comes from the putExtra_fileName extra and goes through
        // STD.resetSuffix with format, since every path is later built as file_name + format.
        if (bundle != null) {
            file_name = bundle.get("putExtra_fileName").toString();
            file_name = STD.resetSuffix(file_name, format);
        }

        // Every change to the editor text, including setText calls made by this class itself,
        // marks the document unsaved; readFromFile therefore resets the flag after its own
        // setText.
        edittext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setFlagSave(false);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // setCustomInsertionActionModeCallback exist in level 23+
            // Replaces the menu shown for a bare cursor with this class's insert menu; paste is
            // the only item given its own handling here.
            edittext.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    menu.clear();
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.menu_actionmenu_oninsert_documents, menu);
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // With no selection start equals end, so paste inserts at the cursor.
                    int start = edittext.getSelectionStart();
                    int end = edittext.getSelectionEnd();

                    SpannableStringBuilder sb = new SpannableStringBuilder(edittext.getText());
                    if (item.getItemId() == R.id.menu_item_paste) {
                        String autopaste_rawdata = "";

                        ClipData clip = ((ClipboardManager) Documents_Edit.this.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip(); // null when the clipboard is empty
                        // Only the first clip item is used, coerced to text; an empty clipboard
                        // yields an empty string, which then inserts nothing.
                        String autopaste = clip == null ? "" : clip.getItemAt(0).coerceToText(Documents_Edit.this).toString();
                        try {
                            // Clipboard text is first treated as ciphertext under the device key;
                            // text copied from this editor decrypts back to plain text, while
                            // anything else throws or decrypts to empty and falls through to a raw
                            // paste.
                            autopaste_rawdata = AESCipher.decrypt(key, autopaste);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Example: cursor at 5 and clipboard decrypting to abc gives the
                        // characters at 5 to 8 and a cursor at 8; a foreign clip of 4 characters
                        // is inserted as is and the cursor ends at 9.
                        if (!autopaste_rawdata.equals("")) {
                            sb.replace(start, end, autopaste_rawdata);
                            edittext.setText(sb);
                        } else {
                            sb.replace(start, end, autopaste);
                            edittext.setText(sb);
                        }
                        end = start + (!autopaste_rawdata.equals("") ? autopaste_rawdata : autopaste).length(); // the cursor goes after the pasted text
                    }
                    // For any item other than paste, end keeps the selection end read above.
                    edittext.setSelection(end);
                    mode.finish();
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false; // Return false if nothing is done
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        }

        // Selection menu: styling spans over the selected range, plus cut, copy and paste routed
        // through the encrypted clipboard.
        edittext.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.clear();
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_actionmenu_onselect_documents, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int start = edittext.getSelectionStart();
                int end = edittext.getSelectionEnd();

                SpannableStringBuilder sb = new SpannableStringBuilder(edittext.getText());
                switch (item.getItemId()) {
                    case R.id.menu_item_bold:
                        // Each style item wraps the selected range in a span and resets the whole
                        // text, which also marks the document unsaved through the watcher.
                        sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 1);
                        edittext.setText(sb);
                        break;
                    case R.id.menu_item_italic:
                        sb.setSpan(new StyleSpan(Typeface.ITALIC), start, end, 1);
                        edittext.setText(sb);
                        break;
                    case R.id.menu_item_underline:
                        sb.setSpan(new UnderlineSpan(), start, end, 1);
                        edittext.setText(sb);
                        break;
                    case R.id.menu_item_cut: {
                        // The selected text is encrypted with the device key before it is copied;
                        // if encryption throws, an empty string is copied, yet the text is still
                        // removed.
                        String encrypted = "";
                        try {
                            encrypted = AESCipher.encrypt(key, sb.subSequence(start, end).toString());
                        } catch (Exception ignored) {
                        }
                        STD.copyToClipboard(encrypted);
                        sb.replace(start, end, "");
                        edittext.setText(sb);
                        end = start; // the cut text is gone: the cursor stays where it began
                        break;
                    }
                    case R.id.menu_item_copy: {
                        String encrypted = "";
                        try {
                            // Same encryption as cut, but the text stays and the cursor moves to
                            // the selection end.
                            encrypted = AESCipher.encrypt(key, sb.subSequence(start, end).toString());
                        } catch (Exception ignored) {
                        }
                        STD.copyToClipboard(encrypted);
                        break;
                    }
                    case R.id.menu_item_paste: {
                        String autopaste_rawdata = "";
                        ClipData clip = ((ClipboardManager) Documents_Edit.this.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                        // Unlike the insertion menu, an empty clipboard here leaves the text and
                        // selection untouched.
                        if (clip == null) break; // the clipboard is empty: the selection stays
                        String autopaste = clip.getItemAt(0).coerceToText(Documents_Edit.this).toString();
                        try {
                            // Same fallback as the insertion menu: a clip that does not decrypt to
                            // non-empty text is pasted unchanged.
                            autopaste_rawdata = AESCipher.decrypt(key, autopaste);
                        } catch (Exception ignored) {
                        }
                        if (!autopaste_rawdata.equals("")) {
                            sb.replace(start, end, autopaste_rawdata);
                            edittext.setText(sb);
                        } else {
                            sb.replace(start, end, autopaste);
                            edittext.setText(sb);
                        }
                        end = start + (!autopaste_rawdata.equals("") ? autopaste_rawdata : autopaste).length(); // the cursor goes after the pasted text
                        break;
                    }
                    default:
                        break;
                }
                // The selection collapses to one cursor position: after pasted text, at the cut
                // point, or at the old selection end for styling and copy.
                edittext.setSelection(end);
                mode.finish(); // Close the contextual menu when action is taken
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode inputMode) {
            }
        }); // End onSelect

        // The editor and its listeners are set up before the dialog so readFromFile can fill the
        // editor as soon as a password is accepted.
        showDialog();
        STD.createDirHierarchy();
    }

    /**
     * A leading asterisk in the title marks unsaved changes; true shows the bare name.
     */
    public void setFlagSave(boolean input) {
        if (input)
            ab.setTitle(file_name);
        else
            ab.setTitle("*" + file_name);
        flag_save = input;
    }

    /**
     * Writes data, already encrypted, to the document path as UTF-8. On success the document is
     * marked saved, and with finishAfter set the screen closes and Desktop_Activity.showAd is
     * called.
     */
    public void writeToFile(String data, boolean finishAfter) {
        if (IOStream.writeFile(genPath(file_name + format), data, "UTF-8")) {
            STD.showToast("Изменения сохранены");
            setFlagSave(true);
            if (finishAfter) {
                finish();
                Desktop_Activity.showAd();
            }
        } else {
            // On a failed write the document stays marked unsaved and the storage write permission
            // is requested with request code 1.
            STD.showToastRed("Ошибка при сохранении");

            // Error writing. Maybe "WRITE_EXTERNAL_STORAGE" not granted
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 1);
        }
    }

    /**
     * Returns the file text as read when decryption succeeds and null when AESCipher rejects the
     * password; showDialog only compares the result with null.
     */
    public String readFromFile() { //	Вернуть содержимое файла, или NULL - при ошибке
        String rawdata = "", plaindata = "";
        rawdata = IOStream.readFile(genPath(file_name + format), "UTF-8");
        try {
            // A wrong password surfaces as GeneralSecurityException from decrypt, handled by the
            // catch below.
            plaindata = AESCipher.decrypt(file_password, rawdata);

            // There is no html in the text, replace all "\n" to "<br>"
            if (!STD.DetectHtml.detect(plaindata))
                plaindata = plaindata.replace("\n", "<br>");

            // Bring the plain text to an editable-html-like kernel
            edittext.setText(STD.html(plaindata), TextView.BufferType.SPANNABLE);

            // The editor is faded in and the floating button wired only after a successful
            // decrypt, so neither responds before the right password.
            edittext.animate().alpha(1);
            fab_init();
            // Must follow setText, whose watcher has just starred the title as unsaved.
            setFlagSave(true);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            rawdata = null;    // Used as flag
            STD.showToastRed("Неверный пароль");
        }
        return rawdata;
    }

    public String genPath(String internalName) {
        // The document path is the external storage root, then CNST.PATH_CRYPTO, then the given
        // name with its extension.
        return Environment.getExternalStorageDirectory().toString() + CNST.PATH_CRYPTO + internalName;
    }

    /**
     * Builds the non-cancelable create or open prompt; bundle decides which, and the editor stays
     * hidden until the positive button succeeds.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Documents_Edit.this);
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.custom_dialog1, null);
        LinearLayout ll = (LinearLayout) promptsView.findViewById(R.id.ll);

        final EditText et_password = (EditText) promptsView.findViewById(R.id.editText1);
        final EditText et_fileName = (EditText) promptsView.findViewById(R.id.editText2);
        final CheckBox chb_pass = (CheckBox) promptsView.findViewById(R.id.checkBox1);

        if (bundle == null) {
            builder.setTitle("Создать");
            builder.setMessage("Придумайте имя и пароль новому секретному документу");
            et_fileName.setVisibility(View.VISIBLE);

            // Finds a free name by trying numbered suffixes. Example: if the base name and its (1)
            // form exist but (2) does not, i runs 1 then 2, file_name gains (2), and the loop ends
            // because that path is free.
            int i = 1;
            while (STD.isFileAlreadyExist(genPath(file_name + format))) {
                if (!STD.isFileAlreadyExist(genPath(file_name + " (" + i + ")" + format)))
                    file_name = file_name + " (" + i + ")";
                i++;
            }
            et_fileName.setText(file_name);
            ab.setTitle(file_name);

            et_fileName.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The positive button is enabled only when both the password and the name are
                    // non-empty and no file with the typed name exists; the first three branches
                    // all disable it.
                    if (et_password.getText().toString().isEmpty() && et_fileName.getText().toString().isEmpty())
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    else if (et_password.getText().toString().isEmpty() && !et_fileName.getText().toString().isEmpty())
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    else if (!et_password.getText().toString().isEmpty() && et_fileName.getText().toString().isEmpty())
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    else if (!et_password.getText().toString().isEmpty() && !et_fileName.getText().toString().isEmpty()) {
                        if (!STD.isFileAlreadyExist(genPath(et_fileName.getText().toString() + format)))
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        else
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                    // The action bar title follows the typed name while creating.
                    ab.setTitle(et_fileName.getText().toString());
                }
            });

            et_password.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (et_password.getText().toString().isEmpty() && et_fileName.getText().toString().isEmpty())
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    else if (et_password.getText().toString().isEmpty() && !et_fileName.getText().toString().isEmpty())
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    else if (!et_password.getText().toString().isEmpty() && et_fileName.getText().toString().isEmpty())
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    else if (!et_password.getText().toString().isEmpty() && !et_fileName.getText().toString().isEmpty()) {
                        // Same rule as the name watcher, but only this watcher warns with a toast
                        // when the name is taken.
                        if (!STD.isFileAlreadyExist(genPath(et_fileName.getText().toString() + format)))
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        else {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            STD.showToast("Документ с таким названием уже существует");
                        }
                    }
                }
            });
        } else {
            builder.setTitle("Открыть");
            builder.setMessage(STD.html("Введите пароль для секретного документа <b>«" + file_name + "»</b>"));

            ab.setTitle(file_name);

            et_password.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When opening, any non-empty password enables the button; whether it is right
                    // is known only after readFromFile.
                    if (!et_password.getText().toString().isEmpty())
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    else
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            });
        }

        // The checkbox toggles between plain and masked password input.
        chb_pass.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (chb_pass.isChecked())
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT);
                else
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        builder.setView(ll);
        // Null listeners here; the real handlers are attached to the button views after show.
        builder.setPositiveButton("Продолжить", null);
        builder.setNegativeButton("Отмена", null);
        // The dialog is not cancelable, so the Back key is caught here to close the whole screen;
        // returning false leaves the event unconsumed.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    Documents_Edit.this.finish();
                return false;
            }
        });
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();

        // NEGATIVE button logic to alert create/open
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            // Cancelling the prompt closes the screen without creating or opening anything.
            public void onClick(View v) {
                Documents_Edit.this.finish();
            }
        });

        // POSITIVE button logic to alert create/open
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                file_password = et_password.getText().toString();
                if (bundle == null) {
                    // A new document takes the typed name; nothing is written until the first
                    // save, and the unsaved flag makes leaving ask first.
                    file_name = STD.resetSuffix(et_fileName.getText().toString(), format);

                    edittext.animate().alpha(1);
                    fab_init();
                    setFlagSave(false);
                    dialog.dismiss();
                } else {
                    // The dialog closes only when decryption succeeded.
                    if (readFromFile() != null)
                        dialog.dismiss();
                }
            }
        });


        // Initial state before any typing: create mode always starts disabled, open mode follows
        // whatever the password field already holds.
        if (bundle == null)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        else {
            if (et_password.getText().toString().isEmpty())
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            else
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * Installed only after a document is created or opened. While unsaved it asks to save through
     * sessionFinish; when saved it closes the screen without calling showAd, unlike onBackPressed.
     */
    public void fab_init() {
        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flag_save)
                    STD_DIALOG.confirm("Подтверждение", "Сохранить", "Отмена", "Не сохранять", STD.html("Завершение сеанса.<br>Сохранить изменения?"), sessionFinish, false, Documents_Edit.this);
                else
                    finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_documents_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_save) {
            try {
                // Saves with the current password and keeps the screen open; an encryption error
                // is only logged.
                this.writeToFile(AESCipher.encrypt(file_password, edittext.getText()), false);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.menu_item_fontsize) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Размер шрифта");
            LayoutInflater li = LayoutInflater.from(this);
            View promptsView = li.inflate(R.layout.custom_dialog3, null);
            LinearLayout ll = (LinearLayout) promptsView.findViewById(R.id.ll);

            ((TextView) promptsView.findViewById(R.id.textView10)).setText("Отрегулируйте ползунком нужный размер");

            SeekBar seekBar = (SeekBar) promptsView.findViewById(R.id.seekBar1);

            seekBar.setMax(20);
            // Progress is size minus 15, so the bar covers sizes 15 to 35; the default 18 puts it
            // at 3.
            seekBar.setProgress(sp.getInt("SP_fontsize_crypto", 18) - 15);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each move applies and stores the size at once, so the positive button only
                    // closes the dialog.
                    edittext.setTextSize(progress + 15);
                    sp.setInt("SP_fontsize_crypto", progress + 15);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            builder.setView(ll);

            builder.setPositiveButton("Готово", null);
            // Resets the editor and the stored size to 18.
            builder.setNegativeButton("По умолчанию", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    edittext.setTextSize(18);
                    sp.setInt("SP_fontsize_crypto", 18);
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else if (item.getItemId() == R.id.menu_item_changepassword) {
            // The typed value goes to changePassword, which takes effect at the next save.
            STD_DIALOG.returnString("Новый пароль", "Введите новый пароль на замену текущего", "", "Пароль", "Применить", changePassword, this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as the floating button; a saved document closes at once and calls
        // showAd.
        if (!flag_save)
            STD_DIALOG.confirm("Подтверждение", "Сохранить", "Отмена", "Не сохранять", STD.html("Завершение сеанса.<br>Сохранить изменения?"), sessionFinish, false, Documents_Edit.this);
        else {
            finish();
            Desktop_Activity.showAd();
        }
    }
}
