/*
 * Settings screen that edits the schedule read by GetNotificationService: seven weekday check
 * boxes, a switch for a daily time window, and start and end buttons that open 24-hour time
 * pickers. Every change is committed at once to the "private preference" store under the keys
 * week1 to week7, fromToSwith, fromTime and toTime, so the listener sees it on the next post. The
 * screen also shows a banner ad. On creation it asks the consent library for the user's status
 * and, for users in the EEA or of unknown location whose status is unknown, loads and shows a
 * consent form. The form's result is stored as consentStatus and used for every later ad request.
 */
package syrerex.setting;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TimePicker;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import syrerex.AdRequestFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import root.notification.app_test.notification_all.R;

public class SettingList extends AppCompatActivity {

    /**
     * The banner must be found in onCreate before onStart reloads it; it is paused, resumed and
     * destroyed along with the activity.
     */
    private AdView adView;

    /**
     * Sunday through Saturday boxes, tied in that order to the keys week1 to week7.
     */
    CheckBox sundayBox;
    CheckBox mondayBox;
    CheckBox tuesdayBox;
    CheckBox wednesdayBox;
    CheckBox thursdayBox;
    CheckBox fridayBox;
    CheckBox saturdayBox;

    /**
     * The switch's state decides whether the two time buttons accept taps.
     */
    Switch timeSwitch;
    Button fromButton;
    Button toButton;

    /**
     * Assigned before load() is called, because the loaded callback shows the form through this
     * field.
     */
    private ConsentForm consentForm;

    /**
     * Builds a form that offers both personalized and non-personalized ads and links to the
     * home_page string as the privacy page; if that string is not a valid URL, the error is
     * printed and null is passed instead.
     */
    private ConsentForm createConsentForm(Context context) {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getResources().getString(R.string.home_page));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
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
                        // Consent form was closed.
                        SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);
                        switch (consentStatus) {
                            case PERSONALIZED:
                                Log.i("forGDPR", "setパーソナライズ");
                                // Personalized stores true and non-personalized stores false; any
                                // other result leaves the stored value as it was, and the ad is
                                // reloaded in every case using the stored value.
                                pref.edit().putBoolean("consentStatus", true).commit();
                                break;
                            case NON_PERSONALIZED:
                                Log.i("forGDPR", "set非パーソナライズ");
                                pref.edit().putBoolean("consentStatus", false).commit();
                                break;
                            default:
                                break;
                        }
                        adView.loadAd(buildAdRequest());
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
    }

    /**
     * Asks the consent library for the status tied to the site_id publisher id. The form is built
     * only when the request location is in the EEA or unknown and the status is UNKNOWN. A failed
     * update is ignored, so ads keep the stored or default setting.
     */
    public void loadConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getResources().getString(R.string.site_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                // リクエストアドレス地域がEU圏
                if(!ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                } else {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            break;
                        case NON_PERSONALIZED:
                            break;
                        case UNKNOWN:
                            consentForm = createConsentForm(SettingList.this);
                            consentForm.load();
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


    public AdRequest buildAdRequest() {
        SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);
        // With no consent ever recorded, the default true is passed, so a user who never saw the
        // form gets the same request as one who chose personalized ads.
        return AdRequestFactory.createAdRequest(pref.getBoolean("consentStatus", true));
    }


    /**
     * One listener serves all seven boxes and picks the key from the clicked view's id. The click
     * fires after the box has toggled, so isChecked gives the new state; for example, unticking
     * Monday commits week2=false.
     */
    View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            SharedPreferences pref;
            CheckBox checkBox = (CheckBox) view;
            pref = getSharedPreferences("private preference", MODE_PRIVATE);

            switch (checkBox.getId()) {
                case R.id.schedule_su:
                    pref.edit().putBoolean("week1", checkBox.isChecked()).commit();
                    break;
                case R.id.schedule_mo:
                    pref.edit().putBoolean("week2", checkBox.isChecked()).commit();
                    break;
                case R.id.schedule_tu:
                    pref.edit().putBoolean("week3", checkBox.isChecked()).commit();
                    break;
                case R.id.schedule_we:
                    pref.edit().putBoolean("week4", checkBox.isChecked()).commit();
                    break;
                case R.id.schedule_th:
                    pref.edit().putBoolean("week5", checkBox.isChecked()).commit();
                    break;
                case R.id.schedule_fr:
                    pref.edit().putBoolean("week6", checkBox.isChecked()).commit();
                    break;
                case R.id.schedule_sa:
                    pref.edit().putBoolean("week7", checkBox.isChecked()).commit();
                    break;
            }

        }
    };


    /**
     * Flips the time-window setting based on the switch's current state. setChecked also fires the
     * change listener set in onCreate, which commits the same value and sets the buttons again.
     */
    public void onClickL1(View view){
        SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);

        if(timeSwitch.isChecked()){
            pref.edit().putBoolean("fromToSwith", false).commit();
            timeSwitch.setChecked(false);
            setTimeControlsEnabled(false);
        }else{
            pref.edit().putBoolean("fromToSwith", true).commit();
            timeSwitch.setChecked(true);
            setTimeControlsEnabled(true);
        }
    }

    private void setTimeControlsEnabled(boolean isEnabled){
        fromButton.setEnabled(isEnabled);
        toButton.setEnabled(isEnabled);
    }



    @Override protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // The consent lookup only starts here; the ad request below uses whatever consent value is
        // already stored.
        loadConsentInfo();

        // 広告未表示だとロードに時間がかかったのでここで表示だけ済ませておく
        adView = this.findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(buildAdRequest());

        // アプリのタイトルを表示している横にあの矢印を設定
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);

        sundayBox = findViewById(R.id.schedule_su);
        // Each box starts from its stored flag and is ticked when none is stored, the same default
        // the listener uses when deciding whether to forward.
        sundayBox.setChecked(pref.getBoolean("week1", true));

        mondayBox = findViewById(R.id.schedule_mo);
        mondayBox.setChecked(pref.getBoolean("week2", true));

        tuesdayBox = findViewById(R.id.schedule_tu);
        tuesdayBox.setChecked(pref.getBoolean("week3", true));

        wednesdayBox = findViewById(R.id.schedule_we);
        wednesdayBox.setChecked(pref.getBoolean("week4", true));

        thursdayBox = findViewById(R.id.schedule_th);
        thursdayBox.setChecked(pref.getBoolean("week5", true));

        fridayBox = findViewById(R.id.schedule_fr);
        fridayBox.setChecked(pref.getBoolean("week6", true));

        saturdayBox = findViewById(R.id.schedule_sa);
        saturdayBox.setChecked(pref.getBoolean("week7", true));

        findViewById(R.id.schedule_su).setOnClickListener(dayClickListener);
        findViewById(R.id.schedule_mo).setOnClickListener(dayClickListener);
        findViewById(R.id.schedule_tu).setOnClickListener(dayClickListener);
        findViewById(R.id.schedule_we).setOnClickListener(dayClickListener);
        findViewById(R.id.schedule_th).setOnClickListener(dayClickListener);
        findViewById(R.id.schedule_fr).setOnClickListener(dayClickListener);
        findViewById(R.id.schedule_sa).setOnClickListener(dayClickListener);

        timeSwitch = findViewById(R.id.schedule_time_switch1);
        // The stored state is set before the listener is attached, so restoring it does not write
        // the preference back.
        timeSwitch.setChecked(pref.getBoolean("fromToSwith", false));
        timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    getSharedPreferences("private preference", MODE_PRIVATE).edit().putBoolean("fromToSwith", true).commit();
                    setTimeControlsEnabled(true);
                }else{
                    getSharedPreferences("private preference", MODE_PRIVATE).edit().putBoolean("fromToSwith", false).commit();
                    setTimeControlsEnabled(false);
                }
            }
        });

        fromButton = findViewById(R.id.from_button);
        toButton = findViewById(R.id.to_button);

        // Both buttons must be found before this call, since setTimeControlsEnabled uses both
        // fields.
        setTimeControlsEnabled(timeSwitch.isChecked());

        pref = getSharedPreferences("private preference", MODE_PRIVATE);
        // Shows 00:00 when nothing is stored, but nothing is written until a time is picked, so
        // the listener still finds no stored time.
        fromButton.setText(pref.getString("fromTime", "00:00"));
        toButton.setText(pref.getString("toTime", "00:00"));

        // タイムピッカーのイベント
        fromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 現在時刻を取得
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // タイムピッカー表示
                TimePickerDialog timePickerDialog =
                        new TimePickerDialog(	SettingList.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // Zero-padding gives "HH:mm"; for example, 9 and 5 become
                                        // "09:05", the form the listener splits on ':' and parses.
                                        String strHour = String.format("%02d", hourOfDay);
                                        String strMin = String.format("%02d", minute);
                                        String time = strHour + ":" + strMin;
                                        fromButton.setText(time);
                                        SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);
                                        pref.edit().putString("fromTime", time).commit();
                                    }
                                } , hour, minute, true );
                timePickerDialog.setTitle("開始時間選択");
                timePickerDialog.show();
            }
        });

        // タイムピッカーのイベント
        toButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 現在時刻を取得
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // タイムピッカー表示
                TimePickerDialog timePickerDialog =
                        new TimePickerDialog(	SettingList.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        String strHour = String.format("%02d", hourOfDay);
                                        String strMin = String.format("%02d", minute);
                                        String time = strHour + ":" + strMin;
                                        toButton.setText(time);
                                        SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);
                                        pref.edit().putString("toTime", time).commit();
                                    }
                                } , hour, minute, true );
                timePickerDialog.setTitle("終了時間選択");
                timePickerDialog.show();
            }
        });


    }

    @Override
    protected void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow enabled in onCreate closes this screen; any other item returns false
            // without calling super.
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override protected void onPause() {
        // The ad is paused before the activity's own pause handling and, in onResume, resumed
        // after it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart follows onCreate, so a fresh launch requests an ad twice; coming back to the
        // screen requests a new one with the latest consent value.
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(buildAdRequest());
    }

}
