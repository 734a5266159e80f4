/*
 * Shows a settings screen with four switches and a banner ad, and runs the ad-consent flow that
 * decides which kind of ad request is sent. Each switch stores its state as a boolean in the
 * "private preference" shared preferences, under the keys kanaToFullSwidth, oldToNewSwitch,
 * timeSignal and addAppName, and is restored from there in onCreate. The consent result is stored
 * in the same file under consentStatus, which buildAdRequest reads every time an ad is loaded. The
 * consent check starts in onCreate, may build and load a form, and the form's close callback
 * writes the result and reloads the ad.
 */
package syrerex.chengeString;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

import java.net.MalformedURLException;
import java.net.URL;

import syrerex.AdRequestFactory;
import root.notification.app_test.notification_all.R;

/*
* 追加の機能を実装
* - カナの全角化スイッチ
* - 時報のON/OFFスイッチ
* */
public class AddFunctions extends AppCompatActivity {
    /* 広告と同意フォーム */
    private AdView adView;
    /**
     * Assigned in requestConsentUpdate just before load() and read in the form's loaded callback,
     * so it must be set before that callback can fire.
     */
    private ConsentForm consentForm;

    /**
     * Form図を構築する
     */
    private ConsentForm buildConsentForm(Context context) {

        /* プライバシーポリシーのURLオブジェクトを生成する */
        URL privacyUrl = null;
        // If the home_page string is not a valid URL, the exception is only printed and privacyUrl
        // stays null when it is passed to the builder.
        try {
            /* リソースfile内の"strings.xmlのhome_page"を取得 */
            privacyUrl = new URL(getResources().getString(R.string.home_page));

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        // Both the personalized and the non-personalized options are offered. The listener reaches
        // back into this activity for consentForm, adView and the shared preferences.
        return new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        /*
                        * フォームが読み込みされたら，フォームを表示
                        * 自動的に表示されず，リスナーを配置してフォームの読み込みが完了を通知
                        */
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // フォームを読み込めなかったときに呼ばれる
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // ユーザがフォームを開いたときに呼ばれる
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus,Boolean userPrefersAdFree) {
                        // Same preferences file that buildAdRequest reads, so what is written here
                        // decides the next ad request.
                        SharedPreferences data = getSharedPreferences("private preference", MODE_PRIVATE);

                        switch (consentStatus) {
                            case PERSONALIZED:
                                Log.i("forGDPR", "setパーソナライズ");
                                // commit() writes before returning, so the buildAdRequest call at
                                // the end of this callback already sees the new value.
                                data.edit().putBoolean("consentStatus",true).commit();
                                break;
                            case NON_PERSONALIZED:
                                Log.i("forGDPR", "set非パーソナライズ");
                                data.edit().putBoolean("consentStatus",false).commit();
                                break;
                            // Any other status, such as unknown, leaves the stored value
                            // unchanged. buildAdRequest then falls back to true if nothing was
                            // ever stored.
                            default:
                                /* do nothing*/
                                break;
                        }
                        /* 広告を再読み込み */
                        adView.loadAd(buildAdRequest());
                    }
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
    }



    /**
     * Consent SDKの同意状態の更新確認
     */
    public void requestConsentUpdate() {
        // Asks the consent service for the status tied to the site_id resource. Only the success
        // callback acts; a failure leaves the stored consent untouched.
        ConsentInformation.getInstance(AddFunctions.this)
                .requestConsentInfoUpdate(new String[]{getResources().getString(R.string.site_id)},
                        new ConsentInfoUpdateListener() {
                            @Override
                            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                                // User's consent status successfully updated.
                                if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                                    // A form is shown only when the request looks like it comes
                                    // from the EEA or an unknown location and no decision is known
                                    // yet. Outside the EEA nothing is stored, so ads use the
                                    // default of true.
                                    switch (consentStatus) {
                                        /* do nothing */
                                        case PERSONALIZED:
                                            break;

                                        case NON_PERSONALIZED:
                                            break;

                                        default:
                                            // The field is assigned before load() because the
                                            // loaded callback calls consentForm.show().
                                            consentForm = buildConsentForm(AddFunctions.this);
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

    /**
     * 保存された同意状態に応じた広告リクエスト
     */
    public com.google.android.gms.ads.AdRequest buildAdRequest() {
        // Passes the stored consent flag to the factory, defaulting to true when the key is
        // absent, for example before any form was answered.
        return AdRequestFactory.createAdRequest(getSharedPreferences("private preference", MODE_PRIVATE).getBoolean("consentStatus",true));
    }


    //追加0
    Switch addAppNameSwitch;
    /**
     * Reads the switch's current state, stores the opposite under addAppName and flips the switch.
     * setChecked also fires the listener installed in onCreate, which writes the same value again.
     * The field must already be assigned by onCreate.
     */
    public void onClickAddAppName(View view) {
        SharedPreferences data = getSharedPreferences("private preference", MODE_PRIVATE);
        if(addAppNameSwitch.isChecked()) {
            data.edit().putBoolean("addAppName", false).commit();
            addAppNameSwitch.setChecked(false);
        } else {
            data.edit().putBoolean("addAppName", true).commit();
            addAppNameSwitch.setChecked(true);
        }
    }


    //追加1
    Switch kanaSwitch;
    /**
     * Same toggle pattern as onClickAddAppName, for the kanaToFullSwidth key.
     */
    public void onClickKana(View view) {
        SharedPreferences data = getSharedPreferences("private preference", MODE_PRIVATE);
        if(kanaSwitch.isChecked()) {
            data.edit().putBoolean("kanaToFullSwidth", false).commit();
            kanaSwitch.setChecked(false);
        } else {
            data.edit().putBoolean("kanaToFullSwidth", true).commit();
            kanaSwitch.setChecked(true);
        }
    }

    //追加2
    Switch oldToNewSwitch;
    /**
     * Same toggle pattern, for the oldToNewSwitch key.
     */
    public void onClickOldToNew(View view) {
        SharedPreferences data = getSharedPreferences("private preference",MODE_PRIVATE);
        if(oldToNewSwitch.isChecked()) {
            data.edit().putBoolean("oldToNewSwitch", false).commit();
            oldToNewSwitch.setChecked(false);
        } else {
            data.edit().putBoolean("oldToNewSwitch", true).commit();
            oldToNewSwitch.setChecked(true);
        }
    }

    //追加3
    Switch timeSignalSwitch;
    /**
     * Same toggle pattern, for the timeSignal key.
     */
    public void onClickTimeS(View view) {
        SharedPreferences data = getSharedPreferences("private preference", MODE_PRIVATE);
        if(timeSignalSwitch.isChecked()) {
            data.edit().putBoolean("timeSignal", false).commit();
            timeSignalSwitch.setChecked(false);
        } else {
            data.edit().putBoolean("timeSignal", true).commit();
            timeSignalSwitch.setChecked(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below resolve the ad view and the
        // switches.
        setContentView(R.layout.add_function);

        /* 同意状態の確認 */
        requestConsentUpdate();

        /* 広告のデフォルトの実装 que adMob */
        adView = findViewById(R.id.adView);
        // Loads an ad here. onStart, which the lifecycle runs right after onCreate, loads another
        // one, so a fresh launch makes two requests.
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(buildAdRequest());

        /* ツールバー追加*/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //kanaswiitch
        kanaSwitch = findViewById(R.id.add_function_switch1);
        // One preferences handle serves for reading all four initial switch states below.
        SharedPreferences data = getSharedPreferences("private preference",MODE_PRIVATE);
        // Defaults to false when the key was never written. The state is set before the listener
        // is attached, so restoring it does not write the value back.
        kanaSwitch.setChecked(data.getBoolean("kanaToFullSwidth", false));
        kanaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The ternary only picks an editor holding true or false, so it stores isChecked under
            // this switch's key. It fires for both user taps and setChecked calls.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((isChecked) ? getSharedPreferences("private preference", MODE_PRIVATE).edit().putBoolean("kanaToFullSwidth", true) : getSharedPreferences("private preference", MODE_PRIVATE).edit().putBoolean("kanaToFullSwidth",false)).commit();
            }
        });

        //reversongSwitch;
        oldToNewSwitch = findViewById(R.id.add_function_switch2);
        // Restored with a default of false before its listener is attached, like the kana switch.
        oldToNewSwitch.setChecked(data.getBoolean("oldToNewSwitch",false));
        oldToNewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((isChecked) ? getSharedPreferences("private preference", MODE_PRIVATE).edit().putBoolean("oldToNewSwitch",true) : getSharedPreferences("private preference", MODE_PRIVATE).edit().putBoolean("oldToNewSwitch",false)).commit();
            }
        });

        //taimeSwitch;
        timeSignalSwitch = findViewById(R.id.add_function_switch3);
        // Restored with a default of false before its listener is attached.
        timeSignalSwitch.setChecked(data.getBoolean("timeSignal", false));
        timeSignalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((isChecked) ? getSharedPreferences("private preference", MODE_PRIVATE).edit().putBoolean("timeSignal",true) : getSharedPreferences("private preference", MODE_PRIVATE).edit().putBoolean("timeSignal",false)).commit();
            }
        });

        // Bound to the fourth switch in the layout and stored under addAppName, the key also used
        // by onClickAddAppName.
        addAppNameSwitch = findViewById(R.id.add_function_switch4);
        addAppNameSwitch.setChecked(data.getBoolean("addAppName", false));
        addAppNameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((isChecked) ? getSharedPreferences("private preference", MODE_PRIVATE).edit().putBoolean("addAppName", true) : getSharedPreferences("private preference", MODE_PRIVATE).edit().putBoolean("addAppName", false)).commit();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate did not get as far as assigning adView.
        // destroy() runs before the superclass teardown.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only the Up arrow is handled, by finishing this activity. Other items return false without
     * calling the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }


    @Override
    protected void onPause() {
        // The ad is paused before the superclass handles the pause, and onResume resumes it only
        // after the superclass has resumed.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so a consent value stored since the last
        // load is picked up here.
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(buildAdRequest());

    }
}
