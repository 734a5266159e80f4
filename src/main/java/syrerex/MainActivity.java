/*
 * Main screen that ties together consent, ads, the notification switch and an SMS receiver.
 * onCreate asks the consent SDK for the user's status, sets the time-signal alarm, initializes
 * Mobile Ads and loads a banner and an interstitial. Every ad request goes through buildAdRequest,
 * which reads the "consentStatus" boolean from the "private preference" store, so the consent
 * form's close handler writes that flag before reloading both ads. The same store holds the
 * "notification" flag mirrored by the switch. onResume registers the SMS receiver and onPause
 * unregisters it.
 */
package syrerex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import syrerex.applist.SelectApp;
import syrerex.chengeString.AddFunctions;
import syrerex.notification.SendNotificationService;
import syrerex.notification.TimeSignalReceiver;
import syrerex.setting.SettingList;
import syrerex.sms.SmsReceiver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

import root.notification.app_test.notification_all.R;

public class MainActivity extends AppCompatActivity {

	/**
	 * Bound in onCreate; its checked state mirrors the "notification" preference.
	 */
	private Switch notificationSwitch;

	/**
	 * Last form built by createConsentForm; the form's load callback shows whatever this field
	 * holds.
	 */
	private ConsentForm consentForm;
	private AdView adView;
	private InterstitialAd interstitialAd;

	IntentFilter intentFilter;
	/**
	 * Replaced by a new instance on every onResume and unregistered in onPause, so registration
	 * follows the foreground lifecycle.
	 */
	SmsReceiver smsReceiver = null;
	private Timer timer;

	public MainActivity() {
		timer = new Timer();
	}

	//consent
	private ConsentForm createConsentForm(Context context) {
		// If the home_page string is not a valid URL, the exception is printed and the form is
		// built with privacyUrl still null.
		URL privacyUrl = null;
		try {
			privacyUrl = new URL(getResources().getString(R.string.home_page));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// The listener reads the consentForm field, not the form built here, so it acts on whichever
		// form a caller stored there last.
		return new ConsentForm.Builder(context, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						// Consent form loaded successfully.
						consentForm.show();
					}

					@Override
					public void onConsentFormError(String errorDescription) {
						// Consent form error.
					}

					@Override
					public void onConsentFormOpened() {
					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// Same store name and key as buildAdRequest, so the flag written here is
						// what later ad requests read.
						SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);

						switch (consentStatus) {
							case PERSONALIZED:
								Log.i("forGDPR", "setパーソナライズ");
								pref.edit().putBoolean("consentStatus", true).commit();
								break;
							case NON_PERSONALIZED:
								Log.i("forGDPR", "set非パーソナライズ");
								pref.edit().putBoolean("consentStatus", false).commit();
								break;
							// UNKNOWN leaves the stored flag as it was; with nothing stored,
							// buildAdRequest falls back to personalized.
							case UNKNOWN:
								break;
						}
						//広告を選択（アダプター）
						adView.loadAd(buildAdRequest());
						interstitialAd.loadAd(buildAdRequest());
					}
				})
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();
	}

	/**
	 * Asks the consent SDK for the status tied to the site_id publisher. A form is built and
	 * loaded only when the location is in the EEA or unknown and the status is UNKNOWN, and the
	 * form then shows itself from its load callback. Failures are ignored, leaving the stored flag
	 * unchanged.
	 */
	public void requestConsentInfo() {
		ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		String[] publisherIds = {getResources().getString(R.string.site_id)};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
				//同意の状態を確認して
				ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
				if (consentInformation.isRequestLocationInEeaOrUnknown()) { // ユーザーがEEAエリアに所在しているかどうかを判別
					switch (consentStatus) {
						case UNKNOWN:
							consentForm = createConsentForm(MainActivity.this);
							consentForm.load();
							break;
						case NON_PERSONALIZED:
							break;
						case PERSONALIZED:
							break;
					}
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// User's consent status failed to update.
			}
		});
	}

	/**
	 * Example: after the user picked NON_PERSONALIZED, the stored false makes the factory add the
	 * npa=1 bundle to this request.
	 */
	public com.google.android.gms.ads.AdRequest buildAdRequest() {
		//初回起動時はSharedPreferencesにデータがない為(return)にtrueを返す
		SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);
		boolean consentStatus = pref.getBoolean("consentStatus", true);
		return AdRequestFactory.createAdRequest(consentStatus);
	}

	/**
	 * Flips the switch and the stored flag together; setChecked also fires the change listener set
	 * in onCreate, which writes the same value again, so both paths agree.
	 */
	public void onClickL1(View v){
		SharedPreferences pref = getSharedPreferences("private preference",MODE_PRIVATE);
		if(notificationSwitch.isChecked()){
			pref.edit().putBoolean("notification",false).commit();
			notificationSwitch.setChecked(false);			//オンオフを切り替えるときに必要な行

		}else{
			pref.edit().putBoolean("notification",true).commit();
			notificationSwitch.setChecked(true);
		}
	}

    //テスト通知をする
	public void onClickTestNotification(View v){
		// The interstitial is shown only if already loaded; the service starts either way, so a
		// slow ad never holds up the test.
		if(interstitialAd.isLoaded()){
			interstitialAd.show();
		}
		Intent intent=new Intent(this,SendNotificationService.class);
		intent.putExtra("title","テスト");
		intent.putExtra("msg","テスト通知");
		// The delay is put as the string "20000", so it reaches the service as a String extra, not
		// a number.
		intent.putExtra("delay","20000");
		startService(intent);
	}

	//文字列操作画面に飛ぶ
	public void onClikeAddFunction(View v){
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		startActivity(new Intent(MainActivity.this, AddFunctions.class));
	}

	/**
	 * MobileAds is initialized before the banner and interstitial load, and the interstitial gets
	 * its unit id before loadAd, as the ads library requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		// consentを取得
		requestConsentInfo();

		//時報のアラームを設定
		TimeSignalReceiver.setAlarm(this);

//		初期化してinstance化
		MobileAds.initialize(this, getResources().getString(R.string.app_id));

		//バナー作成
		adView = findViewById(R.id.adView);
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(buildAdRequest());

		//インタースティシャル表示
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitialAdvertising_id));
		interstitialAd.loadAd(buildAdRequest());

		//notificationをオンオフする操作
		notificationSwitch=findViewById(R.id.switch1);
//      保存データーの出力場所を指定

        SharedPreferences pref = getSharedPreferences("private preference",MODE_PRIVATE);

		// The switch starts off when the flag was never saved.
		notificationSwitch.setChecked(pref.getBoolean("notification",false));

		// Keeps the stored flag in step with direct taps on the switch itself.
		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton notificationSwitch, boolean isChecked) {
				if(isChecked){
					getSharedPreferences("private preference",MODE_PRIVATE).edit().putBoolean("notification", true).commit();
				}else{
					getSharedPreferences("private preference",MODE_PRIVATE).edit().putBoolean("notification",false).commit();
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// The timer is created in the constructor, so it is always non-null here.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The consent menu is inflated only for EEA or unknown locations; elsewhere the options
		// menu stays empty.
		if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
			getMenuInflater().inflate(R.menu.main_option, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item reopens the consent form so the user can change their choice; outside that
		// region a tap does nothing but is still reported as handled.
		if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
			consentForm = createConsentForm(MainActivity.this);
			consentForm.load();
		}
		return true;
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		// After super.onPause, the receiver registered in onResume is unregistered, keeping the
		// register and unregister calls paired.
		super.onPause();

		//SMSレシーバーの利用を停止する
		unregisterReceiver(smsReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}

		//SMSレシーバーの利用を開始するコード
		smsReceiver=new SmsReceiver();
		intentFilter=new IntentFilter();
		// Only broadcasts carrying this custom action reach the receiver.
		intentFilter.addAction("com.example.sms3.ACTION_RECEIVED");
		registerReceiver(smsReceiver,intentFilter);

	}

	//アプリ一覧に移動するメソッド
	public void onSelectApp(View v){
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		startActivity(new Intent(MainActivity.this, SelectApp.class));
	}

	//設定画面に飛ぶ
	public void onSetting(View v){
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		startActivity(new Intent(MainActivity.this, SettingList.class));
	}

	//notificationの設定画面に飛ぶ
	public void showNotificationAccessSettingMenu(View v) {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
        Intent intent = new Intent();
        // Opens the system screen where the user grants apps notification-listener access.
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivity(intent);

    }

	/**
	 * onStart runs each time the activity comes back from another screen, so the banner reloads
	 * with the current consent flag; on first launch it reloads right after onCreate's load.
	 */
	@Override
	protected void onStart(){
		super.onStart();

		adView.setVisibility(View.VISIBLE);
		adView.loadAd(buildAdRequest());

	}
}
