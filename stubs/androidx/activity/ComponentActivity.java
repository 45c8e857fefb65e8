// Stand-in for androidx's ComponentActivity: an Activity that hands results of launchers it registered to their callbacks.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

public class ComponentActivity extends Activity {
    /** Request codes from here on belong to registered launchers, one each in order. */
    private static final int FIRST_REQUEST_CODE = 0xA000;
    private final List<ActivityResultContract<?, ?>> contracts = new ArrayList<>();
    private final List<ActivityResultCallback<?>> callbacks = new ArrayList<>();

    /**
     * Registration has no lifecycle check here, unlike androidx, which throws when a launcher is
     * registered after the activity is started.
     */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
            ActivityResultCallback<O> callback) {
        final int requestCode = FIRST_REQUEST_CODE + contracts.size();
        contracts.add(contract);
        callbacks.add(callback);
        return input -> startActivityForResult(contract.createIntent(this, input), requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index >= 0 && index < contracts.size()) {
            ((ActivityResultCallback<Object>) callbacks.get(index))
                    .onActivityResult(contracts.get(index).parseResult(resultCode, data));
        }
    }
}
