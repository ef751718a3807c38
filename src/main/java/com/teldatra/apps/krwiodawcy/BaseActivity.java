package com.teldatra.apps.krwiodawcy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.teldatra.apps.krwiodawcy.entities.DatabaseAdapter;
import com.teldatra.apps.krwiodawcy.v3.R;

/**
 * Base of the screens with a toolbar. It sets the subclass layout as content and makes its
 * R.id.toolbar the support action bar, so subclasses can use getSupportActionBar() right after
 * super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResource());
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
	}

	/**
	 * The layout must hold a Toolbar with the id toolbar.
	 */
	protected abstract int getLayoutResource();

	protected Toolbar getToolbar() {
		return toolbar;
	}

	protected DatabaseAdapter getDbAdapter() {
		return MyApp.getDbAdapter();
	}
}
