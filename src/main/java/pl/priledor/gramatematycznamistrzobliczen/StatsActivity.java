/*
 * Shows the lifetime point total and the best single game score, both read from the preferences
 * file that PlayActivity.statsManager writes. onCreate calls getStats, which binds
 * sharedPreferences, so resetStats can use it later. resetStats sets both keys back to zero.
 */
package pl.priledor.gramatematycznamistrzobliczen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class StatsActivity extends AppCompatActivity {

    ImageView imageView3;
    Button resetButton;
    TextView totalPointsTextView;
    int allPoints = 0;
    TextView bestSingleResultTextView;
    SharedPreferences sharedPreferences;
    int bestResult;

    public void getStats() {

        sharedPreferences = this.getSharedPreferences("pl.example.gramatematycznamistrzobliczen", MODE_PRIVATE);

        // A missing key reads as 0, so a fresh install shows 0 pkt.
        allPoints = sharedPreferences.getInt("sumAllPoints",0);

        totalPointsTextView.setText(Integer.toString(allPoints) + " pkt");

        bestResult = sharedPreferences.getInt("bestResult",0);

        bestSingleResultTextView.setText(Integer.toString(bestResult) + " pkt");

    }

    public void resetStats(View view) {

        // Relies on sharedPreferences being set by getStats in onCreate; the two keys are written
        // in separate edits.
        sharedPreferences.edit().putInt("sumAllPoints", 0).apply();

        sharedPreferences.edit().putInt("bestResult", 0).apply();

        // The labels are set directly rather than read back, since apply writes asynchronously.
        totalPointsTextView.setText("0 pkt");

        bestSingleResultTextView.setText("0 pkt");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        imageView3 = findViewById(R.id.imageView3);

        totalPointsTextView = findViewById(R.id.totalPointsTextView);

        bestSingleResultTextView = findViewById(R.id.bestSingleResultTextView);

        resetButton = findViewById(R.id.resetButton);

        imageView3.animate().rotation(360).setDuration(4000);

        getStats();

    }
}
