/*
 * Shows the device's maker, brand, model, Android release and API level from the Build constants
 * as one block of text, written once when the screen is created and never refreshed.
 */
package zenvano.repairboot.boostermemory.deviceInformation;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import zenvano.repairboot.boostermemory.R;

public class InformationPhone extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_phone);
        TextView text = findViewById(R.id.text_information_phone);
        text.setText("Manufacturer: " + Build.MANUFACTURER
                + "\nBrand: " + Build.BRAND
                + "\nModel: " + Build.MODEL
                + "\nAndroid version: " + Build.VERSION.RELEASE
                + "\nAPI level: " + Build.VERSION.SDK_INT);
    }
}
