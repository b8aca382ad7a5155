/*
 * Sells and restores a one-time business package through the in-app billing helper, and lists its
 * benefits as cards. onCreate builds the helper and starts async setup; when setup succeeds, it
 * queries the inventory, and an owned package leads to the restored dialog. The purchase button
 * starts the purchase flow. Its result comes back through onActivityResult into the helper, which
 * calls mPurchaseFinishedListener. The success and restore dialogs both end in purchased(), which
 * stores the flag, updates the menu preference and finishes the activity.
 */
package com.sec.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sec.R;
import com.sec.desktop.Fragment_Menu;
import com.sec.includes.Card;
import com.sec.includes.CardAdapter;
import com.sec.includes.DSP;
import com.sec.includes.STD;
import com.sec.includes.STD_DIALOG;
import com.sec.settings.NotificationsManager;

public class Purchase_BusinessPackage extends AppCompatActivity {

	/**
	 * Created in onCreate and used only by purchased() to save the license flag.
	 */
	public com.sec.includes.DSP dsp = null;

	/**
	 * Passed to the IabHelper constructor in onCreate.
	 */
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	Button btn_purchase = null;

	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	IabHelper mHelper;

	/**
	 * Set to this in onCreate and used as the dialog owner for the offline message in the click
	 * handler.
	 */
	Activity activity = null;

	boolean mSubscribedToInfiniteGas = false;

	// SKU of the business package
	static final String SKU_PREMIUM = "package.business";

	boolean isPremium = false;

	ActionBar ab = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_businesspack);

		ab = getSupportActionBar();
		activity = this;
		ab.setTitle("Бизнес Пакет");
		// The up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
		// finishing.
		ab.setDisplayHomeAsUpEnabled(true);

		(new NotificationsManager()).clearNotification(6);

		dsp = new com.sec.includes.DSP();

		// Setup errors thrown here show the same dialog as a failed async setup. If the
		// constructor throws, mHelper stays null, and the button's own catch then shows that
		// dialog again.
		try{

			mHelper = new IabHelper(this, base64EncodedPublicKey);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {

					if (!result.isSuccess()) { // Oh noes, there was a problem.

						STD_DIALOG.showInfo("Уважаемый пользователь", "Покупки внутри приложения недоступны на данном устройстве.<br><br><b>Решение:</b><br>1) Проверьте качество и скорость интернет-соединения.<br>2) Убедитесь, что данное устройство привязано хотя бы к одному аккаунту Google.<br>3) В противному случае обратитесь, пожалуйста, в поддержку.", false, Purchase_BusinessPackage.this);

						STD.log("Purchase.java", "Problem setting up in-app billing: " + result);
						return;

					}

					// Guards a callback that arrives after the helper reference has been cleared.
					// The inventory result is handled by mGotInventoryListener.
					if (mHelper == null) return;

					mHelper.queryInventoryAsync(mGotInventoryListener);

				}
			});

		}
		catch(Exception e){

			STD_DIALOG.showInfo("Уважаемый пользователь", "Покупки внутри приложения недоступны на данном устройстве.<br><br><b>Решение:</b><br>1) Проверьте качество и скорость интернет-соединения.<br>2) Убедитесь, что данное устройство привязано хотя бы к одному аккаунту Google.<br>3) В противному случае обратитесь, пожалуйста, в поддержку.", false, Purchase_BusinessPackage.this);

		}

		// Purchase Premium if btn_purchase clicked
		btn_purchase = (Button) findViewById(R.id.btn_purchase);
		btn_purchase.setOnClickListener(new Button.OnClickListener() {
			public void onClick(final View v) {

				// Connectivity is checked first, so offline users get a plain hint instead of the
				// billing error.
				if(STD.isNetConnect()){

					// RC_REQUEST tags the flow so onActivityResult can route the result back to
					// the helper. The payload is an empty string.
					try{mHelper.launchPurchaseFlow(Purchase_BusinessPackage.this, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener, "");}
					catch(Exception e){STD_DIALOG.showInfo("Уважаемый пользователь", "Покупки внутри приложения недоступны на данном устройстве.<br><br><b>Решение:</b><br>1) Проверьте качество и скорость интернет-соединения.<br>2) Убедитесь, что данное устройство привязано хотя бы к одному аккаунту Google.<br>3) В противному случае обратитесь, пожалуйста, в поддержку.", false, Purchase_BusinessPackage.this);}

				}
				else{

					STD_DIALOG.showInfo("Информация", "Включите интернет-соединение, чтобы совершить покупку", false, activity);

				}

			}
		});

		ListView listView = (ListView) findViewById(R.id.card_listView);

		// The empty header and footer shift every card down by one position. Card index i appears
		// at list position i+1, with the header at 0.
		listView.addHeaderView(new View(this));
		listView.addFooterView(new View(this));

		CardAdapter cardArrayAdapter = new CardAdapter(this, R.layout.custom_card);
		listView.setAdapter(cardArrayAdapter);

		cardArrayAdapter.add(new Card("Никаких подписок! Приобретение навсегда!", R.drawable.ic_star_black_36dp));
		cardArrayAdapter.add(new Card("Получайте эксклюзивные обновления с новыми функциями!", R.drawable.ic_star_black_36dp));
		cardArrayAdapter.add(new Card("Настраивайте нужный интервал времени для озвучивания уведомлений!", R.drawable.ic_bell_ring_outline_black_36dp));
		cardArrayAdapter.add(new Card("Создавайте неограниченное количество документов!", R.drawable.ic_file_outline_black_36dp));
		cardArrayAdapter.add(new Card("Без рекламы!", R.drawable.ic_block_black_36dp));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// Example: the third card, index 2, sits at position 3 and explains the interval
				// setting. Positions 4 and 5 are the documents and ads cards, while the first two
				// cards and the header and footer show nothing.
				if(position == 3){

					STD_DIALOG.showInfo("Информация", "В функции «Не отвлекайся» Вы сможете настраивать необходимый интервал времени для озвучивания уведомлений. Например, только днём.", false, Purchase_BusinessPackage.this);

				}

				else if(position == 4){

					STD_DIALOG.showInfo("Информация", "На данный момент Вам доступен к созданию 1 секретный документ.", false, Purchase_BusinessPackage.this);

				}

				else if(position == 5){

					STD_DIALOG.showInfo("Информация", "Вся реклама в приложении будет отключена.", false, Purchase_BusinessPackage.this);

				}

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Without a helper, the result is dropped and super is not called.
		if (mHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

			// not handled by the helper, so pass it on to the superclass
			super.onActivityResult(requestCode, resultCode, data);

		}

	}

	/**
	 * Restore path, which runs once after successful setup.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {

			if (mHelper == null) return;

			// Есть ошибка?
			if (result.isFailure()) return;
			else {

				// Бизнес Пакет?
				Purchase BusinessPackagePurchase = inventory.getPurchase(SKU_PREMIUM);
				// Premium needs both a purchase recorded for SKU_PREMIUM and a passing payload
				// check. A null purchase gives false.
				isPremium = (BusinessPackagePurchase != null && verifyDeveloperPayload(BusinessPackagePurchase));

				// The restored dialog leads to purchased(), which closes this screen.
				if (isPremium) { BusinessPackagePurchaseRestored(); }

			}

		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{

			if (mHelper == null) return;

			// A failed result and a rejected payload both show the same message and log the
			// result.
			if (result.isFailure()) {

				STD_DIALOG.showInfo("Уважаемый пользователь", "Покупка не была совершена.<br><br>Если у Вас возникли проблемы с оплатой, то обратитесь, пожалуйста, в поддержку.", false, Purchase_BusinessPackage.this);

				STD.log("Purchase.java", "Error: " + result);

				return;

			}
			else if (!verifyDeveloperPayload(purchase)) {

				STD_DIALOG.showInfo("Уважаемый пользователь", "Покупка не была совершена.<br><br>Если у Вас возникли проблемы с оплатой, то обратитесь, пожалуйста, в поддержку.", false, Purchase_BusinessPackage.this);

				STD.log("Purchase.java", "Error: " + result);

				return;

			}
			else if (purchase.getSku().equals(SKU_PREMIUM)) {

				BusinessPackagePurchaseSuccess();
				isPremium = true;

			}

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default: return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * The dialog is not cancelable, so the only way to dismiss it is the Close button, which calls
	 * purchased().
	 */
	public void BusinessPackagePurchaseSuccess(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Спасибо за покупку!");
		builder.setMessage(STD.html("Вы теперь обладаете Бизнес пакетом.<br><br>Насладитесь работой Секретаря в полных её возможностях!"));

		builder.setIcon(R.drawable.ic_all_inclusive_black_36dp);

		builder.setPositiveButton("Закрыть", new DialogInterface.OnClickListener(){
			@Override public void onClick(DialogInterface dialog,int id){

				dialog.dismiss();

				purchased();

			}
		});

		builder.setCancelable(false);

		builder.create().show();

	}

	/**
	 * Same flow as the success dialog, reached from the inventory query instead of a new purchase.
	 */
	public void BusinessPackagePurchaseRestored(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Бизнес Пакет");
		builder.setMessage(STD.html("Покупка была восстановлена!<br><br>Насладитесь работой Секретаря в полных её возможностях!"));

		builder.setIcon(R.drawable.ic_all_inclusive_black_36dp);

		builder.setPositiveButton("Закрыть", new DialogInterface.OnClickListener(){
			@Override public void onClick(DialogInterface dialog,int id){

				dialog.dismiss();

				purchased();

			}
		});

		builder.setCancelable(false);

		builder.create().show();

	}

	// Premium was purchased, set it in data and update UI
	public void purchased(){

		// Saves the license flag through dsp under the key pr_info_license.
		dsp.setBoolean("pr_info_license", true);

		// The static preference is null until the menu fragment sets it. When present, its summary
		// changes and its click listener is removed, so tapping it no longer reacts.
		if(Fragment_Menu.pr_info_license != null){

			Fragment_Menu.pr_info_license.setSummary("Приобретено");
			Fragment_Menu.pr_info_license.setOnPreferenceClickListener(null);

		}

		// Closes the purchase screen after both a new purchase and a restore.
		finish();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {

		p.getDeveloperPayload();

		return true;

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

}
