/*
 * Activity that lists the installed apps without the system flag and, on a tap, opens the system
 * uninstall screen for the chosen package. Two lists are kept in step: packages holds the package
 * names for the click handler, and names holds the labels shown. Both are filled in one loop, so a
 * row position points to the same app in each.
 */
package zenvano.repairboot.boostermemory.applicationUninstall;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import zenvano.repairboot.boostermemory.R;

/**
 * Lists the installed apps that a user can remove; tapping one asks the system to uninstall it.
 */
public class UninstallApplication extends AppCompatActivity {
    private final List<String> packages = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uninstall_application);
        list = findViewById(R.id.list_applications);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packages.get(position))));
            }
        });
    }

    /**
     * The list is read again each time the screen comes back, so a removed app is gone from it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PackageManager packageManager = getPackageManager();
        List<String> names = new ArrayList<>();
        // Cleared before refilling, so coming back from the uninstall screen leaves no stale or
        // duplicate rows.
        packages.clear();
        for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.add(app.packageName);
                names.add(app.loadLabel(packageManager).toString());
            }
        }
        // A new adapter is set on each resume, so a removed app disappears and positions still
        // match packages.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
