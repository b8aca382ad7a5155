/*
 * Shows a bottom-sheet menu of actions for the document selected in Fragment_Documents, reading
 * that class's static item name, path builder, activity and rename/delete callbacks. setItemName
 * supplies the title and must be called before the sheet's dialog is set up. When the file's size
 * is zero, the sheet offers only delete. Otherwise open, rename, send and delete each dismiss the
 * sheet first, then hand off to an edit activity, an input dialog, a share helper or a
 * confirmation dialog.
 */
package com.sec.documents;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.TextView;

import com.sec.R;
import com.sec.desktop.Fragment_Documents;
import com.sec.includes.STD;
import com.sec.includes.STD_DIALOG;

public class ModalBottomSheetDocuments extends BottomSheetDialogFragment {
	public TextView tv_title = null;
	public TextView tv_open = null;
	public TextView tv_rename = null;
	public TextView tv_send = null;
	public TextView tv_delete = null;
	String title = "";

	public ModalBottomSheetDocuments() {

	}

	/**
	 * Returns this so the call can be chained onto the constructor before the sheet is shown; the
	 * stored title is read only later, in setupDialog.
	 */
	public ModalBottomSheetDocuments setItemName(String string) {
		this.title = string;
		return this;
	}

	@Override
	public void setupDialog(final Dialog dialog, int style) {
		super.setupDialog(dialog, style);
		View contentView = View.inflate(getContext(),
				R.layout.modalbottomsheet_documents, null);
		dialog.setContentView(contentView);

		tv_title = (TextView) contentView.findViewById(R.id.textView1);
		tv_open = (TextView) contentView.findViewById(R.id.textView2);
		tv_rename = (TextView) contentView.findViewById(R.id.textView3);
		tv_send = (TextView) contentView.findViewById(R.id.textView4);
		tv_delete = (TextView) contentView.findViewById(R.id.textView5);

		// A zero-byte file takes this branch: the title becomes a damaged-file notice and open,
		// rename and send are hidden, which leaves delete as the only action.
		if (STD.getFileSize(Fragment_Documents.genPath(Fragment_Documents.item_name)) == 0) {
			tv_title.setText("Файл повреждён");
			tv_open.setVisibility(View.GONE);
			tv_rename.setVisibility(View.GONE);
			tv_send.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);

			tv_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The edit activity receives the bare item name under the putExtra_fileName
					// key, not the full path built by genPath.
					Intent i = new Intent(Fragment_Documents.activity,Documents_Edit.class);
					i.putExtra("putExtra_fileName",
							Fragment_Documents.item_name);
					startActivity(i);
				}
			});

			tv_rename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The input dialog is prefilled with the item name after STD.resetSuffix has
					// been applied with the document format, and the entered string goes to
					// Fragment_Documents.renameDocument.
					STD_DIALOG.returnString(
							"Переименовать",
							"Введите новое имя данного документа",
							STD.resetSuffix(Fragment_Documents.item_name,
									Fragment_Documents.format),
							"Название документа", "Переименовать",
							Fragment_Documents.renameDocument,
							Fragment_Documents.activity);
				}
			});

			tv_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					STD.shareFile(
							Fragment_Documents.genPath(Fragment_Documents.item_name),
							Fragment_Documents.activity);
				}
			});
		}

		// Delete is wired outside the if/else so that a damaged file can still be removed.
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				STD_DIALOG.confirm(
						"Подтверждение",
						"Да",
						"Нет, отмена",
						STD.html("Вы уверены, что хотите удалить данный документ?"),
						Fragment_Documents.deleteDocument, false ,Fragment_Documents.activity);
			}
		});
	}
}
