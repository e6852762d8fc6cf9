/*
 * Finishes in onCreate without setting any content, so launching it shows nothing.
 */
package au.com.belnebex.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RadioNotificationDummyActivity extends AppCompatActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}

}
