/*
 * Runs one timed addition quiz: a question with four answer buttons is generated, each tap is
 * scored, and a CountDownTimer ends the game when the time runs out. The time limit and number
 * ranges come from static fields that SettingsActivity sets and this class reads. On a correct
 * answer the timer restarts with the current time limit. On timeout, gameFinished shows a message
 * and the score, then adds the score to the totals kept in SharedPreferences. playAgain resets the
 * score and time and starts the cycle again.
 */
package pl.priledor.gramatematycznamistrzobliczen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class PlayActivity extends AppCompatActivity {

    TextView timeTextView;
    TextView pointsTextView;
    TextView questionTextView;
    TextView resultTextView;
    Button button1;
    Button button2;
    Button button3;
    Button button4;
    ImageView resultImageView;

    Random random = new Random();

    int firstNumber;
    int secondNumber;
    int positionOfCorrectAnswer;
    ArrayList<Integer> answers;
    int incorrectAnswer;
    int points;

    CountDownTimer countDownTimer;

    GridLayout resultGridLayout;
    GridLayout gameGridLayout;

    SharedPreferences sharedPreferences;

    int sumAllPoints;
    int lastResult;

    /**
     * Exclusive bounds for Random.nextInt, changed by SettingsActivity: 51 gives addends 0..50, so
     * sums reach 100, and wrong answers are drawn from 0..100.
     */
    static int maxSingleNumber = 51;
    static int maxTotalNumber = 101;

    /**
     * Extra points per correct answer, set by pointsManager from the time level; a shorter answer
     * time earns a larger bonus.
     */
    int bonusForTime;

    String info;

    //timer
    public void startTimer() {

        // Resets SettingsActivity.timeLeft from the chosen level before the timer reads it, which
        // also discards any penalty from wrong answers in the previous game.
        levelManager();

        countDownTimer = new CountDownTimer(SettingsActivity.timeLeft, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished is truncated to whole seconds; with the 100 ms added to each
                // limit, a 10100 ms start still shows 10s on the first tick instead of 9s.
                timeTextView.setText("Czas: " + Long.toString(millisUntilFinished / 1000) + "s");

            }

            @Override
            public void onFinish() {

                gameFinished();

            }
        }.start();

    }

    public void chooseAnswer(View view) {

        // Each button's tag must hold its index as text ("0" to "3"), matching the slot
        // generateQuestion picked for the correct sum.
        if (view.getTag().toString().equals(Integer.toString(positionOfCorrectAnswer))) {

            resultImageView.setImageResource(R.drawable.good);
            resultImageView.setVisibility(View.VISIBLE);

            pointsManager();

            // The running timer is cancelled before a new one is made, so only one timer can call
            // gameFinished.
            countDownTimer.cancel();

            // Restarts with the current timeLeft, which already includes any wrong-answer
            // penalties: on medium (7100) one earlier miss gives 6100 ms here.
            countDownTimer = new CountDownTimer(SettingsActivity.timeLeft, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    timeTextView.setText("Czas: " + Long.toString(millisUntilFinished / 1000) + "s");

                }

                @Override
                public void onFinish() {

                    gameFinished();

                }
            }.start();

        } else {

            resultImageView.setImageResource(R.drawable.wrong);
            resultImageView.setVisibility(View.VISIBLE);

            // The miss costs one second, but the running countdown is not touched; the shorter
            // limit takes effect only when the next correct answer restarts the timer.
            SettingsActivity.timeLeft = SettingsActivity.timeLeft - 1000;

        }

        pointsTextView.setText("Punkty: " + Integer.toString(points) + " pkt");

        // A new question follows every tap, right or wrong.
        generateQuestion();

    }

    public void generateQuestion() {

        firstNumber = random.nextInt(maxSingleNumber);

        secondNumber = random.nextInt(maxSingleNumber);

        // Picks which of the four slots holds the true sum; the other slots get random values.
        positionOfCorrectAnswer = random.nextInt(4);

        answers = new ArrayList<>();

        incorrectAnswer = 0;

        questionTextView.setText(Integer.toString(firstNumber) + " + " + Integer.toString(secondNumber));

        for (int i = 0; i < 4; i++) {

            if (positionOfCorrectAnswer == i) {

                answers.add(firstNumber + secondNumber);

            } else {

                incorrectAnswer = random.nextInt(maxTotalNumber);

                // Only the true sum is excluded, so two wrong answers can be equal to each other.
                while (incorrectAnswer == firstNumber + secondNumber) {

                    incorrectAnswer = random.nextInt(maxTotalNumber);

                }

                answers.add(incorrectAnswer);

            }

        }

        button1.setText(Integer.toString(answers.get(0)));

        button2.setText(Integer.toString(answers.get(1)));

        button3.setText(Integer.toString(answers.get(2)));

        button4.setText(Integer.toString(answers.get(3)));

    }

    public void pointsManager() {

        // The bonus depends on the literal SettingsActivity last stored; if no time button was
        // pressed the level is null and the last branch gives 2.
        if (SettingsActivity.difficultyLevel == "long") {

            bonusForTime = 0;

        } else if (SettingsActivity.difficultyLevel == "medium") {

            bonusForTime = 2;

        } else if (SettingsActivity.difficultyLevel == "short") {

            bonusForTime = 5;

        } else {

            bonusForTime = 2;

        }

        // Points per answer grow with the score already reached, plus the bonus: with 8 points on
        // medium the result is 8+1+2=11, and with 48 on short it is 48+2+5=55.
        if (points < 10) {

            points = points + 1 + bonusForTime;

        } else if (points >= 10 && points < 50) {

            points = points + 2 + bonusForTime;

        } else if (points >= 50 && points < 150) {

            points = points + 3 + bonusForTime;

        } else if (points >= 150 && points < 350) {

            points = points + 4 + bonusForTime;

        } else if (points >=350 && points < 1000) {

            points = points + 5 + bonusForTime;

        } else {

            points = points + 10 + bonusForTime;

        }

    }

    public void playAgain(View view) {

        generateQuestion();

        gameGridLayout.setVisibility(View.VISIBLE);

        resultGridLayout.setVisibility(View.INVISIBLE);

        points = 0;

        pointsTextView.setText("Punkty: 0 pkt");

        resultImageView.setVisibility(View.INVISIBLE);

        levelManager();

        startTimer();

    }

    public void messageManager() {

        // These thresholds differ from the point tiers in pointsManager; only the final score
        // picks the message shown in gameFinished.
        if (points < 10) {

            info = "Mogło być lepiej!";

        } else if (points >= 10 && points < 50) {

            info = "Dasz radę zdobyć więcej!";

        } else if (points >= 50 && points < 100) {

            info = "Całkiem nieźle!";

        } else if (points >= 100 && points < 200) {

            info = "Dobrze Ci idzie!";

        } else if (points >= 200 && points < 400) {

            info = "Dobry wynik!";

        } else if (points >= 400 && points < 600) {

            info = "Świetny rezultat!";

        } else {

            info = "Wow! Jesteś super! :)";

        }

    }

    public void gameFinished() {

        messageManager();

        timeTextView.setText("Czas: 0s");

        resultTextView.setText(info + "\nTwój wynik to:\n" + Integer.toString(points) + " pkt!");

        gameGridLayout.setVisibility(View.INVISIBLE);

        resultGridLayout.setVisibility(View.VISIBLE);

        // Stats are written once per finished game, after the score stops changing.
        statsManager();

    }

    public void statsManager() {

        sharedPreferences = this.getSharedPreferences("pl.example.gramatematycznamistrzobliczen", MODE_PRIVATE);

        // Adds this game to the running total; a missing key counts as 0.
        sumAllPoints = sharedPreferences.getInt("sumAllPoints", 0) + points;

        sharedPreferences.edit().putInt("sumAllPoints", sumAllPoints).apply();

        lastResult = points;

        // The best result is replaced only by a strictly higher score, so a tie keeps the stored
        // value.
        if (sharedPreferences.getInt("bestResult", 0) < lastResult) {

            sharedPreferences.edit().putInt("bestResult", lastResult).apply();

        }

    }

    public void levelManager() {

        // Maps the level to the same limits that SettingsActivity buttons set; an unset level
        // falls back to the medium 7100 ms.
        if (SettingsActivity.difficultyLevel == "long") {

            SettingsActivity.timeLeft = 10100;

        } else if (SettingsActivity.difficultyLevel == "medium") {

            SettingsActivity.timeLeft = 7100;

        } else if (SettingsActivity.difficultyLevel == "short") {

            SettingsActivity.timeLeft = 4100;

        } else {

            SettingsActivity.timeLeft = 7100;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        timeTextView = findViewById(R.id.timeTextView);
        pointsTextView = findViewById(R.id.pointsTextView);
        questionTextView = findViewById(R.id.questionTextView);
        resultTextView = findViewById(R.id.resultTextView);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        resultImageView = findViewById(R.id.resultImageView);

        resultGridLayout = findViewById(R.id.resultGridLayout);

        gameGridLayout = findViewById(R.id.gameGridLayout);

        // The first question must be set before the timer starts, so the buttons have labels from
        // the start.
        generateQuestion();

        startTimer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so onFinish cannot update views or write stats after the activity is
        // gone.
        countDownTimer.cancel();

    }
}
