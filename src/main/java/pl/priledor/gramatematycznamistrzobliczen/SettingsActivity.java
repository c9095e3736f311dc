/*
 * Lets the player choose the answer time and the number range for PlayActivity. It does this by
 * writing static fields: timeLeft and difficultyLevel here, and the bounds in PlayActivity. Each
 * button shows a toast to confirm the choice. Two more buttons open external pages in whatever app
 * handles a view intent.
 */
package pl.priledor.gramatematycznamistrzobliczen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class SettingsActivity extends AppCompatActivity {

    Button longTimeButton;
    Button midTimeButton;
    Button shortTimeButton;
    Button lowDifButton;
    Button midDifButton;
    Button hardDifButton;
    ImageView imageView2;
    /**
     * Shared with PlayActivity, which recomputes timeLeft from difficultyLevel when a game starts,
     * so difficultyLevel is what actually decides the time.
     */
    static int timeLeft;
    /**
     * Holds one of the literals "long", "medium" or "short"; stays null until a time button is
     * pressed, which PlayActivity treats as medium.
     */
    static String difficultyLevel;
    Button wwwButton;
    Button fbButton;

    public void longTimeAnswer(View view) {

        timeLeft = 10100;
        difficultyLevel = "long";
        Toast.makeText(this, "Czas na odpowiedź: 10s!", Toast.LENGTH_SHORT).show();

    }

    public void midTimeAnswer(View view) {

        timeLeft = 7100;
        difficultyLevel = "medium";
        Toast.makeText(this, "Czas na odpowiedź: 7s!", Toast.LENGTH_SHORT).show();

    }

    public void shortTimeAnswer(View view) {

        timeLeft = 4100;
        difficultyLevel = "short";
        Toast.makeText(this, "Czas na odpowiedź: 4s!", Toast.LENGTH_SHORT).show();

    }

    public void easyLevel(View view) {

        // Addends run 0..20, so sums reach 40, matching the toast; wrong answers are drawn from
        // 0..40.
        PlayActivity.maxSingleNumber = 21;
        PlayActivity.maxTotalNumber = 41;
        Toast.makeText(this, "Liczby do 40!", Toast.LENGTH_SHORT).show();

    }

    public void midLevel(View view) {

        PlayActivity.maxSingleNumber = 51;
        PlayActivity.maxTotalNumber = 101;
        Toast.makeText(this, "Liczby do 100!", Toast.LENGTH_SHORT).show();

    }

    public void hardLevel(View view) {

        // Addends run 0..250 and sums reach 500, so each exclusive bound is one above its maximum.
        PlayActivity.maxSingleNumber = 251;
        PlayActivity.maxTotalNumber = 501;
        Toast.makeText(this, "Liczby do 500!", Toast.LENGTH_SHORT).show();

    }

    public void goToWebsite(View view) {

        // The catch turns a failure to launch, such as no app able to open the link, into a toast
        // instead of a crash.
        try {
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://math-games.example"));
            startActivity(websiteIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Nie udało się otworzyć strony.", Toast.LENGTH_LONG).show();
        }
    }

    public void goToFacebook(View view) {
        try {
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/examplepage/"));
            startActivity(websiteIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Nie udało się otworzyć strony.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        longTimeButton = findViewById(R.id.longTimeButton);
        midTimeButton = findViewById(R.id.midTimeButton);
        shortTimeButton = findViewById(R.id.shortTimeButton);
        lowDifButton = findViewById(R.id.lowDifButton);
        midDifButton = findViewById(R.id.midDifButton);
        hardDifButton = findViewById(R.id.hardDifButton);

        imageView2 = findViewById(R.id.imageView2);

        // Resets only timeLeft; difficultyLevel keeps its last value across visits to this screen.
        timeLeft = 7100;

        wwwButton = findViewById(R.id.wwwButton);
        fbButton = findViewById(R.id.fbButton);

        imageView2.animate().rotation(360).setDuration(4000);

    }
}
