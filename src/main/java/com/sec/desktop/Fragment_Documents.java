/*
 * Lists the document files in the genPath directory whose names end in format, one card per file,
 * sorted by name or newest first, and handles creating, renaming and deleting them. The views,
 * adapter, sp, activity and the selected item_name are static, so the static callbacks
 * deleteDocument and renameDocument act on whatever the last onCreateView stored. A tap or long
 * press on a card saves its title in item_name and opens a bottom sheet, and the later callbacks
 * build the file path from that name. Every change ends in updateLV, which rescans the directory,
 * refills the adapter and switches which views are visible.
 */
package com.sec.desktop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.R;
import com.sec.documents.Documents_Edit;
import com.sec.documents.ModalBottomSheetDocuments;
import com.sec.includes.CNST;
import com.sec.includes.Card;
import com.sec.includes.CardAdapter;
import com.sec.includes.DSP;
import com.sec.includes.SP;
import com.sec.includes.STD;
import com.sec.includes.STD_DIALOG;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class Fragment_Documents extends Fragment {
    Context context = null;
    View rootView = null;
    public static Activity activity;
    static ListView lv;
    static CardAdapter adapter;
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy, so it is true
     * only from start until the next pause.
     */
    public static boolean state;


    /**
     * Suffix that marks a document file. updateListView matches it with endsWith,
     * deleteAllDocuments matches it with contains, and a rename appends it to the new name.
     */
    public static String format = ".aes";
    /**
     * Must be set through setSFM before any list item is clicked, because the bottom sheet is
     * shown with this manager.
     */
    FragmentManager mFragmentManager;

    static Button btn_create1;
    static TextView btn_create2;

    static SP sp;

    /**
     * Title of the last clicked card, which is the full file name including the suffix. The delete
     * and rename callbacks resolve their file from it, so it has to be set before they run.
     */
    public static String item_name = "";

    /**
     * Returns this so that it can be chained onto the constructor call.
     */
    public Fragment_Documents setSFM(FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.desktop_fragment3, container, false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

        // Stored statically before anything else, because the static callbacks show their dialogs
        // on this activity.
        activity = getActivity();
        context = activity.getBaseContext();
        sp = new SP(SP.SP_KEY_MAIN);

        // Creates the documents folder when it does not exist yet.
        File d = new File(Environment.getExternalStorageDirectory() + "/.Secretar/documents");

        if (d.exists() == false) {
            d.mkdir();
        }

        btn_create1 = (Button) rootView.findViewById(R.id.button5);
        // When the license flag is false and STD.getFilesCount reports 1 or more files in the
        // directory, the purchase dialog is shown instead of the editor. With the flag set, the
        // editor always opens.
        btn_create1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DSP pref = new DSP();
                if (pref.getBoolean("pr_info_license", false)==false) {
                    if (STD.getFilesCount(genPath("")) >= 1) {
                        STD_DIALOG.BusinessPackage("Вам доступно к созданию 1 секретный документ", false, activity);
                    } else {
                        startActivity(new Intent(activity, Documents_Edit.class));
                    }
                } else {
                    startActivity(new Intent(activity, Documents_Edit.class));
                }
            }
        });

        // Applies the same gate as btn_create1. updateListView shows this view instead of
        // btn_create1 once at least one document exists.
        btn_create2 = (TextView) rootView.findViewById(R.id.textView12);
        btn_create2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DSP pref = new DSP();
                if (pref.getBoolean("pr_info_license", false)==false) {
                    if (STD.getFilesCount(genPath("")) >= 1) {
                        STD_DIALOG.BusinessPackage("Вам доступно к созданию 1 секретный документ", false, activity);
                    } else {
                        startActivity(new Intent(activity, Documents_Edit.class));
                    }
                } else {
                    startActivity(new Intent(activity, Documents_Edit.class));
                }
            }
        });

        lv = (ListView) rootView.findViewById(R.id.lv_mydocuments);
        // Starts empty and is filled by updateLV, which runs in onResume.
        adapter = new CardAdapter(activity.getBaseContext(), R.layout.custom_card);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
                                    long id) {

                // The title is read from the clicked row's view rather than looked up in the
                // adapter by position. Because the title is the file name, it also serves as the
                // key for the file.
                item_name = ((TextView) (itemClicked.findViewById(R.id.tv_card_title))).getText().toString();
                ModalBottomSheetDocuments modalBottomSheetDocuments = new ModalBottomSheetDocuments().setItemName(item_name);
                modalBottomSheetDocuments.show(mFragmentManager, modalBottomSheetDocuments.getTag());
            }
        });

        // Performs the same action as a tap. Returning true consumes the long press, so no item
        // click follows it.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                item_name = ((TextView) (itemClicked.findViewById(R.id.tv_card_title))).getText().toString();
                ModalBottomSheetDocuments modalBottomSheetDocuments = new ModalBottomSheetDocuments().setItemName(item_name);
                modalBottomSheetDocuments.show(mFragmentManager, modalBottomSheetDocuments.getTag());
                return true;
            }
        });

        return rootView;
    }


    /**
     * Delete confirmation callback. It deletes the file named by item_name, reports success or
     * failure according to the boolean result of delete, and then rescans. The negative branch
     * does nothing.
     */
    public static STD_DIALOG.STD_DIALOG_INTERFACE deleteDocument = new STD_DIALOG.STD_DIALOG_INTERFACE() {
        @Override
        public void positive() {
            File file = new File(genPath(item_name));

            if (file.delete() == true) {
                STD_DIALOG.showInfo("Информация", "Документ успешно удалён", false, activity);
            } else {
                STD_DIALOG.showInfo("Информация", "Произошла ошибка при удалении", false, activity);
            }
            updateLV();
        }

        @Override
        public void negative() {

        }
    };

    /**
     * Receives the name typed by the user and builds the target as resetSuffix(arg, format)
     * followed by format, under genPath. If that path already exists, it shows a toast and reopens
     * the same input dialog, prefilled with the current name and with itself as the callback, so
     * the user can try again. Otherwise it renames item_name inside the directory and rescans.
     */
    public static STD_DIALOG.STD_DIALOG_INTERFACE_STRING renameDocument = new STD_DIALOG.STD_DIALOG_INTERFACE_STRING() {
        @Override
        public void positive(String arg) {
            String filterPath = genPath(STD.resetSuffix(arg, format) + format);

            boolean isFileAlreadyExist = STD.isFileAlreadyExist(filterPath);

            if (isFileAlreadyExist==false) {
                File dir = new File(genPath(""));
                // If the directory or the source file is missing, nothing is renamed and no
                // message appears, but the list is still refreshed.
                if (dir.exists()) {
                    File file = new File(dir, item_name);
                    File file2 = new File(dir, STD.resetSuffix(arg, format) + format);
                    if (file.exists()) {
                        boolean rename = file.renameTo(file2);
                        if (rename) {
                            STD_DIALOG.showInfo("Успешно",
                                    "Документ «" + STD.resetSuffix(arg, format) + "» успешно переименован",
                                    false, activity);
                        } else {
                            STD_DIALOG.showInfo("Информация", "Произошла ошибка при переименовании", false, activity);
                        }
                    }
                }
                updateLV();
            } else {
                STD.showToastRed("Файл с таким названием уже существует");
                STD_DIALOG.returnString("Переименовать", "Введите новое имя данного документа",
                        STD.resetSuffix(item_name, format), "Название документа", "Переименовать", renameDocument, activity);
            }

        }
    };


    /**
     * Counts the files that end in format, sorts the whole array only when more than one of them
     * exists, then refills the adapter with a card for each matching file in sorted order. It
     * returns the count and uses it to show btn_create1 when there are none and btn_create2
     * otherwise. When listFiles returns null, the adapter is left as it was and the count stays 0.
     */
    public static int updateListView(CardAdapter adapter) {
        int count = 0;

        File[] files = new File(genPath("")).listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith(format)) {
                    count++;
                }
            }

            if (count > 1) {
                // The sort mode is reread from sp on every comparison, and any value other than
                // name sorts by lastModified in descending order. Example: for file1 at 100 and
                // file2 at 200, Long.compare(200, 100) is 1, so the file at 200 comes first.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        if (sp.getString("sp_sort_crypto", "date").equals("name")) {
                            return file1.getName().compareTo(file2.getName());
                        } else {
                            // newest first
                            return Long.compare(file2.lastModified(), file1.lastModified());
                        }
                    }
                });
            }


            adapter.clear();
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith(format)) {
                    adapter.add(new Card(files[i].getName(), R.drawable.ic_file_outline_black_36dp));
                    // Calling notify inside the loop refreshes the list after each add, and the
                    // final call leaves it in sync with the adapter.
                    adapter.notifyDataSetChanged();

                }
            }
        }

        if (count >= 1) {
            btn_create1.setVisibility(View.GONE);
            btn_create2.setVisibility(View.VISIBLE);
        } else {
            btn_create1.setVisibility(View.VISIBLE);
            btn_create2.setVisibility(View.GONE);
        }

        return count;
    }

    /**
     * Joins the strings with no separator added, so CNST.PATH_CRYPTO must end with one for
     * genPath(name) to point inside the folder. genPath("") yields the directory itself.
     */
    public static String genPath(String item_name) {
        String path = Environment.getExternalStorageDirectory().toString() + CNST.PATH_CRYPTO + item_name;
        return path;
    }

    /**
     * Hides the ListView when no document is found. It must run only after onCreateView, because
     * it relies on the static lv, adapter and buttons.
     */
    public static void updateLV() {
        if (updateListView(adapter) > 0) {
            lv.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.GONE);
        }
    }

    /**
     * An instance field, unlike the other callbacks, used by the delete-all menu item. It deletes
     * any name that contains the suffix anywhere, ignores each individual delete result, and then
     * rescans.
     */
    STD_DIALOG.STD_DIALOG_INTERFACE deleteAllDocuments = new STD_DIALOG.STD_DIALOG_INTERFACE() {
        @Override
        public void positive() {
            final File[] files = new File(genPath("")).listFiles();

            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(format)) {
                    files[i].delete();
                }
            }
            updateLV();
        }

        @Override
        public void negative() {

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_documents_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu action here runs only when the list already holds at least one card.
        if (item.getItemId() == R.id.menu_item_deleteall) {
            if (adapter.getCount() > 0) {
                STD_DIALOG.confirm("Подтверждение",
                        "Да",
                        "Нет, отмена",
                        STD.html("Вы уверены, что хотите удалить все документы?"),
                        deleteAllDocuments, false, activity);
            }
        } else if (item.getItemId() == R.id.submenu_item_sort_byname || item.getItemId() == R.id.submenu_item_sort_bydate) {
            if (adapter.getCount() > 0) {
                switch (item.getItemId()) {
                    case R.id.submenu_item_sort_byname:
                        sp.setString("sp_sort_crypto", "name");
                        STD.showToast("По названию");
                        break;
                    case R.id.submenu_item_sort_bydate:
                        sp.setString("sp_sort_crypto", "date");
                        STD.showToast("По дате");
                        break;
                }
                // Posts the rescan 500 ms later on a Handler bound to the current thread's looper
                // instead of running it at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateLV();
                    }
                }, 500);
            }
        } else if (item.getItemId() == R.id.menu_item_add) {
            // Applies the same one-document limit as the two create buttons.
            DSP pref = new DSP();
            if (pref.getBoolean("pr_info_license", false)==false) {
                if (STD.getFilesCount(Fragment_Documents.genPath("")) >= 1) {
                    STD_DIALOG.BusinessPackage("Вам доступно к созданию 1 секретный документ", false, activity);
                } else {
                    startActivity(new Intent(activity, Documents_Edit.class));
                }
            } else {
                startActivity(new Intent(activity, Documents_Edit.class));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so a document saved in the editor activity appears when the
        // user returns.
        updateLV();
        state = true;
    }


    @Override
    public void onStart() {
        super.onStart();
        state = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        state = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        state = false;
    }
}
