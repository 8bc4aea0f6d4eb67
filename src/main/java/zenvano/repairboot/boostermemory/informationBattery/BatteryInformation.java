/*
 * Activity that shows the battery's level, status, health, power source, technology, temperature
 * and voltage. It registers a receiver for the battery-changed broadcast when created and removes
 * it when destroyed. Each broadcast rewrites the whole text, and three switch helpers turn the
 * platform's codes into words.
 */
package zenvano.repairboot.boostermemory.informationBattery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import zenvano.repairboot.boostermemory.R;

public class BatteryInformation extends AppCompatActivity {
    /**
     * Set in onCreate before the receiver is registered, so onReceive finds the view.
     */
    private TextView text;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level gives 0 and a missing scale gives 100, so the percentage then reads
            // 0%.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Multiplying before dividing keeps integer precision: level 30 of scale 60 gives 3000
            // / 60 = 50%. Temperature arrives in tenths of a degree and voltage in millivolts, so
            // 372 shows as 37.2 °C and 4123 as 4.123 V.
            text.setText("Level: " + level * 100 / scale + "%"
                    + "\nStatus: " + status(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0))
                    + "\nHealth: " + health(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0))
                    + "\nPower source: " + powerSource(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0))
                    + "\nTechnology: " + intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
                    + "\nTemperature: " + intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f + " \u00b0C"
                    + "\nVoltage: " + intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0f + " V");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_information);
        text = findViewById(R.id.text_information_battery);
        // The battery-changed broadcast is sticky, so registering also delivers the last known
        // state at once, and the screen fills without waiting for a change.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Any code not listed, including the default 0 for a missing extra, shows as Unknown.
     */
    private static String status(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not charging";
            default:
                return "Unknown";
        }
    }

    /**
     * Unspecified failure is shown as Failure; other codes, such as the default 0, fall to
     * Unknown.
     */
    private static String health(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over voltage";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "Failure";
            default:
                return "Unknown";
        }
    }

    /**
     * Plugged is 0 when running on battery, so 0 maps to None; any other value not listed shows as
     * Unknown.
     */
    private static String powerSource(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
            case 0:
                return "None";
            default:
                return "Unknown";
        }
    }
}
