package zenvano.repairboot.boostermemory;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Ends a repair run: says that the repair is done, with a button that closes it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity) {
        this(activity, R.layout.custom_dialog);
    }

    protected CustomDialog(Activity activity, int layout) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
