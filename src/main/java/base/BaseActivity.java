package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's common screen base: an AppCompat activity, so every screen is a LifecycleOwner and
 * ViewModelStoreOwner and has the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
