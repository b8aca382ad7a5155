package com.sec;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.documents.AESCipher;
import com.sec.documents.Documents_Edit;
import com.sec.includes.DSP;
import com.sec.includes.IOStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
	Host h;

	/**
	 * Must match CNST.PATH_CRYPTO under external storage plus ".aes", or the tests and the app
	 * look in different places.
	 */
	static File file(String name) {
		return new File(Environment.getExternalStorageDirectory() + "/.Secretar/documents/" + name + ".aes");
	}

	/** A document already on the device (null password: an empty, damaged file). */
	static File put(String name, String password, String text) throws Exception {
		File f = file(name);
		f.getParentFile().mkdirs();
		// A null password writes an empty file, which no password can decrypt.
		IOStream.writeFile(f.getPath(), password == null ? "" : AESCipher.encrypt(password, text), "UTF-8");
		return f;
	}

	static String read(String name, String password) throws Exception {
		// The editor stores HTML. fromHtml strips it, and trim drops the trailing line breaks
		// fromHtml can add.
		return Html.fromHtml(AESCipher.decrypt(password, IOStream.readFile(file(name).getPath(), "UTF-8"))).toString().trim();
	}

	/** The app started, the «Документы» tab open. */
	void tab() throws Exception {
		// One Host per test; later calls only reopen the tab, which reloads the list.
		if (h == null) h = Host.start();
		h.activity.findViewById(R.id.nav_documents).performClick();
		h.idle();
	}

	/** Taps the view; returns the screen the app started, if any. */
	Intent tap(View v) {
		v.performClick();
		// Peeks before idling without consuming the intent. The result is null when the tap
		// started nothing, which one test relies on.
		Intent started = shadowOf(h.app).peekNextStartedActivity();
		h.idle();
		return started;
	}

	Documents_Edit edit(Intent i) {
		// Robolectric records started activities without launching them, so the editor is built
		// from the recorded intent.
		Documents_Edit e = Robolectric.buildActivity(Documents_Edit.class, i).setup().get();
		h.idle();
		return e;
	}

	static AlertDialog dialog() {
		// field and press act on the latest alert dialog, i.e. whichever one opened last.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static EditText field(int id) {
		return dialog().findViewById(id);
	}

	void press(int button) {
		dialog().getButton(button).performClick();
		h.idle();
	}

	static EditText text(Documents_Edit e) {
		return e.findViewById(R.id.et_dec_input);
	}

	List<String> names() {
		ListView lv = h.activity.findViewById(R.id.lv_mydocuments);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++)
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_card_title)).getText().toString());
		return names;
	}

	/** Taps the document in the list: the sheet. */
	Dialog sheet(String name) {
		ListView lv = h.activity.findViewById(R.id.lv_mydocuments);
		// List titles carry the extension, so the name gets ".aes" before lookup.
		int i = names().indexOf(name + ".aes");
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		h.idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Sheet → «Открыть» → the password. */
	Documents_Edit open(String name, String password) {
		// textView2 on the sheet opens the editor, which then asks for the password.
		Documents_Edit e = edit(tap(sheet(name).findViewById(R.id.textView2)));
		field(R.id.editText1).setText(password);
		press(BUTTON_POSITIVE);
		return e;
	}

	/** «Создать» (the button or, with documents, the link): the new document's editor. */
	Documents_Edit create() {
		View button = h.activity.findViewById(R.id.button5);
		// The button shows only when there are no documents; otherwise the link is used.
		return edit(tap(button.getVisibility() == View.VISIBLE ? button : h.activity.findViewById(R.id.textView12)));
	}

	void select(Documents_Edit e, int start, int end, int item) {
		text(e).setSelection(start, end);
		h.idle();
		// The editor's own selection callback is started and its item clicked, as a real menu tap
		// would.
		ActionMode.Callback cb = text(e).getCustomSelectionActionModeCallback();
		ActionMode mode = text(e).startActionMode(cb);
		cb.onActionItemClicked(mode, new RoboMenuItem(item));
		h.idle();
	}

	@Test
	public void createsADocumentAndSavesItEncrypted() throws Exception {
		tab();
		Documents_Edit e = create();
		assertEquals("Создать", shadowOf(dialog()).getTitle().toString());
		assertEquals("Мой документ", field(R.id.editText2).getText().toString());
		// OK stays disabled until a password is typed.
		assertFalse(dialog().getButton(BUTTON_POSITIVE).isEnabled());
		field(R.id.editText1).setText("кот123");
		assertTrue(dialog().getButton(BUTTON_POSITIVE).isEnabled());
		press(BUTTON_POSITIVE);
		text(e).setText("Купить молоко");
		shadowOf(e).clickMenuItem(R.id.menu_item_save);
		h.idle();
		assertTrue(h.log.toString(), h.log.contains("Всплывающее сообщение: Изменения сохранены"));
		assertEquals("Купить молоко", read("Мой документ", "кот123"));
		// The editor title is the name without the extension.
		assertEquals("Мой документ", e.getActionBar().getTitle());
		tab();
		assertEquals(Arrays.asList("Мой документ.aes"), names());
	}

	@Test
	public void createOffersAFreeNameAndRefusesEmptyOrTakenOnes() throws Exception {
		// With the licence set, more than one document may exist.
		new DSP().setBoolean("pr_info_license", true);
		put("Мой документ", "1", "a");
		tab();
		create();
		// The first free suffix is offered: " (1)", then " (2)" once that is taken too.
		assertEquals("Мой документ (1)", field(R.id.editText2).getText().toString());
		field(R.id.editText2).setText("");
		field(R.id.editText1).setText("пароль");
		assertFalse(dialog().getButton(BUTTON_POSITIVE).isEnabled());
		field(R.id.editText2).setText("Мой документ");
		assertFalse(dialog().getButton(BUTTON_POSITIVE).isEnabled());
		field(R.id.editText1).setText("пароль2");
		h.idle();
		// The taken-name toast shows on the next field edit, here the password.
		assertTrue(h.log.toString(), h.log.contains("Всплывающее сообщение: Документ с таким названием уже существует"));
		field(R.id.editText1).setText("");
		field(R.id.editText2).setText("Новый");
		// A name without a password is refused as well.
		assertFalse(dialog().getButton(BUTTON_POSITIVE).isEnabled());
		put("Мой документ (1)", "1", "a");
		create();
		assertEquals("Мой документ (2)", field(R.id.editText2).getText().toString());
	}

	@Test
	public void closingAsksToSaveDiscardOrStay() throws Exception {
		new DSP().setBoolean("pr_info_license", true);
		tab();
		Documents_Edit e = create();
		field(R.id.editText1).setText("п");
		press(BUTTON_POSITIVE);
		text(e).setText("черновик");
		e.onBackPressed();
		h.idle();
		assertTrue(h.log.toString(), h.log.contains("Окно: Подтверждение — Завершение сеанса.\nСохранить изменения?"));
		press(BUTTON_NEUTRAL); // Отмена
		assertFalse(e.isFinishing());
		e.onBackPressed();
		press(BUTTON_NEGATIVE); // Не сохранять
		assertTrue(e.isFinishing());
		// Discarding a new document writes no file.
		assertFalse(file("Мой документ").exists());
		e = create();
		field(R.id.editText1).setText("п");
		press(BUTTON_POSITIVE);
		text(e).setText("итог");
		// The fab also closes the editor with the same save question.
		e.findViewById(R.id.fab).performClick();
		press(BUTTON_POSITIVE); // Сохранить
		assertTrue(h.log.toString(), e.isFinishing());
		assertEquals("итог", read("Мой документ", "п"));
	}

	@Test
	public void listsNewestFirstOrByName() throws Exception {
		// Modification times in ms make date order (В, А, Б) differ from name order (А, Б, В).
		put("Б", "1", "a").setLastModified(1000000000000L);
		put("В", "1", "a").setLastModified(1300000000000L);
		put("А", "1", "a").setLastModified(1100000000000L);
		tab();
		// Newest first is the default order.
		assertEquals(Arrays.asList("В.aes", "А.aes", "Б.aes"), names());
		shadowOf(h.activity).clickMenuItem(R.id.submenu_item_sort_byname);
		h.idle();
		assertEquals(Arrays.asList("А.aes", "Б.aes", "В.aes"), names());
		shadowOf(h.activity).clickMenuItem(R.id.submenu_item_sort_bydate);
		h.idle();
		assertEquals(Arrays.asList("В.aes", "А.aes", "Б.aes"), names());
	}

	@Test
	public void opensWithThePasswordShowingBoldItalicUnderline() throws Exception {
		put("Заметки", "верный", "<b>жирный</b> <i>курсив</i> <u>черта</u>");
		tab();
		Dialog sheet = sheet("Заметки");
		assertEquals("Заметки.aes", ((TextView) sheet.findViewById(R.id.textView1)).getText().toString());
		Documents_Edit e = edit(tap(sheet.findViewById(R.id.textView2)));
		assertEquals("Открыть", shadowOf(dialog()).getTitle().toString());
		assertFalse(dialog().getButton(BUTTON_POSITIVE).isEnabled());
		field(R.id.editText1).setText("верный");
		press(BUTTON_POSITIVE);
		Spanned s = text(e).getText();
		assertEquals("жирный курсив черта", s.toString().trim());
		// StyleSpan style 1 is Typeface.BOLD and 2 is ITALIC. The words span 0–6, 7–13 and 14–19,
		// and each is probed inside.
		assertEquals(1, ((StyleSpan) s.getSpans(0, 3, StyleSpan.class)[0]).getStyle());
		assertEquals(2, ((StyleSpan) s.getSpans(8, 10, StyleSpan.class)[0]).getStyle());
		assertEquals(1, s.getSpans(15, 17, UnderlineSpan.class).length);
		// The right password closes the dialog.
		assertFalse(dialog().isShowing());
	}

	@Test
	public void wrongPasswordShowsNothingAndAnEmptyFileOnlyDeletes() throws Exception {
		put("Тайна", "верный", "секрет");
		put("Битый", null, null);
		tab();
		Documents_Edit e = open("Тайна", "неверный");
		assertTrue(h.log.toString(), h.log.contains("Всплывающее сообщение: Неверный пароль"));
		// A wrong password keeps the dialog open and loads no text.
		assertTrue(dialog().isShowing());
		assertEquals("", text(e).getText().toString());
		Dialog sheet = sheet("Битый");
		// An empty file cannot be read. The sheet says so and hides open, rename and share; only
		// delete (textView5) stays.
		assertEquals("Файл повреждён", ((TextView) sheet.findViewById(R.id.textView1)).getText().toString());
		for (int id : new int[]{R.id.textView2, R.id.textView3, R.id.textView4})
			assertEquals(View.GONE, sheet.findViewById(id).getVisibility());
		tap(sheet.findViewById(R.id.textView5));
		press(BUTTON_POSITIVE);
		assertFalse(file("Битый").exists());
	}

	@Test
	public void stylesASelectionAndKeepsItAcrossSaveAndOpen() throws Exception {
		put("Стиль", "п", "раз два три");
		tab();
		Documents_Edit e = open("Стиль", "п");
		select(e, 0, 3, R.id.menu_item_bold);
		select(e, 4, 7, R.id.menu_item_italic);
		select(e, 8, 11, R.id.menu_item_underline);
		shadowOf(e).clickMenuItem(R.id.menu_item_save);
		e = open("Стиль", "п");
		Spanned s = text(e).getText();
		assertEquals("раз два три", s.toString().trim());
		// Spans are probed mid-word. The last check makes sure bold did not spread to the space
		// after "раз".
		assertEquals(1, ((StyleSpan) s.getSpans(1, 2, StyleSpan.class)[0]).getStyle());
		assertEquals(2, ((StyleSpan) s.getSpans(5, 6, StyleSpan.class)[0]).getStyle());
		assertEquals(1, s.getSpans(9, 10, UnderlineSpan.class).length);
		assertEquals(0, s.getSpans(3, 4, StyleSpan.class).length);
	}

	@Test
	public void copyAndCutEncryptTheClipboardAndPasteDecrypts() throws Exception {
		put("Буфер", "п", "Привет мир");
		tab();
		Documents_Edit e = open("Буфер", "п");
		ClipboardManager cm = (ClipboardManager) h.app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy and cut encrypt the clip with ANDROID_ID as the password, so the clipboard holds
		// only ciphertext.
		String key = Settings.Secure.getString(h.app.getContentResolver(), Settings.Secure.ANDROID_ID);
		select(e, 0, 6, R.id.menu_item_copy);
		String clip = cm.getPrimaryClip().getItemAt(0).getText().toString();
		assertNotEquals("Привет", clip);
		assertEquals("Привет", AESCipher.decrypt(key, clip));
		assertEquals("Привет мир", text(e).getText().toString());
		select(e, 7, 10, R.id.menu_item_cut);
		assertEquals("Привет ", text(e).getText().toString());
		assertEquals("мир", AESCipher.decrypt(key, cm.getPrimaryClip().getItemAt(0).getText().toString()));
		select(e, 7, 7, R.id.menu_item_paste);
		assertEquals("Привет мир", text(e).getText().toString());
		// The cursor lands after the pasted text: 7 + 3 = 10.
		assertEquals(10, text(e).getSelectionStart());
		// Pasting over a selection replaces it, here the whole text.
		select(e, 0, 10, R.id.menu_item_paste);
		assertEquals("мир", text(e).getText().toString());
		// A clip that does not decrypt is pasted as it is, through both the selection and the
		// insertion menus.
		for (String plain : new String[]{"Hello", "Купить чай"}) { // copied in another app: pasted as it is
			cm.setPrimaryClip(ClipData.newPlainText("", plain));
			select(e, 0, 3, R.id.menu_item_paste);
			assertEquals(plain, text(e).getText().toString());
			text(e).setSelection(0);
			ActionMode.Callback cb = text(e).getCustomInsertionActionModeCallback();
			cb.onActionItemClicked(text(e).startActionMode(cb), new RoboMenuItem(R.id.menu_item_paste));
			assertEquals(plain + plain, text(e).getText().toString());
			text(e).setText("мир");
		}
		cm.clearPrimaryClip(); // nothing to paste: the text stays
		select(e, 0, 3, R.id.menu_item_paste);
		ActionMode.Callback cb = text(e).getCustomInsertionActionModeCallback();
		cb.onActionItemClicked(text(e).startActionMode(cb), new RoboMenuItem(R.id.menu_item_paste));
		assertEquals("мир", text(e).getText().toString());
		// A URI clip pastes its address, once per menu.
		cm.setPrimaryClip(ClipData.newRawUri("", Uri.parse("https://ya.ru"))); // a link: its address
		select(e, 0, 3, R.id.menu_item_paste);
		cb.onActionItemClicked(text(e).startActionMode(cb), new RoboMenuItem(R.id.menu_item_paste));
		assertEquals("https://ya.ruhttps://ya.ru", text(e).getText().toString());
	}

	@Test
	public void fontSizeIsKeptAndANewPasswordReplacesTheOld() throws Exception {
		put("Шрифт", "старый", "текст");
		tab();
		Documents_Edit e = open("Шрифт", "старый");
		shadowOf(e).clickMenuItem(R.id.menu_item_fontsize);
		((SeekBar) dialog().findViewById(R.id.seekBar1)).setProgress(9);
		press(BUTTON_POSITIVE);
		float size = text(e).getTextSize();
		assertEquals(24 * e.getResources().getDisplayMetrics().scaledDensity, size, 0.01);
		shadowOf(e).clickMenuItem(R.id.menu_item_changepassword);
		field(R.id.editText1).setText("новый");
		press(BUTTON_POSITIVE);
		shadowOf(e).clickMenuItem(R.id.menu_item_save);
		// The old password now fails, so saving re-encrypted with the new one. Reopening keeps the
		// font size.
		e = open("Шрифт", "старый");
		assertTrue(h.log.toString(), h.log.contains("Всплывающее сообщение: Неверный пароль"));
		assertEquals("", text(e).getText().toString());
		e = open("Шрифт", "новый");
		assertEquals("текст", text(e).getText().toString().trim());
		assertEquals(size, text(e).getTextSize(), 0.01);
	}

	@Test
	public void renamesSharesDeletesOneAndAll() throws Exception {
		put("Один", "1", "a");
		put("Два", "1", "b");
		tab();
		tap(sheet("Один").findViewById(R.id.textView3));
		// The rename field is prefilled without the extension.
		assertEquals("Один", field(R.id.editText1).getText().toString());
		// A name typed with ".aes" still collides with Два.aes. The dialog stays open and Два is
		// untouched.
		field(R.id.editText1).setText("Два.aes");
		press(BUTTON_POSITIVE);
		assertTrue(h.log.toString(), h.log.contains("Всплывающее сообщение: Файл с таким названием уже существует"));
		assertEquals("Переименовать", shadowOf(dialog()).getTitle().toString());
		assertEquals("b", read("Два", "1"));
		field(R.id.editText1).setText("Три");
		press(BUTTON_POSITIVE);
		assertTrue(h.log.toString(), h.log.contains("Окно: Успешно — Документ «Три» успешно переименован"));
		assertEquals("a", read("Три", "1"));
		assertFalse(file("Один").exists());
		Intent share = tap(sheet("Три").findViewById(R.id.textView4));
		// Share starts a chooser wrapping an ACTION_SEND with the file's URI.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file("Три")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		tap(sheet("Три").findViewById(R.id.textView5));
		// Nothing is deleted before the confirmation.
		assertTrue(file("Три").exists());
		press(BUTTON_POSITIVE);
		assertTrue(h.log.toString(), h.log.contains("Окно: Информация — Документ успешно удалён"));
		assertFalse(file("Три").exists());
		assertEquals(Arrays.asList("Два.aes"), names());
		shadowOf(h.activity).clickMenuItem(R.id.menu_item_deleteall);
		h.idle();
		press(BUTTON_POSITIVE);
		assertFalse(file("Два").exists());
		// Once everything is deleted, the Create button shows again.
		assertEquals(View.VISIBLE, h.activity.findViewById(R.id.button5).getVisibility());
	}

	@Test
	public void oneFreeDocumentThenThePurchaseScreen() throws Exception {
		put("Первый", "1", "a");
		tab();
		// Without the licence, a second document starts no editor; a dialog explains the limit.
		assertNull(tap(h.activity.findViewById(R.id.textView12)));
		assertTrue(h.log.toString(), h.log.contains("Окно: Недоступно — Вам доступно к созданию 1 секретный документ"));
		press(BUTTON_POSITIVE); // Снять ограничения
		assertTrue(h.log.toString(), h.log.contains("Открыто: .billing.Purchase_BusinessPackage"));
		// The add menu item is limited the same way and does not open the editor.
		shadowOf(h.activity).clickMenuItem(R.id.menu_item_add);
		h.idle();
		assertTrue(dialog().isShowing());
		assertFalse(h.log.toString(), h.log.contains("Открыто: .documents.Documents_Edit"));
		new DSP().setBoolean("pr_info_license", true);
		// With the licence set, the same link opens the editor.
		assertEquals(Documents_Edit.class.getName(), tap(h.activity.findViewById(R.id.textView12)).getComponent().getClassName());
	}

	@Test
	public void cipherRoundTripsAndRefusesAWrongPassword() throws Exception {
		String c = AESCipher.encrypt("пароль", "Текст ✓ 123");
		assertNotEquals("Текст ✓ 123", c);
		assertEquals("Текст ✓ 123", AESCipher.decrypt("пароль", c));
		try {
			// The password differs only in case. decrypt must throw GeneralSecurityException
			// rather than return garbage.
			AESCipher.decrypt("Пароль", c);
			fail("a wrong password decrypted");
		} catch (GeneralSecurityException expected) {
		}
	}
}
