/*
 * Serves as the menu screen: onCreate shows activity_main, and each public View-taking handler
 * starts the play, settings or statistics screen with an explicit intent, leaving this screen on
 * the back stack.
 */
package pl.priledor.gramatematycznamistrzobliczen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    public void goToPlay(View view) {

        startActivity(new Intent(this, PlayActivity.class));

    }

    public void goToSettings(View view) {

        startActivity(new Intent(this, SettingsActivity.class));

    }

    public void goToStats(View view) {

        startActivity(new Intent(this, StatsActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
