/*
 * Lets the user choose launcher apps whose package names are stored as true keys in the "private
 * preference" store. loadApps lists every launcher activity sorted by display name and marks rows
 * whose package is stored. checkedStates is indexed in parallel with apps, and the adapter's
 * checkbox listeners write into it. saveCheckedApps writes the array back on destroy and before
 * the menu toggle rebuilds the list, which then shows either all apps or only stored ones with
 * every box checked. The app's own package is never stored as true.
 */
package syrerex.applist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import root.notification.app_test.notification_all.R;

/**
 * インストールされたアプリケーションから選択するUIの実装
 */
public class SelectApp extends AppCompatActivity {

    /**
     * Static so the static adapter can reach it; indexed like apps and rebuilt each time apps is,
     * otherwise positions would point at other packages.
     */
    static boolean[] checkedStates;			//チェック状態を保持する
    List<AppInfo> apps;						//アプリケーションの情報


    private static class AppAdapter extends ArrayAdapter<AppInfo>{

        private final LayoutInflater inflater;

        //コンストラクターは初期化操作をしたりアプローチをしたい時に使う
        public AppAdapter(Context context, List<AppInfo> list){
            // The layout id is passed as the resource, but getView inflates and binds rows itself.
            super(context, R.layout.app_list);
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.addAll(list);
        }

        @Override
        //notifyDataSetChanged()が呼ばれてアダプタの更新が必要になるたび、呼び出される。しかも毎回
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh holder is allocated on every call but replaced by the tagged one when a
            // recycled view is passed in.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.app_list, parent, false);
                holder.labelView = convertView.findViewById(R.id.label);
                holder.iconView = convertView.findViewById(R.id.icon);
                holder.packageView = convertView.findViewById(R.id.pname);
                holder.checkBox = convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            AppInfo app = getItem(position);

            holder.labelView.setText(app.label);
            holder.iconView.setImageDrawable(app.icon);
            holder.packageView.setText(app.packageName);
            // The checkbox reads checkedStates rather than AppInfo.checked, so the array alone
            // decides what is shown and what is saved.
            holder.checkBox.setChecked(checkedStates[position]);

            // A new listener replaces the old one on each bind, so a recycled row writes to the
            // position it currently shows.
            holder.checkBox.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        checkedStates[position] = true;
                    }else {
                        checkedStates[position] = false;
                    }
                }
            });

            return convertView;

        }
    }
    private static class ViewHolder {
        TextView labelView;
        ImageView iconView;
        TextView packageView;
        CheckBox checkBox;
    }

    private static class AppInfo {
        String label;
        String packageName;
        Drawable icon;
        boolean checked = false;
    }

    /**
     * Saves first so edits in the current list survive the reload. Example: turning the option on
     * lists only stored packages, all checked; turning it off lists every app with the stored ones
     * checked.
     */
    private void toggleAll(boolean checked) {
        saveCheckedApps();
        if (checked) {
            loadCheckedApps();
        }else {
            loadApps();
        }
        showList();
    }

    // すべてのアプリのリストを取得し、プリファレンスがcheckedとなっていればcheck済みの状態にする
    private void loadApps(){

        PackageManager packageManager=getPackageManager();
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // One package can appear on several rows if it has more than one launcher activity.
        List<ResolveInfo> resolveInfos=packageManager.queryIntentActivities(intent,PackageManager.MATCH_ALL);
        Collections.sort(resolveInfos,new ResolveInfo.DisplayNameComparator(packageManager));

        SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);

        // Sized to resolveInfos so index i matches apps.get(i); rows never marked keep the default
        // false.
        checkedStates=new boolean[resolveInfos.size()];
        apps = new ArrayList<AppInfo>();

        for (int i = 0; i < resolveInfos.size(); i++) {
            AppInfo item=new AppInfo();

            item.label = resolveInfos.get(i).loadLabel(packageManager).toString();
            item.icon = resolveInfos.get(i).loadIcon(packageManager);
            item.packageName = resolveInfos.get(i).activityInfo.packageName;

            if(pref.getBoolean(item.packageName, false)){
                //このアプリ自身はチェック済みにしない
                if(MY_PACKAGE_ID.equals(resolveInfos.get(i).activityInfo.packageName)){
                    item.checked = false;
                }else{
                    item.checked = true;
                }
                checkedStates[i] = item.checked;
            }

            apps.add(item);
        }
    }
    /**
     * Package id of this app, compared against each row's package so it is never marked or saved
     * as checked.
     */
    private static final String MY_PACKAGE_ID="root.notification.app_test.notification_all";

    // プリファレンスがcheckedとなっているアプリのリストを取得し、すべてcheck済みの状態にする
    private void loadCheckedApps(){
        PackageManager packageManager=getPackageManager();
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos=packageManager.queryIntentActivities(intent,PackageManager.MATCH_ALL);
        Collections.sort(resolveInfos,new ResolveInfo.DisplayNameComparator(packageManager));

        SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);
        apps = new ArrayList<AppInfo>();

        for (int i = 0; i < resolveInfos.size(); i++) {
            AppInfo item=new AppInfo();

            item.label = resolveInfos.get(i).loadLabel(packageManager).toString();
            item.icon = resolveInfos.get(i).loadIcon(packageManager);
            item.packageName = resolveInfos.get(i).activityInfo.packageName;

            // Only stored packages are added, so apps and checkedStates shrink to that subset.
            if(pref.getBoolean(item.packageName, false)){
                //このアプリ自身はチェック済みにしない
                if(MY_PACKAGE_ID.equals(resolveInfos.get(i).activityInfo.packageName)){
                    item.checked = false;
                }else{
                    item.checked = true;
                }
                apps.add(item);
            }
        }

        // Every row starts checked here regardless of item.checked.
        checkedStates = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            checkedStates[i] = true;
        }

    }

    // プリファレンスに選択状態を保存する
    private void saveCheckedApps(){
        SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);
        SharedPreferences.Editor dataStore;
        // Rows of one package share its key, so a checked row keeps it against its unchecked rows.
        Set<String> checkedPackages = new HashSet<String>();
        // The first pass collects every package that has at least one checked row.
        for(int i = 0; i < checkedStates.length; i++){
            if(checkedStates[i]) checkedPackages.add(apps.get(i).packageName);
        }
        // Example: package P has two launcher rows, one checked and one not; P is in the set, so
        // the unchecked row hits continue and P stays true.
        for(int i = 0; i < checkedStates.length; i++){

            if(checkedStates[i]){
                if(MY_PACKAGE_ID.equals(apps.get(i).packageName)){
                    dataStore = pref.edit().putBoolean(apps.get(i).packageName, false);
                }else{
                    dataStore = pref.edit().putBoolean(apps.get(i).packageName, true);
                }
            }else if(checkedPackages.contains(apps.get(i).packageName)){
                continue;
            }else{
                // A package unchecked on every row loses its key, which getBoolean with a false
                // default then reads as unchecked.
                dataStore = pref.edit().remove(apps.get(i).packageName);
            }

            // Each row commits its own edit synchronously before the next row.
            dataStore.commit();
        }
    }

    /**
     * Replaces the whole content view with a new ListView and adapter on each call, so the layout
     * set in onCreate is swapped out on the first call.
     */
    private void showList() {

        ListView listview = new ListView(this);
        listview.setAdapter(new AppAdapter(this, apps));
        setContentView(listview);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            case R.id.checked:
                // Checkable menu items don't flip themselves when tapped, so the state is toggled
                // here before it is used.
                item.setChecked(!item.isChecked());
                toggleAll(item.isChecked());
                handled = true;
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);
        // The up arrow delivers android.R.id.home, which onOptionsItemSelected answers with
        // finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadApps();
        showList();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_list_option, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Saves before super so the current checks persist when the screen closes.
        saveCheckedApps();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
