/*
 * Main screen of the booster app. onCreate wires four navigation buttons, registers a battery
 * receiver that fills three labels, and starts a thread that queries each package's size by
 * reflection and prints nonzero cache sizes. The repair button starts RepairPhoneAndroid, whose
 * worker sends handler one message per installed package. handler prepends each label to
 * scanner_result. On the last message it runs a timed progress pass, a MemoryBooster scan that
 * chains into a clean, and a second pass, then shows CustomDialog and re-enables the buttons. The
 * options menu offers a privacy dialog, sharing or a store search.
 */
package zenvano.repairboot.boostermemory;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import zenvano.repairboot.boostermemory.applicationUninstall.UninstallApplication;
import zenvano.repairboot.boostermemory.deviceInformation.InformationPhone;
import zenvano.repairboot.boostermemory.informationBattery.BatteryInformation;

public class MainActivity extends AppCompatActivity {

    /**
     * Built anew inside each repair run's first completion runnable and set to null by the clean
     * listener once cleaning reports back, so every run starts with a fresh booster.
     */
    private MemoryBooster memoryBooster;
    /**
     * Created during field initialisation with the activity itself. showAd is called after each
     * navigation click, on the repair click, and when the first progress pass completes.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Progress counter written by the animation thread and read by the posted UI runnables, which
     * see whatever value it holds when they run rather than when they were posted. Both passes
     * reset it to 0 and count up to 100.
     */
    private int pStatus = 0;
    /**
     * Log tag used by the booster scan and clean listeners.
     */
    private String TAG = "Booster.Test";


    protected TextView text_Temperature;
    protected TextView text_Voltage;
    protected TextView text_Level;

    protected ProgressBar progress_system_cache;
    protected ProgressBar progress_booster_memory;
    protected ProgressBar ProgressBar_Repair_System_android;
    protected Button  action_information_device;


    protected Button action_repair_system_android;
    protected Button action_uninstall;
    protected LinearLayout action_information_battery;


    protected Context applicationContext;
    private PackageManager packageManager;
    /**
     * Receives one label per package from handler, newest at the top, and is emptied when the
     * repair run ends.
     */
    protected LinearLayout scanner_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        getFilesDir();
        getCacheDir();
        // Also assigns packageManager on this thread before its worker starts. clearAllCache calls
        // through that field when the repair button is pressed.
        scanCache();

        //================================================== Information Battery =================================================================
        applicationContext = this.getApplicationContext();
        // Registered on the application context, so onDestroy must unregister from that same
        // context. The battery broadcast is sticky, so the current state arrives without waiting
        // for a change. It is delivered on the main thread after onCreate returns, by which time
        // the three labels below are assigned.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        //注册receiver
        applicationContext.registerReceiver(mBroadcastReceiver, filter);
        text_Temperature = findViewById(R.id.text_Temperature);
        text_Voltage = findViewById(R.id.text_Voltage);
        text_Level = findViewById(R.id.text_Level);

        //================================================== Fast On ClickListener =================================================================
        progress_system_cache = findViewById(R.id.progress_system_cache);
        progress_booster_memory = findViewById(R.id.progress_booster_memory);

        action_information_device = findViewById(R.id.action_information_device);
        // Each navigation button follows the same order: start the target activity, then request
        // an ad.
        action_information_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this,InformationPhone.class);
                startActivity(intent);
                startAppAd.showAd();
            }
        });

        action_repair_system_android = findViewById(R.id.action_repair_system_android);
        action_repair_system_android.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // RepairPhoneAndroid assigns packageManager again before clearAllCache invokes
                // through it. The package thread then runs on its own while this click returns.
                startAppAd.showAd();
                Toast.makeText( getApplicationContext(), getString(R.string.show_message), Toast.LENGTH_LONG).show();
                RepairPhoneAndroid();
                clearAllCache();

                // Disabling all four, this one included, blocks a second run or any navigation
                // while a run is in progress. They become clickable again only in handler's final
                // runnable. action_uninstall and action_information_battery are assigned further
                // down in onCreate, which has finished before any click can arrive.
                action_information_device.setClickable(false);
                action_uninstall.setClickable(false);
                action_repair_system_android.setClickable(false);
                action_information_battery.setClickable(false);
            }
        });


        action_uninstall = findViewById(R.id.action_uninstall);
        action_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, UninstallApplication.class);
                startActivity(intent);
                startAppAd.showAd();
            }
        });

        action_information_battery = findViewById(R.id.action_information_battery);
        action_information_battery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, BatteryInformation.class);
                startActivity(intent);
                startAppAd.showAd();
            }
        });

        //================================================== Scanner Result App Result =================================================================
        ProgressBar_Repair_System_android = findViewById(R.id.ProgressBar_Repair_System_android);
        scanner_result = findViewById(R.id.scanner_result);
    }


    //================================================== Booster Memory Code =================================================================
    private void scanCache() {
        // getPackageSizeInfo is reached by reflection. If the lookup or any invoke throws, the
        // exception is printed and the remaining packages are skipped, because the loop sits
        // inside the try. One MyDataObserver instance receives the callback for every package.
        packageManager = getPackageManager();
        new Thread() {
            public void run() {
                try {
                    MyDataObserver mdo = new MyDataObserver();
                    Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                        getPackageSizeInfo.invoke(packageManager, packageInfo.packageName, mdo);
                    }
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Looks for the first public PackageManager method named freeStorageAndNotify. It calls it
     * with Long.MAX_VALUE as the requested storage amount and a MypackDataObserver for the result.
     * If no method has that name, nothing happens. If the found method's parameters do not fit
     * these two arguments, or the call is refused, the exception is printed.
     */
    public void clearAllCache() {
        try {
            Method[] methods = PackageManager.class.getMethods();
            for (Method m : methods) {
                if ("freeStorageAndNotify".equals(m.getName())) {
                    m.invoke(packageManager, Long.MAX_VALUE,
                            new MypackDataObserver());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // This key must match the one RepairPhoneAndroid stores the label under; both come
            // from R.string.name_software.
            String name_software = msg.getData().getString(getString(R.string.name_software));
            TextView newView = new TextView(MainActivity.this);
            newView.setText(getString(R.string.repair_ing) + " : " + name_software);
            // Index 0 puts the newest label first.
            scanner_result.addView(newView,0);
            // Only the last package's message has what 0. So the timed passes and the booster run
            // start once per repair run, after every label has been shown.
            if (msg.what == 0) {
                new Thread() {
                    public void run() {
                        try {

                            // 101 steps from 0 to 100 at 300 ms each take about 30 seconds per
                            // pass. Each step posts the bar update to the UI thread.
                            pStatus = 0;
                            while (pStatus <= 100) {
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @SuppressLint("SetTextI18n")
                                    public void run() {
                                        progress_booster_memory.setProgress(pStatus);
                                    }
                                });
                                Thread.sleep(300);
                                pStatus++;
                            }

                            // Everything after this runs only when the bar's max is 100,
                            // ProgressBar's default. That includes the booster run, the second
                            // pass and re-enabling the buttons.
                            if(progress_booster_memory.getMax() == 100){
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startAppAd.showAd();
                                        // Runs on the UI thread. It resets the first bar, then
                                        // builds a new MemoryBooster: the scan listener starts
                                        // cleaning and the clean listener drops the instance. Both
                                        // listeners are attached before startScan is called.
                                        progress_booster_memory.setProgress(0);

                                        //================================================== Code Booster Memory =================================================================
                                        memoryBooster = new MemoryBooster(MainActivity.this);

                                        // Enable debug mode
                                        memoryBooster.setDebug(true);

                                        // Set Scanning Listener
                                        memoryBooster.setScanListener(new ScanListenerMemory() {
                                            @Override
                                            public void onStarted() {
                                                Log.d(TAG, "Scan started");
                                            }

                                            @Override
                                            public void onFinished(long availableRam, long totalRam, List<ProcessInfoMemory> processes) {
                                                Log.d(TAG, String.format(Locale.US, "Scan finished, available RAM: %dMB, total RAM: %dMB", availableRam, totalRam));

                                                // Process names are collected only for the log line.
                                                // startClean is then called on the same booster, so
                                                // a clean follows every scan.
                                                List<String> names = new ArrayList<>();
                                                for (ProcessInfoMemory process : processes) {
                                                    names.add(process.getProcessName());
                                                }
                                                Log.d(TAG, String.format(Locale.US, "Going to clean founded processes: %s", Arrays.toString(names.toArray())));
                                                memoryBooster.startClean();
                                            }
                                        });

                                        memoryBooster.setCleanListener(new CleanListenerMemory() {
                                            @Override
                                            public void onStarted() {
                                                Log.d(TAG, "Clean started");
                                            }

                                            @Override
                                            public void onFinished(long freed, long current) {
                                                Log.d(TAG, String.format(Locale.US, "Clean finished, available RAM: %dMB, total RAM: %dMB", freed, current));
                                                // Dropping the reference ends this run's booster;
                                                // the next repair run creates another.
                                                memoryBooster = null;
                                            }
                                        });

                                        memoryBooster.startScan(true);

                                        //================================================== Code Booster Memory =================================================================
                                    }
                                });

                                // The second pass starts as soon as the booster runnable is
                                // posted, without waiting for the scan or clean to finish, so both
                                // proceed at once. It drives the cache bar for about another 30
                                // seconds.
                                pStatus=0;

                                while (pStatus <= 100) {
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @SuppressLint("SetTextI18n")
                                        public void run() {
                                            progress_system_cache.setProgress(pStatus);
                                        }
                                    });
                                    Thread.sleep(300);
                                    pStatus++;
                                }

                                // This is the end of the repair run. It shows the dialog while the
                                // activity is alive, resets the repair bar, empties the name list,
                                // and re-enables the four buttons.
                                if(progress_system_cache.getMax() == 100){
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            progress_system_cache.setProgress(0);
                                            CustomDialog cdd=new CustomDialog(MainActivity.this);
                                            cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                            // The dialog is built every time but shown only while
                                            // the activity is neither finishing nor destroyed,
                                            // because showing a dialog for a gone activity throws
                                            // a window token error. isDestroyed needs API 17,
                                            // hence the JELLY_BEAN_MR1 annotation on
                                            // handleMessage.
                                            if (!isFinishing() && !isDestroyed()) {
                                                cdd.show();
                                            }

                                            ProgressBar_Repair_System_android.setProgress(0);
                                            scanner_result.removeAllViews();

                                            action_information_device.setClickable(true);
                                           action_uninstall.setClickable(true);
                                            action_repair_system_android.setClickable(true);
                                            action_information_battery.setClickable(true);

                                        }
                                    });
                                }

                            }
                        } catch (InterruptedException e) {
                            // An interrupt during any sleep ends this thread before the later
                            // steps are posted.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    };

    /**
     * Walks the installed packages on a worker thread, sending handler one message per package 300
     * ms apart with its label and package name. handler's label list and final sequence depend on
     * this pacing and on the last message being marked. With 150 packages the labels take about 45
     * seconds.
     */
    private void RepairPhoneAndroid() {
        packageManager = getPackageManager();
        new Thread() {
            @Override
            public void run() {
                int i = 0;
                List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                // Max is the size minus one because progress runs from 0 to size-1. With 120
                // packages the max is 119, and the last package sets 119, a full bar.
                ProgressBar_Repair_System_android.setMax(packageInfos.size() - 1);
                for (PackageInfo packageInfo : packageInfos) {
                    // Labels are loaded here, off the UI thread, since loadLabel reads each app's
                    // resources.
                    String sname = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    String pkgname = packageInfo.applicationInfo.packageName;
                    ProgressBar_Repair_System_android.setProgress(i);
                    i = i + 1;
                    Message message = Message.obtain();
                    // i has already been incremented, so it equals the size only on the last
                    // package. With three packages the messages carry what 1, 1, 0. An empty list
                    // sends no message at all.
                    if (i == packageInfos.size()) {
                        message.what = 0;
                    } else {
                        message.what = 1;
                    }
                    Bundle data = new Bundle();
                    data.putString(getString(R.string.name_software), sname);
                    data.putString(getString(R.string.name_package), pkgname);
                    message.setData(data);
                    handler.sendMessage(message);
                    try {
                        sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Receives the outcome of the freeStorageAndNotify call made in clearAllCache and only prints
     * it.
     */
    private class MypackDataObserver extends IPackageDataObserver.Stub {

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {
            if (succeeded) {
                System.out.println(packageName + " Cache clear successfully");
            } else {
                System.out.println(packageName + " Cache Clear Fails");
            }
        }

    }

    /**
     * Shared by every getPackageSizeInfo call in scanCache. The callback reads the cache size and
     * package name, resolves the ApplicationInfo, then loads the label on the UI thread and prints
     * it with the formatted size when the cache is nonzero. A package removed since listing raises
     * NameNotFoundException, which is printed.
     */
    private class MyDataObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(final PackageStats stats, boolean succeeded) {
            try {
                final long cache = stats.cacheSize;
                String pkgname = stats.packageName;
                final ApplicationInfo info = packageManager.getApplicationInfo(pkgname, 0);

                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        String sname = info.loadLabel(packageManager).toString();
                        if (cache > 0) {
                            System.out.println(sname + "The size of the cache : "
                                    + Formatter.formatFileSize(MainActivity.this.getApplicationContext(), cache));
                        }
                    }

                });

            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }

    }

    //================================================== Information Battery Code =================================================================
    @SuppressLint("SetTextI18n") private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division truncates:
            // 315 gives 31 °C. Fahrenheit is computed from the truncated value, 31 × 1.8 + 32 =
            // 87.8, shown as 87. A missing extra shows 0 °C and 32 °F.
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            text_Temperature.setText(temp + " \u00b0C - " + (int) ((temp * 1.8) + 32) + " \u00b0F");
            // EXTRA_VOLTAGE is in millivolts, so 4200 shows as 4.2 V.
            text_Voltage.setText((intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0f)
                    + " " + "V");
            int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            text_Level.setText(current + "%");
        }
    };

    @Override
    protected void onDestroy() {
        // Must use applicationContext, the context the receiver was registered on in onCreate. A
        // receiver left registered would keep this activity's views reachable after destruction.
        applicationContext.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
    //================================================== MyMenu Code =================================================================
     public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
     /**
      * Each handled item returns true to consume the selection; any other id goes to the
      * superclass.
      */
     public boolean onOptionsItemSelected(MenuItem item) {
         int id = item.getItemId();
         if (id == R.id.button_privacy_policy) {
             // Same transparent window background as CustomDialog, so only the dialog's own layout
             // shows.
             PrivacyPolicy cdd=new PrivacyPolicy(MainActivity.this);
             cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
             cdd.show();
             return true;
         }else if(id == R.id.button_share_apps){
             // Shares plain text combining two string resources with a store listing link built
             // from this app's package name.
             Intent sendIntent = new Intent();
             sendIntent.setAction(Intent.ACTION_SEND);
             sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.looking_application)+"\n https://play.google.com/store/apps/details?id=" + getPackageName() + getString(R.string.this_is_solution));
             sendIntent.setType("text/plain");
             startActivity(sendIntent);
             return true;
         } else if(id == R.id.button_more_apps){
             try {
                 // Tries the market scheme first. If no installed app handles it, the
                 // ActivityNotFoundException branch opens the web store search for the same
                 // publisher name.
                 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.DeveloperName))));
             } catch (ActivityNotFoundException anfe) {
                 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:"+ getResources().getString(R.string.DeveloperName))));
             }
             return  true;
         }
         return super.onOptionsItemSelected(item);
    }
}
